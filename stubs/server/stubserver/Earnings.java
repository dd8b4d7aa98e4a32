/*
 * Registers the earnings endpoints. Each one filters the rides, online_sessions and payouts arrays
 * of the shared state by driver_id. weeks groups a driver's activity into billing weeks, and
 * inWeek picks one by offset for billing and summary. Amounts are built up through fare, fee and
 * earning. balance nets a week's earnings against its invoice's payouts. payoutRequest records an
 * out payout for the whole balance, so a second request for the same invoice finds nothing left.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Stand-in endpoints of a driver's earnings: billing periods, payouts, period summaries, weekly
 * payments, the activity of a date range and one trip's details, all worked out from the rides,
 * online sessions and payouts in the state. A billing period is a week from Monday; offset 0 is
 * the week of the driver's latest activity, each offset one week further back, down to the week
 * of the first; past it the reply is status "0". A ride earns the driver its fare less the
 * discount, less the commission_percent service fee, plus the tip.
 */
final class Earnings {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM", Locale.US);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    private static final DateTimeFormatter DAY_FIRST = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd MMM, hh:mm a", Locale.US);
    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.US);

    private Earnings() {
    }

    /** One billing week of a driver with the rides and online sessions that started in it. */
    private record Week(String driverId, LocalDate from, List<JsonObject> rides, List<JsonObject> sessions) {
        LocalDate to() {
            return from.plusDays(6);
        }

        String period() {
            return from.format(DAY) + " - " + to().format(DATE);
        }

        /** The id of the invoice that pays this week out. */
        String invoice() {
            return "INV-" + driverId + "-" + from.format(DateTimeFormatter.BASIC_ISO_DATE);
        }
    }

    static void register(ApiServer server) {
        server.on("/v1/api/driver/billing", form -> inWeek(server, form, Earnings::billing));
        server.on("/v1/api/driver/ride/summary", form -> inWeek(server, form, Earnings::summary));
        server.on("/v1/api/driver/payout/request", form -> payoutRequest(server, form));
        server.on("/v1/api/driver/payout/history", form -> payoutHistory(server, form));
        server.on("/v1/api/driver/payment/list", form -> paymentList(server, form));
        server.on("/v1/api/driver/activity", form -> activity(server, form));
        server.on("/v1/api/driver/trip/view", form -> tripView(server, form));
    }

    private static JsonObject inWeek(ApiServer server, Map<String, String> form, BiFunction<ApiServer, Week, JsonObject> answer) {
        List<Week> weeks = weeks(server, form.getOrDefault("driver_id", ""));
        int offset;
        try {
            offset = Integer.parseInt(form.getOrDefault("offset", "0"));
        } catch (NumberFormatException e) {
            return ApiServer.fail("Unknown billing period");
        }
        if (offset < 0 || offset >= weeks.size()) {
            return ApiServer.fail("No earnings for this period");
        }
        JsonObject response = answer.apply(server, weeks.get(offset));
        // An unknown driver_id yields no weeks, so the offset check above has already failed
        // before this lookup.
        response.addProperty("currency", server.driverBy("driver_id", form.get("driver_id")).get("currency").getAsString());
        return ApiServer.ok(response);
    }

    private static JsonObject billing(ApiServer server, Week week) {
        JsonObject response = new JsonObject();
        JsonArray days = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (LocalDate day = week.from(); !day.isAfter(week.to()); day = day.plusDays(1)) {
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonObject ride : week.rides()) {
                if (start(ride, "pickup_time").toLocalDate().equals(day)) {
                    amount = amount.add(earning(server, ride));
                }
            }
            total = total.add(amount);
            JsonObject entry = new JsonObject();
            entry.addProperty("amount", money(amount));
            entry.addProperty("date", day.toString());
            entry.addProperty("chart_date", day.format(DAY));
            days.add(entry);
        }
        response.add("day_earning", days);
        response.addProperty("amount", money(total));
        response.addProperty("total_rides", String.valueOf(week.rides().size()));
        response.addProperty("total_onlinehours", onlineHours(week));
        response.addProperty("billing_period", week.period());
        response.addProperty("payout_date", week.to().plusDays(3).format(DATE));
        response.addProperty("invoice_id", week.invoice());
        BigDecimal balance = balance(server, week);
        JsonObject cashout = new JsonObject();
        cashout.addProperty("earning_amount", money(balance));
        cashout.addProperty("cashout_status", balance.signum() > 0 ? "1" : "0");
        response.add("cashout", cashout);
        return response;
    }

    private static JsonObject summary(ApiServer server, Week week) {
        BigDecimal fares = BigDecimal.ZERO;
        BigDecimal tips = BigDecimal.ZERO;
        BigDecimal fees = BigDecimal.ZERO;
        BigDecimal distance = BigDecimal.ZERO;
        int cancelled = 0;
        int rated = 0;
        int ratingSum = 0;
        int[] stars = new int[6];
        for (JsonObject ride : week.rides()) {
            fares = fares.add(fare(ride));
            tips = tips.add(new BigDecimal(ride.get("tip").getAsString()));
            fees = fees.add(fee(server, ride));
            distance = distance.add(new BigDecimal(ride.get("distance").getAsString()));
            cancelled += "Cancelled".equals(ride.get("status").getAsString()) ? 1 : 0;
            if (!ride.get("rating").getAsString().isEmpty()) {
                int rating = Integer.parseInt(ride.get("rating").getAsString());
                stars[rating]++;
                ratingSum += rating;
                rated++;
            }
        }
        BigDecimal net = fares.subtract(fees).add(tips);
        JsonObject response = new JsonObject();
        response.add("net_breakup", lines("Net fare", money(net), "Ride fares", money(fares), "Tips", money(tips), "Service fee", money(fees)));
        int rides = week.rides().size();
        response.add("trip_breakup", lines("Trips", String.valueOf(rides), "Completed", String.valueOf(rides - cancelled),
                "Cancelled", String.valueOf(cancelled), "Distance", distance.toPlainString() + " km", "Online hours", onlineHours(week)));
        // For example, ratings 5, 4 and 4 give 13 / 3, which is 4.3 at one decimal; with no rated
        // rides the value is "0".
        JsonArray ratings = lines("Average rating", rated == 0 ? "0" : BigDecimal.valueOf(ratingSum).divide(BigDecimal.valueOf(rated), 1, RoundingMode.HALF_UP).toPlainString());
        for (int star = 5; star >= 1; star--) {
            ratings.addAll(lines(star + " stars", String.valueOf(stars[star])));
        }
        response.add("ratting_stats", ratings);
        response.addProperty("net_fare", money(net));
        response.addProperty("billing_period", week.period());
        response.addProperty("billing_from", week.from().toString());
        response.addProperty("billing_to", week.to().toString());
        return response;
    }

    /** Pays out what is left of a period's earnings (its invoice) now. */
    private static JsonObject payoutRequest(ApiServer server, Map<String, String> form) {
        String driverId = form.getOrDefault("driver_id", "");
        Week week = invoiceWeek(server, driverId, form.getOrDefault("invoice_id", ""));
        if (week == null) {
            return ApiServer.fail("Unknown invoice");
        }
        BigDecimal balance = balance(server, week);
        if (balance.signum() <= 0) {
            return ApiServer.fail("Nothing is left to pay out for this period");
        }
        JsonObject payout = new JsonObject();
        payout.addProperty("driver_id", driverId);
        payout.addProperty("invoice_id", form.get("invoice_id"));
        payout.addProperty("pay_flow", "out");
        payout.addProperty("pay_title", "Instant pay");
        payout.addProperty("pay_sub_title", "Requested in the app");
        payout.addProperty("amount", money(balance));
        payout.addProperty("transaction_date", LocalDate.now().format(DATE));
        payout.addProperty("icon_src", "https://partner.example/img/instant.png");
        server.data.getAsJsonArray("payouts").add(payout);
        return ApiServer.ok(new JsonPrimitive("Your payout of " + money(balance) + " is on its way"));
    }

    private static JsonObject payoutHistory(ApiServer server, Map<String, String> form) {
        String driverId = form.getOrDefault("driver_id", "");
        Week week = invoiceWeek(server, driverId, form.getOrDefault("invoice_id", ""));
        if (week == null) {
            return ApiServer.fail("Unknown invoice");
        }
        JsonArray history = new JsonArray();
        for (JsonObject payout : payouts(server, driverId, form.get("invoice_id"))) {
            JsonObject row = payout.deepCopy();
            row.remove("driver_id");
            row.remove("invoice_id");
            history.add(row);
        }
        JsonObject response = new JsonObject();
        response.addProperty("balance_amount", money(balance(server, week)));
        response.addProperty("currency", server.driverBy("driver_id", driverId).get("currency").getAsString());
        response.addProperty("transactions_count", String.valueOf(history.size()));
        response.add("history", history);
        return ApiServer.ok(response);
    }

    /** Each billing week's earnings, the latest first, with day-first dates. */
    private static JsonObject paymentList(ApiServer server, Map<String, String> form) {
        JsonObject driver = server.driverBy("driver_id", form.getOrDefault("driver_id", ""));
        if (driver == null) {
            return ApiServer.fail("Unknown driver");
        }
        JsonArray payments = new JsonArray();
        for (Week week : weeks(server, form.get("driver_id"))) {
            JsonObject payment = new JsonObject();
            payment.addProperty("amount", money(earnings(server, week)));
            payment.addProperty("total_rides", String.valueOf(week.rides().size()));
            payment.addProperty("pay_duration_from", week.from().format(DAY_FIRST));
            payment.addProperty("pay_duration_to", week.to().format(DAY_FIRST));
            payments.add(payment);
        }
        JsonObject response = new JsonObject();
        response.addProperty("currency", driver.get("currency").getAsString());
        response.add("payments", payments);
        return ApiServer.ok(response);
    }

    /** Rides and going online or offline from date to date_to (or on date alone), in time order. */
    private static JsonObject activity(ApiServer server, Map<String, String> form) {
        JsonObject driver = server.driverBy("driver_id", form.getOrDefault("driver_id", ""));
        LocalDate from = day(form.getOrDefault("date", ""));
        LocalDate to = form.getOrDefault("date_to", "").isEmpty() ? from : day(form.get("date_to"));
        if (driver == null || from == null || to == null) {
            return ApiServer.fail(driver == null ? "Unknown driver" : "Choose a valid date");
        }
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject ride : mine(server, "rides", form.get("driver_id"))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("activity", "ride");
            entry.addProperty("ride_id", ride.get("ride_id").getAsString());
            entry.addProperty("ride_type", "Cancelled".equals(ride.get("status").getAsString()) ? "" : ride.get("type").getAsString());
            entry.addProperty("driver_earning", money(earning(server, ride)));
            entry.addProperty("payment_type", ride.get("payment").getAsString());
            entry.addProperty("ratting", ride.get("rating").getAsString());
            entry.addProperty("category", ride.get("category").getAsString());
            addAt(entries, entry, start(ride, "pickup_time"), from, to);
        }
        for (JsonObject session : mine(server, "online_sessions", form.get("driver_id"))) {
            for (String change : new String[]{"online", "offline"}) {
                JsonObject entry = new JsonObject();
                entry.addProperty("activity", change);
                addAt(entries, entry, start(session, change), from, to);
            }
        }
        entries.sort((a, b) -> a.get("at").getAsString().compareTo(b.get("at").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject entry : entries) {
            entry.remove("at");
            list.add(entry);
        }
        JsonObject response = new JsonObject();
        response.addProperty("currency", driver.get("currency").getAsString());
        response.add("activity_list", list);
        return ApiServer.ok(response);
    }

    private static void addAt(List<JsonObject> entries, JsonObject entry, LocalDateTime at, LocalDate from, LocalDate to) {
        if (!at.toLocalDate().isBefore(from) && !at.toLocalDate().isAfter(to)) {
            entry.addProperty("activity_time", at.format(TIME));
            entry.addProperty("at", at.toString());
            entries.add(entry);
        }
    }

    /**
     * One ride's details. They stand under "details", where the trip screen reads them, and also
     * beside it, since a stored reply (the cancelled-ride store keeps "response" whole) is read
     * at that level.
     */
    private static JsonObject tripView(ApiServer server, Map<String, String> form) {
        JsonObject ride = null;
        for (JsonObject each : mine(server, "rides", form.getOrDefault("driver_id", ""))) {
            if (each.get("ride_id").getAsString().equals(form.get("ride_id"))) {
                ride = each;
            }
        }
        if (ride == null) {
            return ApiServer.fail("No such ride");
        }
        BigDecimal fare = fare(ride);
        JsonObject details = new JsonObject();
        details.addProperty("currency", server.driverBy("driver_id", form.get("driver_id")).get("currency").getAsString());
        details.addProperty("payment_method", ride.get("payment").getAsString());
        details.addProperty("driver_revenue", money(earning(server, ride)));
        details.addProperty("invoice_src", ride.get("map_image").getAsString());
        details.add("pickup", place(ride.getAsJsonObject("pickup")));
        details.add("drop", place(ride.getAsJsonObject("drop")));
        details.addProperty("pickup_date", start(ride, "pickup_time").format(WHEN));
        details.addProperty("drop_date", ride.get("drop_time").getAsString().isEmpty() ? "" : start(ride, "drop_time").format(WHEN));
        JsonObject summary = new JsonObject();
        summary.addProperty("ride_distance", ride.get("distance").getAsString());
        summary.addProperty("ride_fare", money(fare));
        details.add("summary", summary);
        details.addProperty("distance_unit", "km");
        JsonArray driverEarning = new JsonArray();
        driverEarning.add(fareLine("Ride fare", fare, false));
        driverEarning.add(fareLine("Service fee", fee(server, ride), true));
        BigDecimal tip = new BigDecimal(ride.get("tip").getAsString());
        if (tip.signum() > 0) {
            driverEarning.add(fareLine("Tips", tip, false));
        }
        details.add("driver_earning", driverEarning);
        JsonArray passengerFare = new JsonArray();
        for (Map.Entry<String, JsonElement> part : ride.getAsJsonObject("fare").entrySet()) {
            passengerFare.add(fareLine(part.getKey(), new BigDecimal(part.getValue().getAsString()), false));
        }
        BigDecimal discount = new BigDecimal(ride.get("discount").getAsString());
        if (discount.signum() > 0) {
            passengerFare.add(fareLine("Discount", discount, true));
        }
        details.add("passenger_fare", passengerFare);
        JsonObject response = details.deepCopy();
        response.add("details", details);
        response.add("user_profile", ride.get("rider").deepCopy());
        response.addProperty("ride_id", ride.get("ride_id").getAsString());
        response.addProperty("ride_status", ride.get("status").getAsString());
        return ApiServer.ok(response);
    }

    /** positive "1" marks a line taken off (the app shows it with a minus). */
    private static JsonObject fareLine(String title, BigDecimal value, boolean deducted) {
        JsonObject line = new JsonObject();
        line.addProperty("title", title);
        line.addProperty("value", money(value));
        line.addProperty("positive", deducted ? "1" : "0");
        return line;
    }

    private static JsonObject place(JsonObject place) {
        JsonObject latlong = new JsonObject();
        latlong.add("lat", place.get("lat"));
        latlong.add("lon", place.get("lon"));
        JsonObject out = new JsonObject();
        out.add("location", place.get("location"));
        out.add("latlong", latlong);
        return out;
    }

    /** title, value pairs as [{"title":..,"value":..}]; the first is the section's header line. */
    private static JsonArray lines(String... pairs) {
        JsonArray lines = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) {
            JsonObject line = new JsonObject();
            line.addProperty("title", pairs[i]);
            line.addProperty("value", pairs[i + 1]);
            lines.add(line);
        }
        return lines;
    }

    /** The driver's billing weeks, the latest first; none without rides or sessions. */
    private static List<Week> weeks(ApiServer server, String driverId) {
        List<JsonObject> rides = mine(server, "rides", driverId);
        List<JsonObject> sessions = mine(server, "online_sessions", driverId);
        LocalDate first = null;
        LocalDate last = null;
        for (JsonObject ride : rides) {
            LocalDate day = weekOf(start(ride, "pickup_time"));
            first = first == null || day.isBefore(first) ? day : first;
            last = last == null || day.isAfter(last) ? day : last;
        }
        for (JsonObject session : sessions) {
            LocalDate day = weekOf(start(session, "online"));
            first = first == null || day.isBefore(first) ? day : first;
            last = last == null || day.isAfter(last) ? day : last;
        }
        List<Week> weeks = new ArrayList<>();
        // Weeks with neither rides nor sessions between the first and last still get an entry, so
        // offsets count calendar weeks. With no activity at all, last is null and the list stays
        // empty.
        for (LocalDate from = last; from != null && !from.isBefore(first); from = from.minusWeeks(1)) {
            Week week = new Week(driverId, from, new ArrayList<>(), new ArrayList<>());
            for (JsonObject ride : rides) {
                if (weekOf(start(ride, "pickup_time")).equals(from)) {
                    week.rides().add(ride);
                }
            }
            for (JsonObject session : sessions) {
                if (weekOf(start(session, "online")).equals(from)) {
                    week.sessions().add(session);
                }
            }
            weeks.add(week);
        }
        return weeks;
    }

    /** The week an invoice id ("INV-driver-yyyyMMdd") bills, or null. */
    private static Week invoiceWeek(ApiServer server, String driverId, String invoice) {
        for (Week week : weeks(server, driverId)) {
            if (week.invoice().equals(invoice)) {
                return week;
            }
        }
        return null;
    }

    private static List<JsonObject> mine(ApiServer server, String section, String driverId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement each : server.data.getAsJsonArray(section)) {
            if (each.getAsJsonObject().get("driver_id").getAsString().equals(driverId)) {
                mine.add(each.getAsJsonObject());
            }
        }
        return mine;
    }

    private static List<JsonObject> payouts(ApiServer server, String driverId, String invoice) {
        List<JsonObject> payouts = new ArrayList<>();
        for (JsonObject payout : mine(server, "payouts", driverId)) {
            if (payout.get("invoice_id").getAsString().equals(invoice)) {
                payouts.add(payout);
            }
        }
        return payouts;
    }

    /** What is left to pay out of a week: its earnings with what its invoice's payouts added or took. */
    private static BigDecimal balance(ApiServer server, Week week) {
        return earnings(server, week).add(paidIn(server, week.driverId(), week.invoice()));
    }

    /** What the invoice's payouts added (flow "in") or took (flow "out"). */
    private static BigDecimal paidIn(ApiServer server, String driverId, String invoice) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject payout : payouts(server, driverId, invoice)) {
            BigDecimal amount = new BigDecimal(payout.get("amount").getAsString());
            // Any flow other than "out" counts as money added to the invoice.
            sum = "out".equals(payout.get("pay_flow").getAsString()) ? sum.subtract(amount) : sum.add(amount);
        }
        return sum;
    }

    private static BigDecimal earnings(ApiServer server, Week week) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject ride : week.rides()) {
            sum = sum.add(earning(server, ride));
        }
        return sum;
    }

    private static BigDecimal earning(ApiServer server, JsonObject ride) {
        return fare(ride).subtract(fee(server, ride)).add(new BigDecimal(ride.get("tip").getAsString()));
    }

    /** What the rider pays before the tip: the fare's parts less the discount. */
    private static BigDecimal fare(JsonObject ride) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map.Entry<String, JsonElement> part : ride.getAsJsonObject("fare").entrySet()) {
            sum = sum.add(new BigDecimal(part.getValue().getAsString()));
        }
        return sum.subtract(new BigDecimal(ride.get("discount").getAsString()));
    }

    private static BigDecimal fee(ApiServer server, JsonObject ride) {
        // For example, a fare of 20.00 with commission_percent 15 gives 300.00 / 100 = 3.00 at two
        // places, HALF_UP. That leaves an earning of 17.00 plus the tip.
        return fare(ride).multiply(server.data.get("commission_percent").getAsBigDecimal()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    private static String onlineHours(Week week) {
        long minutes = 0;
        for (JsonObject session : week.sessions()) {
            minutes += Duration.between(start(session, "online"), start(session, "offline")).toMinutes();
        }
        // Each session's minutes are truncated before summing, and 90 minutes prints as 1:30.
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    /** An amount with two decimals ("13.60"), or "0" when there is none. */
    private static String money(BigDecimal amount) {
        // Zero prints as "0" rather than "0.00", and a negative balance keeps its sign.
        return amount.signum() == 0 ? "0" : amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static LocalDateTime start(JsonObject entry, String field) {
        return LocalDateTime.parse(entry.get(field).getAsString(), STAMP);
    }

    private static LocalDate weekOf(LocalDateTime time) {
        return time.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    /** A date as yyyy-MM-dd or, from the weekly list, dd-MM-yyyy; null if neither. */
    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            try {
                return LocalDate.parse(text, DAY_FIRST);
            } catch (DateTimeParseException again) {
                return null;
            }
        }
    }
}
