/*
 * Holds shared static constants: request codes for a country code picker and a location request,
 * an API restriction string, image size and quality values, and an image directory path.
 */
package com.app.api;

public class RegistrationConstants {
    public static final int MSHARE_COUNTRY_CODE_PICKER_REQUEST_CODE = 2;
    public static final String API_RESTRICTION = "us";
    /*---------------Image Purpose-----------------*/
    public static final int IMAGE_CAMERA_WITH = 800;
    public static final int IMAGE_CAMERA_HIGH = 800;
    public static final int IMAGE_QUALITY = 80;
    public static final int IMAGE_QUALITY_HIGH = 80;
    public static final int REQUEST_LOCATION = 100;
    public static final String IMAGE_DIRECTORY = "/pdqDriver";

}
