/*
 * Registers the card endpoints. Cards live in each driver's cards array in the shared state, and
 * cardsOf creates that array on first use. add decodes the Base64 JSON details and checks them in
 * order: name, 12 to 19 digits passing Luhn, month, four-digit year, 3 or 4 digit cvc, and not
 * expired. It then stores the detected type beside the masked number. wallet reuses add when no
 * card_id is given, then only raises the driver's wallet figure.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;

/**
 * Stand-in endpoints of the driver's payment cards (kept in each driver's "cards") and of the
 * wallet recharge that charges one of them. Only a masked number is stored; the card network is not rebuilt.
 */
final class Cards {
    private Cards() {
    }

    static void register(ApiServer server) {
        server.on("/api/payment/card/add", form -> add(server, form));
        server.on("/api/payment/card/list", form -> list(server, form));
        server.on("/api/payment/wallet", form -> wallet(server, form));
    }

    private static JsonArray cardsOf(JsonObject driver) {
        if (!driver.has("cards")) {
            driver.add("cards", new JsonArray());
        }
        return driver.getAsJsonArray("cards");
    }

    private static JsonObject card(JsonObject driver, String cardId) {
        for (JsonElement card : cardsOf(driver)) {
            if (card.getAsJsonObject().get("card_id").getAsString().equals(cardId)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    /** Takes card_info (Base64 of {name, number, exp_month, exp_year, cvc}); stores a new card, or changes the card_id given. */
    private static JsonObject add(ApiServer server, Map<String, String> form) {
        JsonObject driver = server.driverBy("driver_id", form.getOrDefault("driver_id", ""));
        if (driver == null) {
            return ApiServer.fail("Unknown driver");
        }
        JsonObject info;
        try {
            info = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(form.getOrDefault("card_info", "")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return ApiServer.fail("The card details could not be read");
        }
        String name = text(info, "name");
        String number = text(info, "number").replaceAll("[ -]", "");
        String month = text(info, "exp_month");
        String year = text(info, "exp_year");
        if (name.isEmpty()) {
            return ApiServer.fail("Enter the card holder's name");
        }
        if (!number.matches("\\d{12,19}") || !luhn(number)) {
            return ApiServer.fail("The card number is not valid");
        }
        if (!month.matches("0?[1-9]|1[0-2]") || !year.matches("\\d{4}") || !text(info, "cvc").matches("\\d{3,4}")) {
            return ApiServer.fail("The expiry date or CVV is not valid");
        }
        Calendar now = Calendar.getInstance();
        // Months are compared as year * 12 + month. March 2030 gives 24363, and a March 2030 now
        // gives 2030 * 12 + 2 + 1 = 24363 too, because Calendar.MONTH counts from 0. So a card
        // stays valid through its expiry month.
        if (Integer.parseInt(year) * 12 + Integer.parseInt(month) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return ApiServer.fail("This card has expired");
        }
        String cardId = form.getOrDefault("card_id", "");
        JsonObject card;
        if (cardId.isEmpty()) {
            card = new JsonObject();
            int next = cardsOf(driver).size() + 1;
            while (card(driver, driver.get("driver_id").getAsString() + "-card" + next) != null) {
                next++;
            }
            cardId = driver.get("driver_id").getAsString() + "-card" + next;
            card.addProperty("card_id", cardId);
            card.addProperty("is_default", cardsOf(driver).size() == 0 ? "Yes" : "No");
            cardsOf(driver).add(card);
        } else {
            card = card(driver, cardId);
            if (card == null) {
                return ApiServer.fail("Unknown card");
            }
        }
        card.addProperty("name", name);
        card.addProperty("card_number", "*".repeat(number.length() - 4) + number.substring(number.length() - 4));
        card.addProperty("card_type", type(number));
        card.addProperty("exp_month", month.length() == 1 ? "0" + month : month);
        card.addProperty("exp_year", year);
        JsonObject reply = ApiServer.ok(new JsonPrimitive(form.containsKey("card_id") ? "Your card has been changed" : "Your card has been added"));
        reply.addProperty("card_id", cardId);
        return reply;
    }

    /** The driver's cards and the payment methods; status "0" (with the same shape) when there are no cards. */
    private static JsonObject list(ApiServer server, Map<String, String> form) {
        JsonObject driver = server.driverBy("driver_id", form.getOrDefault("driver_id", ""));
        if (driver == null) {
            return ApiServer.fail("Unknown driver");
        }
        JsonArray cards = cardsOf(driver);
        JsonArray methods = new JsonArray();
        for (String method : new String[]{"cash", "card"}) {
            JsonObject each = new JsonObject();
            each.addProperty("name", method);
            each.addProperty("autopay_status", method.equals("card") && cards.size() > 0 ? "Yes" : "No");
            methods.add(each);
        }
        JsonObject response = new JsonObject();
        response.add("payment_methods", cards.deepCopy());
        response.add("payment_list", methods);
        JsonObject reply = ApiServer.ok(response);
        if (cards.size() == 0) {
            reply.addProperty("status", "0");
        }
        return reply;
    }

    /**
     * Charges the driver's card_id, or without one the card that card_info describes (then stored as
     * by card/add), for total_amount and adds it to the driver's wallet.
     */
    private static JsonObject wallet(ApiServer server, Map<String, String> form) {
        JsonObject driver = server.driverBy("driver_id", form.getOrDefault("driver_id", ""));
        if (driver == null) {
            return ApiServer.fail("Unknown driver");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(form.getOrDefault("total_amount", "").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return ApiServer.fail("Enter the amount to add to your wallet");
        }
        String cardId = form.getOrDefault("card_id", "");
        if (cardId.isEmpty() && form.containsKey("card_info")) {
            JsonObject added = add(server, form);
            if (!added.has("card_id")) {
                return added;
            }
            cardId = added.get("card_id").getAsString();
        }
        JsonObject card = card(driver, cardId);
        if (card == null) {
            return ApiServer.fail("Unknown card");
        }
        BigDecimal balance = driver.get("wallet").getAsBigDecimal().add(amount);
        driver.addProperty("wallet", balance);
        String currency = driver.get("currency").getAsString();
        String number = card.get("card_number").getAsString();
        return ApiServer.ok(new JsonPrimitive(currency + " " + amount.toPlainString() + " was charged to your card ending "
                + number.substring(number.length() - 4) + "; your wallet now holds " + currency + " " + balance.toPlainString()));
    }

    private static String text(JsonObject info, String key) {
        return info.has(key) && !info.get(key).isJsonNull() ? info.get(key).getAsString().trim() : "";
    }

    /** The Luhn check digit test that every card number passes. */
    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String type(String number) {
        if (number.startsWith("4")) {
            return "Visa";
        } else if (number.matches("5[1-5].*|2[2-7].*")) {
            return "MasterCard";
        } else if (number.matches("3[47].*")) {
            return "American Express";
        } else if (number.matches("6011.*|65.*")) {
            return "Discover";
        }
        return "Card";
    }
}
