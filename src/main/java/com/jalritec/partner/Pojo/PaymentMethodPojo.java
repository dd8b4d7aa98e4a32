package com.jalritec.partner.Pojo;

/**
 * One payment method (cash, card) of the payment/card/list reply's "payment_list"; the card
 * method's autopay_status is "Yes" when a card can be charged.
 */
public class PaymentMethodPojo {
    private String autopay_status;

    public String getAutopay_status() {
        return autopay_status;
    }
}
