/*
 * Registers the account endpoints on the stub server, and each one works on the shared in-memory
 * state. Drivers are looked up either by driver_id or by dial code plus number. resendOtp stores a
 * fresh code under otps, keyed by dail_code followed by mobile_number. login and changeMobile
 * accept only the last code stored under that same key, so a resend must come before either of
 * them.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/** Stand-in endpoints of app info, registration, OTP, login, change of mobile and chat availability. */
final class Accounts {
    private Accounts() {
    }

    static void register(ApiServer server) {
        ApiServer.Endpoint appInfo = form -> appInfo(server, form);
        server.on("/v1/api/get-app-info", appInfo);
        server.on("/v1/api/driver/registration/init", form -> ApiServer.ok(server.data.get("registration")));
        server.on("/v1/api/user/otp/resend", form -> resendOtp(server, form));
        server.on("/v1/api/driver/login", form -> login(server, form));
        server.on("/v1/api/driver/profile/change/mobile", form -> changeMobile(server, form));
        server.on("/v1/api/driver/chat/availability", form -> {
            JsonObject driver = server.driverBy("driver_id", form.getOrDefault("id", ""));
            if (driver == null) {
                return ApiServer.fail("Unknown driver");
            }
            driver.addProperty("chat", form.get("mode"));
            return ApiServer.ok(new JsonPrimitive("Chat is " + form.get("mode")));
        });
    }

    /** The site settings, with the asking driver's name and image; three names go out Base64-encoded. */
    private static JsonObject appInfo(ApiServer server, Map<String, String> form) {
        JsonObject info = server.data.getAsJsonObject("app_info").deepCopy();
        for (String name : new String[]{"app_name", "version_identifier", "global_function_name"}) {
            info.addProperty(name, Base64.getEncoder().encodeToString(info.get(name).getAsString().getBytes(StandardCharsets.UTF_8)));
        }
        JsonObject driver = server.driverBy("driver_id", form.getOrDefault("id", ""));
        info.addProperty("driver_name", driver == null ? "" : driver.get("driver_name").getAsString());
        info.addProperty("driver_image", driver == null ? "" : driver.get("driver_image").getAsString());
        JsonObject response = new JsonObject();
        response.add("info", info);
        return ApiServer.ok(response);
    }

    /** A new six-digit OTP for the number each time it is asked for; action tells a driver's number from a new one. */
    private static JsonObject resendOtp(ApiServer server, Map<String, String> form) {
        String mobile = form.getOrDefault("mobile_number", "");
        if (mobile.isEmpty()) {
            return ApiServer.fail("Enter your mobile number");
        }
        // The code also goes back in the reply's otp field, so a caller can read it straight from
        // the response.
        String otp = String.valueOf(100000 + server.random.nextInt(900000));
        if (!server.data.has("otps")) {
            server.data.add("otps", new JsonObject());
        }
        server.data.getAsJsonObject("otps").addProperty(form.get("dail_code") + mobile, otp);
        JsonObject reply = ApiServer.ok(new JsonPrimitive("OTP sent"));
        reply.addProperty("otp", otp);
        reply.addProperty("otp_status", server.data.get("otp_status").getAsString());
        reply.addProperty("action", driverByNumber(server, form) == null ? "register" : "login");
        return reply;
    }

    /** Logs in by dial code, number and the OTP sent to it; is_alive_other tells whether another device holds the login. */
    private static JsonObject login(ApiServer server, Map<String, String> form) {
        JsonObject driver = driverByNumber(server, form);
        if (driver == null) {
            return ApiServer.fail("No driver is registered with this mobile number");
        }
        if (!otpSent(server, form)) {
            return ApiServer.fail("The OTP is not the one sent to this number");
        }
        String device = form.getOrDefault("gcm_id", "");
        boolean elsewhere = driver.has("gcm_id") && !driver.get("gcm_id").getAsString().equals(device);
        driver.addProperty("gcm_id", device);
        driver.addProperty("latitude", form.get("latitude"));
        driver.addProperty("longitude", form.get("longitude"));
        JsonObject reply = ApiServer.ok(new JsonPrimitive("You are logged in"));
        for (String key : new String[]{"driver_image", "driver_id", "driver_name", "email", "vehicle_number", "vehicle_model", "category", "sec_key", "key"}) {
            reply.add(key, driver.get(key));
        }
        reply.addProperty("is_alive_other", elsewhere ? "Yes" : "No");
        return reply;
    }

    /** The driver whose dial code and mobile number the form names, or null. */
    private static JsonObject driverByNumber(ApiServer server, Map<String, String> form) {
        for (JsonElement each : server.data.getAsJsonArray("drivers")) {
            JsonObject d = each.getAsJsonObject();
            if (d.get("dail_code").getAsString().equals(form.get("dail_code")) && d.get("mobile_number").getAsString().equals(form.get("mobile_number"))) {
                return d;
            }
        }
        return null;
    }

    /** Whether the form's otp is the last one sent to its dial code and number. */
    private static boolean otpSent(ApiServer server, Map<String, String> form) {
        JsonObject otps = server.data.getAsJsonObject("otps");
        String key = form.get("dail_code") + form.get("mobile_number");
        return otps != null && otps.has(key) && otps.get(key).getAsString().equals(form.get("otp"));
    }

    private static JsonObject changeMobile(ApiServer server, Map<String, String> form) {
        JsonObject driver = server.driverBy("driver_id", form.getOrDefault("driver_id", ""));
        if (driver == null) {
            return ApiServer.fail("Unknown driver");
        }
        if (!otpSent(server, form)) {
            return ApiServer.fail("The OTP is not the one sent to this number");
        }
        JsonObject holder = driverByNumber(server, form);
        if (holder != null && holder != driver) {
            return ApiServer.fail("This mobile number is already registered");
        }
        driver.addProperty("dail_code", form.get("dail_code"));
        driver.addProperty("mobile_number", form.get("mobile_number"));
        return ApiServer.ok(new JsonPrimitive("Your mobile number has been changed"));
    }
}
