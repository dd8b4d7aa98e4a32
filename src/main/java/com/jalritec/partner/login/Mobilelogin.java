package com.jalritec.partner.login;

import com.jalritec.partner.PlainScreenActivity;

/**
 * The mobile-number login screen that Splash opens for a driver not yet logged in.
 */
public class Mobilelogin extends PlainScreenActivity {
    public Mobilelogin() {
        super("Mobile login");
    }
}
