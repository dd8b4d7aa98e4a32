/*
 * createConnection reads the XMPP host and driver credentials from the session on the caller's
 * thread, then logs in on a new thread. The lock on this object, together with the closed flag,
 * settles a race with closeConnection: a connection that finishes after close is dropped, not
 * kept.
 */
package com.app.xmpp;

import android.content.Context;
import android.util.Log;

import com.jalritec.partner.Utils.SessionManager;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.util.HashMap;

/**
 * The driver's own XMPP connection while a screen is in the foreground: opened on a background
 * thread by createConnection(), ended by closeConnection().
 */
public class ChatConfigurationBuilder {
    private final SessionManager session;
    private XMPPTCPConnection connection;
    private boolean closed;

    public ChatConfigurationBuilder(Context context) {
        session = new SessionManager(context);
    }

    public void createConnection() {
        // Read before the thread starts, so the values in the session at the time of the call are
        // used.
        final HashMap<String, String> xmpp = session.getXmpp();
        final HashMap<String, String> user = session.getUserDetails();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    XMPPTCPConnection c = MyXMPP.open(xmpp.get("xmpphostName"), xmpp.get("xmpphostUrl"), user.get("driverid"), user.get("seckey"));
                    synchronized (ChatConfigurationBuilder.this) {
                        // closeConnection ran while the login was under way, so the new connection
                        // is ended at once instead of being left open.
                        if (closed) {
                            c.disconnect();
                        } else {
                            connection = c;
                        }
                    }
                } catch (Exception e) {
                    // On failure the error is only logged, and connection stays null.
                    Log.e("ChatConfiguration", "connect: " + e);
                }
            }
        }).start();
    }

    public synchronized void closeConnection() {
        // closed is never reset: after this, a createConnection on the same object logs in and
        // then disconnects right away.
        closed = true;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
