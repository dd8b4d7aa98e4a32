/*
 * Launches Splash the way the launcher does and prints where it went. It starts the server,
 * readies the device, and waits until Splash either starts an activity or shows a dialog. It then
 * prints that activity or dialog and the app info Splash left in the session.
 */
package com.jalritec.partner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalritec.partner.Utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start (README): launches Splash against the API server stand-in as the launcher would on a ready phone, and prints where it goes. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.startServer();
        Host.deviceReady();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // Either end counts, since an alert also stops Splash; if the wait runs out, both prints
        // report nothing.
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || Host.dialogText() != null);
        // peek leaves the intent in place, so the check for null below sees the same value.
        Intent next = shadowOf(splash).peekNextStartedActivity();
        System.out.println("Splash opened: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        System.out.println("Splash shows: " + (Host.dialogText() == null ? "no dialog" : Host.dialogText()));
        // Reads the same preferences Splash wrote, through Splash as the context.
        SessionManager session = new SessionManager(splash);
        System.out.println("Session app info: " + session.getUserDetails().get("Id_Name") + ", XMPP host " + session.getXmpp().get("xmpphostName"));
    }
}
