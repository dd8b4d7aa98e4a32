package com.briroto.driver.tripdetailspackage.tripdetailspackage

/**
 * One line of the driver earning list: a title and its amount text (a leading "-" shows red).
 */
class ridelistsummaryModel(id: Int, title: String, content: String) {
    var id: Int? = id
    var title: String? = title
    var content: String? = content
}
