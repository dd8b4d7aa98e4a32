package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.app.parser.RequestHandler;
import com.jalritec.partner.Registeration.Driver_info;
import com.jalritec.partner.Utils.SessionManager;
import com.jalritec.partner.login.otp_login;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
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

    /** otp_login as the mobile-number screen opens it, once its registration init has come back. */
    private otp_login open(String dialCode, String mobile, String otp, String action, String fromEditProfile) {
        Intent intent = new Intent(app, otp_login.class).putExtra("dail_code", dialCode).putExtra("mobile_number", mobile)
                .putExtra("Sotp", otp).putExtra("Sotp_status", "development").putExtra("action", action)
                .putExtra("isfromeditporfile", fromEditProfile);
        otp_login page = Robolectric.buildActivity(otp_login.class, intent).setup().get();
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return page;
    }

    private static Intent verify(otp_login page) {
        page.findViewById(R.id.verify).performClick();
        Host.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null || Host.dialogText() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void wrongOtpAlertsAndSendsNothing() {
        otp_login page = open("+1", "5550101", "123456", "login", "false");
        ((EditText) page.findViewById(R.id.registration_otp_editText)).setText("654321");
        assertNull(verify(page));
        assertEquals(app.getString(R.string.alert_sorry_label_title) + ": You have entered wrong otp", Host.dialogText());
        assertEquals("", session.getUserDetails().get("driverid"));
    }

    @Test
    public void rightOtpLogsTheDriverInAndOpensHome() {
        Intent next = verify(open("+1", "5550101", "123456", "login", "false"));
        assertEquals(NavigationDrawerNew.class.getName(), next.getComponent().getClassName());
        assertTrue(session.isLoggedIn());
        assertEquals("d100", session.getUserDetails().get("driverid"));
        assertEquals("k3y-d100", session.getUserDetails().get("seckey"));
        assertEquals("partner", session.getUserDetails().get("Id_Name"));
        Host.idleUntil(() -> server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().has("chat"));
        assertEquals("available", server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().get("chat").getAsString());
    }

    @Test
    public void newDriverSavesTheFirstRegistrationStep() {
        Intent next = verify(open("+1", "5550177", "123456", "register", "false"));
        assertEquals(Driver_info.class.getName(), next.getComponent().getClassName());
        assertEquals("screen_1", session.getcurrentscreen().get(SessionManager.regis_current_screen));
        assertTrue(next.getStringExtra("homepage").contains("\"categories\":[\"Mini\",\"Sedan\",\"SUV\"]"));
    }

    @Test
    public void fromEditProfileTheMobileIsChanged() throws Exception {
        session.createLoginSession("", "d100", "Ann Lee", "", "", "", "k", "s", "k");
        HashMap<String, String> number = new HashMap<>();
        number.put("dail_code", "+1");
        number.put("mobile_number", "5550199");
        String otp = new JSONObject(new RequestHandler().sendPostRequest("https://api.example/v1/api/user/otp/resend", number)).getString("otp");
        otp_login page = open("+1", "5550199", otp, null, "true");
        verify(page);
        assertEquals(app.getString(R.string.action_loading_sucess) + ": Your mobile number has been changed", Host.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.pk_dialog_button).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), next.getComponent().getClassName());
        assertEquals("5550199", next.getStringExtra("mobile_number"));
        assertEquals("5550199", server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().get("mobile_number").getAsString());
    }

    @Test
    public void resendShowsTheNewOtpInDevelopmentMode() {
        otp_login page = open("+1", "5550101", "123456", "login", "false");
        page.findViewById(R.id.resend_layout).performClick();
        Host.idleUntil(() -> server.state().has("otps"));
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        String issued = server.state().getAsJsonObject("otps").get("+15550101").getAsString();
        assertEquals(issued, ((EditText) page.findViewById(R.id.registration_otp_editText)).getText().toString());
    }

    @Test
    public void unknownNumberShowsTheSignInFailure() {
        assertNull(verify(open("+1", "5559999", "123456", "login", "false")));
        assertEquals(app.getString(R.string.action_alert_SigninFaild) + ": No driver is registered with this mobile number", Host.dialogText());
    }
}
