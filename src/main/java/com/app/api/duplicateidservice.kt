/*
 * Takes queued work that carries JSON text in the "messageObject" extra and opens AdsPage with the
 * title, message and optional banner from it. onHandleWork parses the text and hands the object to
 * display_Ads, which builds and starts the activity intent.
 */
package com.app.api

import android.content.Intent
import android.support.v4.app.JobIntentService

import com.jalritec.partner.AdsPage
import com.jalritec.partner.Utils.SessionManager

import org.json.JSONObject

class duplicateidservice : JobIntentService() {

    var messageObject: String = ""
    private var session: SessionManager? = null

    override fun onHandleWork(intent: Intent) {
        if (intent.hasExtra("messageObject")) {
            messageObject = intent.getStringExtra("messageObject").toString()
            session = SessionManager(applicationContext)

            val data = JSONObject(messageObject)
            try {
                // If key1 or key2 is missing, getString throws; the exception is printed here and
                // no page opens.
                display_Ads(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun display_Ads(data: JSONObject) {

            val resultIntent = Intent(applicationContext, AdsPage::class.java)
            resultIntent.putExtra("AdsTitle", data.getString("key1"))
            resultIntent.putExtra("AdsMessage", data.getString("key2"))
            // key3 is optional; without it the intent carries no AdsBanner extra.
            if (data.has("key3"))
                resultIntent.putExtra("AdsBanner", data.getString("key3"))
            // Starting an activity from the application context, outside any activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            applicationContext.startActivity(resultIntent)

    }


}
