/*
 * Fetches the driver's app info from the server and copies it into SessionManager, then broadcasts
 * where the app should go next and stops. onStartCommand posts the driver id read from the
 * session. The reply path runs store() and then done(); the network error path goes straight to
 * done(). So every request ends in one broadcast, whether the reply was good, malformed or never
 * came.
 */
package com.app.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.android.volley.Request;
import com.app.service.ServiceRequest;
import com.jalritec.partner.Utils.SessionManager;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Refreshes the app info of a logged-in launch into the session, as Splash does, then broadcasts
 * "com.appinfo.response" with launch "home" (still logged in) or "other", and stops.
 */
public class backgrounddetailgettingservice extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound: returning null means no client can bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final SessionManager session = new SessionManager(getApplicationContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_type", "driver");
        params.put("id", session.getUserDetails().get("driverid"));
        new ServiceRequest(this).makeServiceRequest("https://api.partner.example/v1/api/get-app-info", Request.Method.POST, params, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    // store() throws on a non-JSON reply or a missing required key; fields written
                    // before the throw stay in the session, so it can be partly refreshed.
                    store(session, new JSONObject(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after a failed parse too, so the receiver of the broadcast is never left
                // waiting.
                done(session);
            }

            @Override
            public void onErrorListener() {
                done(session);
            }
        });
        // If the process is killed before the reply arrives, Android does not restart the service
        // to retry.
        return START_NOT_STICKY;
    }

    private void store(SessionManager session, JSONObject reply) throws Exception {
        // Any status other than "1" (compared ignoring case) leaves the session as it was, but
        // done() still broadcasts.
        if (!reply.getString("status").equalsIgnoreCase("1")) {
            return;
        }
        JSONObject info = reply.getJSONObject("response").getJSONObject("info");
        session.setXmpp(info.getString("xmpp_host_url"), info.getString("xmpp_host_name"));
        // Optional keys are checked with has(); keys read with getString must be present, or the
        // rest of store() is skipped.
        if (info.has("android_driver_places_ap")) {
            session.setPlaceSearch(info.getString("android_driver_places_ap"));
        }
        if (info.has("disabled_person")) {
            session.setDisableperson(info.getString("disabled_person").equalsIgnoreCase("yes"));
        }
        // Each value is Base64-decoded and read as UTF-8; malformed Base64 throws
        // IllegalArgumentException, which the caller's catch takes.
        session.setS3Info(decode(info.getString("app_name")), decode(info.getString("version_identifier")), decode(info.getString("global_function_name")));
        if (info.has("phone_masking_status")) {
            session.setKeyPhoneMaskingStatus(info.getString("phone_masking_status"));
        }
        String lang = info.getString("lang_code");
        // The match is exact and case-sensitive: "ta" is kept, while "de" or "FR" both become
        // "en".
        if (!Arrays.asList("en", "fr", "ta", "es").contains(lang)) {
            lang = "en";
        }
        session.setlamguage(lang, lang);
        String driverImage = info.getString("driver_image");
        session.setDriver_image(driverImage);
        // optString gives "" for a missing key instead of throwing.
        session.setcustomerdetail(info.optString("customer_service_number"), info.optString("site_contact_address"));
        session.setaboutus(info.getString("about_content"), info.getString("site_url"));
        session.setAgent(info.getString("app_identity_name"));
        session.setdriver_image(driverImage);
        session.setdriverNameUpdate(info.getString("driver_name"));
    }

    private static String decode(String value) throws Exception {
        return new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
    }

    private void done(SessionManager session) {
        Intent intent = new Intent("com.appinfo.response");
        // Decided by the login state at broadcast time, after store() has run.
        intent.putExtra("launch", session.isLoggedIn() ? "home" : "other");
        sendBroadcast(intent);
        stopSelf();
    }
}
