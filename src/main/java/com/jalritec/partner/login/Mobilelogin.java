/*
 * Adds an input form below the base screen's title and, when the number field is not blank, posts
 * type "register", dial code and number to the OTP endpoint behind a loading dialog. On status "1"
 * it passes the entered values, the returned otp, otp_status and optional action, and whether this
 * screen changes the mobile number, to otp_login; any other status shows the server's message.
 * Subclasses reuse the whole flow through the protected constructor and changesMobile.
 */
package com.jalritec.partner.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.service.ServiceRequest;
import com.jalritec.partner.PlainScreenActivity;
import com.jalritec.partner.R;
import com.jalritec.partner.widgets.PkDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The mobile-number screen that Splash opens for a driver not yet logged in: it asks the server
 * for an OTP and opens otp_login, which logs the driver in or starts the registration.
 */
public class Mobilelogin extends PlainScreenActivity {
    private EditText dial_code, mobile_number;

    public Mobilelogin() {
        this("Mobile login");
    }

    /**
     * Lets a subclass set its own title and shown extras while keeping this screen's form and
     * request.
     */
    protected Mobilelogin(String title, String... shownExtras) {
        super(title, shownExtras);
    }

    /** True where the number is the driver's new one (EditProfile), which otp_login then changes. */
    protected boolean changesMobile() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into the base layout's content container, which is set only after
        // super.onCreate has set the content view.
        getLayoutInflater().inflate(R.layout.mobile_login, content);
        dial_code = (EditText) findViewById(R.id.mobile_dial_code);
        mobile_number = (EditText) findViewById(R.id.mobile_number);
        findViewById(R.id.mobile_get_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the number is checked; an empty dial code is still sent.
                if (mobile_number.getText().toString().trim().isEmpty()) {
                    Alert(getString(R.string.alert_sorry_label_title), getString(R.string.mobile_number_empty));
                } else {
                    PostRequest("https://api.example/v1/api/user/otp/resend");
                }
            }
        });
    }

    private void PostRequest(String Url) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_loading);
        // Outside touches do not close it; it stays up until one of the callbacks dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView loading_tv = (TextView) dialog.findViewById(R.id.custom_loading_textview);
        loading_tv.setText(getResources().getString(R.string.action_loading));

        // Read once here and captured as finals, so edits made while the request runs change
        // neither what is sent nor what is passed on.
        final String dialcode = dial_code.getText().toString().trim();
        final String mobileno = mobile_number.getText().toString().trim();
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("type", "register");
        jsonParams.put("dail_code", dialcode);
        jsonParams.put("mobile_number", mobileno);

        ServiceRequest mservicerequest = new ServiceRequest(this);
        mservicerequest.makeServiceRequest(Url, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws when status, otp or otp_status is missing; the catch below
                    // only logs it, so no screen opens and no alert shows.
                    if (object.getString("status").equalsIgnoreCase("1")) {
                        Intent i = new Intent(Mobilelogin.this, otp_login.class);
                        i.putExtra("dail_code", dialcode);
                        i.putExtra("mobile_number", mobileno);
                        i.putExtra("Sotp", object.getString("otp"));
                        i.putExtra("Sotp_status", object.getString("otp_status"));
                        // optString gives "" when the reply has no action, so only this key may be
                        // absent.
                        i.putExtra("action", object.optString("action"));
                        // Passed as the text "true" or "false", not as a boolean extra.
                        i.putExtra("isfromeditporfile", String.valueOf(changesMobile()));
                        startActivity(i);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else {
                        Alert(getString(R.string.alert_sorry_label_title), object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {
                // On error only the loading dialog closes; the user is shown nothing.
                dialog.dismiss();
            }
        });
    }

    private void Alert(String title, String alert) {
        final PkDialog mDialog = new PkDialog(this);
        mDialog.setDialogTitle(title);
        mDialog.setDialogMessage(alert);
        mDialog.setPositiveButton(getResources().getString(R.string.alert_label_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}
