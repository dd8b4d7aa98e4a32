package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.service.ServiceRequest;
import com.briroto.driver.tripdetailspackage.tripdetailspackage.rideslistActivity;
import com.briroto.driver.tripdetailspackage.tripdetailspackage.ridesummarydetail;
import com.briroto.driver.tripdetailspackage.tripdetailspackage.summarydetails;
import com.briroto.driver.tripdetailspackage.tripdetailspackage.weeklististActivity;
import com.google.android.gms.maps.model.Marker;
import com.jalritec.partner.Utils.SessionManager;
import com.jalritec.partner.tripdetailspackage.PayoutSummary;
import com.jalritec.partner.tripdetailspackage.Payout_summar_Adapter;
import com.jalritec.partner.tripdetailspackage.tripsummarydetails;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/** Jobs 5 to 10: the earnings screens of driver d100 against the server stand-in's rides and payouts. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void logIn() throws Exception {
        server = Host.startServer();
        new SessionManager(app).createLoginSession("", "d100", "Ann Lee", "ann@partner.example", "KA01 1234", "Corolla", "s3c-d100", "k3y-d100", "");
    }

    @After
    public void stop() {
        server.stop();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void shows(Activity screen, int id, String text) {
        // Waits until the view shows exactly the given text, which also serves as the failure
        // message.
        assertTrue(text, Host.idleUntil(() -> text.equals(text(screen, id))));
    }

    /** The screen that the view's click opens, as "Class extra=value ..." for the extras named. */
    static String opens(Activity screen, View view, String... extras) {
        view.performClick();
        // peek leaves the intent in place, and the following get consumes it, so the next opens
        // call sees only a later start.
        Host.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        String name = next.getComponent().getClassName();
        // Keeps only the simple class name, so a fully qualified name ending in
        // ".rideslistActivity" becomes "rideslistActivity".
        StringBuilder text = new StringBuilder(name.substring(name.lastIndexOf('.') + 1));
        for (String extra : extras) {
            text.append(' ').append(extra).append('=').append(next.getStringExtra(extra));
        }
        return text.toString();
    }

    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        // Extras are read as name and value pairs, so an odd count reads past the end of the
        // array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A ListView's row as its adapter draws it. */
    static View row(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        // Asks the adapter for a fresh row view, which also works for rows that are not laid out
        // on screen.
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void chartDrawsTheWeekAndOpensWhatItLinks() {
        tripsummarydetails chart = start(tripsummarydetails.class);
        // The amount is waited for first, because the other fields fill from the same reply.
        shows(chart, R.id.amount, "$36.00");
        assertEquals("04 Mar - 10 Mar 2024 4 9:05 Payout Date 13 Mar 2024", text(chart, R.id.fromto) + " " + text(chart, R.id.trips) + " "
                + text(chart, R.id.tripsonline) + " " + text(chart, R.id.tab_for_daily_summary_payout));
        assertTrue(text(chart, R.id.balance).endsWith("36.00"));
        RecyclerView bars = chart.findViewById(R.id.recyclervi);
        // One bar per day of the week, starting with Monday the 04.
        assertEquals(7, bars.getChildCount());
        View monday = bars.getChildAt(0);
        View tuesday = bars.getChildAt(1);
        assertEquals("04", ((TextView) monday.findViewById(R.id.day_tv)).getText().toString());
        // The day with the highest earnings is drawn from the very top of its bar.
        assertTrue("the largest day reaches the top", monday.findViewById(R.id.seperator_view2).getTop() <= 0);
        // The guide sits at 0.9 minus the day's share, so a share of 0.10 puts it at 0.80.
        assertEquals("a small day is drawn at 10", 0.9f - 0.10f, ((ConstraintLayout.LayoutParams) tuesday.findViewById(R.id.height_guideline).getLayoutParams()).guidePercent, 1e-4);

        assertEquals("rideslistActivity date=2024-03-05 amount=$1.6", opens(chart, tuesday.findViewById(R.id.seperator_view2), "date", "amount"));
        assertEquals("Instantpay invoice_id=INV-d100-20240304", opens(chart, chart.findViewById(R.id.getpaidtv), "invoice_id"));
        assertEquals("36.00", server.state().getAsJsonArray("payouts").get(1).getAsJsonObject().get("amount").getAsString());
        assertEquals("PayoutSummary invoice_id=INV-d100-20240304", opens(chart, chart.findViewById(R.id.tab_for_daily_summary_payout), "invoice_id"));
        assertEquals("weeklististActivity offset=0", opens(chart, chart.findViewById(R.id.clickmonth), "offset"));
        assertEquals("summarydetails offset=0", opens(chart, chart.findViewById(R.id.amount), "offset"));
    }

    @Test
    public void chartPagesBackToTheEndOfEarnings() {
        tripsummarydetails chart = start(tripsummarydetails.class);
        shows(chart, R.id.amount, "$36.00");
        // Each addoffset click moves one week back: 36.00 goes to 8.80, and minusoffset becomes
        // visible for the way forward.
        chart.findViewById(R.id.addoffset).performClick();
        shows(chart, R.id.amount, "$8.80");
        assertEquals(View.VISIBLE, chart.findViewById(R.id.minusoffset).getVisibility());
        chart.findViewById(R.id.addoffset).performClick();
        // One more week back there are no earnings, so the amount is $0 and the range label
        // becomes the end-of-earnings text.
        shows(chart, R.id.amount, "$0");
        assertEquals(app.getString(R.string.end_of_earnings), text(chart, R.id.fromto));
        chart.findViewById(R.id.amount).performClick();
        // With no earnings, clicking the amount opens nothing and shows a toast instead.
        assertNull(shadowOf(chart).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_date_availabe), ShadowToast.getTextOfLatestToast());
        chart.findViewById(R.id.minusoffset).performClick();
        shows(chart, R.id.amount, "$8.80");
    }

    @Test
    public void payoutHistoryShowsTheBalanceAndRows() {
        PayoutSummary paid = start(PayoutSummary.class, "invoice_id", "INV-d100-20240226");
        // A paid invoice leaves 0 outstanding and lists its one weekly payout row.
        shows(paid, R.id.total_amt_payout, "0");
        assertEquals("$", text(paid, R.id.total_amt_currency_symbole));
        RecyclerView rows = paid.findViewById(R.id.payout_summary_list);
        Host.idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("Weekly payout 8.80", ((TextView) rows.getChildAt(0).findViewById(R.id.payout_header_tittle)).getText() + " "
                + ((TextView) rows.getChildAt(0).findViewById(R.id.payout_amt)).getText());

        PayoutSummary unpaid = start(PayoutSummary.class, "invoice_id", "INV-d100-20240304");
        shows(unpaid, R.id.total_amt_payout, "36.00");
        // An unpaid invoice shows its full amount and the no-transaction view.
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.payout_no_transaction).getVisibility());
        // An adapter given a null list reports zero items instead of failing.
        assertEquals("no list, no rows", 0, new Payout_summar_Adapter(unpaid, null).getItemCount());
    }

    @Test
    public void periodSummaryShowsSectionsAndOpensTheRidesOfItsRange() {
        summarydetails summary = start(summarydetails.class, "offset", "0");
        shows(summary, R.id.amount, "$36.00");
        View net = row(summary, R.id.recyclerView, 0);
        assertEquals(app.getString(R.string.Net_Fare), ((TextView) net.findViewById(R.id.trip_summary_list_address)).getText().toString());
        ListView lines = net.findViewById(R.id.summaryfareexp);
        View fees = lines.getAdapter().getView(3, null, lines);
        assertEquals("Service fee $8.50", ((TextView) fees.findViewById(R.id.faretile)).getText() + " " + ((TextView) fees.findViewById(R.id.farevalue)).getText());
        assertEquals(3, ((ListView) summary.findViewById(R.id.recyclerView)).getAdapter().getCount());
        // The summary's amount opens the ride list for the whole week, passing both ends of the
        // range and the total.
        assertEquals("rideslistActivity date=2024-03-04 dateto=2024-03-10 amount=$36.00", opens(summary, summary.findViewById(R.id.amount), "date", "dateto", "amount"));

        summary.findViewById(R.id.addoffset).performClick();
        // addoffset moves the summary one week back, matching the chart's previous week.
        shows(summary, R.id.fromto, "26 Feb - 03 Mar 2024");
        assertEquals("$8.80", text(summary, R.id.amount));
    }

    @Test
    public void weeklyListHasOneRowAWeekAndOpensItsRides() {
        weeklististActivity weeks = start(weeklististActivity.class, "offset", "0");
        ListView list = weeks.findViewById(R.id.recyclerView);
        Host.idleUntil(() -> list.getCount() == 2);
        View week = row(weeks, R.id.recyclerView, 0);
        // The week label keeps a double space between month and day.
        assertEquals("Mar  04 - Mar  10 $36.00 4", ((TextView) week.findViewById(R.id.week_list_month_tv)).getText() + " "
                + ((TextView) week.findViewById(R.id.week_list_net_fare_tv)).getText() + " " + ((TextView) week.findViewById(R.id.week_list_trip_tv)).getText());
        list.performItemClick(week, 0, 0);
        Intent next = shadowOf(weeks).getNextStartedActivity();
        // Week rows pass dates in day-month-year order, with a date_format marker, while the chart
        // passes year-month-day.
        assertEquals("04-03-2024 10-03-2024 dates_values", next.getStringExtra("date") + " " + next.getStringExtra("dateto") + " " + next.getStringExtra("date_format"));
    }

    @Test
    public void ridesOfADayListRidesAndOnlineTimesAndOpenARide() {
        rideslistActivity rides = start(rideslistActivity.class, "date", "2024-03-04", "amount", "$30.4");
        ListView list = rides.findViewById(R.id.recyclerView);
        // Six rows mix online-time rows with ride rows; row 0 is online time and row 1 is a ride.
        Host.idleUntil(() -> list.getCount() == 6);
        assertEquals("Mar 04", text(rides, R.id.date));
        View online = row(rides, R.id.recyclerView, 0);
        View ride = row(rides, R.id.recyclerView, 1);
        assertEquals("online Normal ride $13.60", ((TextView) online.findViewById(R.id.trip_summary_list_address)).getText() + " "
                + ((TextView) ride.findViewById(R.id.trip_summary_list_address)).getText() + " " + ((TextView) ride.findViewById(R.id.cancelreason)).getText());
        list.performItemClick(ride, 1, 1);
        assertEquals("R1001", shadowOf(rides).getNextStartedActivity().getStringExtra("rideid"));
        list.performItemClick(online, 0, 0);
        // An online-time row opens nothing.
        assertNull(shadowOf(rides).getNextStartedActivity());
    }

    /** "title value" of a fare list's row. */
    private static String fareLine(Activity screen, int list, int position) {
        View line = row(screen, list, position);
        return ((TextView) line.findViewById(R.id.faretile)).getText() + " " + ((TextView) line.findViewById(R.id.farevalue)).getText();
    }

    private static String markers(ridesummarydetail ride) {
        List<Marker> markers = ride.getMapFragment().getMap().getMarkers();
        // The map places its two markers asynchronously, so the helper waits for both before
        // reading pickup and drop.
        Host.idleUntil(() -> markers.size() == 2);
        return markers.get(0).getTitle() + " " + markers.get(0).getPosition().latitude + " " + markers.get(1).getTitle() + " " + markers.get(1).getPosition().longitude;
    }

    @Test
    public void rideSummaryFromTheServerShowsTheTripFaresAndMap() {
        ridesummarydetail ride = start(ridesummarydetail.class, "rideid", "R1001");
        shows(ride, R.id.my_rides_detail_cabname, "Maya Cole");
        assertEquals(4.5f, ((RatingBar) ride.findViewById(R.id.driver_dashboard_ratting)).getRating(), 0);
        // splitzeros is appended to the total without a space, and the km value holds a line
        // break.
        assertEquals("Ride ID-R1001 13.60 $13.60 12.4\nkm 04 Mar 2024, 08:15 AM 12 Park Road, Springfield 04 Mar 2024, 08:42 AM Cash",
                text(ride, R.id.tripsummry_rideidTv) + " " + text(ride, R.id.total_amount_txt) + text(ride, R.id.splitzeros) + " " + text(ride, R.id.finalamt) + " "
                        + text(ride, R.id.km) + " " + text(ride, R.id.pickup_time) + " " + text(ride, R.id.pickup_address_txt) + " " + text(ride, R.id.drop_time) + " " + text(ride, R.id.paymenttypee));
        assertEquals("Service fee -$2.90", fareLine(ride, R.id.my_rides_payment_detail_listView, 1));
        View fee = row(ride, R.id.my_rides_payment_detail_listView, 1);
        // A negative earning line is drawn in red.
        assertEquals("the negative line is red", app.getColor(R.color.red), ((TextView) fee.findViewById(R.id.farevalue)).getCurrentTextColor());
        assertEquals("Base fare  $2.50 Discount -$1.00", fareLine(ride, R.id.passengerfarelist, 0) + " " + fareLine(ride, R.id.passengerfarelist, 3));
        assertEquals("Pick up 13.0418 Drop 80.1709", markers(ride));

        // The fare breakup stays hidden until viewfarebreakup is clicked.
        assertEquals(View.GONE, ride.findViewById(R.id.layoutsummery_and_bill_details).getVisibility());
        ride.findViewById(R.id.viewfarebreakup).performClick();
        assertEquals(View.VISIBLE, ride.findViewById(R.id.layoutsummery_and_bill_details).getVisibility());
    }

    @Test
    public void rideSummaryFromStoredJsonShowsACancelledRide() throws Exception {
        String[] reply = new String[1];
        new ServiceRequest(app).makeServiceRequest("https://rides.example/v1/api/driver/trip/view", 1, Map.of("driver_id", "d100", "ride_id", "R1004"),
                new ServiceRequest.ServiceListener() {
                    public void onCompleteListener(String response) {
                        reply[0] = response;
                    }

                    public void onErrorListener() {
                    }
                });
        Host.idleUntil(() -> reply[0] != null);
        // Wraps the reply's response in the shape the screen reads from trip_details_json.
        String stored = "{\"ride_info\": {\"response\": " + new JSONObject(reply[0]).getJSONObject("response") + "}}";
        // With stored JSON and ride_status 0, the ride is shown as cancelled: the drop time reads
        // --:--, the payment type is hidden and the only passenger line is the cancellation fee.
        ridesummarydetail ride = start(ridesummarydetail.class, "rideid", "R1004", "trip_details_json", stored, "ride_status", "0");
        assertEquals("Priya Nair --:-- Tech Park Gate 3, Springfield", text(ride, R.id.my_rides_detail_cabname) + " " + text(ride, R.id.drop_time) + " " + text(ride, R.id.drop_address_txt));
        assertEquals(View.GONE, ride.findViewById(R.id.paymenttypee).getVisibility());
        assertEquals("Cancellation fee  $5.00", fareLine(ride, R.id.passengerfarelist, 0));
        assertEquals(View.VISIBLE, ride.findViewById(R.id.my_rides_detail_mapview_layout).getVisibility());
        assertEquals("Pick up 13.0475 Drop 80.218", markers(ride));
    }

    @Test
    public void rideSummaryWithoutAddressesPutsTheMarkersAtTheMapsInitialPlace() {
        // Pickup and drop are empty objects, so the screen has no address or coordinates to show.
        String stored = "{\"ride_info\": {\"response\": {\"user_profile\": {\"user_name\": \"Priya Nair\"}, \"pickup\": {}, \"drop\": {},"
                + " \"driver_earning\": [], \"passenger_fare\": []}}}";
        ridesummarydetail ride = start(ridesummarydetail.class, "rideid", "R1009", "trip_details_json", stored, "ride_status", "1");
        assertEquals(app.getString(R.string.Address_not_found), text(ride, R.id.pickup_address_txt));
        // With no coordinates, both markers stay at the map's initial place, latitude -34 and
        // longitude 151.
        assertEquals("Pick up -34.0 Drop 151.0", markers(ride));
    }
}
