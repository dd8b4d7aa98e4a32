/*
 * A sticky foreground service that turns GPS fixes into trip progress and live driver-location
 * pushes. onCreate reads the XMPP host and credentials from the session, connects, posts the
 * foreground notification, and then asks for GPS fixes every 500 ms. Each onLocationChanged call
 * computes a bearing, adds filtered movement to the trip page's shared data object, stores
 * accepted points in the local database and refreshes the notification. Every fifth fix it sends
 * the position to active riders through serverhitlocation, with an HTTP POST fallback. The last
 * accepted point, fix counter, retry counters and bearing live in fields across calls, and
 * onDestroy unregisters the listeners and cancels the stop counter.
 */
package com.jalritec.partner.qwikyservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.app.foregroundservice.model.DataTripPage;
import com.app.latlnginterpolation.LatLngInterpolator;
import com.android.volley.Request;
import com.app.service.ServiceRequest;
import com.app.xmpp.MyXMPP;
import com.jalritec.partner.Helper.GEODBHelper;
import com.jalritec.partner.Pojo.UserPojo;
import com.jalritec.partner.R;
import com.jalritec.partner.TripPage;
import com.jalritec.partner.Utils.ConnectionDetector;
import com.jalritec.partner.Utils.SessionManager;
import com.google.android.gms.maps.model.LatLng;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives fixes as a LocationListener. It is also registered as a GpsStatus.Listener, but that
 * callback and the provider callbacks below are empty, so only onLocationChanged does work.
 */
public class BrirotoGpsTripForgroundServices extends Service implements LocationListener, GpsStatus.Listener  {

    private LocationManager mLocationManager;
    private Context myContext;
    private SessionManager session;
    /**
     * Static and reassigned through MyXMPP.getInstance both in onCreate and on every push, so each
     * push looks the connection up again instead of relying on the one made at creation.
     */
    public static MyXMPP xmpp;
    private ConnectionDetector cd;

    private GEODBHelper myDBHelper;
    private float total_amount;

    /**
     * Holds the previous accepted point for distanceTo; only its latitude and longitude are ever
     * set.
     */
    Location lastlocation = new Location("last");
    /**
     * A lastLat of 0 counts as "no previous point" in onLocationChanged, where such a fix only
     * seeds the point and adds no distance.
     */
    double currentLon = 0, currentLat = 0,lastLon=0, lastLat = 0;
    /**
     * Compared against fixesSinceServerHit, a count of fixes, not a number of seconds.
     */
    int serverhitsecond = 3;
    /**
     * xmmppretryurl counts consecutive failed XMPP sends, and hiturlalso counts rider messages
     * between periodic HTTP posts; both live for the whole service.
     */
    int insertDB = 0,xmmppretryurl=0,hiturlalso=0;
    String hostURL="",hostName="";
    protected String chatID;

    private JSONObject locationMessage;
    private android.app.NotificationManager mNotificationManager;
     String NOTIFICATION_CHANNEL_ID;
    int fixesSinceServerHit=0;
    DataTripPage data;

    private LatLngInterpolator mLatLngInterpolator ;
    private LatLng newLatLng;
    private LatLng oldLatLng;
    private Location oldLocation;
    private Location changelatLocations;
    /**
     * Degrees east of true north, as returned by Location.bearingTo, so between -180 and 180; the
     * first fix gives 0 because both ends are the same point.
     */
    float bearingValue ;
    /**
     * Kept so onLocationChanged can tell whether a stop is already being timed and onDestroy can
     * cancel it.
     */
    private isStillStopped stillStopped;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


    @Override
    public void onCreate() {

        if(myContext == null){
            myContext = getApplicationContext();
        }
        if(session == null){
            session = new SessionManager(myContext);
        }
        // Without user details no XMPP connection is made here, but location tracking below still
        // starts.
        if(session != null && session.getUserDetails()!=null) {

            hostURL = session.getXmpp().get("xmpphostUrl");
            hostName = session.getXmpp().get("xmpphostName");

            ServiceName = session.getXmpp().get("xmpphostName");
            HostAddress = session.getXmpp().get("xmpphostUrl");

            HashMap<String, String> user = session.getUserDetails();

            USERNAME = user.get("driverid");
            PASSWORD = user.get("seckey");

            if (session.isLoggedIn()) {
                try {
                    xmpp = MyXMPP.getInstance(BrirotoGpsTripForgroundServices.this, ServiceName, HostAddress,USERNAME,PASSWORD);
                    xmpp.connect("onCreate");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        myDBHelper = new GEODBHelper(myContext);

        Intent notificationIntent = new Intent(this, TripPage.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // contentIntent must be set before updateNotification so that tapping the notification
        // brings TripPage forward instead of stacking a new copy.
        contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // Called with false because the trip data object has not been fetched yet, and only the
        // true branch reads it. It also calls startForeground before any location work starts.
        updateNotification(false);

        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mLocationManager.addGpsStatusListener(this);
        // The minimum distance is 0 m, so every fix the GPS delivers at up to two per second
        // reaches onLocationChanged.
        mLocationManager.requestLocationUpdates(mLocationManager.GPS_PROVIDER, 500, 0, this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(myContext == null){
            myContext = getApplicationContext();
        }
        if(session == null){
            session = new SessionManager(myContext);
        }

        // START_STICKY lets the system recreate the service after killing it; onCreate then runs
        // again and reconnects from session values.
        return START_STICKY;
    }

    PendingIntent contentIntent;


    @Override
    public void onLocationChanged(Location location) {

        // Only NullPointerException is caught. Any null along the way (no trip data, a missing
        // session value, a null ride id) silently ends this update, fixesSinceServerHit count included.
        try {

            currentLat = location.getLatitude();
            currentLon = location.getLongitude();

            // A latitude of exactly 0 is replaced by the coordinates saved in the session by the
            // previous call. When trip data exists, the fields are later overwritten from the fix,
            // so the fallback lasts only into the session and into pushes.
            if (currentLat == 0) {
                currentLat = Double.valueOf(session.getLatitude());
                currentLon = Double.valueOf(session.getLongitude());
            }

            session.setLatitude(String.valueOf(currentLat));
            session.setLongitude(String.valueOf(currentLon));

            newLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            // The first fix stands in for the previous one; after each bearing, oldLatLng becomes
            // this fix, so the bearing runs from the previous fix to the current one.
            if (oldLatLng == null) {
                oldLatLng = newLatLng;
            }

            if (mLatLngInterpolator == null) {
                mLatLngInterpolator = new LatLngInterpolator.Linear();
            }

            oldLocation = new Location("");
            oldLocation.setLatitude(oldLatLng.latitude);
            oldLocation.setLongitude(oldLatLng.longitude);
            LatLng newLatLngs = new LatLng(location.getLatitude(), location.getLongitude());
            changelatLocations = new Location("");
            changelatLocations.setLatitude(newLatLngs.latitude);
            changelatLocations.setLongitude(newLatLngs.longitude);

            bearingValue = oldLocation.bearingTo(changelatLocations);
            oldLatLng = newLatLng;


            if (location != null) {
                // The data object is shared, through a static getter, with the trip screen, which
                // reads the distance and speed written here.
                data = TripPage.getData();
                Boolean runningState = null;

                try {
                    // Only null is tested below, so the trip branch runs whether isRunning gives
                    // true or false. It is skipped only when that value is null or data is null,
                    // in which case the exception is caught.
                    runningState = data.isRunning();
                } catch (Exception e){
                    e.printStackTrace();
                }

                if (runningState!=null) {

                    currentLat = location.getLatitude();
                    currentLon = location.getLongitude();

                    // The first fix of a trip seeds the last point with itself, so distanceFromLast is 0
                    // and nothing is added.
                    if (data.isFirstTime()) {
                        lastLat = currentLat;
                        lastLon = currentLon;
                        data.setFirstTime(false);
                    }

                    lastlocation.setLatitude(lastLat);
                    lastlocation.setLongitude(lastLon);
                    // Distance in metres from the last accepted point, not from the previous fix.
                    double distanceFromLast = lastlocation.distanceTo(location);



                    // Movement smaller than the fix's accuracy radius is treated as jitter.
                    // Example: with 12 m accuracy, a fix 8 m away is ignored. Because the last
                    // point stays where it is, a later fix 15 m from it is accepted and adds all
                    // 15 m.
                    if (location.getAccuracy() < distanceFromLast) {
                        if (lastLat != 0) {

                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String time = df.format(c.getTime());

                            String rideId = session.getCurrentRideId();

                            // An empty ride id skips only the database insert; the distance is
                            // still added below.
                            if (!rideId.equals("")) {

                                myDBHelper = new GEODBHelper(myContext);

                                if (currentLat!=0 && currentLon!=0 && currentLat!=0&& currentLon!=0) {
                                    myDBHelper.insertLatLong(rideId, currentLat, currentLon, time);
                                }
                            }

                            data.addDistance(distanceFromLast);

                            lastLat = currentLat;
                            lastLon = currentLon;

                        } else {
                            lastLat = currentLat;
                            lastLon = currentLon;
                        }
                        // The shared current position moves only when a point is accepted, never
                        // on ignored jitter.
                        data.setCurrentLat(currentLat);
                        data.setCurrentLon(currentLon);

                    }

                    if (location.hasSpeed()) {
                        // Metres per second times 3.6 gives km/h; 10 m/s is stored as 36.
                        data.setCurSpeed(location.getSpeed() * 3.6);

                        // A zero-speed fix starts a counter unless one is counting this stop
                        // already; it runs until a fix with a non-zero speed.
                        if (location.getSpeed() == 0 && (stillStopped == null || stillStopped.getStatus() == AsyncTask.Status.FINISHED)) {
                            stillStopped = new isStillStopped();
                            stillStopped.execute();
                        }
                    }

                    // The data is updated before the notification is rebuilt, so the notification
                    // shows this fix's distance.
                    data.update();
                    updateNotification(true);
                }
            }
            // Push the position to the server only every few location updates
            if(fixesSinceServerHit>serverhitsecond) {
                // Reached on every fifth fix: fixesSinceServerHit climbs 0 to 4 first, since serverhitsecond is 3.
                // At the 500 ms minimum interval that is at most one push about every 2.5 s. Fixes
                // are counted even when no trip data exists.
                fixesSinceServerHit = 0;
                cd = new ConnectionDetector(getBaseContext());
                isInternetPresent = cd.isConnectingToInternet();

                // check for Internet status
                if (isInternetPresent) {
                    final LocationManager manager = (LocationManager) getBaseContext().getSystemService( Context.LOCATION_SERVICE );
                    boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean networkStatus = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    // With both providers off the user is only warned and nothing is sent. The
                    // counter was already reset, so the next attempt comes five fixes later.
                    if ( !statusOfGPS && !networkStatus ) {
                        // Ask the user to enable location
                        Toast.makeText(getApplicationContext() , getResources().getString(R.string.alert_gpsEnable),Toast.LENGTH_LONG).show();
                    }
                    else {

                        if(location!=null){
                            serverhitlocation();

                        }
                    }
                } else {
                    // Internet connection is not present
                    // Ask user to connect to Internet
                    Toast.makeText(getApplicationContext() , getResources().getString(R.string.alert_nointernet),Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached on every fix that does not push, with or without trip data, because it
                // sits outside the trip branch.
                fixesSinceServerHit++;
            }

        }catch (NullPointerException nll){

        }




    }

    private Boolean isInternetPresent = false;

    /**
     * Filled from the session in onCreate and reused on every push; they stay empty if onCreate
     * found no user details.
     */
    private String ServiceName="";
    private String HostAddress="";
    private String USERNAME="";
    private String PASSWORD="";

    /**
     * Rebuilds the foreground notification. Calling startForeground again with the same id
     * replaces the shown notification. Passing true reads data.getDistance, so callers pass true
     * only once trip data exists.
     */
    public void updateNotification(boolean started) {
        Notification.Builder builder = new Notification.Builder(getBaseContext())
                .setContentTitle(getString(R.string.meter_notify_trip_label))
                .setSmallIcon(R.drawable.applogo)
                .setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            mNotificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NOTIFICATION_CHANNEL_ID = "OTPMETER_ID";
            // Low importance keeps the trip notification silent. Creating a channel with an
            // existing id on each call updates it rather than adding a second one.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "OTPMETER", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);

            if (started) {

                // The distance is kept in metres: 1234.5 m is shown as "1.23".
                String distanceKm = String.format("%.2f", data.getDistance() / 1000);

                builder.setContentText(String.format(getString(R.string.notificationlowerend), "", distanceKm));

                // The chained setters change builder itself, so the later builder.build() passed
                // to startForeground carries these settings, including the channel id that Android
                // O and later require.
                Notification notification = builder.setContentTitle(getResources().getString(R.string.meter_notify_trip_label))
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setSmallIcon(R.drawable.pushlogodrinew)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.applogo))
                        .setTicker("")
                        .setContentText(String.format(getString(R.string.notificationlowerend), "", distanceKm))
                        .setAutoCancel(true)
                        .setChannelId(NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.applogo)
                        .setColor(Color.BLACK)
                        .setOngoing(false)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();
            }else {

                // Placeholder text is used before trip data exists, matching the onCreate call.
                Notification notification = builder.setContentTitle(getResources().getString(R.string.meter_notify_trip_label))
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setSmallIcon(R.drawable.pushlogodrinew)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.applogo))
                        .setTicker("")
                        .setContentText(String.format(getString(R.string.notificationlowerend), "-", "-0"))
                        .setAutoCancel(true)
                        .setChannelId(NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.applogo)
                        .setOngoing(false)
                        .setColor(Color.BLACK)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();
            }

            // A string resource id is used as the notification id; startForeground needs a
            // non-zero id, which resource ids are.
            startForeground(R.string.noti_id, builder.build());
        } else {

            // Before Android O there are no channels, so only the content text changes between the
            // two states.
            if (started) {

                String distanceKm = String.format("%.2f", data.getDistance() / 1000);
                builder.setContentText(String.format(getString(R.string.notificationlowerend), "", distanceKm));

            } else {
                builder.setContentText(String.format(getString(R.string.notificationlowerend), "-", "-0"));
            }
            startForeground(R.string.noti_id, builder.build());

        }
    }
    // Counts the seconds the vehicle stays stopped
    class isStillStopped extends AsyncTask<Void, Integer, String> {

        /**
         * Written back to the data object only when the loop ends normally.
         */
        int timer = 0;

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Polls once a second on a worker thread, so timer holds whole seconds stopped.
                // The loop ends when speed leaves 0, or when the service's cancel interrupts it.
                while (data.getCurSpeed() == 0) {
                    Thread.sleep(1000);
                    timer++;
                }

                return "return object when task is finished";

            } catch (InterruptedException e) {
                return "The sleep operation failed";
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // Runs on the main thread after a normal finish. AsyncTask calls onCancelled instead
            // of this after cancel, so a stop cut short by onDestroy is not recorded.
            data.setTimeStopped(timer);
        }
    }
    /**
     * The provider and status callbacks are empty: a disabled GPS shows up only through the toast
     * on the push path.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }


    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onGpsStatusChanged(int event) {

    }
    @Override
    public void onDestroy() {
        // Stops the fix stream first, so no onLocationChanged call can run against a service being
        // torn down.
        mLocationManager.removeUpdates(this);
        mLocationManager.removeGpsStatusListener(this);
        stopForeground(true);
        // A stop still being counted ends with the service.
        if (stillStopped != null) {
            stillStopped.cancel(true);
        }
    }


    // Sends the driver position to the riders of active trips over XMPP, with a periodic HTTP fallback
    private void serverhitlocation(){
        myDBHelper = new GEODBHelper(myContext);
        // The service status is set to "1" on every push attempt, before any rider is checked.
        session.createServiceStatus("1");

        // The host is read again on every push, so a host name changed in the session is used in
        // the next chat ids.
        if (session != null && session.getUserDetails()!=null) {

            hostURL = session.getXmpp().get("xmpphostUrl");
            hostName = session.getXmpp().get("xmpphostName");
        }
        // A snapshot of the position, so every rider in this round gets the same coordinates.
        double latitude=currentLat;
        double longitude= currentLon;

        List<LatLng> listOfLatlng = new ArrayList<LatLng>();

        ArrayList<UserPojo> riders = myDBHelper.getUserData();
        for(int i=0;i<riders.size();i++){
            // Only riders whose btn_group is "2", "3" or "4" receive the position; all others are
            // skipped.
            if(riders.get(i).getBtn_group().equals("2")||riders.get(i).getBtn_group().equals("3")||riders.get(i).getBtn_group().equals("4")){

                chatID = riders.get(i).getUser_id() + "@" + hostName;
                if (chatID != null) {
                    try {
                        // One JSON object is reused across riders and pushes. Every key is written
                        // again each time, so no rider's values carry over to the next.
                        if (locationMessage == null) {
                            locationMessage = new JSONObject();
                        }
                        locationMessage.put("action", "driver_loc");
                        locationMessage.put("latitude", latitude);
                        locationMessage.put("longitude", longitude);
                        locationMessage.put("bearing", bearingValue);
                        locationMessage.put("ride_id", riders.get(i).getRide_id());
                        locationMessage.put("user_id", riders.get(i).getUser_id());
                        String driverId = session.getUserDetails().get("driverid");
                        locationMessage.put("driver_id", driverId);

                        locationMessage.put("chatID", chatID);
                        System.out.println("bearing value---->" + bearingValue);

                        // The URL-encoded copy goes to the tracking account, and the raw JSON goes
                        // to the rider.
                        String encodeMsg = URLEncoder.encode(locationMessage.toString(), "UTF-8");
                        // Counted per rider message, not per push, so every third message also
                        // goes out over HTTP. With two active riders the POSTs alternate between
                        // them.
                        hiturlalso++;
                        if(hiturlalso>2) {
                            hiturlalso=0;
                            setxmppServiceResponse("https://rides.example/v1/api/update-ride-location", "" + latitude, "" + longitude,
                                    riders.get(i).getRide_id(), bearingValue);
                        }
                        try{
                            xmpp = MyXMPP.getInstance(getApplicationContext(),ServiceName,HostAddress,USERNAME,PASSWORD);
                            // When connectioncheck() is true, this round only calls connect and
                            // sends nothing to this rider; messages go out only in the else
                            // branch.
                            if (xmpp.connectioncheck()) {
                                System.out.println("XM----I am Conneted");
                                xmpp.connect("onCreate");
                            } else {

                                try{
                                    String  trackuse="trackuser@"+hostName;
                                    xmpp.sendMessageServer(trackuse, encodeMsg);
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }

                                // A return of 0 counts as a failure. After four failures in a row
                                // the position goes out by HTTP and the count starts again, and
                                // any success resets it.
                                if (xmpp.sendMessage(chatID, locationMessage.toString()) == 0) {
                                    xmmppretryurl++;
                                    if (xmmppretryurl > 3) {
                                        setxmppServiceResponse("https://rides.example/v1/api/update-ride-location","" + latitude, "" + longitude, riders.get(i).getRide_id(), bearingValue);
                                        xmmppretryurl = 0;
                                    }
                                } else {
                                    xmmppretryurl = 0;
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }




            }
        }
    }

    /**
     * Posts the position as form fields through ServiceRequest. The Float bearing becomes text
     * such as "12.5". Errors are ignored, and the reply is only parsed.
     */
    public void setxmppServiceResponse(final String url, String lat,String lon,String rideid,Float bearingValue){
        HashMap<String, String> map = new HashMap<String, String>();


        // session.getUserDetails() must be non-null here; the call is not guarded like the one in
        // onCreate.
        String driverId = session.getUserDetails().get("driverid");
        map.put("ride_id", rideid);
        map.put("lat", lat);
        map.put("lon",lon);
        map.put("bearing", String.valueOf(bearingValue));
        System.out.println("bearing value url---->" + bearingValue);
        map.put("driver_id",driverId);
        ServiceRequest mservicerequest = new ServiceRequest(myContext);
        // The request runs asynchronously, so this method returns before any reply and the XMPP
        // loop in serverhitlocation goes on straight away.
        mservicerequest.makeServiceRequest(url, Request.Method.POST, map, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    // The reply is parsed but not acted upon
                    JSONObject object = new JSONObject(response);
                    object.getString("status");
                    object.getString("response");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {

            }
        });
    }

}
