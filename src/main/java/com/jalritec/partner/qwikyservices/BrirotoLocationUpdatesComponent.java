package com.jalritec.partner.qwikyservices;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Asks the GPS and network providers for location updates on the main looper and hands each fix
 * to its ILocationProvider. onCreate starts the updates, onStop removes them.
 */
public class BrirotoLocationUpdatesComponent implements LocationListener {
    private static final long UPDATE_INTERVAL = 5000;
    private final ILocationProvider iLocationProvider;
    private LocationManager locationManager;

    public BrirotoLocationUpdatesComponent(ILocationProvider iLocationProvider) {
        this.iLocationProvider = iLocationProvider;
    }

    public void onCreate(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // No location permission, or no such provider on this device
                e.printStackTrace();
            }
        }
    }

    public void onStop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        iLocationProvider.onLocationUpdate(location);
    }

    public interface ILocationProvider {
        void onLocationUpdate(Location location);
    }
}
