/*
 * Turns a response into an object chosen by the request url. A login url yields LoginDetails
 * parsed by Gson, and a trip-view url yields the ViewTripParser result cast to LoginDetails. Every
 * other url, listed or not, returns the raw response string.
 */
package com.app.service;

import com.app.dao.LoginDetails;
import com.app.parser.ViewTripParser;
import com.google.gson.Gson;

public class ObjectManager implements ServiceConstant {

    Gson gson = new Gson();

    /**
     * Matching uses contains, so the first branch whose url appears anywhere in the argument wins;
     * url must be non-null.
     */
    public Object getObjectForUrl(final String url, final String response) {
        if (url.contains("https://api.example/v1/api/driver/login")){
            return gson.fromJson(response, LoginDetails.class);
        }
        else if (url.contains("https://api.example/v1/api/location/update/driver")) {
            return response;
        }
        else if (url.contains("https://api.example/v1/api/driver/update/availability")) {
            return response;
        }
        else if (url.contains("https://api.example/v1/api/v1/provider/cancellation-reason")){
            return response;
        }
        else if (url.contains("https://api.example/v1/api/v1/provider/cancel-ride")){
            return response;
        }
        else if (url.contains("https://api.example/v1/api/v1/provider/begin-ride")){
            return response;
        }
        else if (url.contains("https://api.example/v1/api/v1/provider/arrived")){
            return response;
        }
        else if (url.contains("https://api.example/v1/api/v1/provider/end-ride")){
            return response;
        }
        else if(url.contains("https://api.example/v1/api/v1/provider/my-trips/view")){
            ViewTripParser parser=new ViewTripParser();
            // The cast needs the parser's result to be a LoginDetails; any other type throws
            // ClassCastException.
            return (LoginDetails) parser.parse(response);
        }

        else
            return response;
    }
}
