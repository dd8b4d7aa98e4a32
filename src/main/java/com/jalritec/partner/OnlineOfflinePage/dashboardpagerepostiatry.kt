package com.jalritec.partner.OnlineOfflinePage

import android.content.Context

import org.json.JSONException
import org.json.JSONObject

class dashboardpagerepostiatry(private val listener: Listener) {


    /**
     * A "status" other than "1", or a reply that can't be read, reaches the listener as error 1.
     */
    fun getmobileresponse(response: String, context: Context) {
        try {
            val obj = JSONObject(response)
            val status = obj.getString("status")
            if (status == "1") {

            } else
                listener.onError(1)

        } catch (e: JSONException) {
            listener.onError(1)
        }


    }


}
