/*
 * Fetches one ride's details for a driver from the server as soon as an instance is built, showing
 * a loading dialog while the POST runs. The constructor stores the context and ids, then starts
 * the request, so callers need nothing beyond construction. On a status of 1, the ride object is
 * wrapped in a ride_info envelope and saved through TripDetailsDbHelper only when its ride_status
 * is Cancelled. Parse errors and network failures also end by dismissing the dialog.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage.tripsummaryutils

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Window
import android.widget.TextView
import com.android.volley.Request
import com.app.service.ServiceRequest
import com.jalritec.partner.R
import com.jalritec.partner.tripdetailspackage.localdb.TripDetailsDbHelper
import org.json.JSONObject

class TripSummarCancelRidesDetailsUtil(context: Context, driverId: String, rideId: String) {
    private lateinit var mContext: Context
    private lateinit var tripDetailsDbHelper: TripDetailsDbHelper
    private lateinit var mRequest: ServiceRequest
    private lateinit var dialog: Dialog
    private lateinit var driver_id: String
    private lateinit var ride_id: String

    init {
        this.mContext = context
        tripDetailsDbHelper= TripDetailsDbHelper(mContext)
        driver_id = driverId
        ride_id = rideId
        // The request starts inside init, so every lateinit field it reads must be assigned above
        // this call.
        postRequestRetrieveTripDetails(
            "https://rides.example/v1/api/driver/trip/view")
    }

    private fun postRequestRetrieveTripDetails(url: String) {
        dialog = Dialog(mContext)
        dialog.window
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_loading)
        // Touching outside does not close the dialog; only the response and error paths below
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        val tvloading = dialog.findViewById(R.id.custom_loading_textview) as TextView
        tvloading.setText(mContext.resources.getString(R.string.loading))
        println("-------------triplist----------------" + url)
        val params = HashMap<String, String>()
        params.put("driver_id", driver_id)
        params.put("ride_id", ride_id)
        mRequest = ServiceRequest(mContext)
        mRequest.makeServiceRequest(url, Request.Method.POST, params, object :
            ServiceRequest.ServiceListener {
            override fun onCompleteListener(response: String) {
                println("--------------reponse-------------------" + response)
                Log.e("trip",response)
                try {
                    val `object` =  JSONObject(response)
                    val status = `object`.getString("status")
                    println("triplist--status----" + status)

                    // Status is compared as a string, ignoring case; any other value skips
                    // storage.
                    if (status.equals("1", ignoreCase = true)) {
                        val responsePts = `object`.getJSONObject("response")

                        // Example: a response of {"ride_id":"7"} is stored as {"ride_info":
                        // {"response": {"ride_id":"7"}}}.
                        val data_json = "{\"ride_info\": {" + "\"response\": " + responsePts.toString() + "}" + "}"
                        var ride_status = ""

                        // A missing ride_status leaves it empty, so the ride is not stored.
                        if (responsePts.has("ride_status")){
                            ride_status =  responsePts.getString("ride_status")
                        }

                        // getString throws if ride_id is missing, which lands in the catch block
                        // and skips the insert.
                        val ridd_id = responsePts.getString("ride_id")

                        // Only cancelled rides are stored locally
                        if (ride_status.equals("Cancelled",true)){
                            tripDetailsDbHelper.insertTripdeatils(ridd_id,driver_id,data_json,"0")
                        }
                        dialog.dismiss()
                    } else {
                        `object`.getString("response")
                    }
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                    dialog.dismiss()
                }
            }

            // A network or server failure only closes the dialog; nothing is stored.
            override fun onErrorListener() {

                dialog.dismiss()
            }
        })
    }
}
