package com.jalritec.partner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.jalritec.partner.Helper.GEODBHelper;
import com.jalritec.partner.qwikyservices.BrirotoGpsTripForgroundServices;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/** The device's part under Robolectric: what a phone gives the app, and a way to wait for it. */
public final class Host {
    private Host() {
    }

    /** Location permission granted, network up (Robolectric's default), GPS on in high-accuracy mode, one fix. */
    public static void deviceReady() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.0827);
        fix.setLongitude(80.2707);
        fix.setTime(System.currentTimeMillis());
        location.simulateLocation(fix);
    }

    /** Starts the API server stand-in with its seed data and points the app at it. */
    public static ApiServer startServer() throws IOException {
        ApiServer server = ApiServer.start();
        System.setProperty("partner.server", server.url());
        return server;
    }

    /** A trip as the driver starts it: its riders ({user, ride, button group}) known, TripPage open, the GPS trip service started. */
    public static BrirotoGpsTripForgroundServices startTrip(String[]... riders) {
        SQLiteDatabase db = new GEODBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String[] rider : riders) {
            db.execSQL("INSERT INTO ride_users VALUES (?, ?, ?)", rider);
        }
        db.close();
        Robolectric.buildActivity(TripPage.class).setup();
        return Robolectric.buildService(BrirotoGpsTripForgroundServices.class).create().startCommand(0, 1).get();
    }

    /** Runs the main looper until done holds (background work such as HTTP replies lands there), at most 20 s. */
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** "title: message" of the PkDialog on screen, or null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.pk_dialog_title) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.pk_dialog_title)).getText() + ": "
                + ((TextView) dialog.findViewById(R.id.pk_dialog_message)).getText();
    }
}
