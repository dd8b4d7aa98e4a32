/*
 * Opens the driver's saved-cards page against the local API server and checks listing, opening
 * details, switching payment mode, recharging the wallet with a card and the empty state that
 * leads to adding one. open must run first in each test: it starts the server, writes the driver
 * into the session and waits for the card list reply. The intent passed to open decides the page's
 * mode, with "page" = "Payment" for the card list and the intent that CabilyMoney starts for a
 * wallet recharge.
 */
package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalritec.partner.Utils.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentListPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the driver in, opens the card list with that intent and waits for the first reply. */
    private PaymentListPage_Swipe open(String driverId, Intent intent) throws Exception {
        server = Host.startServer();
        new SessionManager(app).createLoginSession("", driverId, "", "", "", "", "", "", "");
        PaymentListPage_Swipe page = Robolectric.buildActivity(PaymentListPage_Swipe.class, intent).setup().get();
        // The spinner is hidden once the card list reply is handled, so its GONE state marks the
        // page as loaded.
        assertTrue(Host.idleUntil(() -> page.findViewById(R.id.spin_kit).getVisibility() == View.GONE));
        return page;
    }

    private static ListView list(PaymentListPage_Swipe page) {
        return (ListView) page.findViewById(R.id.multiple_cards_listView);
    }

    private static String firstRow(PaymentListPage_Swipe page, int field) {
        // Row 0 is rendered straight from the adapter, so its text can be read without laying out
        // the ListView.
        return ((TextView) list(page).getAdapter().getView(0, null, list(page)).findViewById(field)).getText().toString();
    }

    @Test
    public void cardsFromTheServerAreListedAndOpenTheirDetails() throws Exception {
        // Driver d200 is expected to have exactly one saved card ending 4242.
        PaymentListPage_Swipe page = open("d200", new Intent(app, PaymentListPage_Swipe.class).putExtra("page", "Payment"));
        ListView list = list(page);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("**** **** **** 4242", firstRow(page, R.id.row_card_number));

        // In card-list mode a tap opens that card's details instead of charging it.
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(ViewCard.class.getName() + " d200-card1 09", details.getComponent().getClassName() + " "
                + details.getStringExtra("card_id") + " " + details.getStringExtra("expiry_month"));
        ViewCard card = Robolectric.buildActivity(ViewCard.class, details).setup().get();
        // The details body shows the full masked number and the card type.
        assertTrue(((TextView) card.findViewById(R.id.plain_body)).getText().toString().contains("number: ************4242\ncard_type: Visa"));

        page.findViewById(R.id.credit_debit_card_layout).performClick();
        // The message records the reason: the card's autopay set to Yes makes the card option
        // checked.
        assertTrue("autopay Yes selects the card", ((RadioButton) page.findViewById(R.id.debit_credit_card_radiobutton)).isChecked());
        page.findViewById(R.id.pay_by_cash_layout).performClick();
        // Choosing cash hides the card list.
        assertEquals(View.GONE, list.getVisibility());
        page.findViewById(R.id.multiple_cards_plus_layout).performClick();
        assertEquals(CardPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.payment_header_skip_layout).performClick();
        assertEquals(NavigationDrawerNew.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapInWalletModeRechargesTheWalletWithThatCard() throws Exception {
        CabilyMoney money = Robolectric.buildActivity(CabilyMoney.class).setup().get();
        ViewGroup form = (ViewGroup) money.findViewById(R.id.plain_content);
        // The recharge form has no view ids, so its children are reached by position: child 2 is
        // the amount, child 3 the recharge button.
        EditText amount = (EditText) form.getChildAt(2);
        amount.setText("500");
        View recharge = form.getChildAt(3);
        recharge.performClick();
        // The intent CabilyMoney started carries the wallet mode and the amount of 500 into the
        // card page.
        PaymentListPage_Swipe page = open("d200", shadowOf(money).getNextStartedActivity());

        list(page).performItemClick(null, 0, 0);
        // The charge runs over HTTP, so the result dialog appears only after the reply.
        assertTrue(Host.idleUntil(() -> Host.dialogText() != null));
        assertEquals("Success: INR 500 was charged to your card ending 4242; your wallet now holds INR 500", Host.dialogText());
        // The second seeded driver record's wallet rises from nothing to 500.
        assertEquals(500, server.state().getAsJsonArray("drivers").get(1).getAsJsonObject().get("wallet").getAsInt());

        ShadowDialog.getLatestDialog().findViewById(R.id.pk_dialog_button).performClick();
        // Dismissing the result dialog finishes the card page.
        assertTrue(page.isFinishing());
        // Back on CabilyMoney, the button must be enabled again and the amount field emptied,
        // giving "true " with nothing after the space.
        assertEquals("recharge is possible again", "true ", recharge.isEnabled() + " " + amount.getText());
    }

    @Test
    public void withoutCardsTheEmptyStateLeadsToAddingOneAndTheRefreshReloads() throws Exception {
        // Driver d100 has no cards, so the empty-state layout shows instead of the list.
        PaymentListPage_Swipe page = open("d100", new Intent(app, PaymentListPage_Swipe.class).putExtra("page", "Payment"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.multiple_cards_listview_empty_layout).getVisibility());

        page.findViewById(R.id.credit_debit_card_layout).performClick();
        Intent add = shadowOf(page).getNextStartedActivity();
        // The add-card screen is told through pay_status "no" that it was not opened to pay.
        assertEquals("no", add.getStringExtra("pay_status"));
        CardPage cardPage = Robolectric.buildActivity(CardPage.class, add).setup().get();
        CardPageTest.submitCard(cardPage, "5555555555554444");
        // The list's adapter is set only when the refresh broadcast triggers a reload.
        assertTrue("the refresh broadcast reloads the list", Host.idleUntil(() -> list(page).getAdapter() != null));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast, the refresh, carries pay_status "no" on to the list page.
        assertEquals("only the refresh with pay_status is sent", "1 no", sent.size() + " " + sent.get(0).getStringExtra("pay_status"));
        assertEquals(View.GONE, page.findViewById(R.id.multiple_cards_listview_empty_layout).getVisibility());
        // The card just added, number 5555555555554444, is listed as MasterCard.
        assertEquals("MasterCard", firstRow(page, R.id.row_card_type));
    }
}
