package com.jalritec.partner.Pojo;

import java.io.Serializable;

/**
 * The "splitfare" extra of the card pages; its presence is what they read.
 */
public class splitfare_request implements Serializable {
}
