/*
 * Shows the logged-in driver's weekly payment summaries as a list. onCreate reads optional extras,
 * looks up the views and shows a loading dialog. It then posts the session's driver id to the
 * payment-list service. acceptServicelistener parses the reply, fills listViewModelArrayList,
 * attaches a new weelistadapter over it and shows or hides the empty-state text. Tapping a row
 * opens rideslistActivity with that week's date range and amount.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.android.volley.Request
import com.app.service.ServiceManager
import com.jalritec.partner.R
import com.jalritec.partner.Utils.CurrencySymbolConverter
import com.jalritec.partner.Utils.SessionManager

import java.text.SimpleDateFormat

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class weeklististActivity : AppCompatActivity() {


    lateinit var sm: SessionManager
    lateinit var listView: ListView
    lateinit var listViewAdapter: weelistadapter
    lateinit var listViewModelArrayList: ArrayList<weeklistModel>
    lateinit var nodatatodiaplsy: TextView
    var sCurrencySymbol = ""
    lateinit var dialog: Dialog
    var dateto = ""
    var amountto = ""
    var datetosspass = ""

    /**
     * Callback for the payment-list request. On status "1" the "response" field is a JSON string
     * that is parsed again. Currency is read before payments, so every amount gets the symbol as a
     * prefix: symbol "$" and amount "120" give "$120". Any other status shows the empty-state
     * text.
     */
    internal var acceptServicelistener: ServiceManager.ServiceListener = object : ServiceManager.ServiceListener {
        override fun onCompleteListener(`object`: Any) {

            try {
                val response = `object`.toString()
                val jsonObject = JSONObject(response)
                val status = jsonObject.getString("status")
                if (status.equals("1", ignoreCase = true)) {
                    dismissdialog()
                    val responseObj = jsonObject.getString("response")
                    val resultObject = JSONObject(responseObj)
                    if (resultObject.has("currency")) {
                        sCurrencySymbol = CurrencySymbolConverter.getCurrencySymbol(resultObject.getString("currency"))
                    }


                    // When "payments" is absent the list, adapter and empty-state text are left as
                    // they were.
                    if (resultObject.has("payments")) {
                        val paymentsText = resultObject.getString("payments")

                        val jarray = JSONArray(paymentsText)
                        // Each payment needs amount, total_rides, pay_duration_from and
                        // pay_duration_to. A missing key throws JSONException and ends the loop
                        // before any adapter is attached, so rows added so far are not shown.
                        for (i in 0 until jarray.length()) {
                            val payment = jarray.getJSONObject(i)

                            val amount = payment.getString("amount")
                            val total_rides = payment.getString("total_rides")
                            val pay_duration_from = payment.getString("pay_duration_from")
                            val pay_duration_to = payment.getString("pay_duration_to")
                            val weekModel = weeklistModel(1, "", sCurrencySymbol + amount, total_rides, pay_duration_from, pay_duration_to)
                            listViewModelArrayList.add(weekModel)
                        }
                        // The adapter wraps the same list the loop filled. An empty array still
                        // attaches an empty adapter, and the check below then shows the
                        // empty-state text.
                        listViewAdapter = weelistadapter(applicationContext, listViewModelArrayList)
                        listView.adapter = listViewAdapter
                        if (jarray.length() == 0) {
                            nodatatodiaplsy.visibility = View.VISIBLE

                        } else {
                            nodatatodiaplsy.visibility = View.GONE

                        }

                    }


                } else {
                    nodatatodiaplsy.visibility = View.VISIBLE
                    dismissdialog()
                }


            } catch (e: JSONException) {
                dismissdialog()
                e.printStackTrace()
            } catch (e: Exception) {
                dismissdialog()

            }

        }

        // A failed request only closes the dialog, so the list stays empty.
        override fun onErrorListener(error: Any) {
            dismissdialog()

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weeklist_kotlin_summary)

        sm = SessionManager(applicationContext)

        // dateto and datetosspass start from the same extra; the block below rewrites only
        // datetosspass into a display form.
        if (intent.hasExtra("dateto")) {
            dateto = intent.getStringExtra("dateto").toString()
            datetosspass = intent.getStringExtra("dateto").toString()
        }
        if (intent.hasExtra("amount")) {
            amountto = intent.getStringExtra("amount").toString()

        }

        // Reformat the passed date for display; an unparsable value keeps the raw text
        try {
            if (intent.hasExtra("dateto")) {
                dateto = intent.getStringExtra("dateto").toString()
                // Input must be "yyyy-MM-dd". It is rewritten as the month abbreviation and
                // two-digit day in the default locale; a parse failure keeps the raw text.
                val date = SimpleDateFormat("yyyy-MM-dd").parse(datetosspass)
                datetosspass = "" + SimpleDateFormat("MMM dd").format(date)
            }
        } catch (ae: Exception) {

        }

        // The list must exist before the request is sent, because the listener appends to it.
        listViewModelArrayList = ArrayList()
        listViewAdapter = weelistadapter(this@weeklististActivity, listViewModelArrayList)

        nodatatodiaplsy = findViewById<View>(R.id.nodatatodiaplsy) as TextView

        val tv_title = findViewById<View>(R.id.activity_trip_txt) as TextView
        listView = findViewById<View>(R.id.recyclerView) as ListView
        val backImage = findViewById<View>(R.id.activity_back_image) as CardView
        tv_title.text = getString(R.string.Weekly_report)


        backImage.setOnClickListener { finish() }

        listViewModelArrayList.clear()
        // The dialog opens before the request and is closed on every outcome of
        // acceptServicelistener.
        showdialog()
        val jsonParams = HashMap<String, String>()
        jsonParams.put("driver_id", "" + sm.getUserDetails()["driverid"])
        ServiceManager(applicationContext, acceptServicelistener)
                .makeServiceRequest("https://driver-api.example/v1/api/driver/payment/list", Request.Method.POST, jsonParams)


        // Position indexes listViewModelArrayList directly; this matches the row shown because the
        // adapter reads the same list in the same order.
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                val intent = Intent(this@weeklististActivity, rideslistActivity::class.java)

                intent.putExtra("date", "" + listViewModelArrayList[position].from_date)
                intent.putExtra("dateto", "" + listViewModelArrayList[position].to_date)
                intent.putExtra("amount", listViewModelArrayList[position].amount)
                intent.putExtra("date_format", "dates_values")
                startActivity(intent)

            }
        }

    }

    /**
     * Each call builds a new Dialog and overwrites the field, so dismissdialog reaches only the
     * latest one. Touching outside does not close it.
     */
    fun showdialog() {
        dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_loading)
        dialog.setCanceledOnTouchOutside(false)


        dialog.show()


    }

    fun dismissdialog() {

        // The dialog may not have been created yet
        try {
            if (dialog != null) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
        }


    }

    fun snackbar() {

    }
}
