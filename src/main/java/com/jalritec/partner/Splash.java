/*
 * Gates the driver app's launch on location permission, network access, an enabled GPS provider
 * and, on Android M and later, high-accuracy location mode, then chooses the first screen. When
 * needed, it fetches app settings in a background task, stores them in SessionManager, applies the
 * server's language and routes through MaintainThread to the main drawer, a saved registration
 * step or mobile login. The fields session, gps, isInternetPresent and isFromSettingPage are
 * shared by onCreate, the permission and settings callbacks, onResume and the broadcast receiver,
 * and each of these re-enters the same check-then-fetch path. getAppResponse must fill
 * server_mode, site_mode and site_url before MaintainThread reads them.
 */
package com.jalritec.partner;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.app.api.backgrounddetailgettingservice;
import com.app.parser.RequestHandler;
import com.app.service.ServiceRequest;
import com.app.xmpp.MyXMPP;
import com.jalritec.partner.Registeration.California_disclosures;
import com.jalritec.partner.Registeration.Documentsupload;
import com.jalritec.partner.Registeration.Driver_info;
import com.jalritec.partner.Registeration.VehicleInspection;
import com.jalritec.partner.Registeration.Vehicleinfo;
import com.jalritec.partner.Utils.ChatAvailabilityCheck;
import com.jalritec.partner.Utils.ConnectionDetector;
import com.jalritec.partner.Utils.GPSTracker;
import com.jalritec.partner.Utils.PkDialogWithoutButton;
import com.jalritec.partner.Utils.SessionManager;
import com.jalritec.partner.login.Mobilelogin;
import com.jalritec.partner.qwikyservices.notificationdb;
import com.jalritec.partner.qwikyservices.notificationdbcancelRide;
import com.jalritec.partner.widgets.PkDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also serves as the GoogleApiClient connection callback and failure listener, but
 * those callbacks are empty; the client is only handed to the location settings check in
 * enableGpsService.
 */
public class Splash extends Activity implements
        GoogleApiClient.ConnectionCallbacks ,
        GoogleApiClient.OnConnectionFailedListener{
    Context context;
    private ServiceRequest mRequest;
    private Handler handler;
    private ConnectionDetector cd;
    private Boolean isInternetPresent = false;
    /**
     * Becomes true only when the status is "1" and both the "response" and "info" objects are
     * non-empty; it is the second condition that lets getAppResponse write locale and session data
     * and call MaintainThread.
     */
    private boolean isAppInfoAvailable = false;
    /**
     * site_mode, server_mode, site_url and site_string stay null until getAppResponse parses a
     * successful reply, and MaintainThread dereferences them, so MaintainThread may only run after
     * that parse.
     */
    private String site_mode;
    private String server_mode;
    private String site_url;
    private String site_string;
    /**
     * Copied from the session in onCreate and sent as the "id" form field by AsynTask.
     */
    private String driver_id = "";
    private GPSTracker gps;
    private String sLatitude = "", sLongitude = "";
    private String app_identity_name = "";
    private SessionManager session;
    private String Language_code = "";
    private String driver_image = "";
    PkDialogWithoutButton mInfoDialog;
    private AsynTask task;
    private String driverName = "";
    private String pushtype = "";
    private String ongoing_ride_id = "";
    /**
     * Set just before alertGpsHighAccuracy opens the system location settings; onResume consumes
     * it once so the checks run again when the user comes back.
     */
    private Boolean isFromSettingPage = false;
    /**
     * Request code handed to startResolutionForResult and matched in onActivityResult to recognise
     * the answer to the enable-location dialog.
     */
    private static final int REQUEST_LOCATION = 199;
    private GoogleApiClient mGoogleApiClient;
    private Receiver receiver;
    private String place_api = "";
    private PkDialog permissionmDialog;
    /**
     * Request code for the fine-plus-coarse location request, matched in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_CODE = 111;
    private com.google.android.gms.common.api.PendingResult<LocationSettingsResult> result;
    private LocationRequest mLocationRequest;
    /**
     * Static, so the phone masking value read from the last successful app-info reply is visible
     * process-wide; it is also saved in the session.
     */
    public static String PHONEMASKINGSTATUS = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        handler = new Handler();
        context = getApplicationContext();
        cd = new ConnectionDetector(Splash.this);
        isInternetPresent = cd.isConnectingToInternet();
        session = new SessionManager(this);
        // Writes "0" through setontripboards on every creation, before any permission or network
        // check runs.
        session.setontripboards("0");
        gps = new GPSTracker(getApplicationContext());
        // A launcher ACTION_MAIN intent reaching an instance that is not the task root means the
        // app's task already exists, so this copy closes rather than restart the launch flow on
        // top of it.
        if (!isTaskRoot()) {
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (getIntent().getAction() != null) {
                    if (getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                        // This return happens before receiver is assigned, so onDestroy sees a
                        // null receiver and skips unregisterReceiver.
                        finish();
                        return;
                    }
                }
            }
        }
        // The receiver lives for the activity's lifetime and is unregistered in onDestroy; a
        // "com.appinfo.response" broadcast can move the user on independently of the checks below.
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.appinfo.response");
        registerReceiver(receiver, filter);
        // Each notification store is dropped whole, not trimmed, once it holds more than 100 rows;
        // for example 101 rows deletes the database while 100 leaves it intact.
        int count = new notificationdb(this).getProfilesCount();
        if (count > 100) {
            this.deleteDatabase(notificationdb.DATABASE_NAME);
        }
        int counts = new notificationdbcancelRide(this).getProfilesCount();
        if (counts > 100) {
            this.deleteDatabase(notificationdbcancelRide.DATABASE_NAME);
        }
        // The location settings check in enableGpsService needs this client; it is connected here
        // and disconnected in onDestroy.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
        cd = new ConnectionDetector(Splash.this);
        // Connectivity is sampled once here; onResume and the permission result reuse this value,
        // while the settings-success and onActivityResult paths sample it again.
        isInternetPresent = cd.isConnectingToInternet();
        HashMap<String, String> driver = session.getUserDetails();
        driver_id = driver.get("driverid");
        // On M and later both location permissions must already be granted; otherwise
        // requestPermission asks for them and the flow resumes in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAccessFineLocationPermission() && checkAccessCoarseLocationPermission()) {
                if (isInternetPresent) {
                    if (gps.isgpsenabled() && gps.canGetLocation()) {
                        // Only this branch and the retries in onResume and comparegps insist on
                        // high-accuracy mode; the pre-M branch below goes straight to the fetch.
                        if (getLocationMode(getApplicationContext()) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                            // An empty "Id_Name" leads to the app-info fetch; otherwise a
                            // logged-in driver goes straight to NavigationDrawerNew without
                            // fetching, and a driver who is not logged in is routed by saved
                            // registration step through setCurrentScreen.
                            if (driver.get("Id_Name").equals("")) {
                                postRequest_applaunch("https://api.partner.example/v1/api/get-app-info");
                            } else {
                                if (session.isLoggedIn()) {
                                    try {
                                        session = new SessionManager(getApplicationContext());
                                        HashMap<String, String> lanaguage = session.getLanaguage();
                                        // The stored language is applied to both the application
                                        // context's resources and this activity's resources, so
                                        // both use the chosen locale; an empty stored value leaves
                                        // the current locale unchanged.
                                        if (!lanaguage.get("language").equals("")) {
                                            String language = lanaguage.get("language");
                                            Locale myLocale = new Locale(language);
                                            session.setlamguage(language, language);
                                            Locale.setDefault(myLocale);
                                            Configuration config = new Configuration();
                                            config.locale = myLocale;
                                            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
                                            Resources res = getResources();
                                            // Change locale settings in the app.
                                            DisplayMetrics dm = res.getDisplayMetrics();
                                            android.content.res.Configuration conf = res.getConfiguration();
                                            conf.locale = myLocale;
                                            res.updateConfiguration(conf, dm);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Intent mainIntent = new Intent(getApplicationContext(), NavigationDrawerNew.class);
                                    startActivity(mainIntent);
                                    finish();
                                    // finish only schedules destruction, so the background service
                                    // is still started after it.
                                    startService(new Intent(context, backgrounddetailgettingservice.class));
                                } else {
                                    setCurrentScreen();

                                }
                            }
                        } else {
                            // Location is on but not in high-accuracy mode: the dialog's OK sends
                            // the user to location settings, and onResume retries on return.
                            alertGpsHighAccuracy(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.alert_gpsEnable));

                        }
                    } else {
                        // GPS is off or unusable, so the Play services resolution flow is started;
                        // its outcome arrives in the ResultCallback or in onActivityResult.
                        enableGpsService();
                    }
                } else {
                    Alert(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.alert_nointernet));
                }

            } else {
                requestPermission();
            }
        } else {

            // Below M there are no runtime permissions to check and the location mode is not
            // tested; being online with usable GPS is enough to fetch app info.
            if (isInternetPresent) {
                if (gps.isgpsenabled() && gps.canGetLocation()) {
                    System.out.println("Hit me 2");
                    postRequest_applaunch("https://api.partner.example/v1/api/get-app-info");

                } else {
                    enableGpsService();
                }
            } else {
                Alert(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.alert_nointernet));
            }

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    // To show Alert
    private void Alert(String title, String alert) {
        // A single OK button only dismisses the dialog; no retry is scheduled, so the splash stays
        // as it is after a no-internet alert.
        final PkDialog mDialog = new PkDialog(Splash.this);
        mDialog.setDialogTitle(title);
        mDialog.setDialogMessage(alert);
        mDialog.setPositiveButton(getResources().getString(R.string.alert_label_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private boolean checkAccessFineLocationPermission() {
        // True only for PERMISSION_GRANTED; denied or never-asked both count as false.
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;

    }

    private boolean checkAccessCoarseLocationPermission() {
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are read in request order, and the loop stops at the first denial or as soon as
        // both permissions are found granted, so at most one alert, one new request or one fetch
        // comes from a single answer.
        if (requestCode == PERMISSION_REQUEST_CODE) {

            for (int idx = 0; idx < permissions.length; idx++) {
                String permission = permissions[idx];

                if (grantResults[idx] == PackageManager.PERMISSION_DENIED) {
                    // A false rationale after a denial means the system will not show the prompt
                    // again, so the user is sent to app settings instead of being asked once more.
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (!showRationale) {
                        Alert_permission_needed(getResources().getString(R.string.app_name), getString(R.string.alert_gpsEnable));
                    } else {
                        requestPermission();
                    }
                    // One alert or one new request answers the whole dialog.
                    break;
                } else {
                    System.out.println("***********************permission accepted" + permission);
                    // Example: with results [granted, denied], index 0 finds coarse not granted
                    // and moves on, and index 1 then takes the denied branch; with [granted,
                    // granted], index 0 passes both checks and starts the launch.
                    if(checkAccessFineLocationPermission() && checkAccessCoarseLocationPermission()) {
                        // isInternetPresent here is the value sampled in onCreate, not a fresh
                        // reading.
                        if (isInternetPresent) {
                            if (gps.isgpsenabled() && gps.canGetLocation()) {
                                System.out.println("Hit me 3");
                                postRequest_applaunch("https://api.partner.example/v1/api/get-app-info");
                            } else {
                                enableGpsService();
                            }
                        } else {
                            Alert(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.alert_nointernet));
                        }
                        // Both permissions are granted: the launch goes on once, not once per permission.
                        break;
                    }

                }

            }
        }

    }

    /**
     * The OK button opens this package's application details settings and finishes the splash, so
     * returning with the permission granted starts again from onCreate; any exception while
     * building or showing the dialog is only printed.
     */
    private void Alert_permission_needed(String title, String alert) {
        try {
            permissionmDialog = new PkDialog(Splash.this);
            permissionmDialog.setDialogTitle(title);
            permissionmDialog.setDialogMessage(alert);
            permissionmDialog.setPositiveButton(getResources().getString(R.string.alert_label_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(i);
                    finish();
                }
            });
            permissionmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermission() {
        // Both location permissions are requested together under one code, so one result callback
        // handles the pair.
        ActivityCompat.requestPermissions(Splash.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }
    /**
     * Asks Play services whether the device settings meet a high-accuracy request with a 30000 ms
     * interval (6 * 5000) and a 5000 ms fastest interval; setAlwaysShow asks for the enable dialog
     * to be shown whenever a change is needed.
     */
    private void enableGpsService() {
        mLocationRequest = com.google.android.gms.location.LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(6 * 5000);
        mLocationRequest.setFastestInterval(1 * 5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        // The check is asynchronous and relies on mGoogleApiClient created in onCreate; the answer
        // comes back through the callback below.
        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // Settings are satisfied, so connectivity and a fresh GPSTracker are sampled
                    // again to see the new state; if GPS still is not usable the check repeats by
                    // calling enableGpsService again.
                    case LocationSettingsStatusCodes.SUCCESS:
                        cd = new ConnectionDetector(Splash.this);
                        isInternetPresent = cd.isConnectingToInternet();
                        gps = new GPSTracker(getApplicationContext());
                        if (isInternetPresent) {
                            if (gps.isgpsenabled() && gps.canGetLocation()) {
                                System.out.println("Hit me 4");
                                postRequest_applaunch("https://api.partner.example/v1/api/get-app-info");

                            } else {
                                enableGpsService();
                            }
                        } else {
                            Alert(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.alert_nointernet));
                        }

                        break;
                    // The system dialog asks the user to enable location; the answer comes back to
                    // onActivityResult under REQUEST_LOCATION, and if the dialog cannot be sent
                    // the flow simply stops here.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(Splash.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                        }

                        break;
                    // No dialog can change the settings, so nothing happens and the splash stays
                    // on screen.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_LOCATION results are handled; any other request code is passed to the
        // superclass and otherwise ignored.
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_LOCATION:
                switch (resultCode) {
                    // The user accepted the enable-location dialog, so connectivity and GPS are
                    // read again before fetching app info, as in the SUCCESS branch of
                    // enableGpsService.
                    case Activity.RESULT_OK:
                        cd = new ConnectionDetector(Splash.this);
                        isInternetPresent = cd.isConnectingToInternet();
                        gps = new GPSTracker(getApplicationContext());
                        if (isInternetPresent) {
                            if (gps.isgpsenabled() && gps.canGetLocation()) {
                                System.out.println("Hit me 5");
                                postRequest_applaunch("https://api.partner.example/v1/api/get-app-info");

                            } else {
                                enableGpsService();
                            }

                        } else {
                            Alert(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.alert_nointernet));
                        }
                        break;
                    // Declining restarts the settings check, so the enable dialog comes back until
                    // the user accepts.
                    case Activity.RESULT_CANCELED:
                        enableGpsService();
                        break;


                }
                break;
        }
    }

    // To check internet connection and gps settings
    @Override
    protected void onResume() {
        super.onResume();
        // Posts an "available" chat status on every resume, including the first one right after
        // onCreate.
        new ChatAvailabilityCheck(this, "available").postChatRequest();
        // Runs only after the high-accuracy settings dialog sent the user away; the flag is
        // cleared first so a later resume does not fetch again.
        if (isFromSettingPage) {
            isFromSettingPage = false;
            // Uses the connectivity value stored earlier, not a new reading.
            if (isInternetPresent) {
                if (gps.isgpsenabled() && gps.canGetLocation()) {
                    if (getLocationMode(this.getApplicationContext()) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                        System.out.println("Hit me 6");
                        postRequest_applaunch("https://api.partner.example/v1/api/get-app-info");

                    } else {
                        alertGpsHighAccuracy(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.alert_gpsEnable));

                    }
                } else {
                    enableGpsService();
                }
            } else {
                Alert(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.alert_nointernet));
            }
        }
    }

    private void postRequest_applaunch(final String Url) {

        // Each call starts a new AsynTask, and the field keeps only the latest one, which is the
        // one onDestroy cancels.
        task = new AsynTask();
        task.execute();

    }

    /**
     * A reply is accepted only when status equals "1" (any case) and both "response" and "info"
     * are non-empty. getString throws JSONException for any required key that is missing, which
     * ends parsing. Values saved before that point, such as the XMPP hosts, stay in the session,
     * but no locale change or navigation follows.
     */
    private void getAppResponse(String response) {


        // This local site_url hides the field; both are read from the same "site_url" key, the
        // local one for setaboutus and the field for the MaintainThread toast.
        String site_contact_address = "", customer_service_number = "";
        String about_content = "";
        String site_url = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equalsIgnoreCase("1")) {
                JSONObject response_object = jsonObject.getJSONObject("response");
                if (response_object.length() > 0) {
                    JSONObject res_object = response_object.getJSONObject("info");
                    if (res_object.length() > 0) {


                        site_url = res_object.getString("site_url");
                        String xmpp_host_url = res_object.getString("xmpp_host_url");
                        String xmpp_host_name = res_object.getString("xmpp_host_name");

                        // Saved early because MaintainThread reads the XMPP host values back from
                        // the session rather than from these locals.
                        session.setXmpp(xmpp_host_url, xmpp_host_name);
                        app_identity_name = res_object.getString("app_identity_name");
                        server_mode = res_object.getString("server_mode");
                        site_mode = res_object.getString("site_mode");
                        site_string = res_object.getString("site_mode_string");
                        this.site_url = res_object.getString("site_url");
                        // Optional keys are guarded with has(), so a reply without them leaves the
                        // earlier session values untouched.
                        if (res_object.has("android_driver_places_ap")) {

                            place_api = res_object.getString("android_driver_places_ap");
                            session.setPlaceSearch(place_api);
                        }
                        about_content = res_object.getString("about_content");
                        driver_image = res_object.getString("driver_image");
                        driverName = res_object.getString("driver_name");
                        Language_code = res_object.getString("lang_code");
                        if (res_object.has("disabled_person")) {
                            String disabledPerson = res_object.getString("disabled_person");
                            // Any case of "yes" stores true and every other value stores false;
                            // when the key is absent the stored flag is not changed.
                            if (disabledPerson.equalsIgnoreCase("yes")) {
                                session.setDisableperson(true);
                            } else {
                                session.setDisableperson(false);
                            }
                        }

                        String app_name = res_object.getString("app_name");
                        String version_identifier = res_object.getString("version_identifier");
                        String global_function_name = res_object.getString("global_function_name");
                        // Each of the three values is Base64-decoded with the DEFAULT flags and
                        // read as UTF-8, and the three results are stored together through
                        // setS3Info.
                        byte[] apk_decode = Base64.decode(app_name, Base64.DEFAULT);
                        String decoded_apk_data = new String(apk_decode, "UTF-8");
                        byte[] version_decode = Base64.decode(version_identifier, Base64.DEFAULT);
                        String version_data = new String(version_decode, "UTF-8");
                        byte[] functionname_decode = Base64.decode(global_function_name, Base64.DEFAULT);
                        String function_name_data = new String(functionname_decode, "UTF-8");
                        session.setS3Info(decoded_apk_data, version_data, function_name_data);

                        if (res_object.has("ongoing_ride_id")) {
                            ongoing_ride_id = res_object.getString("ongoing_ride_id");
                        }
                        if (res_object.has("customer_service_number")) {
                            customer_service_number = res_object.getString("customer_service_number");
                        }
                        if (res_object.has("site_contact_address")) {
                            site_contact_address = res_object.getString("site_contact_address");
                        }
                        if (res_object.has("phone_masking_status")) {
                            // The same value goes both to the static field and into the session.
                            PHONEMASKINGSTATUS = res_object.getString("phone_masking_status");
                            session.setKeyPhoneMaskingStatus(PHONEMASKINGSTATUS);
                        }
                        isAppInfoAvailable = true;

                    } else {
                        isAppInfoAvailable = false;
                    }
                } else {
                    isAppInfoAvailable = false;
                }
            } else {
                isAppInfoAvailable = false;
            }

            if (status.equalsIgnoreCase("1") && isAppInfoAvailable) {
                session.getLanaguage();
                Locale myLocale;
                // Only "en", "fr", "ta" and "es" are recognised; any other code, including an
                // empty one, falls back to English, so "de" ends up stored as "en".
                switch (Language_code) {
                    case "en":
                        myLocale = new Locale("en");
                        session.setlamguage("en", "en");
                        break;
                    case "fr":
                        myLocale = new Locale("fr");
                        session.setlamguage("fr", "fr");
                        break;
                    case "ta":
                        myLocale = new Locale("ta");
                        session.setlamguage("ta", "ta");
                        break;
                    case "es":
                        myLocale = new Locale("es");
                        session.setlamguage("es", "es");
                        break;
                    default:
                        myLocale = new Locale("en");
                        session.setlamguage("en", "en");
                }
                // Only the application context's resources are updated here, while comparegps and
                // onCreate also update this activity's own resources.
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
                session.setDriver_image(driver_image);
                session.setcustomerdetail(customer_service_number, site_contact_address);
                session.setaboutus(about_content, site_url);
                session.setAgent(app_identity_name);
                session.setdriver_image(driver_image);
                session.setdriverNameUpdate(driverName);

                // Called only after every session write above, so the UI work in MaintainThread
                // reads complete settings.
                MaintainThread();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void MaintainThread() {
        // The worker thread immediately hops to the UI thread and then posts to handler, so all of
        // the work below runs on the main thread after the current message finishes.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        handler.post(new Runnable() {
                            public void run() {

                                // Only a logged-in driver starts an XMPP connection, using the
                                // host values from setXmpp and the driver id and "seckey" from the
                                // session; a failure is printed and launch continues.
                                if (session != null) {
                                    if (session.getUserDetails() != null) {
                                        HashMap<String, String> xmppval = session.getXmpp();
                                        String xmpp_hostName = xmppval.get("xmpphostName");
                                        String xmpp_hostURl = xmppval.get("xmpphostUrl");
                                        HashMap<String, String> details = session.getUserDetails();
                                        String driverId = details.get("driverid");
                                        String sockeyKey = details.get("seckey");

                                        if (session.isLoggedIn()) {
                                            try {
                                                MyXMPP xmpp = MyXMPP.getInstance(getApplicationContext(), xmpp_hostName, xmpp_hostURl, driverId, sockeyKey);
                                                xmpp.connect("onCreate");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                }


                                // When server_mode is "0", site_url is shown as a short toast.
                                if (server_mode.equalsIgnoreCase("0")) {
                                    Toast.makeText(context, site_url, Toast.LENGTH_SHORT).show();
                                }
                                //Checking GPS is enabled
                                if (!gps.isgpsenabled() || !gps.canGetLocation()) {
                                    enableGpsService();
                                } else {

                                    sLatitude = String.valueOf(gps.getLatitude());
                                    sLongitude = String.valueOf(gps.getLongitude());

                                    // Routing order: a logged-in driver goes to the main drawer;
                                    // otherwise a "development" site_mode shows a dialog with no
                                    // button and no navigation, leaving the splash open; any other
                                    // mode routes by registration step.
                                    if (session.isLoggedIn()) {
                                        Intent mainIntent = new Intent(getApplicationContext(), NavigationDrawerNew.class);
                                        startActivity(mainIntent);
                                        finish();
                                    } else if (site_mode.equalsIgnoreCase("development")) {
                                        mInfoDialog = new PkDialogWithoutButton(Splash.this);
                                        mInfoDialog.setDialogTitle(getResources().getString(R.string.ALERT));
                                        mInfoDialog.setDialogMessage(site_string);
                                        mInfoDialog.show();

                                    } else {
                                        setCurrentScreen();

                                    }
                                }
                            }
                        });

                    }
                });

            }
        });
        mThread.start();

    }


    /**
     * Registration routing is delegated entirely to comparegps, which also handles the GPS and
     * location mode checks.
     */
    private void setCurrentScreen() {

        comparegps();

    }


    /**
     * Returns the device location mode, or 4 when the setting can't be read.
     */
    public int getLocationMode(Context context) {
        try {

            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return 4;
        }
    }

    // To enable the GPS settings
    private void alertGpsHighAccuracy(String title, String alert) {
        // isFromSettingPage is set before the settings screen opens, so the next onResume repeats
        // the checks after the user returns.
        final PkDialog mDialog = new PkDialog(Splash.this);
        mDialog.setDialogTitle(title);
        mDialog.setDialogMessage(alert);
        mDialog.setPositiveButton(getResources().getString(R.string.alert_label_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                isFromSettingPage = true;
                startActivity(new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        mDialog.show();
    }

    /**
     * Reapplies the saved language, makes sure GPS is on and in high-accuracy mode, then opens the
     * saved registration step or mobile login; it is reached from setCurrentScreen and from the
     * broadcast receiver.
     */
    private void comparegps() {
        try {
            HashMap<String, String> lanaguage = session.getLanaguage();
            if (!lanaguage.get("language").equals("")) {
                String language = lanaguage.get("language");
                Locale myLocale = new Locale(language);
                session.setlamguage(language, language);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
                Resources res = getResources();
                // Change locale settings in the app.
                DisplayMetrics dm = res.getDisplayMetrics();
                android.content.res.Configuration conf = res.getConfiguration();
                conf.locale = myLocale;
                res.updateConfiguration(conf, dm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checking GPS is enabled
        if (gps == null) {
            gps = new GPSTracker(getApplicationContext());
        }
        if (gps.isgpsenabled() && gps.canGetLocation()) {

            // Location mode 3 is high accuracy
            if (getLocationMode(this.getApplicationContext()) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                // The saved step name and its data come from the session; the data is forwarded as
                // the "homepage" extra where a step takes one.
                HashMap<String, String> refer = session.getcurrentscreen();
                final String current_screen = refer.get(SessionManager.regis_current_screen);
                final String current_data = refer.get(SessionManager.regis_current_screen_data);
                // "screen_1" opens Driver_info, "screen_2" Vehicleinfo with an empty city,
                // "screen_4" Documentsupload with no extras, "screen_5" and "screen_6" both
                // California_disclosures, and "screen_7" VehicleInspection; any other value falls
                // through to mobile login.
                if (current_screen.equalsIgnoreCase("screen_1")) {
                    Intent in = new Intent(Splash.this, Driver_info.class);
                    in.putExtra("homepage", current_data);
                    startActivity(in);
                    finish();

                } else if (current_screen.equalsIgnoreCase("screen_2")) {
                    Intent in = new Intent(Splash.this, Vehicleinfo.class);
                    in.putExtra("homepage", current_data);
                    in.putExtra("city", "");
                    startActivity(in);
                    finish();

                } else if (current_screen.equalsIgnoreCase("screen_4")) {
                    Intent in = new Intent(Splash.this, Documentsupload.class);
                    startActivity(in);
                    finish();

                } else if (current_screen.equalsIgnoreCase("screen_5")) {
                    Intent in = new Intent(Splash.this, California_disclosures.class);
                    in.putExtra("homepage", current_data);
                    startActivity(in);
                    finish();

                } else if (current_screen.equalsIgnoreCase("screen_6")) {
                    Intent in = new Intent(Splash.this, California_disclosures.class);
                    in.putExtra("homepage", current_data);
                    startActivity(in);
                    finish();

                } else if (current_screen.equalsIgnoreCase("screen_7")) {
                    Intent in = new Intent(Splash.this, VehicleInspection.class);
                    in.putExtra("homepage", current_data);
                    startActivity(in);
                    finish();

                } else {

                    // A new tracker is built so the latitude reflects the current fix rather than
                    // the one taken when the activity started.
                    gps = new GPSTracker(getApplicationContext());

                    // Try to get my current location by GPS
                    double lati = gps.getLatitude();
                    // A non-zero latitude opens mobile login at once with a fade; a latitude of
                    // exactly 0 opens the same screen after a 2000 ms delay.
                    if (lati != 0) {
                        Intent Mob = new Intent(Splash.this,
                                Mobilelogin.class);
                        startActivity(Mob);
                        overridePendingTransition(R.anim.fade_in,
                                R.anim.fade_out);
                        finish();

                    } else {
                        // This local Handler hides the field of the same name; only the delayed
                        // login uses it.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent Mob = new Intent(Splash.this,
                                        Mobilelogin.class);
                                startActivity(Mob);
                                overridePendingTransition(R.anim.fade_in,
                                        R.anim.fade_out);
                                finish();

                            }
                        }, 2000);

                    }
                }

            } else {
                // Unlike alertGpsHighAccuracy, the splash finishes before the settings screen
                // opens, so coming back does not resume it and isFromSettingPage plays no part.
                finish();
                startActivity(new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        } else {
            // The settings check either resolves or fetches app info; it does not call comparegps
            // directly.
            enableGpsService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // Cancelling the task means onPostExecute, and with it getAppResponse, is skipped for
            // a task still running when the activity goes away.
            task.cancel(true);
        }
        if (receiver != null) {
            // receiver is null only when onCreate returned early as a non-root launcher copy.
            unregisterReceiver(receiver);
        }
        if (mGoogleApiClient != null) {
            // Disconnects the client created in onCreate; any settings check still pending no
            // longer has a live client.
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Handles any "com.appinfo.response" broadcast received while the activity is alive: a
     * "launch" extra equal to "home" in any case opens the main drawer on the main thread, and any
     * other value runs the registration routing in comparegps.
     */
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.appinfo.response")) {
                if (intent.getStringExtra("launch").equalsIgnoreCase("home")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent mainIntent = new Intent(getApplicationContext(), NavigationDrawerNew.class);
                            startActivity(mainIntent);
                            finish();
                        }
                    });

                } else {
                    comparegps();
                }
            }
        }
    }

    /**
     * Runs the app-info POST off the main thread and hands the raw reply to getAppResponse on the
     * main thread through onPostExecute; the task is cancelled in onDestroy.
     */
    class AsynTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String response = "";
            RequestHandler requestHandler = new RequestHandler() {
                public boolean canHandleRequest(Request request) {
                    return false;
                }

                public com.google.android.gms.common.api.Result load(Request request, int i) throws IOException {
                    return null;
                }
            };

            // The form carries user_type "driver" and id set to driver_id, as read from the
            // session in onCreate.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("user_type", "driver");
            postDataParams.put("id", driver_id);
            response = requestHandler.sendPostRequest("https://api.partner.example/v1/api/get-app-info", postDataParams);
            // Only the fact that a reply arrived is logged; the reply itself is not written to the
            // log.
            Log.i("result", "app info response received");
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("stauts", "app info response received");
            getAppResponse(s);
        }
    }
}
