package com.jalritec.partner.OnlineOfflinePage

/**
 * Failures are passed as an integer code; dashboardpagerepostiatry sends 1 for any status other
 * than "1" and for a reply it can't read.
 */
interface Listener {


    fun onError(error: Int)
}
