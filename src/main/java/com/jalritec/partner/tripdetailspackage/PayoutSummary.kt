/*
 * Shows a driver's payout history for one invoice. onCreate binds the views, shows a loading
 * dialog, then posts the session's driver id and the intent's invoice id to the payout history
 * endpoint. The reply arrives in acceptServicelistener. It fills in the balance and currency
 * symbol, then either shows the no-transaction label or builds payoutSummaryModel rows into a
 * Payout_summar_Adapter. intmethod has to run before the request, because the callback writes to
 * the lateinit views and reads sm, which intmethod sets up.
 */
package com.jalritec.partner.tripdetailspackage

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.android.volley.Request
import com.app.service.ServiceManager
import com.jalritec.partner.R
import com.jalritec.partner.Utils.CurrencySymbolConverter
import com.jalritec.partner.Utils.SessionManager

import org.json.JSONException
import org.json.JSONObject

class PayoutSummary : AppCompatActivity() {

    lateinit var sm: SessionManager
    lateinit var total_amt: TextView
    lateinit var payout_summary_list: RecyclerView
    lateinit var back: ImageView
    /**
     * Created once in onCreate and never cleared, so rows from every successful history response
     * are appended here.
     */
    lateinit var payoutlistViewModelArrayList: ArrayList<payoutSummaryModel>

    lateinit var payoutsum_adapter: Payout_summar_Adapter
    /**
     * Holds balance_amount exactly as the server sent it; it is displayed without formatting.
     */
    var total_amount = ""

    lateinit var dialog: Dialog
    var  Invoice_id = ""
    var sCurrencySymbol = ""
    lateinit var total_amt_currency_symbole: TextView
    lateinit var payout_no_transaction: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payout_summary)
        payoutlistViewModelArrayList=ArrayList()
        intmethod()
        // If the extra is missing, toString on the null result gives the text "null", which is
        // then sent as the invoice id.
        Invoice_id= intent.getStringExtra("invoice_id").toString()
        // The dialog covers the wait for the request. The success path, the JSON failure path and
        // the error path each dismiss it.
        showdialog()

        var maps = HashMap<String, String>()
        // Concatenating with "" turns a missing driverid into the text "null" rather than leaving
        // the map value null.
        maps["driver_id"] = "" + sm.getUserDetails()["driverid"]
        maps["invoice_id"] = "" + Invoice_id

        // The response is delivered to acceptServicelistener, which is declared further down but
        // is already initialized by the time onCreate runs.
        ServiceManager(applicationContext, acceptServicelistener)
                .makeServiceRequest("https://partner-api.example/v1/api/driver/payout/history", Request.Method.POST, maps)


    }


    /**
     * Binds the views and gives the list a vertical layout. Must run before the request, since the
     * callback writes to these lateinit fields.
     */
    private fun intmethod() {
        sm = SessionManager(this)
        total_amt = findViewById(R.id.total_amt_payout)
        total_amt_currency_symbole =findViewById(R.id.total_amt_currency_symbole)
        payout_summary_list=findViewById(R.id.payout_summary_list)
        back=findViewById(R.id.book_navigation_layout_payout)
        payout_no_transaction=findViewById(R.id.payout_no_transaction)
        val linearlayout_manager= LinearLayoutManager(this)
        linearlayout_manager.orientation= LinearLayoutManager.VERTICAL
        payout_summary_list.layoutManager= linearlayout_manager

        back.setOnClickListener({
            this.finish()
        })


    }
    /**
     * Assigns the dialog field that dismissdialog relies on. The transparent window background
     * leaves only the custom_loading layout visible, and outside touches do not close it.
     */
    fun showdialog(){
        dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
        val window = dialog.getWindow()
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_loading)
        dialog.setCanceledOnTouchOutside(false)


        dialog.show()

    }
    /**
     * On a successful status this is called twice, once before parsing and again at the end of the
     * callback. The catch absorbs any failure from dismissing.
     */
    fun dismissdialog(){
        try {
            if (dialog != null)
                dialog.dismiss()
        } catch (e: Exception) {
            // dialog may not be initialized or its window may be gone
        }
    }

    internal var acceptServicelistener: ServiceManager.ServiceListener = object : ServiceManager.ServiceListener {
        override fun onCompleteListener(`object`: Any?) {
            try {
                val jsonObject = JSONObject(`object`.toString())
                val status = jsonObject.getString("status")
                // The status is compared as a string. Any value other than "1" skips parsing but
                // still reaches the dismissdialog call after this block.
                if (status.equals("1")) {
                    dismissdialog()

                    val response = jsonObject.getString("response")
                    println("-----PayoutSummary---" + response)
                    val object_result_data = JSONObject(response)

                    // balance_amount, transactions_count and currency are required. A missing key
                    // throws JSONException, which lands in the catch, so the dialog closes and the
                    // screen is not updated.
                    total_amount = object_result_data.getString("balance_amount")
                    val total_transactions_count = object_result_data.getString("transactions_count")
                    val currency_code = object_result_data.getString("currency")


                    sCurrencySymbol = CurrencySymbolConverter.getCurrencySymbol(currency_code)

                    total_amt_currency_symbole.setText(sCurrencySymbol)
                    total_amt.setText(total_amount)




                    // This is a string comparison: "0" shows the no-transaction label, while "3"
                    // or "00" shows the list.
                    if (total_transactions_count.equals("0")){

                        payout_no_transaction.visibility=View.VISIBLE
                        payout_summary_list.visibility=View.GONE

                    }else {
                        payout_no_transaction.visibility=View.GONE
                        payout_summary_list.visibility=View.VISIBLE



                        // history is optional. With a nonzero count and no history key, the list
                        // is made visible but no adapter is attached.
                        if (object_result_data.has("history")) {
                            val listarray = object_result_data.getJSONArray("history")
                            for (k in 0 until listarray.length()) {
                                val historyEntry = listarray.getJSONObject(k)
                                val payout_flow = historyEntry.getString("pay_flow")
                                val pay_tittle = historyEntry.getString("pay_title")
                                val payout_amount = historyEntry.getString("amount")
                                val payout_transaction_date = historyEntry.getString("transaction_date")
                                val payout_sub_tittle = historyEntry.getString("pay_sub_title")
                                val payout_inv_img = historyEntry.getString("icon_src")
                                // The constructor arguments are positional: flow, title, amount,
                                // date, subtitle, icon.
                                var HistoryViewModel=payoutSummaryModel(payout_flow,pay_tittle,payout_amount,payout_transaction_date,payout_sub_tittle,payout_inv_img)
                                payoutlistViewModelArrayList.add(HistoryViewModel)

                            }
                            // A new adapter is built over the whole accumulated list on every
                            // successful response.
                            payoutsum_adapter= Payout_summar_Adapter(this@PayoutSummary,payoutlistViewModelArrayList)
                            payout_summary_list.adapter=payoutsum_adapter
                        }

                    }

                }
                dismissdialog()
            } catch (e: JSONException) {
                e.printStackTrace()
                dismissdialog()
            }
        }

        // On a request error only the dialog is closed; the views keep their layout defaults.
        override fun onErrorListener(`object`: Any?) {
            dismissdialog()

        }
    }



}
