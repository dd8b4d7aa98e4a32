/*
 * Wraps a list of strings that the constructor sets and set replaces; get returns that stored list
 * itself.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import java.util.ArrayList

class chartdataModel(itemList: List<String>) {

    var itemList: List<String> = ArrayList<String>()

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
