/*
 * Mutable record for one trip summary row; the summary adapter shows title and content and treats
 * an empty title as cancelled.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

class summarylistModel(
    id: Int,
    title: String,
    content: String,
    dropaddress: String,
    cancelreason: String,
    statustype: String,
    rideidd: String,
    vehicletype: String
) {
    /**
     * The properties are nullable even though the constructor needs non-null values, so null can
     * be assigned later.
     */
    var id: Int? = id
    var title: String? = title
    var content: String? = content
    var dropaddress: String? = dropaddress
    var cancelreason: String? = cancelreason
    var statustype: String? = statustype
    var rideidd: String? = rideidd
    var vehicletype: String? = vehicletype
}
