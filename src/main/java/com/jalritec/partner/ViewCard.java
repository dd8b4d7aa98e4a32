package com.jalritec.partner;

/**
 * Details of the payment card tapped in PaymentListPage_Swipe.
 */
public class ViewCard extends PlainScreenActivity {
    public ViewCard() {
        super("Card", "name", "card_id", "number", "card_type", "expiry_month", "expiry_year", "brand", "isdefault");
    }
}
