/*
 * Forwards raw server replies to dashboardpagerepostiatry and exposes its error codes as LiveData
 * that the screen observes. Only failures are published, so a status of "1" leaves the value
 * unchanged.
 */
package com.jalritec.partner.OnlineOfflinePage

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Context

class onlinepageviewmodel(application: Application) : AndroidViewModel(application) {
    var dashboarddata: dashboardpagerepostiatry = dashboardpagerepostiatry(object : Listener {
        override fun onError(errorcode: Int) {
            // Setting value must happen on the main thread, so splitmobileresponse must be called
            // there.
            passerrrorresponse.value = errorcode
        }

    })

    private val passerrrorresponse = MutableLiveData<Int>()

    fun passerrorresponse() = passerrrorresponse

    fun splitmobileresponse(response: String, context: Context) {
        dashboarddata.getmobileresponse(response, (context))
    }
}
