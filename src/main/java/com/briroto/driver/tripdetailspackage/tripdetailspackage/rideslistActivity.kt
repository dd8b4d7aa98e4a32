/*
 * Shows a driver's activity list for one day or a date range and opens ride details on tap.
 * onCreate reads the start date, optional end date, format marker and amount from the launching
 * Intent, builds a "MMM dd" header label, then POSTs the driver id and raw dates to the activity
 * endpoint through ServiceManager. The reply reaches acceptServicelistener, which turns each entry
 * of activity_list into a ride or non-ride row in listViewModelArrayList and binds a new adapter.
 * A loading dialog is shown before the request, and every path through the listener dismisses it.
 * The click handler reads the same list by position, so it must stay in step with what the adapter
 * shows.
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
import android.widget.LinearLayout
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

class rideslistActivity : AppCompatActivity() {

    /**
     * Backing rows shared by the response listener, which fills it, and the click handler, which
     * indexes it by list position.
     */
    lateinit var listViewModelArrayList: ArrayList<ridelistModel>
    lateinit var dialog: Dialog
    lateinit var listViewAdapter: ListViewModelAdapter
    lateinit var nodatatodiaplsy: TextView
    lateinit var listView: ListView


    lateinit var date_layout_bg:LinearLayout
    lateinit var amount:TextView
    lateinit var date:TextView


    lateinit var sm: SessionManager
    /**
     * Raw start-date extra, sent unchanged as the "date" parameter; if the extra is absent,
     * Kotlin's toString on null turns it into the text "null".
     */
    var gettingdate="";
    var sCurrencySymbol=""
    /**
     * Raw end-date extra, sent as "date_to"; it stays empty when the Intent has no "dateto".
     */
    var dateto=""
    var amountto=""
    var datetosspass="";

    /**
     * Header label: the formatted start alone, or the start and end labels joined by a hyphen, as
     * in "MMM dd-MMM dd".
     */
    var from_to_date=""

    var datetopass_from_date=""

    var datetosspass_to_date="";

    var datetosspass_end="";

    var offset=0;


    /**
     * Holds "dates_values" when the caller wants the dates read day-first instead of year-first.
     */
    var weeksactivity_page="";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         setContentView(R.layout.trip_kotlin_summary)

        sm = SessionManager(applicationContext)
         gettingdate= intent.getStringExtra("date").toString()

        val startdate= intent.getStringExtra("date").toString()

        if(intent.hasExtra("date_format"))
        {
            weeksactivity_page= intent.getStringExtra("date_format").toString()
        }


        if(intent.hasExtra("dateto")) {

            dateto = intent.getStringExtra("dateto").toString()
            datetosspass_to_date = intent.getStringExtra("dateto").toString()

        }



        if(intent.hasExtra("amount")) {

            amountto = intent.getStringExtra("amount").toString()
        }


        // First pass parses with the year-first pattern and reformats as "MMM dd"; any parse
        // failure is swallowed, so the labels it could not build stay empty.
        try {


            if(intent.hasExtra("date")) {

                val from = SimpleDateFormat("yyyy-MM-ddd")
                val date1 = from.parse(startdate)
                val to = SimpleDateFormat("MMM dd")
                datetopass_from_date = to.format(date1)
            }

            if(intent.hasExtra("dateto"))
            {
                dateto = intent.getStringExtra("dateto").toString()
                datetosspass_to_date = intent.getStringExtra("dateto").toString()
                 val from = SimpleDateFormat("yyyy-MM-ddd")
                 val date2 = from.parse(datetosspass_to_date)

                val to = SimpleDateFormat("MMM dd")
                datetosspass_end= to.format(date2)

            }



        }
        catch (e:Exception)
        {

        }


        // The end label is non-empty only if the "dateto" extra existed and parsed, so a
        // single-day request shows just the start label.
        if(!datetosspass_end.equals(""))
        {
          from_to_date=datetopass_from_date+"-"+datetosspass_end;
        }
        else
        {
            from_to_date=datetopass_from_date;
        }


        // Dates coming from the weekly activity page use the day-first format
        if(weeksactivity_page.equals("dates_values")) {

            // Day-first pass repeats the parsing with "dd-MM-yyyy" and overwrites whatever the
            // first pass produced, then rebuilds the header label.
            if (intent.hasExtra("date")) {

                val from = SimpleDateFormat("dd-MM-yyyy")
                val date1 = from.parse(startdate)
                val to = SimpleDateFormat("MMM dd")
                datetopass_from_date = to.format(date1)
            }
            if (intent.hasExtra("dateto")) {
                dateto = intent.getStringExtra("dateto").toString()
                datetosspass_to_date = intent.getStringExtra("dateto").toString()
                 val from = SimpleDateFormat("dd-MM-yyyy")
                 val date2 = from.parse(datetosspass_to_date)

                val to = SimpleDateFormat("MMM dd")
                datetosspass_end = to.format(date2)

            }

            if (!datetosspass_end.equals("")) {
                from_to_date = datetopass_from_date + "-" + datetosspass_end;
            } else {
                from_to_date = datetopass_from_date;
            }

        }



        listViewModelArrayList = ArrayList()
        listViewAdapter = ListViewModelAdapter(this@rideslistActivity, listViewModelArrayList)
         nodatatodiaplsy = findViewById<View>(R.id.nodatatodiaplsy) as TextView
        val activity_trip_txt = findViewById<View>(R.id.activity_trip_txt) as TextView
         listView = findViewById<View>(R.id.recyclerView) as ListView


        date = findViewById<View>(R.id.date) as TextView
        amount = findViewById<View>(R.id.amount) as TextView
        date_layout_bg = findViewById<View>(R.id.date_layout_bg) as LinearLayout


        // The amount extra is shown as given, with no currency symbol added here.
        amount.text=amountto
        date.text=from_to_date


        val back_image = findViewById<View>(R.id.activity_back_image) as CardView
        activity_trip_txt.text = getString(R.string.Trip_Summary)
        back_image.setOnClickListener { finish() }


        // The list is emptied and the loading dialog shown before the request, so the listener's
        // dismissdialog calls have a dialog to close.
        listViewModelArrayList.clear()
        showdialog()

        val url ="https://rides.example/v1/api/driver/activity"
        val params: MutableMap<String, String> = HashMap()
        // The driver id comes from the stored session details; the "" + prefix turns a missing
        // value into text rather than failing.
        params.put("driver_id", "" + sm.userDetails.get("driverid"))
        params.put("date",""+ gettingdate)
        params.put("date_to",""+ dateto)


        val serviceManager = ServiceManager(applicationContext, acceptServicelistener)
        serviceManager.makeServiceRequest(url, Request.Method.POST, params)


        // Rows are opened by position, so this depends on the adapter showing
        // listViewModelArrayList in the same order.
        listView.onItemClickListener = object :AdapterView.OnItemClickListener{

            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val statustype=listViewModelArrayList[position].statustype


                // Rows marked "cancel" or "3" (non-ride entries added by the listener) call
                // snackbar instead of opening the detail screen.
                if (statustype=="cancel")
                {
                    snackbar();

                }
                else if (statustype=="3")
                {
                    snackbar();
                }
                else{

                    val i= Intent(this@rideslistActivity,ridesummarydetail::class.java)

                    // The rideid and dropaddress extras are both filled from the row's dropaddress
                    // field.
                    i.putExtra("rideid",""+listViewModelArrayList[position].dropaddress) ;
                    i.putExtra("pickupaddress",""+listViewModelArrayList[position].title) ;
                    i.putExtra("dropaddress",""+listViewModelArrayList[position].dropaddress) ;
                    i.putExtra("price",""+listViewModelArrayList[position].cancelreason) ;

                     startActivity(i)
                }



                }
            }

        }




    /**
     * Handles the activity request; the outer status must equal "1" (case-insensitive) before any
     * rows are built.
     */
    internal var acceptServicelistener: ServiceManager.ServiceListener = object : ServiceManager.ServiceListener {
        override fun onCompleteListener(`object`: Any) {
            try {
                val response = `object`.toString()
                val jsonObject = JSONObject(response)
                val status = jsonObject.getString("status")
                if (status.equals("1", ignoreCase = true)) {
                     dismissdialog();
                     // "response" is read as a string and parsed again, so it can arrive as a
                     // nested object or as JSON-encoded text.
                     val response1 = jsonObject.getString("response")
                    val jsonObject_response = JSONObject(response1)
                    if(jsonObject_response.has("currency")) {


                        // Currency is read before the list, so every ride earning below gets this
                        // symbol; without a currency key the prefix stays empty.
                        val currency = jsonObject_response.getString("currency")
                        sCurrencySymbol=CurrencySymbolConverter.getCurrencySymbol(currency)

                    }

                    if(jsonObject_response.has("activity_list")) {
                        val activity_list = jsonObject_response.getString("activity_list")
                        val jsonArray = JSONArray(activity_list)

                        for (i in 0 until jsonArray.length()) {
                            val jsonObject1 = jsonArray.getJSONObject(i)
                            // Entries whose activity is "ride" become clickable rows with status
                            // "1"; any other activity keeps only its name and time.
                            val activity = jsonObject1.getString("activity")



                            if (activity == "ride") {


                                val ride_id = jsonObject1.getString("ride_id")
                                val ride_type = jsonObject1.getString("ride_type")
                                var driver_earning = jsonObject1.getString("driver_earning")
                                val payment_type = jsonObject1.getString("payment_type")
                                val ratting = jsonObject1.getString("ratting")
                                val category = jsonObject1.getString("category")
                                val activity_time = jsonObject1.getString("activity_time")

                                // With symbol S and an earning of 12.50 the row shows S12.50; the
                                // value is text, so no number formatting happens.
                                driver_earning =sCurrencySymbol + driver_earning


                                listViewModelArrayList.add(ridelistModel(1,ride_type,activity_time,ride_id ,driver_earning ,"1",payment_type ,category));


                            }

                            else {

                                val activity = jsonObject1.getString("activity")

                                val activity_time = jsonObject1.getString("activity_time")

                                // Non-ride entries are marked with status "3" and are not clickable
                                listViewModelArrayList.add(ridelistModel(1,activity ,activity_time,"" ,"" ,"3","" ,""));

                            }

                        }

                        // A new adapter is built on every successful reply, replacing any adapter
                        // set before.
                        listViewAdapter = ListViewModelAdapter(applicationContext, listViewModelArrayList)
                        listView.setAdapter(listViewAdapter)

                        // The empty message depends on the raw array length, so non-ride entries
                        // alone also hide it.
                        if(jsonArray.length()==0)
                        {
                            nodatatodiaplsy.visibility=View.VISIBLE
                        }
                        else
                        {
                            nodatatodiaplsy.visibility=View.GONE
                        }
                    }

                }

                else {

                        // A status other than "1" is shown as no data, with no message from the
                        // server.
                        nodatatodiaplsy.visibility=View.VISIBLE
                        dismissdialog();

                }
            } catch (e: JSONException) {
                // Parse errors still close the dialog, leaving whatever rows were added before the
                // failing entry undisplayed.
                dismissdialog();
                e.printStackTrace()
            }

            catch (e: Exception) {
                dismissdialog();

            }

        }

        override fun onErrorListener(error: Any) {
            // Network or service errors only close the dialog; the list and the empty message are
            // left as they were.
            dismissdialog();
        }
    }





    fun snackbar(){

    }


    fun showdialog() {
    // Each call creates a new Dialog, replacing the reference held in dialog.
    dialog = Dialog(this@rideslistActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
    val window = dialog.window!!
    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.custom_loading)
    // Touches outside do not close the loader; only dismissdialog or the Back key can close it.
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    }



    fun dismissdialog() {
        // Any exception, including reaching the lateinit dialog before showdialog assigned it, is
        // caught and ignored, so callers can call this on every path.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (ignored: Exception) {
        }
    }


}
