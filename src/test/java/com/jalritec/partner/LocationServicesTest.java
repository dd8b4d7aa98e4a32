/*
 * Drives the trip and relay location services with simulated GPS readings under Robolectric and
 * checks what they produce: distance, speed, notification text, stored points, broadcasts and
 * rider messages held by the local API server. Each test calls deviceReady before any reading, and
 * fix feeds readings one at a time on a shared clock and meridian held in fields. The trip tests
 * seed the session and rider rows through startTrip before the service starts, because the service
 * reads them when it starts. The GpsStatus shadow is installed for the whole class.
 */
package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.jalritec.partner.Helper.GEODBHelper;
import com.jalritec.partner.qwikyservices.BrirotoGpsTripForgroundServices;
import com.jalritec.partner.tripdetailspackage.locationretrievekotlin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationServicesTest.TargetSdkGpsStatus.class)
public class LocationServicesTest {
    /** The platform takes GpsStatus listeners from apps that target SDK 30 or lower (this one targets 28); Robolectric refuses them above API 30. */
    @Implements(LocationManager.class)
    public static class TargetSdkGpsStatus extends ShadowLocationManager {
        /**
         * Returning true tells the caller the listener was accepted, so code that registers a
         * GpsStatus listener carries on as on a device targeting SDK 28.
         */
        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return true;
        }

        /**
         * Nothing was registered, so removing needs no work.
         */
        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Simulated clock in seconds; each fix call adds 6 before stamping, so the first reading is at
     * 6000 ms, the next at 12000 ms.
     */
    private long seconds;
    /**
     * Tests that turn east raise this between readings; fix reads it on every call.
     */
    private double longitude = 80.2707;
    private float speed = 10;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** A GPS fix on the meridian of longitude (80.2707 unless a test moves it) at speed (10 m/s unless a test stops), 6 s after the last one, delivered to the listeners. */
    private void fix(double latitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setSpeed(speed);
        // Both the wall time and the elapsed-realtime stamp come from the same counter, so
        // consecutive readings are always exactly 6 s apart on either clock.
        seconds += 6;
        fix.setTime(seconds * 1000);
        fix.setElapsedRealtimeNanos(seconds * 1000000000L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Listeners are invoked on the main looper, so it is idled before the caller checks any
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The session keys name the driver and the ride that stored points and messages are filed
     * under; an empty ride id is used where only distance matters.
     */
    private BrirotoGpsTripForgroundServices startTrip(String rideId, String[]... riders) {
        Host.deviceReady();
        app.getSharedPreferences("PartnerSession", 0).edit().putString("driverid", "d100").putString("current_ride_id", rideId).apply();
        return Host.startTrip(riders);
    }

    @Test
    public void tripServiceCountsDistanceStoresPointsAndPostsEveryThirdRiderMessage() throws Exception {
        server = Host.startServer();
        // Each rider row is {user, ride, button group}; u9 is in group 1, the only rider outside
        // groups 2 to 4.
        BrirotoGpsTripForgroundServices service = startTrip("r1", new String[]{"u1", "r1", "2"}, new String[]{"u2", "r2", "3"},
                new String[]{"u3", "r3", "4"}, new String[]{"u9", "r9", "1"});
        double latitude = 13.0827;
        for (int i = 0; i < 5; i++) {
            // Five readings 0.001° of latitude apart make four legs of about 110.6 m each.
            fix(latitude += 0.001, 10);
        }

        // 4 × 110.6 = 442.4 m; speed 10 m/s × 3.6 = 36 km/h; 442.4 m shows as "0.44 km" in the
        // notification.
        assertEquals(4 * 110.6, TripPage.getData().getDistance(), 1);
        assertEquals(36, TripPage.getData().getCurSpeed(), 0.01);
        assertEquals("Distance 0.44 km", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        SQLiteDatabase db = new GEODBHelper(app).getReadableDatabase();
        // Five readings are delivered, yet four rows are expected for ride r1.
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "latlong", "ride_id = ?", new String[]{"r1"}));
        db.close();
        // No XMPP server answers: riders of groups 2, 3 and 4 each take one message, and the third goes over HTTP.
        assertTrue(Host.idleUntil(() -> server.state().has("live_rides")));
        JsonObject rides = server.state().getAsJsonObject("live_rides");
        assertEquals("[r3]", rides.keySet().toString());
        // The pushed latitude must be the last one delivered, 13.0877 after five steps of 0.001.
        assertEquals(String.valueOf(latitude), rides.getAsJsonObject("r3").get("lat").getAsString());
        // All legs so far run due north, so the bearing is 0.
        assertEquals("0.0", rides.getAsJsonObject("r3").get("bearing").getAsString());
        // A turn east: the next push carries the bearing of the leg after the turn, not of the line from where the trip began.
        for (int i = 0; i < 5; i++) {
            longitude += 0.001;
            fix(latitude, 10);
        }
        // The wait returns once the push carrying the last longitude arrives; only then is its
        // bearing meaningful.
        Host.idleUntil(() -> server.state().getAsJsonObject("live_rides").getAsJsonObject("r3").get("lon").getAsString().equals(String.valueOf(longitude)));
        // Legs due east give a bearing of 90°, allowed to be off by 1.
        assertEquals(90, server.state().getAsJsonObject("live_rides").getAsJsonObject("r3").get("bearing").getAsDouble(), 1);
    }

    @Test
    public void aStepWithinTheFixAccuracyAddsNoDistanceUntilStepsAddUp() {
        // With an accuracy of 20 m, a step of 0.0001° latitude (about 11.06 m) is inside the error
        // circle and must add nothing.
        startTrip("");
        fix(13.0827, 20);
        fix(13.0828, 20);
        assertEquals(0, TripPage.getData().getDistance(), 0);
        // Two such steps from the first reading add up to about 22.1 m, which exceeds 20 m, so the
        // whole 22.1 m is counted at once.
        fix(13.0829, 20);
        assertEquals(22.1, TripPage.getData().getDistance(), 0.1);
    }

    @Test
    public void aStopIsCountedOnceAndNoLongerThanTheService() {
        BrirotoGpsTripForgroundServices service = startTrip("");
        // Speed 0 with two identical readings makes the driver stand still.
        speed = 0;
        fix(13.0827, 10);
        fix(13.0827, 10);
        // The service is destroyed while the stop is in progress.
        service.onDestroy();
        // A no-op task on the shared serial AsyncTask queue can only finish if nothing the service
        // queued is still holding it after destruction.
        AsyncTask<Void, Void, Void> next = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        }.execute();
        assertTrue("the app's serial AsyncTask queue moves on", Host.idleUntil(() -> next.getStatus() == AsyncTask.Status.FINISHED));
    }

    @Test
    public void relayRestartedWithoutAnIntentStillRelays() {
        Host.deviceReady();
        // The relay is created but started directly, not through startCommand, so it can be handed
        // a null intent, as the system does when it restarts a sticky service.
        locationretrievekotlin relay = Robolectric.buildService(locationretrievekotlin.class).create().get();
        // A null intent must not stop the relay from listening.
        relay.onStartCommand(null, 0, 1);
        fix(13.09, 10);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("GET_SIGNAL_STRENGTH", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void relayBroadcastsEachFixUntilTheStopAction() {
        Host.deviceReady();
        ServiceController<locationretrievekotlin> relay = Robolectric.buildService(locationretrievekotlin.class,
                new Intent("com.truiton.foregroundservice.action.startforeground")).create().startCommand(0, 1);
        // The start action must leave the relay in the foreground.
        assertFalse(shadowOf(relay.get()).isForegroundStopped());
        fix(13.09, 10);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The broadcast count is kept so that a later check can prove no more were sent.
        int count = sent.size();
        Intent last = sent.get(count - 1);
        assertEquals("GET_SIGNAL_STRENGTH", last.getAction());
        assertEquals(13.09, last.getDoubleExtra("latitude", 0), 0);
        assertEquals(80.2707, last.getDoubleExtra("longitude", 0), 0);

        // The same controller is given the stop action as a second start command, with start id 2.
        relay.withIntent(new Intent("com.truiton.foregroundservice.action.stopforeground")).startCommand(0, 2);
        fix(13.1, 10);
        // A reading after the stop action must add no broadcast.
        assertEquals(count, shadowOf(app).getBroadcastIntents().size());
        assertTrue(shadowOf(relay.get()).isStoppedBySelf());
    }
}
