/*
 * Shows a driver's earnings summary for one billing period, paged by an integer offset. onCreate
 * reads the starting offset from the intent, wires the controls and posts the driver id and offset
 * to the summary endpoint; the add and minus controls change offset and post again. Each reply
 * reaches acceptServicelistener, which rebuilds the section headers and their row lists, hands
 * both to a new summarylistModelAdapter, and fills the period and amount text. showdialog opens a
 * loading dialog before every request, and each branch of the listener closes it. Tapping the
 * amount or the panel opens rideslistActivity with the stored billing dates.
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
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.app.service.ServiceManager
import com.jalritec.partner.R
import com.jalritec.partner.Utils.CurrencySymbolConverter
import com.jalritec.partner.Utils.SessionManager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * This activity used to display summary
 */
class summarydetails:AppCompatActivity(){
    lateinit var nodatatodiaplsy:TextView
    lateinit var sm:SessionManager
    lateinit var minusoffset:LinearLayout
    lateinit var addoffset:LinearLayout
    lateinit var fullclick:LinearLayout
    /**
     * Holds one summaryinsideModel per section present in the reply, in the order net breakup,
     * trips, ratings; it is rebuilt on every successful reply.
     */
    lateinit var  summodel: List<summaryinsideModel>
    lateinit var  amountT: TextView
    lateinit var billing_periodT: TextView
    lateinit var dialog: Dialog
    /**
     * The period index sent as "offset"; 0 hides the minus control, so that control never takes it
     * below 0.
     */
    var offset: Int = 0
    lateinit var  listViewModelArrayList: ArrayList<summarylistModel>
    /**
     * Kept across replies, so a reply without "currency" reuses the previous symbol, or "" if none
     * has arrived yet.
     */
    var sCurrencySymbol:String = ""
    /**
     * Saved from the latest successful reply and passed on by the click handlers; a reply lacking
     * these keys leaves the old values in place.
     */
    var billing_from:String = ""
    var billing_to:String = ""
    lateinit var list: ArrayList<String>
    lateinit var recyclerView: ListView
    lateinit var listViewAdapter:summarylistModelAdapter
    lateinit var hidescroll:LinearLayout
    /*********************** to get values **********************/
    internal var acceptServicelistener: ServiceManager.ServiceListener = object : ServiceManager.ServiceListener{
        override fun onCompleteListener(obj: Any) {
            try {
                val data  = obj.toString()
                val response:JSONObject = JSONObject(data)
                val status  = response.getString("status")
                // Only a status of "1", in any letter case, is treated as data; any other status
                // takes the end-of-earnings branch below.
                if(status.equals("1",ignoreCase = true))
                {
                    hidescroll.visibility = View.VISIBLE
                    recyclerView.visibility = View.VISIBLE
                    addoffset.visibility = View.VISIBLE
                    // Headers are cleared and summodel replaced so a new period never shows rows
                    // left over from the previous one.
                    listViewModelArrayList.clear()
                    summodel = ArrayList<summaryinsideModel>()
                    dismissdialog()

                    val response1 = response.getString("response")
                    val jsonObject_response = JSONObject(response1)
                    // The currency is read before the sections because the net breakup values
                    // below are prefixed with the symbol.
                    if(jsonObject_response.has("currency"))
                    {
                        val sCurrencyCode = jsonObject_response.getString("currency")
                        sCurrencySymbol = CurrencySymbolConverter.getCurrencySymbol(sCurrencyCode)
                    }

                    if (jsonObject_response.has("net_breakup"))
                    {
                        var summaryinside = ArrayList<String>()

                        val section_details =
                            jsonObject_response.getString("net_breakup")
                        val section_list = JSONArray(section_details)
                        for (l in 0 until section_list.length()) {
                            val section_item = section_list.getJSONObject(l)

                            val  key = section_item.getString("title")
                            // Only net breakup values get the currency symbol; trip and rating
                            // values are kept as sent.
                            val value = sCurrencySymbol + section_item.getString("value")
                            // Each row is one string with title and value joined by a comma, e.g.
                            // title "Base fare" and value "12.50" with symbol "$" give "Base
                            // fare,$12.50".
                            summaryinside.add(key+","+value)
                        }
                        val data = summaryinsideModel(summaryinside)
                        // summodel is typed as a read-only List, so += builds a new list with the
                        // added section and assigns it back to the field.
                        summodel +=data

                        // A header is added only for a non-empty section, while the section's row
                        // list above is added to summodel even when empty.
                        if(section_list.length() >0)
                        {
                            listViewModelArrayList.add(summarylistModel(1,getString(R.string.Net_Fare),"","","","1","",""))
                        }
                    }
                     if (jsonObject_response.has("trip_breakup"))
                    {
                        var summaryinside = ArrayList<String>()
                       val section_details =
                            jsonObject_response.getString("trip_breakup")
                        val section_list = JSONArray(section_details)
                        for (l in 0 until section_list.length()) {
                            val section_item = section_list.getJSONObject(l)

                            val  key = section_item.getString("title")
                            val value = section_item.getString("value")
                            summaryinside.add(key+","+value)
                        }
                        val data = summaryinsideModel(summaryinside)
                        summodel +=data

                        if(section_list.length() >0)
                        {
                            listViewModelArrayList.add(summarylistModel(1,getString(R.string.trips),"","","","1","",""))
                        }
                    }
                     if (jsonObject_response.has("ratting_stats"))
                    {
                        var summaryinside = ArrayList<String>()

                        val section_details =
                            jsonObject_response.getString("ratting_stats")
                        val section_list = JSONArray(section_details)
                        for (l in 0 until section_list.length()) {
                            val section_item = section_list.getJSONObject(l)

                            val  key = section_item.getString("title")
                            val value = section_item.getString("value")
                            summaryinside.add(key+","+value)

                        }
                        val data = summaryinsideModel(summaryinside)
                        summodel +=data

                        if(section_list.length() >0)
                        {
                            listViewModelArrayList.add(summarylistModel(1,getString(R.string.lbel_reviwe_header),"","","","1","",""))
                        }
                    }
                    // A fresh adapter is built from both lists for every reply rather than
                    // updating the existing one.
                    listViewAdapter = summarylistModelAdapter(applicationContext,  listViewModelArrayList,summodel)
                    listViewAdapter.notifyDataSetChanged()
                    recyclerView.adapter = listViewAdapter
                    if(jsonObject_response.has("billing_period"))
                    {
                        val billing_period = jsonObject_response.getString("billing_period")
                        billing_periodT.text = billing_period
                    }
                    if(jsonObject_response.has("net_fare"))
                    {
                        val net_fare = jsonObject_response.getString("net_fare")
                        amountT.text = sCurrencySymbol+net_fare
                        // The zero test compares text, so only "0", "0.0" and "0.00" count as
                        // zero; "0.000" would show the list. This runs after the list was made
                        // visible above, so a zero fare overrides it with the no-data message.
                        if(net_fare.equals("0") || net_fare.equals("0.0") || net_fare.equals("0.00"))
                        {
                            nodatatodiaplsy.visibility = View.VISIBLE
                            recyclerView.visibility =View.GONE
                        }
                        else
                        {
                            nodatatodiaplsy.visibility = View.GONE
                            recyclerView.visibility =View.VISIBLE
                        }
                    }
                    // These dates are what the click handlers pass on to the rides list.
                    if(jsonObject_response.has("billing_from"))
                    {
                        billing_from = jsonObject_response.getString("billing_from")
                    }
                    if(jsonObject_response.has("billing_to"))
                    {
                        billing_to = jsonObject_response.getString("billing_to")
                    }

                }
                else
                {
                    // Hiding the add control stops paging further forward once the server reports
                    // no data; the amount becomes "$0", which the click handlers treat as nothing
                    // to open.
                    recyclerView.visibility = View.GONE
                    billing_periodT.text = getString(R.string.end_of_earnings)
                    addoffset.visibility =View.GONE
                    amountT.text = "$"+"0"
                    dismissdialog()
                }
            }
            catch (e: JSONException)
            {
                // Every failure path still closes the loading dialog so the screen does not stay
                // blocked.
                dismissdialog()
                e.printStackTrace()
            }
            catch (e:Exception)
            {
                dismissdialog()
            }
        }

        // Only the dialog is closed; the previous period stays on screen while offset already
        // holds the new value, so the next press steps from there.
        override fun onErrorListener(obj: Any) {
            dismissdialog()
        }
    }
    /**************** on create function ****************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layoutforsummary)
        listViewModelArrayList= ArrayList()
        sm = SessionManager(applicationContext)
        // The launching intent must carry "offset" as a decimal string; a missing extra becomes
        // "null" and toInt throws, ending onCreate.
        offset = intent.getStringExtra("offset").toString().toInt()
        list = ArrayList()
        val back:CardView=findViewById(R.id.activity_back_image)
        minusoffset = findViewById(R.id.minusoffset)
        fullclick = findViewById(R.id.fullclick)
        addoffset = findViewById(R.id.addoffset)

        billing_periodT = findViewById(R.id.fromto)
        amountT = findViewById(R.id.amount)
        recyclerView = findViewById(R.id.recyclerView)
        hidescroll = findViewById(R.id.hidescroll)
        nodatatodiaplsy = findViewById(R.id.nodatatodiaplsy)
        amountT.setOnClickListener( object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Navigation is blocked only when the amount text is exactly "$0", the text the
                // non-success branch writes.
                if(!amountT.text.toString().equals("$0"))
                {
                    val  pIntent = Intent(this@summarydetails, rideslistActivity::class.java)
                    pIntent.putExtra("date",""+billing_from)
                    pIntent.putExtra("dateto",""+billing_to)
                    pIntent.putExtra("amount",""+amountT.text.toString())
                    startActivity(pIntent)
                }
                else
                {
                    Toast.makeText(this@summarydetails,getString(R.string.no_date_availabe),Toast.LENGTH_SHORT).show()
                }

            }
        })
        // The whole panel behaves the same as tapping the amount.
        fullclick.setOnClickListener( object:View.OnClickListener{
            override fun onClick(v: View?) {
                if(!amountT.text.toString().equals("$0"))
                {
                    val  pIntent = Intent(this@summarydetails, rideslistActivity::class.java)
                    pIntent.putExtra("date",""+billing_from)
                    pIntent.putExtra("dateto",""+billing_to)
                    pIntent.putExtra("amount",""+amountT.text.toString())
                    startActivity(pIntent)
                }
                else
                {
                    Toast.makeText(this@summarydetails,getString(R.string.no_date_availabe),Toast.LENGTH_SHORT).show()
                }




            }
        })

        // The minus control starts hidden on the first period; INVISIBLE also stops it taking
        // clicks.
        if(offset == 0)
        {
            minusoffset.visibility = View.INVISIBLE
        }
        else
        {
            minusoffset.visibility = View.VISIBLE
        }


        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        addoffset.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                    // There is no upper limit here; moving forward stops only when a non-success
                    // reply hides this control.
                    offset += 1
                if (offset == 0)
                {
                    minusoffset.visibility = View.INVISIBLE
                }
                else
                {
                    minusoffset.visibility = View.VISIBLE
                }

                showdialog()
                val jsonParams = HashMap<String,String>()
                // If the session has no "driverid", string concatenation sends the text "null".
                jsonParams["driver_id"] = ""+sm.getUserDetails().get("driverid")
                jsonParams["offset"] = ""+offset
                val serviceRequest = ServiceManager(applicationContext,acceptServicelistener)
                serviceRequest.makeServiceRequest("https://api.service.example/v1/api/driver/ride/summary", Request.Method.POST, jsonParams)



                }
        })
        minusoffset.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Both branches send the same request and differ only in whether the minus control
                // stays visible, e.g. going from 1 to 0 hides it.
                offset -= 1
                if (offset == 0)
                {
                    minusoffset.visibility = View.INVISIBLE
                    showdialog()
                    val jsonParams = HashMap<String,String>()
                    jsonParams["driver_id"] = ""+sm.getUserDetails().get("driverid")
                    jsonParams["offset"] = ""+offset
                    val serviceRequest = ServiceManager(applicationContext,acceptServicelistener)
                    serviceRequest.makeServiceRequest("https://api.service.example/v1/api/driver/ride/summary", Request.Method.POST, jsonParams)
                }
                else
                {
                    minusoffset.visibility = View.VISIBLE
                    showdialog()
                    val jsonParams = HashMap<String,String>()
                    jsonParams["driver_id"] = ""+sm.getUserDetails().get("driverid")
                    jsonParams["offset"] = ""+offset
                    val serviceRequest = ServiceManager(applicationContext,acceptServicelistener)
                    serviceRequest.makeServiceRequest("https://api.service.example/v1/api/driver/ride/summary", Request.Method.POST, jsonParams)
                }



            }
        })
        // The first request loads the period given by the intent's offset.
        showdialog()
        val jsonParams = HashMap<String,String>()
        jsonParams["driver_id"] = ""+sm.getUserDetails().get("driverid")
        jsonParams["offset"] = ""+offset
        val serviceRequest = ServiceManager(applicationContext,acceptServicelistener)
        serviceRequest.makeServiceRequest("https://api.service.example/v1/api/driver/ride/summary", Request.Method.POST, jsonParams)



    }


    /********************* to show loading ********************/
    fun showdialog()
    {
        // Each call builds a new dialog and stores it in the field, so dismissdialog closes the
        // most recently opened one.
        dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_loading)
        // Touching outside does not close it, so the user waits until the listener calls
        // dismissdialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /************************* to drop loading *********************/
    fun dismissdialog()
    {
        // Reading dialog before showdialog has ever assigned it throws, and the empty catch
        // swallows that, so a call with no dialog created does nothing.
        try {
            if(dialog!=null)
            {
                dialog.dismiss()
            }
        }
        catch (e:Exception)
        {

        }
    }

}
