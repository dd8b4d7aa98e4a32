package com.app.service;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Sends a form request through one shared Volley queue and hands the reply text to the listener.
 * The method is Volley's Request.Method (1 = POST); the params go out as form fields.
 */
public class ServiceRequest {
    private static RequestQueue queue;

    public interface ServiceListener {
        void onCompleteListener(String response);

        void onErrorListener();
    }

    public ServiceRequest(Context context) {
    }

    /**
     * The URL actually requested for a URL the app names; every sender goes through here. The
     * system property "partner.server" (e.g. http://127.0.0.1:8080) replaces its scheme and host.
     */
    public static String target(String url) {
        String server = System.getProperty("partner.server");
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }

    public void makeServiceRequest(String url, int method, Map<String, String> params, final ServiceListener listener) {
        send(url, method, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onCompleteListener(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorListener();
            }
        });
    }

    void send(String url, int method, final Map<String, String> params, Response.Listener<String> onReply, Response.ErrorListener onError) {
        synchronized (ServiceRequest.class) {
            if (queue == null) {
                // HttpURLConnection only: Volley.newRequestQueue also links the old Apache client.
                queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
                queue.start();
            }
        }
        queue.add(new StringRequest(method, target(url), onReply, onError) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
