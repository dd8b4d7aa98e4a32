/*
 * Routes a request through ServiceRequest.send and gives the listener a parsed object instead of
 * raw text. ObjectManager picks the conversion from the URL the caller named.
 */
package com.app.service;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.dao.LoginDetails;

import java.util.Map;

/**
 * Sends like ServiceRequest, then turns the reply into an object through ObjectManager. A login
 * reply with status "0" and a network error (the VolleyError) go to onErrorListener.
 */
public class ServiceManager {
    private final Context context;
    private final ServiceListener listener;

    public interface ServiceListener {
        void onCompleteListener(Object object);

        void onErrorListener(Object error);
    }

    public ServiceManager(Context context, ServiceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void makeServiceRequest(final String url, int method, Map<String, String> params) {
        // send is package-private, so only classes in com.app.service can call it.
        new ServiceRequest(context).send(url, method, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The parser is chosen by the URL as passed in, not by the URL that target()
                // rewrites.
                Object object = new ObjectManager().getObjectForUrl(url, response);
                // instanceof is false for null, so a null result goes to onCompleteListener.
                if (object instanceof LoginDetails && "0".equals(((LoginDetails) object).getStatus())) {
                    listener.onErrorListener(object);
                } else {
                    listener.onCompleteListener(object);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Listeners get an Object and must check its type, since it may be a VolleyError
                // or a LoginDetails.
                listener.onErrorListener(error);
            }
        });
    }
}
