/*
 * Runs as an Android service that receives location fixes from BrirotoLocationUpdatesComponent
 * through its ILocationProvider callback and rebroadcasts each fix inside the app. onStartCommand
 * rebuilds the component on every call, then uses the intent action either to put the service in
 * the foreground with a notification or to stop updates and leave the foreground. Each non-null
 * fix goes from onLocationUpdate to sendMessage, which stores the coordinates in currentLat and
 * currentLong and sends a package-scoped broadcast. isServiceDestroyed is set by the stop action
 * and by onDestroy.
 */
package com.jalritec.partner.tripdetailspackage

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.IBinder
import com.jalritec.partner.R
import com.jalritec.partner.qwikyservices.BrirotoLocationUpdatesComponent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class locationretrievekotlin : Service(),BrirotoLocationUpdatesComponent.ILocationProvider {
    var TAG: String = locationretrievekotlin::class.java.simpleName
    var locationUpdatesComponent: BrirotoLocationUpdatesComponent? = null
    var myContext: Context? = null
    var builder: Notification.Builder? = null
    var mNotificationManager: NotificationManager? = null
    /**
     * Set to true by the stop action and by onDestroy; nothing in this class sets it back to
     * false.
     */
    var isServiceDestroyed = false
    /**
     * Holds the latitude from the latest fix sent by sendMessage; it stays 0.0, as currentLong
     * does, until the first non-null location arrives.
     */
    var currentLat = 0.0
    var currentLong = 0.0

    var notify_string: String = ""
    var mcontext: Context? = null
    var NOTIFICATION_CHANNEL_ID = ""


    /**
     * The location component calls this for each update; null locations are dropped here, so only
     * real fixes reach sendMessage.
     */
    override fun onLocationUpdate(location: Location?) {
        run { if (location != null) sendMessage(location) }

    }


    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // A fresh component is created on every start command, including the stop action; the
        // previous one is stopped first, so the stop action ends the updates that start began.
        locationUpdatesComponent?.onStop()
        locationUpdatesComponent = BrirotoLocationUpdatesComponent(this)
        locationUpdatesComponent!!.onCreate(this)
        myContext = applicationContext
        // The intent action selects start or stop. Any other action, or the null intent of a sticky
        // restart, only starts location updates, with no foreground notification.
        if (intent?.action == "com.truiton.foregroundservice.action.startforeground") {

            builder = Notification.Builder(this)

            mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager;

            val c = Calendar.getInstance()
            val ttime: Date = c.getTime()
            // The pattern gives 12-hour time with an AM/PM marker, so 14:05:09 becomes "02:05:09
            // PM", which is appended after the app name and the online label.
            val dateFormat = SimpleDateFormat("hh:mm:ss a")
            val time: String = dateFormat.format(ttime)
            notify_string =
                getString(R.string.app_name) + " " + getString(R.string.Online) + " " + time

            // On Android O and later the notification must name a channel, so the low-importance
            // channel is registered before startForeground posts the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NOTIFICATION_CHANNEL_ID = "LOCATION_UPDATE_FOREGROUND_SERVICES_ID"

                val notificationChannel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "LOCATION_UPDATE_FOREGROUND_SERVICE_NAME",
                    NotificationManager.IMPORTANCE_LOW
                )
                notificationChannel.setLightColor(Color.BLUE)
                notificationChannel.enableVibration(false)
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)

                mNotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                mNotificationManager?.createNotificationChannel(notificationChannel)

                builder?.setContentTitle(resources.getString(R.string.Online))
                    ?.setBadgeIconType(Notification.BADGE_ICON_SMALL)
                    ?.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.applogo))
                    ?.setTicker(notify_string)
                    ?.setContentText(notify_string)
                    ?.setAutoCancel(true)
                    ?.setChannelId(NOTIFICATION_CHANNEL_ID)
                    ?.setSmallIcon(R.drawable.applogo)
                    ?.setOngoing(false)
                    ?.setCategory(Notification.CATEGORY_SERVICE)
                    ?.build()

                // Both branches use notification id 1, so a repeated start action replaces the
                // same foreground notification.
                startForeground(1, builder?.build());

            } else {

                val notificationBuilder: Notification.Builder = Notification.Builder(baseContext)
                    .setContentTitle(getString(R.string.Online)).setSmallIcon(R.drawable.applogo)
                notificationBuilder.setContentText(notify_string)
                val notification: Notification = notificationBuilder.build()


                startForeground(1, notification)
            }

        } else if (intent?.action == "com.truiton.foregroundservice.action.stopforeground") {
            // On O and later the stop action also ends the service with stopSelf and deletes the
            // channel. On older versions the service only leaves the foreground and stays started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                locationUpdatesComponent?.onStop()
                isServiceDestroyed = true
                // Passing true also removes the foreground notification.
                stopForeground(true)
                stopSelf()
                mNotificationManager?.deleteNotificationChannel(
                    NOTIFICATION_CHANNEL_ID
                )
            } else {
                locationUpdatesComponent?.onStop()
                isServiceDestroyed = true
                stopForeground(true)
            }
        }
        // START_STICKY lets the system restart the service after it is killed. The restart passes
        // a null intent, which only starts location updates and shows no notification.
        return START_STICKY
    }

    /**
     * Stops the latest component, so updates end even when the service is destroyed without a stop
     * action.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationUpdatesComponent?.onStop()
        stopForeground(true)
        isServiceDestroyed = true
    }

    private fun sendMessage(location: Location?) {
        location?.let {
            currentLat = it.latitude
            currentLong = it.longitude
            val intent = Intent()
            // setPackage limits delivery to receivers in this app. The coordinates are sent as
            // double extras, and LEVEL_DATA is always the string "1".
            intent.action = "GET_SIGNAL_STRENGTH"
            intent.setPackage(packageName)
            intent.putExtra("latitude", currentLat)
            intent.putExtra("longitude", currentLong)
            intent.putExtra("LEVEL_DATA", "1")

            sendBroadcast(intent)
        }
    }

}
