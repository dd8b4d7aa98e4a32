/*
 * Mutable record for one billing period, holding amount, ride count and date range as strings.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

class weeklistModel(
    id: Int,
    billing_period: String,
    amount: String,
    total_rides: String,
    from_date: String,
    to_date: String
) {
    var id: Int? = id
    var billing_period: String? = billing_period
    var amount: String? = amount
    var total_rides: String? = total_rides
    var from_date: String? = from_date
    var to_date: String? = to_date
}
