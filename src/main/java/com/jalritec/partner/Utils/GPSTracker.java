/*
 * Wraps the system LocationManager: two checks report whether GPS, or either GPS or network, is
 * enabled, and each coordinate getter looks up a cached fix on every call without asking for new
 * updates.
 */
package com.jalritec.partner.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Provider state and the last known position (GPS first, then network); 0 when none is known.
 */
public class GPSTracker {
    private final LocationManager manager;

    public GPSTracker(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isgpsenabled() {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean canGetLocation() {
        return isgpsenabled() || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private Location location() {
        try {
            // Each getter calls this on its own, so latitude and longitude can come from two
            // different fixes if one arrives between the calls.
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public double getLatitude() {
        Location location = location();
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = location();
        return location == null ? 0 : location.getLongitude();
    }
}
