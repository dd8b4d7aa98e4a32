package com.jalritec.partner;

/**
 * Shown after an instant payout was asked for in tripsummarydetails.
 */
public class Instantpay extends PlainScreenActivity {
    public Instantpay() {
        super("Instant pay", "invoice_id");
    }
}
