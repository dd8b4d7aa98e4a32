/*
 * Holds one payout entry as six strings. Each property starts as an empty string, and init then
 * copies in the matching constructor argument, so every field holds its argument once construction
 * finishes.
 */
package com.jalritec.partner.tripdetailspackage

class payoutSummaryModel (payout_flow: String, payout_tittle: String, payout_amount: String, payout_transaction_date: String, payout_sub_tittle: String, payout_inv_img: String) {

    var payout_flow = ""
    var payout_tittle = ""
    var payout_amount = ""
    var payout_transaction_date = ""
    var payout_sub_tittle = ""
    var payout_inv_img = ""

    init {
        this.payout_flow = payout_flow
        this.payout_tittle = payout_tittle
        this.payout_amount = payout_amount
        this.payout_transaction_date = payout_transaction_date
        this.payout_sub_tittle = payout_sub_tittle
        this.payout_inv_img = payout_inv_img
    }

}
