package com.jalritec.partner.quickstart.activity;

public class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final String APPLICATION_ID = "com.twilio.video.quickstart";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

    public static final String TWILIO_ACCESS_TOKEN =
        "TWILIO_ACCESS_TOKEN";
    public static final String TWILIO_ACCESS_TOKEN_SERVER =
        "http://localhost:3000";
    public static final boolean USE_TOKEN_SERVER =
        false;
}
