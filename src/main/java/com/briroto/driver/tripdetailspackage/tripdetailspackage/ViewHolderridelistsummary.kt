/*
 * Holds the fare title and fare value text views of one row, found once by id.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.view.View
import android.widget.TextView

import com.jalritec.partner.R

internal class ViewHolderridelistsummary(view: View?) {
    val tvTitle = view?.findViewById(R.id.faretile) as TextView
    val tvContent = view?.findViewById(R.id.farevalue) as TextView
}
