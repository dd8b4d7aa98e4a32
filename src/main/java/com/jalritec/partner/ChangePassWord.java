/*
 * Empty support Fragment subclass with no view or behaviour of its own.
 */
package com.jalritec.partner;

import android.support.v4.app.Fragment;

public class ChangePassWord extends Fragment {
}
