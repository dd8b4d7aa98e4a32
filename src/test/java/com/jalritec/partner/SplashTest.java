/*
 * Robolectric tests of where Splash sends the driver and what it leaves in the session. launch()
 * starts the server and readies the device before Splash is built, then waits for and takes the
 * first activity Splash starts. What the session holds before launch decides the target: no login
 * leads to Mobilelogin, a login leads to NavigationDrawerNew plus a started service, and a saved
 * registration screen leads to Vehicleinfo. The server is stopped after each test.
 */
package com.jalritec.partner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.app.api.backgrounddetailgettingservice;
import com.jalritec.partner.Registeration.Vehicleinfo;
import com.jalritec.partner.Utils.SessionManager;
import com.jalritec.partner.login.Mobilelogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Splash runs inside this same Application, so the session read through it shows what Splash
     * stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionManager session = new SessionManager(app);
    /**
     * Stays null in tests that never start the server, which is why the teardown checks it.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * setup() runs create, start and resume, so the server and device state must exist before it.
     * getNextStartedActivity also removes the intent that peekNextStartedActivity only looked at.
     */
    private Intent launch() throws Exception {
        server = Host.startServer();
        Host.deviceReady();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newDriverGetsAppInfoStoredThenMobilelogin() throws Exception {
        // With an empty session, Splash both stores the app info it fetched and opens Mobilelogin.
        assertEquals(Mobilelogin.class.getName(), launch().getComponent().getClassName());
        assertEquals("partner", session.getUserDetails().get("Id_Name"));
        assertEquals("localhost", session.getXmpp().get("xmpphostName"));
        assertEquals("en", session.getLanaguage().get("language"));
    }

    @Test
    public void loggedInDriverGoesHomeAndTheAppInfoIsRefreshedBehind() throws Exception {
        // The stale name set here has to read "partner" by the end, which shows the service's
        // refresh wrote over it.
        session.setAgent("old name");
        session.setUserloggedIn(true);
        session.createLoginSession("", "d100", "Ann Lee", "", "", "", "k", "s", "k");
        assertEquals(NavigationDrawerNew.class.getName(), launch().getComponent().getClassName());
        // Robolectric records a started service without running it, so the test takes the intent
        // and runs the service itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(backgrounddetailgettingservice.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(backgrounddetailgettingservice.class, service).create().startCommand(0, 1);
        // Waits for the service's broadcast, then takes the first one with that action, which must
        // say to launch "home".
        Host.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.appinfo.response".equals(i.getAction())));
        Intent reply = shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.appinfo.response".equals(i.getAction())).findFirst().get();
        assertEquals("home", reply.getStringExtra("launch"));
        assertEquals("partner", session.getUserDetails().get("Id_Name"));
    }

    @Test
    public void savedRegistrationStepIsReopened() throws Exception {
        session.setAgent("partner");
        // The saved JSON has to come back unchanged as the "homepage" extra of the reopened
        // screen.
        session.setcurrentscreen("screen_2", "{\"status\":\"1\"}");
        Intent next = launch();
        assertEquals(Vehicleinfo.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"status\":\"1\"}", next.getStringExtra("homepage"));
    }

    @Test
    public void withoutNetworkSplashAlertsAndOpensNothing() {
        // No server is started here: with no active network Splash is expected to stop at the
        // alert and never reach it.
        Host.deviceReady();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The dialog text is the sorry title and the no-internet message joined by ": ".
        assertEquals(app.getString(R.string.alert_sorry_label_title) + ": " + app.getString(R.string.alert_nointernet), Host.dialogText());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutLocationPermissionSplashAsksForItAndGoesOnOnceBothAreGranted() throws Exception {
        // Host.deviceReady is not called first, and Splash asks for both location permissions
        // rather than going on.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, asked);
        assertNull(Host.dialogText());
        // Robolectric records the permission request as a started activity; taking it here leaves
        // only Splash's own next screen for later checks.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());

        // The server and device are readied only now, before the grant is delivered with the
        // request's own code.
        server = Host.startServer();
        Host.deviceReady();
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        assertEquals(Mobilelogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Keeps the looper running for one more second, so a second start of the next screen would
        // show up in the check that follows.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            Host.idleUntil(() -> true);
            Thread.sleep(20);
        }
        assertNull("the next screen opens once", shadowOf(splash).getNextStartedActivity());
    }
}
