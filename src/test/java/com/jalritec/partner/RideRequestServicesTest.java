/*
 * Covers the ride-request alert service and the service that answers a ride request. The alert
 * tests drive the main looper through a one-second tone and the speech after it, and check screen
 * brightness and the service stopping. The answer tests start Myservice with a push's extras and
 * read back what the local API server recorded for ride r7.
 */
package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import com.app.service.Hearing_visualtask;
import com.app.service.Myservice;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RideRequestServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private int brightness() {
        // Returns -1 when the app never wrote the setting.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /** A phone whose speech engine can't be had: speak answers ERROR, and no callback follows. */
    @Implements(TextToSpeech.class)
    public static class NoSpeechEngine extends ShadowTextToSpeech {
        @Implementation
        protected int speak(String text, int queueMode, HashMap<String, String> params) {
            // Returning ERROR means no utterance is queued, so no completion callback ever
            // arrives.
            return TextToSpeech.ERROR;
        }
    }

    /** Starts the ride alert as a ride request does, with a tone of one second. */
    private Hearing_visualtask startAlert() {
        // The service reads the sentence it speaks from this preference.
        app.getSharedPreferences("PartnerSession", 0).edit().putString("hearing_ridemessage", "New ride from Main Street").apply();
        // A media duration of 1000 ms is registered for the tone resource so that the player
        // completes after exactly one second of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.tintong),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return Robolectric.buildService(Hearing_visualtask.class).create().startCommand(0, 1).get();
    }

    @Test
    public void rideAlertBlinksDuringTheToneThenSpeaksTheRideMessageAndRestoresBrightness() {
        Hearing_visualtask alert = startAlert();
        assertTrue(Hearing_visualtask.mediaPlayer.isPlaying());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofMillis(900));
        // At 900 ms the tone is still playing and the screen is dimmed to brightness 1.
        assertEquals(1, brightness());

        // Another 100 ms brings the total to the tone's 1000 ms, so the player completes and
        // speech starts.
        main.idleFor(Duration.ofMillis(100));
        assertNull("the tone ended", Hearing_visualtask.mediaPlayer);
        assertEquals("New ride from Main Street", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        main.idleFor(Duration.ofSeconds(2));
        // Two seconds after speaking, brightness is back at 255 and the service has stopped
        // itself.
        assertEquals(255, brightness());
        assertTrue(shadowOf(alert).isStoppedBySelf());
    }

    @Test
    @Config(shadows = NoSpeechEngine.class)
    public void withoutSpeechTheAlertEndsWithTheTone() {
        Hearing_visualtask alert = startAlert();
        // Three seconds covers the one-second tone with room to spare, even though no speech
        // callback comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(255, brightness());
        assertTrue(shadowOf(alert).isStoppedBySelf());
    }

    @Test
    public void withoutTheWriteSettingsGrantTheAlertLeavesBrightnessAlone() {
        // Denying WRITE_SETTINGS means the service may not change brightness at all.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Hearing_visualtask alert = startAlert();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // -1 shows the setting was never written, neither dimmed nor restored.
        assertEquals(-1, brightness());
        assertTrue(shadowOf(alert).isStoppedBySelf());
    }

    /** Starts Myservice as the push handler does and returns the ride's record once the server has it. */
    private JsonObject answer(String rideType) throws Exception {
        server = Host.startServer();
        // These extras mirror a push: the acknowledgement id, the driver's choice in ride_type,
        // and whose ride it is.
        Intent intent = new Intent(app, Myservice.class).putExtra("Ack_id", "a7").putExtra("ride_type", rideType)
                .putExtra("driver_id", "d100").putExtra("ride_id", "r7");
        Robolectric.buildService(Myservice.class, intent).create().startCommand(0, 1);
        // The answer is posted over HTTP, so the wait ends when the server's live_rides record
        // appears.
        assertTrue(Host.idleUntil(() -> server.state().has("live_rides")));
        return server.state().getAsJsonObject("live_rides").getAsJsonObject("r7");
    }

    @Test
    public void acceptedRideRequestIsAcknowledged() throws Exception {
        // "accept" is answered with "ack" and carries the push's ack id and driver id.
        JsonObject ride = answer("accept");
        assertEquals("ack", ride.get("answer").getAsString());
        assertEquals("a7", ride.get("ack_id").getAsString());
        assertEquals("d100", ride.get("driver_id").getAsString());
    }

    @Test
    public void anyOtherRideTypeIsDenied() throws Exception {
        // Any ride_type other than "accept", here "later", is answered with "deny".
        assertEquals("deny", answer("later").get("answer").getAsString());
    }
}
