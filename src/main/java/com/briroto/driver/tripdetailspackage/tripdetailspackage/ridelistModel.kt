/*
 * Mutable holder for one ride entry. The init block copies each constructor argument into a
 * nullable property, so the values start non-null but can be set to null later.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

class ridelistModel(id: Int, title: String, content: String,dropaddress:String,cancelreason:String,statustype:String,rideidd:String,vehicletype:String) {
    var id: Int? = null
    var title: String? = null

    var content: String? = null

    var dropaddress: String? = null

    var cancelreason: String? = null
    var statustype: String? = null
    var rideidd: String? = null
    var vehicletype: String? = null

    init {
        this.id = id
        this.title = title
        this.content = content
        this.dropaddress = dropaddress
        this.cancelreason = cancelreason
        this.statustype = statustype
        this.rideidd = rideidd
        this.vehicletype = vehicletype

    }
}
