package com.jalritec.partner.Registeration;

import com.jalritec.partner.PlainScreenActivity;

/**
 * Registration step "Driver info"; "homepage" carries the saved registration data (JSON).
 */
public class Driver_info extends PlainScreenActivity {
    public Driver_info() {
        super("Driver info", "homepage");
    }
}
