package com.app.parser;

import com.app.dao.LoginDetails;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the status and the response (as text, whatever its JSON type) of a trip view reply.
 */
public class ViewTripParser {

    public Object parse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject kept = new JSONObject();
            kept.put("status", object.optString("status"));
            kept.put("response", object.optString("response"));
            return new Gson().fromJson(kept.toString(), LoginDetails.class);
        } catch (JSONException e) {
            return new LoginDetails();
        }
    }
}
