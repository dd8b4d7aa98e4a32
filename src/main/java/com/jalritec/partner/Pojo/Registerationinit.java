package com.jalritec.partner.Pojo;

import com.google.gson.JsonElement;

/**
 * Gson target of the driver/registration/init reply. The response is kept as the JSON the server
 * sent, so writing this object back to JSON (the "homepage" extra of Driver_info) loses nothing.
 */
public class Registerationinit {
    private String status;
    private JsonElement response;
}
