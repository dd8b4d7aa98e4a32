/*
 * Shows a driver's earnings for one billing period: a bar chart of daily amounts, totals, billing
 * and payout dates, and a cash-out balance with a get-paid action. onResume and the two offset
 * buttons post driver_id and offset to the billing endpoint through ServiceManager.
 * acceptServicelistener parses the reply, fills the shared lists list, dateaddlist,
 * storefloatvalue and chartBars, and then calls showlist to bind the chart and first-day summary
 * adapters. Bar taps arrive in clickPosition, which reads those same lists by index, so they must
 * be filled before the chart is bound. The loading dialog from showdialog is closed by
 * dismissdialog on each reply branch, each catch and on error.
 */
package com.jalritec.partner.tripdetailspackage

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.app.service.ServiceManager
import com.app.service.ServiceRequest
import com.jalritec.partner.Instantpay
import com.jalritec.partner.R
import com.jalritec.partner.Utils.CurrencySymbolConverter
import com.jalritec.partner.Utils.SessionManager
import com.jalritec.partner.widgets.PkDialog
import com.briroto.driver.tripdetailspackage.tripdetailspackage.rideslistActivity
import com.briroto.driver.tripdetailspackage.tripdetailspackage.summarydetails
import com.briroto.driver.tripdetailspackage.tripdetailspackage.weeklististActivity

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements ChartClickListener and passes itself as the last argument of chartdowndataAdapter, so
 * the chart can call back into clickPosition.
 */
class tripsummarydetails : AppCompatActivity(), ChartClickListener {
    lateinit var typeface: Typeface
    lateinit var minusoffset: LinearLayout

    lateinit var addoffset: LinearLayout
    lateinit var summarydetailsd: LinearLayout
    /**
     * Billing-period offset sent with every billing request. It starts at 0 and moves only through
     * the add and minus buttons. The minus button is hidden whenever offset is 0, so the buttons
     * never take it below 0.
     */
    var offset = 0
    lateinit var amountT: TextView
    lateinit var clickmonth: LinearLayout
    lateinit var tab_for_daily_summary: TextView
    lateinit var tab_for_daily_summary_payout: TextView
    lateinit var total_ridesT: TextView
    lateinit var total_onlinehoursT: TextView
    lateinit var billing_periodT: TextView
    lateinit var balance: TextView
    lateinit var bottom_layout: LinearLayout
    lateinit var tripSummaryRecyclerView: RecyclerView
    lateinit var price_list: RecyclerView
    /**
     * Replaced only when a reply carries "currency"; otherwise it keeps the previous reply's
     * symbol, or stays empty before any reply has one.
     */
    var sCurrencySymbol = ""
    /**
     * Taken from the latest billing reply that has "invoice_id". Read by the payout-date tap and
     * by instanpay_api, so both use whatever period was loaded last.
     */
    var invoice_id = ""
    /**
     * Amount strings for the charted days only, at most seven, index-aligned with dateaddlist and
     * chartBars.
     */
    lateinit var list: ArrayList<String>
    lateinit var dateaddlist: ArrayList<String>
    /**
     * Amounts for every day in the reply, not just the charted ones. Used only to find the largest
     * amount.
     */
    lateinit var storefloatvalue: ArrayList<String>
    lateinit var largeamount: TextView
    /**
     * One entry per charted day, formed as the first two characters of chart_date, a comma, then
     * the bar height in percent. For example, "12,25.0".
     */
    lateinit var chartBars: ArrayList<String>
    lateinit var sm: SessionManager
    lateinit var dialog: Dialog
    lateinit var hidescroll: ScrollView
    lateinit var getpaidtv: TextView
    lateinit var nodatatodiaplsy: TextView
    lateinit var hideview: View
    lateinit var chartAdapter: chartdowndataAdapter
    lateinit var summaryAdapter: chartSummeryListAdapter

    /**
     * This code used for invoke bar graph
     */
    var hasAxes = true
    var hasAxesNames = true
    var hasLabelForSelected = true
    var SUBCOLUMNS_DATA = 1
    var STACKED_DATA = 2
    var NEGATIVE_SUBCOLUMNS_DATA = 3
    var NEGATIVE_STACKED_DATA = 4
    var DEFAULT_DATA = 0
    var dataType = DEFAULT_DATA
    var hasLabels = false
    lateinit var BarEntryLabels: ArrayList<String>

    /**
     * Handles every billing reply, whichever of onResume, addoffset or minusoffset sent it. Status
     * "1" shows the period's data; any other status shows the empty state.
     */
    internal var acceptServicelistener: ServiceManager.ServiceListener = object : ServiceManager.ServiceListener {
        override fun onCompleteListener(`object`: Any) {
            try {
                // Any parse failure from here on, including a non-numeric amount or a chart_date
                // shorter than two characters, is caught at the bottom and only closes the dialog.
                // Views already updated keep their new values.
                val jsonObject = JSONObject(`object`.toString())
                val status = jsonObject.getString("status")

                if (status.equals("1", ignoreCase = true)) {
                    bottom_layout.visibility = View.VISIBLE
                    hidescroll.visibility = View.VISIBLE
                    addoffset.visibility = View.VISIBLE
                    price_list.visibility = View.VISIBLE
                    tab_for_daily_summary.visibility = View.VISIBLE
                    dismissdialog()
                    val response = jsonObject.getString("response")
                    val resultObject = JSONObject(response)

                    // Must run before the day and amount blocks, because those build their display
                    // strings from sCurrencySymbol.
                    if (resultObject.has("currency")) {
                        val mCurrencyCode = resultObject.getString("currency")
                        sCurrencySymbol = CurrencySymbolConverter.getCurrencySymbol(mCurrencyCode)
                    }
                    /**
                     * Largest daily amount, used to scale the chart bars
                     */
                    var max_amount = 0f
                    if (resultObject.has("day_earning")) {
                        val listArray = resultObject.getString("day_earning")
                        val days_jarry = JSONArray(listArray)
                        // Clearing all four lists first makes each reply replace the previous
                        // period's data instead of appending to it.
                        list.clear()
                        dateaddlist.clear()
                        storefloatvalue.clear()
                        chartBars.clear()
                        for (i in 0 until days_jarry.length()) {
                            val days_ojt = days_jarry.getJSONObject(i)
                            val earnig_cash = days_ojt.getString("amount")
                            val amount = java.lang.Float.parseFloat(earnig_cash)
                            // Stored back as a string through Float, so an amount "50" is kept as
                            // "50.0".
                            storefloatvalue.add("" + amount)
                        }
                        // With no days the loop is skipped and max_amount stays 0, which the
                        // percentage below treats as every bar being 0.
                        if (storefloatvalue.size > 0) {
                            max_amount = java.lang.Float.parseFloat(storefloatvalue[0])
                            for (i in storefloatvalue.indices) {
                                if (java.lang.Float.parseFloat(storefloatvalue[i]) > max_amount) {
                                    max_amount = java.lang.Float.parseFloat(storefloatvalue[i])
                                }
                            }
                        }
                        for (i in 0 until days_jarry.length()) {
                            // Only the first seven days are charted. list, dateaddlist and chartBars
                            // stay index-aligned, and clickPosition relies on that.
                            if (i < 7) {
                                val days_ojt = days_jarry.getJSONObject(i)
                                val earnig_cash1 = days_ojt.getString("amount")
                                val amount1 = java.lang.Float.parseFloat(earnig_cash1)
                                // Bar height is this day's share of the largest amount, as a
                                // percent. With amounts 50 and 200 the maximum is 200, so 50
                                // becomes 25. The maximum is taken over every entry, not just the
                                // seven charted, so a larger day beyond the seventh shrinks all
                                // bars. When every amount is 0 every bar is 0.
                                val persentge = if (max_amount > 0) 100 * (amount1 / max_amount) else 0f
                                val dayString = days_ojt.getString("date")
                                val chart_date = days_ojt.getString("chart_date")
                                list.add("" + amount1)
                                dateaddlist.add(dayString)
                                // Bars between 0 and 10 percent are raised to 10, so a small day
                                // stays visible. With amounts 5 and 200, the 5 would be 2.5
                                // percent and is drawn as "xx,10". A day of exactly 0 stays 0.
                                if (persentge > 0 && persentge < 10) {
                                    val chart_date_daily = chart_date.substring(0, 2)
                                    chartBars.add("" + chart_date_daily + "," + 10)
                                } else {
                                    val chart_date_daily = chart_date.substring(0, 2)
                                    chartBars.add("" + chart_date_daily + "," + persentge)
                                }
                            }
                        }
                        // When days exist, largeamount gets the symbol plus the largest amount,
                        // for example the symbol then "200.0", but it is hidden in both branches.
                        if (days_jarry.length() > 0) {
                            nodatatodiaplsy.visibility = View.INVISIBLE
                            tripSummaryRecyclerView.visibility = View.VISIBLE
                            largeamount.visibility = View.GONE
                            // Repeats the maximum search over storefloatvalue, which is safe to
                            // index at 0 here because it holds one entry per day in days_jarry.
                            var largest = java.lang.Float.parseFloat(storefloatvalue[0])
                            for (i in storefloatvalue.indices) {
                                if (java.lang.Float.parseFloat(storefloatvalue[i]) > largest) {
                                    largest = java.lang.Float.parseFloat(storefloatvalue[i])
                                }
                            }
                            largeamount.text = sCurrencySymbol + largest
                        } else {
                            nodatatodiaplsy.visibility = View.VISIBLE
                            tripSummaryRecyclerView.visibility = View.GONE
                            largeamount.visibility = View.GONE
                        }

                    }

                    // When both keys are present, the payout label first gets the billing period
                    // and is then overwritten by the payout date below, because this block runs
                    // first.
                    if (resultObject.has("billing_period")) {
                        val billingPeriod = resultObject.getString("billing_period")
                        billing_periodT.text = "" + billingPeriod
                        tab_for_daily_summary_payout.text = "" + billingPeriod
                    }
                    if (resultObject.has("payout_date")) {
                        val payoutDate = resultObject.getString("payout_date")
                        tab_for_daily_summary_payout.text = "Payout Date $payoutDate"
                    }

                    // The visibility set here overrides the one chosen from day_earning, so a
                    // period with days but a total of exactly "0" still shows the empty state.
                    if (resultObject.has("amount")) {
                        val mAmount = resultObject.getString("amount")
                        amountT.text = sCurrencySymbol + mAmount
                        // showlist reads the first day of list and dateaddlist, so day_earning
                        // must be parsed above first; without any day it charts none.
                        showlist(mAmount)

                        // An exact string match: "0.00" or "0.0" counts as non-zero and shows the
                        // chart.
                        if (mAmount == "0") {
                            nodatatodiaplsy.visibility = View.VISIBLE
                            tripSummaryRecyclerView.visibility = View.GONE
                            largeamount.visibility = View.GONE
                        } else {
                            nodatatodiaplsy.visibility = View.INVISIBLE
                            tripSummaryRecyclerView.visibility = View.VISIBLE
                            largeamount.visibility = View.GONE
                        }
                    }

                    if (resultObject.has("total_rides")) {
                        val mTrips = resultObject.getString("total_rides")
                        total_ridesT.text = "" + mTrips
                    }
                    if (resultObject.has("invoice_id")) {
                        invoice_id = resultObject.getString("invoice_id")
                    }
                    if (resultObject.has("total_onlinehours")) {
                        val mTripsonline = resultObject.getString("total_onlinehours")
                        total_onlinehoursT.text = "" + mTripsonline
                    }

                    // The balance uses the session's stored currency rather than the reply's
                    // "currency", so the two can show different symbols.
                    if (resultObject.has("cashout")) {
                        val cashout_details = resultObject.getJSONObject("cashout")
                        val earningamount = cashout_details.getString("earning_amount")
                        val mCurrencyCode = sm.getcurrency()
                        val sCurrencySymbol1 = CurrencySymbolConverter.getCurrencySymbol(mCurrencyCode)
                        balance.text = "Balance " + sCurrencySymbol1 + earningamount
                        val cashout_status = cashout_details.getString("cashout_status")
                        // Only "1" shows the get-paid action. Any other value hides it, and it
                        // stays as last set when a reply has no cashout.
                        if (cashout_status == "1") {
                            getpaidtv.visibility = View.VISIBLE
                        } else {
                            getpaidtv.visibility = View.GONE
                        }
                    }
                } else {
                    // Empty state for a non-success status. amountT is set to the literal "$0",
                    // which the amount and daily-summary click handlers check in order to block
                    // opening the detail screen.
                    nodatatodiaplsy.visibility = View.VISIBLE
                    tripSummaryRecyclerView.visibility = View.GONE
                    amountT.text = "$0"

                    balance.text = getString(R.string.balance_txt) + "$0"
                    bottom_layout.visibility = View.GONE
                    addoffset.visibility = View.GONE
                    price_list.visibility = View.GONE
                    billing_periodT.text = getString(R.string.end_of_earnings)
                    tab_for_daily_summary.visibility = View.GONE
                    dismissdialog()
                }

            } catch (e: JSONException) {
                dismissdialog()
                e.printStackTrace()
            } catch (e: Exception) {
                dismissdialog()
            }

        }

        // Closes the dialog without changing any view, so the previous period's data stays on
        // screen.
        override fun onErrorListener(error: Any) {
            dismissdialog()
        }


    }

    /**
     * Binds views, creates the shared lists and wires the click handlers. The first billing
     * request is sent from onResume, which runs after this, and the dialog shown at the end is
     * closed by that request's reply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layoutforchart)
        sm = SessionManager(applicationContext)
        list = ArrayList()
        dateaddlist = ArrayList()
        chartBars = ArrayList()
        storefloatvalue = ArrayList()
        BarEntryLabels = ArrayList()
        hidescroll = findViewById(R.id.hidescroll)
        typeface = Typeface.createFromAsset(applicationContext.assets,
                "fonts/verdanab.ttf")
        tripSummaryRecyclerView = findViewById(R.id.recyclervi)
        price_list = findViewById(R.id.price_list)
        tab_for_daily_summary_payout = findViewById(R.id.tab_for_daily_summary_payout)
        clickmonth = findViewById(R.id.clickmonth)
        hideview = findViewById(R.id.hideview)
        nodatatodiaplsy = findViewById(R.id.nodatatodiaplsy)
        largeamount = findViewById(R.id.largeamount)
        getpaidtv = findViewById(R.id.getpaidtv)
        balance = findViewById(R.id.balance)
        val backImage = findViewById<CardView>(R.id.activity_back_image)
        minusoffset = findViewById(R.id.minusoffset)
        addoffset = findViewById(R.id.addoffset)
        summarydetailsd = findViewById(R.id.summarydetailsd)
        billing_periodT = findViewById(R.id.fromto)
        amountT = findViewById(R.id.amount)
        total_ridesT = findViewById(R.id.trips)
        total_onlinehoursT = findViewById(R.id.tripsonline)
        bottom_layout = findViewById(R.id.bottom_la)
        tab_for_daily_summary = findViewById(R.id.tab_for_daily_summary)

        // On a new instance offset is always 0 here, because it is not restored from
        // savedInstanceState.
        if (offset == 0) {
            minusoffset.visibility = View.INVISIBLE
        } else {
            minusoffset.visibility = View.VISIBLE
        }

        amountT.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the detail screen for the current offset unless the label reads exactly
                // "$0", the text set by a non-success reply.
                if (amountT.text.toString() != "$0") {
                    val intent = Intent(this@tripsummarydetails,
                            summarydetails::class.java)
                    intent.putExtra("offset", "" + offset)
                    startActivity(intent)
                } else {
                    Toast.makeText(this@tripsummarydetails,
                            getString(R.string.no_date_availabe), Toast.LENGTH_SHORT).show()
                }

            }
        })
        // Same rule and target as the amount click: opens summarydetails with the current offset,
        // or shows a toast when the label is "$0".
        tab_for_daily_summary.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (amountT.text.toString() != "$0") {
                    val intent = Intent(this@tripsummarydetails,
                            summarydetails::class.java)
                    intent.putExtra("offset", "" + offset)
                    startActivity(intent)
                } else {
                    Toast.makeText(this@tripsummarydetails,
                            getString(R.string.no_date_availabe), Toast.LENGTH_SHORT).show()
                }
            }
        })
        getpaidtv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Requests a payout for the invoice loaded last, passing "0" as the request type.
                // See instanpay_api for how the reply is handled.
                instanpay_api("https://api.example/v1/api/driver/payout/request", "0")

            }
        })
        // Opens the weekly list for the current offset. The offset goes as a string extra, as it
        // does for the other screens.
        clickmonth.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@tripsummarydetails,
                        weeklististActivity::class.java)
                intent.putExtra("offset", "" + offset)
                startActivity(intent)
            }
        })
        tab_for_daily_summary_payout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // Passes invoice_id from the latest reply. If no reply has carried one yet, it is
                // the initial value.
                val intent = Intent(this@tripsummarydetails,
                        PayoutSummary::class.java)
                intent.putExtra("invoice_id",invoice_id)
                startActivity(intent)
            }
        })
        backImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        /**
         * Moves to the next billing period and reloads it
         */
        addoffset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The offset is changed before the request is built, so the request asks for the
                // new period. After an increment offset is at least 1, so the minus button always
                // becomes visible here.
                offset += 1
                if (offset == 0) {
                    minusoffset.visibility = View.INVISIBLE
                } else {
                    minusoffset.visibility = View.VISIBLE
                }
                showdialog()
                val `object` = HashMap<String, String>()
                val drivrid = sm.userDetails["driverid"]
                `object`["driver_id"] = "" + drivrid
                `object`["offset"] = "" + offset
                val mServiceManager = ServiceManager(applicationContext, acceptServicelistener)
                mServiceManager.makeServiceRequest("https://api.example/v1/api/driver/billing", Request.Method.POST, `object`)

            }
        })
        minusoffset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both branches send the same request with the new offset and differ only in the
                // minus button's visibility, which hides at 0 so the offset cannot go negative.
                offset -= 1
                if (offset == 0) {
                    minusoffset.visibility = View.INVISIBLE
                    showdialog()
                    val `object` = HashMap<String, String>()
                    val drivrid = sm.userDetails["driverid"]
                    `object`["driver_id"] = "" + drivrid
                    `object`["offset"] = "" + offset
                    val mServiceManager = ServiceManager(applicationContext, acceptServicelistener)
                    mServiceManager.makeServiceRequest("https://api.example/v1/api/driver/billing", Request.Method.POST, `object`)
                } else {
                    minusoffset.visibility = View.VISIBLE
                    showdialog()
                    val `object` = HashMap<String, String>()
                    val drivrid = sm.userDetails["driverid"]
                    `object`["driver_id"] = "" + drivrid
                    `object`["offset"] = "" + offset

                    val mServiceManager = ServiceManager(applicationContext, acceptServicelistener)
                    mServiceManager.makeServiceRequest("https://api.example/v1/api/driver/billing", Request.Method.POST, `object`)


                }
            }
        })
        showdialog()
    }

    /**
     * Runs after onCreate and again whenever the screen returns from summarydetails,
     * weeklististActivity, PayoutSummary, rideslistActivity or Instantpay, so the current period
     * is refetched each time. No dialog is shown here, but the reply still calls dismissdialog.
     */
    override fun onResume() {
        super.onResume()
        /**
         * Loads the billing data for the current offset
         */
        val `object` = HashMap<String, String>()
        val drivrid = sm.userDetails["driverid"]
        `object`["driver_id"] = "" + drivrid
        `object`["offset"] = "" + offset
        val mServiceManager = ServiceManager(applicationContext, acceptServicelistener)
        mServiceManager.makeServiceRequest("https://api.example/v1/api/driver/billing", Request.Method.POST, `object`)

    }

    /**
     * Shows the tapped chart bar's summary and opens its rides list
     */
    override fun clickPosition(position: Int, chart_count: Int) {
        // position must be below the number of charted days, at most seven, because list and
        // dateaddlist hold only those. An out-of-range position throws.
        val date = dateaddlist[position]
        // Parsed as Double, so "125.75" is shown as the symbol plus "125.75". showlist truncates
        // the same day to an Int and shows "125".
        val dayAmount = java.lang.Double.parseDouble(list[position])
        price_list.visibility = View.VISIBLE
        val tripsummery = sCurrencySymbol + "" + dayAmount
        // Replaces the summary strip with the tapped day before the rides screen opens, so the
        // strip already shows that day when the user comes back.
        summaryAdapter = chartSummeryListAdapter(this, position, tripsummery, date, chart_count)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        price_list.setLayoutManager(layoutManager)
        price_list.setAdapter(summaryAdapter)
        val intent = Intent(this, rideslistActivity::class.java)
        intent.putExtra("date", "" + date)
        intent.putExtra("amount", sCurrencySymbol + "" + dayAmount)
        startActivity(intent)

    }

    /**
     * Each call builds a new Dialog and stores it in dialog, and dismissdialog closes whichever
     * one is stored there.
     */
    fun showdialog() {
        dialog = Dialog(this@tripsummarydetails, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
        if (dialog.window != null)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_loading)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun dismissdialog() {
        // dialog is lateinit, so the null check always passes. An uninitialised or already-closed
        // dialog instead lands in the empty catch.
        try {
            if (dialog != null) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
        }

    }

    /**
     * This code add the value to list and assign it to adapter for show it
     *
     * @param amount This string used for amount
     */
    fun showlist(amount: String) {
        // Exact match on "0". In both branches the chart adapter is rebuilt from chartBars, so the
        // list built by the reply handler is always bound even when the chart is hidden.
        if (amount.equals("0")) {
            // getOrElse guards against a period with no days. The first date becomes empty and the
            // amount falls back to "0".
            val firstDate = dateaddlist.getOrElse(0) { "" }
            // Truncates rather than rounds: "125.75" becomes 125 and "0.9" becomes 0.
            val dayAmount = java.lang.Float.parseFloat(list.getOrElse(0) { "0" }).toInt()
            tripSummaryRecyclerView.visibility = View.GONE
            price_list.visibility = View.GONE
            val layoutManager = LinearLayoutManager(this@tripsummarydetails, LinearLayoutManager.HORIZONTAL, false)
            chartAdapter = chartdowndataAdapter(this@tripsummarydetails, chartBars, sCurrencySymbol + "" + dayAmount,
                    firstDate, this)
            tripSummaryRecyclerView.setLayoutManager(layoutManager)
            tripSummaryRecyclerView.setAdapter(chartAdapter)
        } else {
            tripSummaryRecyclerView.visibility = View.VISIBLE
            price_list.visibility = View.VISIBLE
            val firstDate = dateaddlist.getOrElse(0) { "" }
            val dayAmount = java.lang.Float.parseFloat(list.getOrElse(0) { "0" }).toInt()
            val layoutManager = LinearLayoutManager(this@tripsummarydetails, LinearLayoutManager.HORIZONTAL, false)
            chartAdapter = chartdowndataAdapter(this@tripsummarydetails, chartBars, sCurrencySymbol + "" + dayAmount,
                    firstDate, this)
            tripSummaryRecyclerView.setLayoutManager(layoutManager)
            tripSummaryRecyclerView.setAdapter(chartAdapter)
            price_list.visibility = View.VISIBLE
            // The first-day summary is built with position 0 and a chart count of 0. clickPosition
            // passes the real chart count when a bar is tapped.
            val firstBar = 0
            val tripsummery = sCurrencySymbol + "" + dayAmount
            summaryAdapter = chartSummeryListAdapter(this@tripsummarydetails, firstBar, tripsummery, firstDate, firstBar)
            val layoutManager2 = LinearLayoutManager(this@tripsummarydetails, LinearLayoutManager.HORIZONTAL, false)
            price_list.setLayoutManager(layoutManager2)
            price_list.setAdapter(summaryAdapter)
        }

    }

    /**
     * Shows its own loading dialog, separate from the dialog field, and posts driver_id,
     * reqest_type and invoice_id through ServiceRequest. The reply either opens Instantpay or
     * shows the server's message.
     */
    private fun instanpay_api(URL: String, requestype: String) {
        val loading_dialog = Dialog(this@tripsummarydetails)
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        loading_dialog.setContentView(R.layout.custom_loading)
        loading_dialog.setCanceledOnTouchOutside(false)
        loading_dialog.show()
        val loadingText = loading_dialog.findViewById<TextView>(R.id.custom_loading_textview)
        loadingText.text = resources.getString(R.string.loading)


        // The cast throws if the session has no "driverid" entry, before the request is sent and
        // with the loading dialog already showing.
        val drivrid = sm.userDetails["driverid"] as String
        val dialogParams = HashMap<String, String>()

        dialogParams["driver_id"] = drivrid
        dialogParams["reqest_type"] = requestype
        dialogParams["invoice_id"] = invoice_id

        ServiceRequest(this@tripsummarydetails).makeServiceRequest(URL, Request.Method.POST, dialogParams, object : ServiceRequest.ServiceListener {
            override fun onCompleteListener(response: String) {
                // The loading dialog is closed before parsing, so a malformed reply leaves no
                // dialog open. The JSONException is only printed.
                loading_dialog.dismiss()
                System.out.println("bank-----------------" + response)
                try {
                    val response_object = JSONObject(response)
                    val status = response_object.getString("status")
                    // Status "1" opens Instantpay with the same invoice_id that was sent. Any
                    // other status shows the reply's "response" text under the sorry title.
                    if (status.equals("1", ignoreCase = true)) {

                        val intent = Intent(this@tripsummarydetails, Instantpay::class.java)
                        intent.putExtra("invoice_id",invoice_id)
                        startActivity(intent)
                    } else {
                        val responseobj = response_object.getString("response")
                        val sorry = resources.getString(R.string.alert_sorry_label_title)
                        Alert(sorry, responseobj)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onErrorListener() {
                loading_dialog.dismiss()
            }
        })
    }

    /**
     * Shows a PkDialog with the given title and message. Its single OK button only dismisses the
     * dialog.
     */
    private fun Alert(title: String, alert: String) {
        val mDialog:PkDialog
        mDialog = PkDialog(this@tripsummarydetails)
        mDialog.setDialogTitle(title)
        mDialog.setDialogMessage(alert)
        mDialog.setPositiveButton(resources.getString(R.string.alert_label_ok), View.OnClickListener {
            mDialog.dismiss()
        })
        mDialog.show()
    }

}
