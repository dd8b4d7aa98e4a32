package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalritec.partner.Utils.SessionManager;
import com.jalritec.partner.subclass.CreditCardExpiryInputFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CardPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Types text one character at a time, as a keyboard does, so the expiry filter sees each key. */
    static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Replacing the selection inserts one character at the cursor, so each InputFilter
            // runs once per key; setText would hand the whole string to the filter in one call.
            field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), String.valueOf(c));
        }
    }

    /** Fills the form with a card that expires in four years and submits it. */
    static void submitCard(CardPage page, String number) {
        type((EditText) page.findViewById(R.id.card_name_reponse), "Ann Lee");
        type((EditText) page.findViewById(R.id.card_number_response), number);
        // Types six digits, month 12 followed by a four-digit year, and relies on the filter to
        // add the slash.
        type((EditText) page.findViewById(R.id.expiry_month_response), "12" + (Calendar.getInstance().get(Calendar.YEAR) + 4));
        type((EditText) page.findViewById(R.id.cvv_response), "123");
        page.findViewById(R.id.card_submit).performClick();
    }

    /**
     * Returns null when the field has no error.
     */
    private static String error(CardPage page, int id) {
        CharSequence error = ((EditText) page.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void eachBadFieldSetsItsErrorAndSendsNothing() {
        CardPage page = Robolectric.buildActivity(CardPage.class).setup().get();
        // On an empty form the holder name is the error that is expected to show.
        page.findViewById(R.id.card_submit).performClick();
        assertEquals(app.getString(R.string.valid_card_holder_name), error(page, R.id.card_name_reponse));

        type((EditText) page.findViewById(R.id.card_name_reponse), "Ann Lee");
        // Eight digits are expected to be rejected as a card number.
        type((EditText) page.findViewById(R.id.card_number_response), "41111111");
        page.findViewById(R.id.card_submit).performClick();
        assertEquals(app.getString(R.string.valid_card_no_enter), error(page, R.id.card_number_response));

        // The cursor stays at the end, so this appends to the earlier eight digits and gives the
        // sixteen-digit 4111111111111111, which passes; the expiry is then the field that fails.
        type((EditText) page.findViewById(R.id.card_number_response), "11111111");
        type((EditText) page.findViewById(R.id.expiry_month_response), "08/20");
        page.findViewById(R.id.card_submit).performClick();
        assertEquals(app.getString(R.string.valid_exp_yr), error(page, R.id.expiry_month_response));
        // No progress dialog appears, which is taken to mean no request was sent.
        assertNull("no request is started", ShadowDialog.getLatestDialog());
    }

    @Test
    public void expiryFilterKeepsMonthsAndYearsValid() {
        EditText expiry = new EditText(app);
        expiry.setFilters(new android.text.InputFilter[]{new CreditCardExpiryInputFilter()});
        type(expiry, "2");
        assertEquals("month starts with 0 or 1", "", expiry.getText().toString());
        // The first 0 is kept and the second is refused, because month 00 does not exist.
        type(expiry, "00");
        assertEquals("month 00 refused", "0", expiry.getText().toString());
        expiry.setText("");
        // The 1 is accepted and the 3 is refused, leaving "1".
        type(expiry, "13");
        assertEquals("month 13 refused", "1", expiry.getText().toString());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The 2 completes month 12 and a slash is added. Of last year's four digits, the first
        // three are kept and the last is refused, since that year is already past.
        type(expiry, "2" + (year - 1));
        assertEquals("slash added, last year refused", "12/" + String.valueOf(year - 1).substring(0, 3), expiry.getText().toString());
        // The current year's last digit completes the year, and the trailing 9 is refused because
        // the field is already full.
        type(expiry, String.valueOf(year).substring(3) + "9");
        assertEquals("this year taken, nothing past 7", "12/" + year, expiry.getText().toString());
    }

    private CardPage submittedByDriverD100(String number) throws Exception {
        server = Host.startServer();
        new SessionManager(app).createLoginSession("", "d100", "Ann Lee", "", "", "", "", "", "");
        CardPage page = Robolectric.buildActivity(CardPage.class).setup().get();
        submitCard(page, number);
        return page;
    }

    @Test
    public void goodCardIsStoredByTheServerAndHandedBack() throws Exception {
        CardPage page = submittedByDriverD100("4111111111111111");
        // The page finishing is the sign that the server accepted the card.
        assertTrue(Host.idleUntil(page::isFinishing));

        JsonObject card = server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().getAsJsonArray("cards").get(0).getAsJsonObject();
        assertEquals("************1111 Visa 12", card.get("card_number").getAsString() + " " + card.get("card_type").getAsString()
                + " " + card.get("exp_month").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("Add " + card.get("card_id").getAsString(), result.getStringExtra("type") + " " + result.getStringExtra("card_id"));
        // The data extra carries the full card number as submitted.
        assertTrue(result.getStringExtra("data").contains("\"number\":\"4111111111111111\""));
        assertEquals("com.app.PaymentListPage_swipe.refreshPage", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void onTheWalletPageTheCardIsChargedForTheRecharge() throws Exception {
        server = Host.startServer();
        new SessionManager(app).createLoginSession("", "d100", "Ann Lee", "", "", "", "", "", "");
        // The page=wallet extra together with a recharge amount makes the submit also charge 250.
        Intent wallet = new Intent(app, CardPage.class).putExtra("page", "wallet").putExtra("cabilyMoney_recharge_amount", "250");
        CardPage page = Robolectric.buildActivity(CardPage.class, wallet).setup().get();
        submitCard(page, "4111111111111111");
        assertTrue(Host.idleUntil(page::isFinishing));
        assertEquals(250, server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().get("wallet").getAsInt());
        assertEquals("com.package.ACTION_CLASS_CABILY_MONEY_REFRESH", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void cardTheServerRefusesShowsItsMessage() throws Exception {
        CardPage page = submittedByDriverD100("4111111111111112");
        assertTrue(Host.idleUntil(() -> Host.dialogText() != null));
        assertEquals("Sorry: The card number is not valid", Host.dialogText());
        // A refusal leaves the form open so the driver can correct it.
        assertFalse(page.isFinishing());
    }
}
