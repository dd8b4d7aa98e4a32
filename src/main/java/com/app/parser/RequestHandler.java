/*
 * Builds a URL-encoded form from the map and POSTs it through HttpURLConnection to the address
 * that ServiceRequest.target maps the URL to. It then returns the reply lines joined together. The
 * calling thread blocks, for as long as the timeouts allow.
 */
package com.app.parser;

import com.app.service.ServiceRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking form POST for background threads (AsyncTask.doInBackground).
 */
public class RequestHandler {

    /** Returns the reply body, or "" when the request fails or the reply is not 200. */
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        // Stays empty on any IOException or non-200 reply, so callers get "" rather than null.
        StringBuilder body = new StringBuilder();
        try {
            StringBuilder form = new StringBuilder();
            // Field order follows HashMap iteration and is not fixed. For example, {a=1, b="x y"}
            // can go out as "a=1&b=x+y". Keys and values must be non-null, because URLEncoder
            // throws NullPointerException, which the IOException catch does not take.
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(ServiceRequest.target(requestURL)).openConnection();
            // Up to 15 s each to connect and to read; a timeout is an IOException and yields "".
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            // For any other status the body is not read, and "" is returned.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line reply comes back joined without
                    // newlines.
                    body.append(line);
                }
                reader.close();
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
