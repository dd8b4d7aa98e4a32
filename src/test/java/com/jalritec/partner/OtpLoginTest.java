/*
 * Runs the mobile-number OTP flow end to end against the local API server: asking for an OTP,
 * verifying it, and what follows for a known driver, a new driver and a number change from
 * EditProfile. Every test starts the server and readies the device first, and ask and verify each
 * click one button and wait on the main looper for the screen change or dialog it causes. The
 * server's JSON state is the record of what was issued and stored. ask must run before verify,
 * since verify works on the otp_login page that ask opens.
 */
package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jalritec.partner.Registeration.Driver_info;
import com.jalritec.partner.Utils.SessionManager;
import com.jalritec.partner.login.Mobilelogin;
import com.jalritec.partner.login.otp_login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same session preferences the app writes, so tests can check login state after
     * verify.
     */
    private final SessionManager session = new SessionManager(app);
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
        Host.deviceReady();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The driver types the number on the screen and taps its button; otp_login opens with what the
     * screen hands it, once its registration init has come back.
     */
    private otp_login ask(Mobilelogin screen, String dialCode, String mobile) {
        ((EditText) screen.findViewById(R.id.mobile_dial_code)).setText(dialCode);
        ((EditText) screen.findViewById(R.id.mobile_number)).setText(mobile);
        // Clicking sends the request; the next screen is started only after the reply comes back
        // on the main looper, hence the wait.
        screen.findViewById(R.id.mobile_get_otp).performClick();
        Host.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // otp_login is built from the exact intent the screen started, so it gets the extras that
        // screen passed along.
        otp_login page = Robolectric.buildActivity(otp_login.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The progress dialog shown on opening closes once the registration init reply arrives;
        // the page is returned only after that.
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return page;
    }

    private otp_login login(String dialCode, String mobile) {
        return ask(Robolectric.buildActivity(Mobilelogin.class).setup().get(), dialCode, mobile);
    }

    private static Intent verify(otp_login page) {
        page.findViewById(R.id.verify).performClick();
        // The wait ends on either outcome: a started activity on success, or a PkDialog on
        // refusal.
        Host.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null || Host.dialogText() != null);
        // Returns null when verify showed a dialog instead of opening a screen.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void emptyNumberIsRefusedBeforeAnythingIsSent() {
        Mobilelogin screen = Robolectric.buildActivity(Mobilelogin.class).setup().get();
        screen.findViewById(R.id.mobile_get_otp).performClick();
        // The dialog text is built from the same string resources the app uses, so it matches in
        // any locale.
        assertEquals(app.getString(R.string.alert_sorry_label_title) + ": " + app.getString(R.string.mobile_number_empty), Host.dialogText());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // No "otps" record on the server proves that no request was sent.
        assertFalse(server.state().has("otps"));
    }

    @Test
    public void wrongOtpAlertsAndSendsNothing() {
        otp_login page = login("+1", "5550101");
        ((EditText) page.findViewById(R.id.registration_otp_editText)).setText("000000");
        assertNull(verify(page));
        assertEquals(app.getString(R.string.alert_sorry_label_title) + ": You have entered wrong otp", Host.dialogText());
        // The driver id in the session stays empty because a wrong OTP logs nobody in.
        assertEquals("", session.getUserDetails().get("driverid"));
    }

    @Test
    public void rightOtpLogsTheDriverInAndOpensHome() {
        otp_login page = login("+1", "5550101");
        // The server keys issued OTPs by dial code and number joined, so "+1" and "5550101" become
        // "+15550101".
        String issued = server.state().getAsJsonObject("otps").get("+15550101").getAsString();
        // The page fills the OTP field with the one the server issued.
        assertEquals(issued, ((EditText) page.findViewById(R.id.registration_otp_editText)).getText().toString());
        Intent next = verify(page);
        assertEquals(NavigationDrawerNew.class.getName(), next.getComponent().getClassName());
        assertTrue(session.isLoggedIn());
        assertEquals("d100", session.getUserDetails().get("driverid"));
        assertEquals("k3y-d100", session.getUserDetails().get("seckey"));
        assertEquals("partner", session.getUserDetails().get("Id_Name"));
        // The driver's availability is posted after home opens, so the check waits for that field
        // to appear on the server.
        Host.idleUntil(() -> server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().has("chat"));
        assertEquals("available", server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().get("chat").getAsString());
    }

    @Test
    public void newDriverSavesTheFirstRegistrationStep() {
        // 5550177 is not a seeded driver, so verify leads to registration instead of home.
        Intent next = verify(login("+1", "5550177"));
        assertEquals(Driver_info.class.getName(), next.getComponent().getClassName());
        assertEquals("screen_1", session.getcurrentscreen().get(SessionManager.regis_current_screen));
        // The homepage extra carries the registration reply as a JSON string with the vehicle
        // categories.
        assertTrue(next.getStringExtra("homepage").contains("\"categories\":[\"Mini\",\"Sedan\",\"SUV\"]"));
    }

    @Test
    public void fromEditProfileTheMobileIsChanged() {
        // A logged-in session for d100 is needed before EditProfile can be reached from the
        // drawer.
        session.createLoginSession("", "d100", "Ann Lee", "", "", "", "k", "s", "k");
        NavigationDrawerNew home = Robolectric.buildActivity(NavigationDrawerNew.class).setup().get();
        ((ListView) home.findViewById(R.id.nav_drawer_list)).performItemClick(null, 3, 3);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), opened.getComponent().getClassName());
        otp_login page = ask(Robolectric.buildActivity(EditProfile.class, opened).setup().get(), "+91", "5550101");
        verify(page);
        assertEquals(app.getString(R.string.action_loading_sucess) + ": Your mobile number has been changed", Host.dialogText());
        // Dismissing the success dialog is what sends the driver back to EditProfile.
        ShadowDialog.getLatestDialog().findViewById(R.id.pk_dialog_button).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), next.getComponent().getClassName());
        // The new dial code is handed back under the key "dail_code", spelled as the app spells
        // it.
        assertEquals("+91", next.getStringExtra("dail_code"));
        assertEquals("+91", server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().get("dail_code").getAsString());
    }

    @Test
    public void outsideDevelopmentModeTheChangeOfMobileWaitsForTheTypedOtp() {
        session.createLoginSession("", "d100", "Ann Lee", "", "", "", "k", "s", "k");
        otp_login page = ask(Robolectric.buildActivity(EditProfile.class).setup().get(), "+91", "5550101");
        // The page is rebuilt with the same extras but Sotp_status set to "production", to show
        // the OTP is then not filled in.
        Intent handed = new Intent(page.getIntent()).putExtra("Sotp_status", "production");
        page = Robolectric.buildActivity(otp_login.class, handed).setup().get();
        assertEquals("", ((EditText) page.findViewById(R.id.registration_otp_editText)).getText().toString());
        ((EditText) page.findViewById(R.id.registration_otp_editText)).setText(handed.getStringExtra("Sotp"));
        verify(page);
        assertEquals(app.getString(R.string.action_loading_sucess) + ": Your mobile number has been changed", Host.dialogText());
    }

    @Test
    public void resendShowsTheNewOtpInDevelopmentMode() {
        otp_login page = login("+1", "5550101");
        page.findViewById(R.id.resend_layout).performClick();
        // Resending shows a progress dialog again; its closing marks the reply as handled.
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        String issued = server.state().getAsJsonObject("otps").get("+15550101").getAsString();
        // The field now holds the OTP the server issued last.
        assertEquals(issued, ((EditText) page.findViewById(R.id.registration_otp_editText)).getText().toString());
    }
}
