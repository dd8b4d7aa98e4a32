/*
 * Stores each session value as a string or boolean in one private preferences file,
 * "PartnerSession"; setters write single keys through put, and getters read through get, which
 * gives "" for a missing key. The map helpers bundle several such reads into a HashMap keyed by
 * the preference names. createLoginSession does not set the logged_in flag that isLoggedIn reads;
 * setUserloggedIn does that separately.
 */
package com.jalritec.partner.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The driver's session, kept in SharedPreferences. "Id_Name" is the app identity name from
 * get-app-info (setAgent): Splash fetches app info first while it is still empty.
 */
public class SessionManager {
    /**
     * Public so callers can read the map from getcurrentscreen by these same keys.
     */
    public static final String regis_current_screen = "regis_current_screen";
    public static final String regis_current_screen_data = "regis_current_screen_data";
    /**
     * Keys returned by getUserDetails; the last three are written by setUserVehicle,
     * setUserVehiclecategory and setAgent, not by createLoginSession, so they stay "" until those
     * run.
     */
    private static final String[] USER_KEYS = {"driverimage", "driverid", "drivername", "email", "vehicleno",
            "vehiclemodel", "seckey", "key", "xmppkey", "vehicle", "category", "Id_Name"};

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences("PartnerSession", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply updates the in-memory value at once and queues the disk write in the background.
        pref.edit().putString(key, value).apply();
    }

    private String get(String key) {
        // A missing key comes back as "", never null, so callers test with equals("") rather than
        // for null.
        return pref.getString(key, "");
    }

    private HashMap<String, String> map(String... keys) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String key : keys) {
            map.put(key, get(key));
        }
        return map;
    }

    public void createLoginSession(String driverImage, String driverId, String driverName, String email,
                                   String vehicleNumber, String vehicleModel, String secKey, String key, String xmppKey) {
        // One editor and one apply put all nine login values in together, so no reader sees only
        // part of them.
        pref.edit().putString("driverimage", driverImage).putString("driverid", driverId)
                .putString("drivername", driverName).putString("email", email)
                .putString("vehicleno", vehicleNumber).putString("vehiclemodel", vehicleModel)
                .putString("seckey", secKey).putString("key", key).putString("xmppkey", xmppKey).apply();
    }

    public HashMap<String, String> getUserDetails() {
        return map(USER_KEYS);
    }

    public boolean isLoggedIn() {
        // False when the flag was never stored.
        return pref.getBoolean("logged_in", false);
    }

    public void setUserloggedIn(boolean loggedIn) {
        pref.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public void setUserVehicle(String vehicle) {
        put("vehicle", vehicle);
    }

    public void setUserVehiclecategory(String category) {
        put("category", category);
    }

    public HashMap<String, String> getLanaguage() {
        // Both values are "" until setlamguage has run.
        return map("language", "language_code");
    }

    public void setlamguage(String language, String code) {
        put("language", language);
        put("language_code", code);
    }

    public void setXmpp(String url, String name) {
        put("xmpphostUrl", url);
        put("xmpphostName", name);
    }

    public HashMap<String, String> getXmpp() {
        return map("xmpphostUrl", "xmpphostName");
    }

    public void setPlaceSearch(String apiKey) {
        put("place_search_key", apiKey);
    }

    public void setDisableperson(boolean disabled) {
        pref.edit().putBoolean("disabled_person", disabled).apply();
    }

    public void setS3Info(String appName, String version, String functionName) {
        put("s3_app_name", appName);
        put("s3_version", version);
        put("s3_function_name", functionName);
    }

    public void setKeyPhoneMaskingStatus(String status) {
        put("phone_masking_status", status);
    }

    public void setDriver_image(String image) {
        put("driverimage", image);
    }

    public void setdriver_image(String image) {
        // Same write as setDriver_image under a second name.
        setDriver_image(image);
    }

    public void setdriverNameUpdate(String name) {
        put("drivername", name);
    }

    public void setcustomerdetail(String number, String address) {
        put("customer_service_number", number);
        put("site_contact_address", address);
    }

    public void setaboutus(String content, String siteUrl) {
        put("about_content", content);
        put("site_url", siteUrl);
    }

    public void setAgent(String appIdentityName) {
        put("Id_Name", appIdentityName);
    }

    public void setApplogout(String state) {
        put("applogout", state);
    }

    public void setXmppServiceState(String state) {
        put("xmpp_service_state", state);
    }

    public void setontripboards(String state) {
        put("ontripboards", state);
    }

    public HashMap<String, String> getcurrentscreen() {
        return map(regis_current_screen, regis_current_screen_data);
    }

    public void setcurrentscreen(String screen, String data) {
        // Screen and data are two separate edits; each apply updates memory at once, so a read
        // right after sees both.
        put(regis_current_screen, screen);
        put(regis_current_screen_data, data);
    }

    public String getHearing_ridemessage() {
        return get("hearing_ridemessage");
    }

    public String getnavigation() {
        return get("navigation");
    }

    public void setnavigation(String navigation) {
        put("navigation", navigation);
    }

    public String getcurrency() {
        return get("currency");
    }

    /** Null until a position is stored (the trip service then ends that update). */
    public String getLatitude() {
        // Read with a null default, unlike get, so an unset position is told apart from a stored
        // "".
        return pref.getString("latitude", null);
    }

    public void setLatitude(String latitude) {
        put("latitude", latitude);
    }

    public String getLongitude() {
        return pref.getString("longitude", null);
    }

    public void setLongitude(String longitude) {
        put("longitude", longitude);
    }

    public String getCurrentRideId() {
        return get("current_ride_id");
    }

    public void createServiceStatus(String status) {
        put("service_status", status);
    }
}
