/*
 * Robolectric tests of the app's SQLite stores. The trips table of databasecreation is checked for
 * one row per ride id, for a cap of 300 rows, and for the cancel and complete updates. The
 * tripdetails store is filled by TripSummarCancelRidesDetailsUtil from the server. A final test
 * checks that Splash empties a notification store that holds more than 100 rows.
 */
package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.briroto.driver.tripdetailspackage.tripdetailspackage.databasecreation;
import com.briroto.driver.tripdetailspackage.tripdetailspackage.tripsummaryutils.TripSummarCancelRidesDetailsUtil;
import com.jalritec.partner.qwikyservices.notificationdb;
import com.jalritec.partner.qwikyservices.notificationdbcancelRide;
import com.jalritec.partner.tripdetailspackage.localdb.TripDetailsDbHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TripStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final databasecreation trips = new databasecreation(app);
    private ApiServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Every field is fixed except the ride id; the fare 14.00 and the drop address are what row()
     * later reads back.
     */
    private void insert(String rideId) {
        trips.InserData("u1", "Mia Chen", "mia@example.com", "5550199", "", "4", rideId, "1 Main Street", "40 Lake Road",
                "1765703400", "3.2", "9", "14.00", "2026-12-14", "", "09:10", "09:19", "", "Sedan", "3.2", "9", "0", "");
    }

    /** Status, fare and drop address of a stored ride, '|'-joined. */
    private String row(String rideId) {
        // moveToFirst is not checked, so callers pass only ride ids already stored.
        try (Cursor c = trips.getReadableDatabase().rawQuery("SELECT statusofride, etsimatefare, drop_address FROM trips WHERE rideid=?", new String[]{rideId})) {
            c.moveToFirst();
            return c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2);
        }
    }

    @Test
    public void aRideIdIsStoredOnce() {
        insert("R1");
        // The second R1 is not stored again: R1 counts once and the table holds two rows.
        insert("R1");
        insert("R2");
        assertEquals(1, trips.returncount("R1"));
        assertEquals(2, trips.comparesqlitecount());
    }

    @Test
    public void theHistoryKeepsAtMost300RowsAndADuplicateDropsNone() {
        // Fills the table to 300 in one transaction through raw SQL, setting only rideid, so
        // InserData's own limits are not involved.
        SQLiteDatabase db = trips.getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < 300; i++) {
            db.execSQL("INSERT INTO trips (rideid) VALUES (?)", new Object[]{"old" + i});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // At the cap a new ride still goes in: the count stays 300 and old0, the first row
        // written, is gone.
        insert("R1");
        assertEquals(300, trips.comparesqlitecount());
        assertEquals(0, trips.returncount("old0"));
        assertEquals(1, trips.returncount("R1"));
        // old5 is already stored, so this adds nothing and drops nothing: the count stays 300 and
        // R1 survives.
        insert("old5");
        assertEquals(300, trips.comparesqlitecount());
        assertEquals(1, trips.returncount("R1"));
    }

    @Test
    public void cancelAndCompleteUpdateTheStoredRide() {
        insert("R1");
        insert("R2");
        // Cancelling sets the status to "cancel" and keeps fare and drop; an unknown id such as R9
        // changes no row, so exactly one ride counts as cancelled.
        trips.UpdateDataforcancelride("R1", "Rider did not come");
        trips.UpdateDataforcancelride("R9", "Unknown ride");
        // Completing sets the status to "1" and takes fare and drop address from the arguments.
        trips.UpdateDataforcompleteride("R2", "Sedan", "{\"fare\":\"15.50\"}", "15.50", "9 Park Avenue");
        assertEquals(1, trips.returncancelridecount());
        assertEquals("cancel|14.00|40 Lake Road", row("R1"));
        assertEquals("1|15.50|9 Park Avenue", row("R2"));
        assertEquals(2, trips.comparesqlitecount());
    }

    /** The cancelled-ride store's rows as "ride|driver|flag|json" lines. */
    private String cancelledRides() {
        // Opens a new helper on each call; gives an empty string when the store has no rows.
        try (Cursor c = new TripDetailsDbHelper(app).getReadableDatabase().rawQuery("SELECT ride_id, driver_id, flag, trip_json FROM tripdetails", null)) {
            StringBuilder rows = new StringBuilder();
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append('|').append(c.getString(3)).append('\n');
            }
            return rows.toString();
        }
    }

    @Test
    public void aCancelledRideFromTripViewIsStoredAndAnotherIsNot() throws Exception {
        // The util fetches the ride from the server; a plain Activity only hosts its dialog.
        server = Host.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TripSummarCancelRidesDetailsUtil(activity, "d100", "R1003");
        // The util's dialog closing is taken as the end of its fetch; R1003 leaves the store
        // empty.
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("", cancelledRides());

        new TripSummarCancelRidesDetailsUtil(activity, "d100", "R1004");
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The limit of 4 keeps any '|' inside the JSON in the last part.
        String[] row = cancelledRides().split("\\|", 4);
        assertEquals("R1004|d100|0", row[0] + "|" + row[1] + "|" + row[2]);
        // The stored JSON holds the server's reply, whose ride_info.response reports the ride as
        // Cancelled.
        JSONObject ride = new JSONObject(row[3]).getJSONObject("ride_info").getJSONObject("response");
        assertEquals("Cancelled Priya Nair", ride.getString("ride_status") + " " + ride.getJSONObject("user_profile").getString("user_name"));
    }

    @Test
    public void splashDropsANotificationStorePast100() {
        // One store gets 101 rows and the other 100; both are closed before Splash opens them
        // itself.
        SQLiteDatabase rides = new notificationdb(app).getWritableDatabase();
        SQLiteDatabase cancels = new notificationdbcancelRide(app).getWritableDatabase();
        for (int i = 0; i < 101; i++) {
            rides.execSQL("INSERT INTO notifications (ride_id) VALUES (?)", new Object[]{"R" + i});
            if (i < 100) {
                cancels.execSQL("INSERT INTO notifications (ride_id) VALUES (?)", new Object[]{"R" + i});
            }
        }
        rides.close();
        cancels.close();
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(0, new notificationdb(app).getProfilesCount());
        // 101 rows empty the store while exactly 100 stay, so only a count above 100 clears it.
        assertEquals(100, new notificationdbcancelRide(app).getProfilesCount());
    }
}
