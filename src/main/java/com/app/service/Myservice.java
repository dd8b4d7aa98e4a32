/*
 * Handles each queued intent on the IntentService worker thread, one at a time. It copies the ack
 * id, ride type, driver id and ride id from the extras into fields. It then posts ack_id,
 * driver_id and ride_id to the ack endpoint when the ride type is "accept" in any case, and to the
 * deny endpoint otherwise. The response is only printed.
 */
package com.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Request;

import java.util.HashMap;

public class Myservice extends IntentService {
    private ServiceRequest mRequest;
    /**
     * These fields outlive one intent, so an extra missing from the next intent keeps the previous
     * intent's value.
     */
    private String Ack_ride_id="";
    private String Sride_type="";
    private String driver_id="";
    private String ride_id="";

    public Myservice() {
        super("DisplayNotification");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.hasExtra("Ack_id")) {
            Ack_ride_id = intent.getStringExtra("Ack_id");
        }
        if (intent.hasExtra("ride_type")) {
            Sride_type =intent.getStringExtra("ride_type");
        }
        if (intent.hasExtra("driver_id")) {
            driver_id=intent.getStringExtra("driver_id");
        }
        if (intent.hasExtra("ride_id")) {
            ride_id=intent.getStringExtra("ride_id");
        }

        // A missing ride_type keeps the empty default, so it sends the deny request like any other
        // value.
        if (Sride_type.equalsIgnoreCase("accept")) {
            posrequestUpdate_ride("https://api.example/v1/api/trip/request/ack");
        } else {
            posrequestUpdate_ride("https://api.example/v1/api/trip/request/deny");
        }
    }

    private void posrequestUpdate_ride(String url) {

        // Passes the three ids under these keys with the POST.
        HashMap<String, String> details = new HashMap<String, String>();
        details.put("ack_id", Ack_ride_id);
        details.put("driver_id", driver_id);
        details.put("ride_id", ride_id);

        System.out.println("---------------Myservice_params-----------"+details);

        mRequest = new ServiceRequest(Myservice.this);
        mRequest.makeServiceRequest(url, Request.Method.POST, details, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                System.out.println("--------------Myservice_response----------"+response);

            }

            // Errors are ignored and nothing is retried.
            @Override
            public void onErrorListener() {

            }
        });
    }
}
