/*
 * Holds a list of strings that set replaces and get returns.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

class summaryinsideModel(itemList: List<String>) {
    var itemList: List<String> = ArrayList()

    init {
        this.itemList = itemList
    }

    fun set(itemLists: List<String>) {
        this.itemList = itemLists
    }

    fun get(): List<String> {
        return itemList
    }
}
