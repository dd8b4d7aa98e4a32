package com.app.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.jalritec.partner.Host;
import com.jalritec.partner.LocationServicesTest;
import com.jalritec.partner.Utils.SessionManager;
import com.jalritec.partner.subclass.RealTimeActivity;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/** Against the local prosody that .ci/run starts, at the XMPP host the server stand-in's app info names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationServicesTest.TargetSdkGpsStatus.class)
public class XmppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionManager session = new SessionManager(app);
    private final List<XMPPTCPConnection> riders = new ArrayList<>();
    private ApiServer server;
    private String host;
    private double latitude = 13.0827;
    private int fixes;

    @Before
    public void driverLoggedIn() throws Exception {
        server = Host.startServer();
        Host.deviceReady();
        JsonObject info = server.state().getAsJsonObject("app_info");
        host = info.get("xmpp_host_name").getAsString();
        // The first argument is later read back under "xmpphostUrl" by listen, and the second is
        // the domain that JIDs are checked against.
        session.setXmpp(info.get("xmpp_host_url").getAsString(), host);
        // The arguments are positional, and d100 is the driver id that the tests expect in the
        // connection's JID and in the messages.
        session.createLoginSession("", "d100", "Ann Lee", "", "", "", "k3y-d100", "s3c-d100", "k3y-d100");
        session.setUserloggedIn(true);
    }

    @After
    public void stop() {
        server.stop();
        for (XMPPTCPConnection rider : riders) {
            rider.disconnect();
        }
    }

    /**
     * Opens a second connection as the given user and queues every incoming chat body, so a test
     * can wait on the queue for what the driver sent.
     */
    private BlockingQueue<String> listen(String user, String password) throws Exception {
        XMPPTCPConnection rider = MyXMPP.open(host, session.getXmpp().get("xmpphostUrl"), user, password);
        riders.add(rider);
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        ChatManager.getInstanceFor(rider).addIncomingListener((from, message, chat) -> got.add(message.getBody()));
        return got;
    }

    /** One GPS fix 110 m north of the last, 6 s later; every fifth one sends the position. */
    private void fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 0.001 degrees of latitude is about 111 m, so each fix moves due north.
        fix.setLatitude(latitude += 0.001);
        fix.setLongitude(80.2707);
        fix.setAccuracy(10);
        // The counter is pre-incremented, so fix n lands at n × 6 s; for example, the third fix is
        // at 18 s.
        fix.setElapsedRealtimeNanos(++fixes * 6_000_000_000L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Idling the main looper delivers the location to listeners before fix returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatConnectionLivesWhileTheScreenIsResumed() {
        // A copy-on-write list is used because connection creation can be reported on another
        // thread while the test reads the list.
        List<XMPPConnection> created = new CopyOnWriteArrayList<>();
        ConnectionCreationListener listener = created::add;
        XMPPConnectionRegistry.addConnectionCreationListener(listener);
        try {
            ActivityController<RealTimeActivity> screen = Robolectric.buildActivity(RealTimeActivity.class).setup();
            // Exactly one connection must be created for the screen, and it must finish
            // authenticating.
            assertTrue(Host.idleUntil(() -> created.size() == 1 && created.get(0).isAuthenticated()));
            assertEquals("d100@" + host, created.get(0).getUser().asBareJid().toString());
            // Pausing the screen is expected to close the connection it opened.
            screen.pause();
            assertTrue(Host.idleUntil(() -> !created.get(0).isConnected()));
        } finally {
            // The registry's listeners are static, so this one is removed even on failure to keep
            // it out of later tests.
            XMPPConnectionRegistry.removeConnectionCreationListener(listener);
        }
    }

    @Test
    public void riderGetsTheDriverPositionAndTrackuserTheEncodedCopy() throws Exception {
        BlockingQueue<String> rider = listen("u300", "rider");
        BlockingQueue<String> tracker = listen("trackuser", "tracker");
        Host.startTrip(new String[]{"u300", "r7", "2"});
        // Fixes are fed until the rider receives something, capped at 200 fixes, and the sleep
        // gives the network time to deliver.
        while (rider.isEmpty() && fixes < 200) {
            fix();
            Thread.sleep(20);
        }
        String body = rider.poll();
        JSONObject message = new JSONObject(body);
        // Moving due north gives a bearing of 0.0.
        assertEquals("driver_loc r7 d100 0.0", message.getString("action") + " " + message.getString("ride_id") + " "
                + message.getString("driver_id") + " " + message.getDouble("bearing"));
        assertTrue(message.getDouble("latitude") > 13.0827);
        // The trackuser copy is URL-encoded, and decoding it must give the rider's body exactly;
        // the poll waits up to 10 s.
        assertEquals(body, URLDecoder.decode(tracker.poll(10, TimeUnit.SECONDS), "UTF-8"));
    }

    @Test
    public void withTheServerDownSendsFailAndTheHttpFallbackPosts() {
        // Names under the .invalid top-level domain never resolve, so every XMPP connection
        // attempt fails.
        session.setXmpp("xmpp.invalid", "xmpp.invalid");
        // sendMessage returns 0 for a send that could not be made.
        assertEquals(0, MyXMPP.getInstance(app, "xmpp.invalid", "xmpp.invalid", "d100", "k3y-d100").sendMessage("u300@xmpp.invalid", "{}"));
        // Two rounds to two riders: the third message goes over HTTP (ride rA), and so does the fourth failed send (ride rB).
        Host.startTrip(new String[]{"u300", "rA", "2"}, new String[]{"u301", "rB", "3"});
        // Ten fixes reach the fifth and tenth fix, which gives the two rounds described above.
        for (int i = 0; i < 10; i++) {
            fix();
        }
        assertTrue(Host.idleUntil(() -> server.state().has("live_rides") && server.state().getAsJsonObject("live_rides").size() == 2));
        assertEquals("[rA, rB]", server.state().getAsJsonObject("live_rides").keySet().toString());
    }
}
