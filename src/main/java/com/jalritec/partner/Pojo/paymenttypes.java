/*
 * Gson maps the reply's JSON keys onto these private fields by name, so each field name must match
 * its key exactly, and the objects are read only through getters. Response holds both lists, and
 * payment_card_list_adapter reads the saved cards from payment_methods.
 */
package com.jalritec.partner.Pojo;

import java.util.ArrayList;

/**
 * Gson target of the payment/card/list reply:
 * {"status":"1","response":{"payment_methods":[cards],"payment_list":[PaymentMethodPojo]}}.
 */
public class paymenttypes {
    private String status;
    private Response response;

    public String getStatus() {
        return status;
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Saved cards; Gson leaves this null when the reply has no "payment_methods" key.
         */
        private ArrayList<Card> payment_methods;
        private ArrayList<PaymentMethodPojo> payment_list;

        public ArrayList<Card> getPayment_methods() {
            return payment_methods;
        }

        public ArrayList<PaymentMethodPojo> getPayment_list() {
            return payment_list;
        }
    }

    /**
     * One saved card; is_default is "Yes" for the default card.
     */
    public static class Card {
        private String name;
        private String card_id;
        private String card_number;
        private String card_type;
        private String exp_month;
        private String exp_year;
        /**
         * The card adapter compares this with "Yes" ignoring case, so "yes" also marks the default
         * card.
         */
        private String is_default;

        public String getName() {
            return name;
        }

        public String getCard_id() {
            return card_id;
        }

        public String getCard_number() {
            return card_number;
        }

        public String getCard_type() {
            return card_type;
        }

        public String getExp_month() {
            return exp_month;
        }

        public String getExp_year() {
            return exp_year;
        }

        public String getIs_default() {
            return is_default;
        }
    }
}
