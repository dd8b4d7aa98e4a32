package com.jalritec.partner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutNetworkSplashAlertsAndOpensNothing() {
        Host.deviceReady();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(app.getString(R.string.alert_sorry_label_title) + ": " + app.getString(R.string.alert_nointernet), Host.dialogText());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutLocationPermissionSplashAsksForIt() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertNull(Host.dialogText());
    }
}
