package com.jalritec.partner.Registeration;

import com.jalritec.partner.PlainScreenActivity;

/**
 * Registration step "Vehicle info"; "homepage" carries the saved registration data (JSON).
 */
public class Vehicleinfo extends PlainScreenActivity {
    public Vehicleinfo() {
        super("Vehicle info", "homepage", "city");
    }
}
