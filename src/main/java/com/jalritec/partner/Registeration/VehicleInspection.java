package com.jalritec.partner.Registeration;

import com.jalritec.partner.PlainScreenActivity;

/**
 * Registration step "Vehicle inspection"; "homepage" carries the saved registration data (JSON).
 */
public class VehicleInspection extends PlainScreenActivity {
    public VehicleInspection() {
        super("Vehicle inspection", "homepage");
    }
}
