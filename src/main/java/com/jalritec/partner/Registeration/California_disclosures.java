package com.jalritec.partner.Registeration;

import com.jalritec.partner.PlainScreenActivity;

/**
 * Registration step "California disclosures"; "homepage" carries the saved registration data (JSON).
 */
public class California_disclosures extends PlainScreenActivity {
    public California_disclosures() {
        super("California disclosures", "homepage");
    }
}
