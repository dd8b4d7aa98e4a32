package com.jalritec.partner.OnlineOfflinePage

import android.content.Context

import org.json.JSONException
import org.json.JSONObject

class dashboardpagerepostiatry(private val listener: Listener) {


    /**
     * Only a parsed "status" other than "1" reaches the listener; a JSONException is swallowed, so
     * nothing is reported.
     */
    fun getmobileresponse(response: String, context: Context) {
        try {
            val obj = JSONObject(response)
            val status = obj.getString("status")
            if (status == "1") {

            } else
                listener.onError(1)

        } catch (e: JSONException) {
        }


    }


}
