/*
 * Reads the stored driver id and, when there is one, posts user_type "driver", that id and the
 * mode given at construction to the chat-availability endpoint; the reply and any error are
 * ignored.
 */
package com.jalritec.partner.Utils;

import android.content.Context;

import com.android.volley.Request;
import com.app.service.ServiceRequest;

import java.util.HashMap;

/**
 * Tells the server whether the logged-in driver is available for chat ("available" or another mode).
 */
public class ChatAvailabilityCheck {
    private final Context context;
    private final String mode;

    public ChatAvailabilityCheck(Context context, String mode) {
        this.context = context;
        this.mode = mode;
    }

    public void postChatRequest() {
        // SessionManager returns "" for a key never stored, so a driver who has not logged in
        // gives an empty id rather than null, and no request is sent.
        String driverId = new SessionManager(context).getUserDetails().get("driverid");
        if (driverId.equals("")) {
            return;
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_type", "driver");
        jsonParams.put("id", driverId);
        jsonParams.put("mode", mode);
        new ServiceRequest(context).makeServiceRequest("https://api.example/v1/api/driver/chat/availability",
                Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
                    @Override
                    public void onCompleteListener(String response) {
                    }

                    @Override
                    public void onErrorListener() {
                    }
                });
    }
}
