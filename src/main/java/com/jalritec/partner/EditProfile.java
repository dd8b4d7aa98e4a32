package com.jalritec.partner;

/**
 * Profile of the driver; shows the number otp_login hands back after a change of mobile.
 */
public class EditProfile extends PlainScreenActivity {
    public EditProfile() {
        super("Edit profile", "dail_code", "mobile_number");
    }
}
