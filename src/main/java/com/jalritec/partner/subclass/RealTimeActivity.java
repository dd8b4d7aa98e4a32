/*
 * Base activity that opens a chat connection each time it comes to the foreground, and closes it
 * on pause or destroy. On resume it reads the XMPP host values from the session and joins a shared
 * user ID to the host name to form chatID. Subclasses can then use builder and chatID.
 */
package com.jalritec.partner.subclass;

import android.os.Bundle;

import com.app.xmpp.ChatConfigurationBuilder;
import com.jalritec.partner.Utils.SessionManager;
import com.jalritec.partner.adapter.ContinuousRequestAdapter;

public class RealTimeActivity extends SubclassActivity {
    protected ChatConfigurationBuilder builder;
    protected String chatID;
    String hostURL = "";
    String hostName = "";
    /**
     * Static, and replaced with a new instance on every resume.
     */
    private static SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void onResume() {
        super.onResume();
        session = new SessionManager(RealTimeActivity.this);

        if (session != null && session.getUserDetails() != null) {

            // hostURL is read here, but only hostName goes into chatID below.
            hostURL = session.getXmpp().get("xmpphostUrl");

            hostName = session.getXmpp().get("xmpphostName");

        }

        // If the session has no user details, hostName keeps its earlier value (initially empty),
        // giving an ID that ends in "@".
        chatID = ContinuousRequestAdapter.userID + "@" + hostName;

        builder = new ChatConfigurationBuilder(this);
        builder.createConnection();


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (builder != null) {
            builder.closeConnection();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (builder != null) {
            builder.closeConnection();
        }
    }


}
