package com.jalritec.partner.Registeration;

import com.jalritec.partner.PlainScreenActivity;

/**
 * Registration step "Documents upload"; "homepage" carries the saved registration data (JSON).
 */
public class Documentsupload extends PlainScreenActivity {
    public Documentsupload() {
        super("Documents upload", "homepage");
    }
}
