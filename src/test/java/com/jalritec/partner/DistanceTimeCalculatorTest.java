package com.jalritec.partner;

import static org.junit.Assert.assertTrue;

import com.ellavel.app.mylocation.DistanceTimeCalculator;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DistanceTimeCalculatorTest {
    /** This minute's clock time plus the seconds, as the ETA shows it. */
    private static String clock(int seconds) {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.add(Calendar.SECOND, seconds);
        return new SimpleDateFormat("hh:mm aa").format(now.getTime());
    }

    /** The ETA from the equator's 0,0 to the point that many metres east, checked at either side of a minute's turn. */
    private static void assertEta(double metres, String minutes, int seconds, String distance) throws Exception {
        String before = minutes + "-" + clock(seconds) + "-" + distance;
        String eta = DistanceTimeCalculator.Companion.etacalculation(RuntimeEnvironment.getApplication(),
                new LatLng(0, 0), new LatLng(0, metres / 111319.49));
        assertTrue(eta, eta.equals(before) || eta.equals(minutes + "-" + clock(seconds) + "-" + distance));
    }

    @Test
    public void etaTextGivesMinutesClockAndDistance() throws Exception {
        assertEta(1500, "4Min", 270, "1.5 km");
        assertEta(457, "1Min", 82, "457 m");
        assertEta(200, "1 Min", 36, "200 m");
    }
}
