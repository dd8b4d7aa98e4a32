package com.jalritec.partner;

import com.jalritec.partner.login.Mobilelogin;

/**
 * Profile of the driver: shows the number it is handed (otp_login hands back the new one after a
 * change of mobile) and takes a new number, for which otp_login carries out the change.
 */
public class EditProfile extends Mobilelogin {
    public EditProfile() {
        super("Edit profile", "dail_code", "mobile_number");
    }

    @Override
    protected boolean changesMobile() {
        return true;
    }
}
