package com.app.xmpp;

import android.content.Context;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import java.util.HashMap;

/**
 * One XMPP client per set of credentials, logged in as user@serviceName through hostAddress.
 * Messages go to the bare JID the caller gives (e.g. "userid@" + serviceName).
 */
public class MyXMPP {
    private static final HashMap<String, MyXMPP> instances = new HashMap<String, MyXMPP>();
    private final String serviceName, hostAddress, user, password;
    private volatile XMPPTCPConnection connection;
    private boolean connecting;
    private volatile boolean started;

    private MyXMPP(String serviceName, String hostAddress, String user, String password) {
        this.serviceName = serviceName;
        this.hostAddress = hostAddress;
        this.user = user;
        this.password = password;
    }

    public static synchronized MyXMPP getInstance(Context context, String serviceName, String hostAddress, String user, String password) {
        String key = user + "@" + serviceName + " " + hostAddress + " " + password;
        MyXMPP xmpp = instances.get(key);
        if (xmpp == null) {
            xmpp = new MyXMPP(serviceName, hostAddress, user, password);
            instances.put(key, xmpp);
        }
        return xmpp;
    }

    /** Connects and logs in on a background thread, unless logged in or already trying. */
    public synchronized void connect(final String caller) {
        started = true;
        if (connecting || loggedIn()) {
            return;
        }
        connecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connection = open(serviceName, hostAddress, user, password);
                } catch (Exception e) {
                    Log.e("MyXMPP", caller + ": " + e);
                }
                synchronized (MyXMPP.this) {
                    connecting = false;
                }
            }
        }).start();
    }

    private boolean loggedIn() {
        XMPPTCPConnection c = connection;
        return c != null && c.isAuthenticated();
    }

    /**
     * True while this client has not been asked to connect: connect first. Once it has, sends are
     * tried, and a send while the connection is down answers 0 and asks for it again.
     */
    public boolean connectioncheck() {
        return !started;
    }

    public void sendMessageServer(String to, String body) {
        sendMessage(to, body);
    }

    /** Returns 1 when the message went out, 0 otherwise. */
    public int sendMessage(String to, String body) {
        if (!loggedIn()) {
            connect("sendMessage");
            return 0;
        }
        try {
            ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(to)).send(body);
            return 1;
        } catch (Exception e) {
            Log.e("MyXMPP", "send to " + to + ": " + e);
            return 0;
        }
    }

    /** Opens a plain (no TLS) connection on port 5222 and logs in; blocking. */
    static XMPPTCPConnection open(String serviceName, String hostAddress, String user, String password) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(serviceName)
                .setHost(hostAddress)
                .setPort(5222)
                .setUsernameAndPassword(user, password)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build());
        try {
            c.connect().login();
        } catch (Exception e) {
            c.disconnect();
            throw e;
        }
        return c;
    }
}
