/*
 * Verifies a one-time code typed by a driver and then either logs in, changes the profile mobile
 * number, or continues to registration. The mobile number, dial code, expected code and action
 * arrive as intent extras read in initView, while init_data fetches registration defaults into
 * homepage on start. Pressing verify compares the typed code with otp and picks one of three
 * requests. The login path goes through mServiceListener, which stores the session and then calls
 * postRequest_applaunch, whose success opens the main screen. Resend replaces otp with a new code
 * from the server.
 */
package com.jalritec.partner.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dao.LoginDetails;
import com.app.service.ServiceManager;
import com.app.service.ServiceRequest;
import com.jalritec.partner.EditProfile;
import com.jalritec.partner.NavigationDrawerNew;
import com.jalritec.partner.Pojo.Registerationinit;
import com.jalritec.partner.R;
import com.jalritec.partner.Registeration.Driver_info;
import com.jalritec.partner.Utils.ChatAvailabilityCheck;
import com.jalritec.partner.Utils.GPSTracker;
import com.jalritec.partner.Utils.SessionManager;
import com.jalritec.partner.widgets.PkDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.poovam.pinedittextfield.LinePinField;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class otp_login extends AppCompatActivity {
	private LinePinField linePinField;
	private TextView otp_send_label_tv;
	String Language_code="";
	String sCurrencySymbol = "";
	private RelativeLayout resend_layout, edit_mob_layout;
	private Button verify;
	private ImageView back;
	/**
	 * Filled from intent extras in initView; otp is replaced after a resend, and action is only
	 * read on the non-edit-profile path, where "login" selects the login request and any other
	 * value leads to registration.
	 */
	private String mobileno="",dialcode="",otp="",action ="";
	private GPSTracker gps;

	private SessionManager session;
	/**
	 * Set by the init_data callback and serialized to JSON on the registration path of verify.
	 */
	private Registerationinit homepage;
	private String place_api="";
	/**
	 * Set inside the app-info callback; together with status "1" it decides whether the main
	 * screen opens.
	 */
	private boolean isAppInfoAvailable = false;
	private boolean isfromeditprofile = false;
	/**
	 * Field dialog shared by postRequest, mServiceListener and postRequest_applaunch so the login
	 * spinner can be closed from later callbacks; the other requests use local dialogs.
	 */
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp_login);
		// initView must run before the back listener is attached, because back is only assigned
		// there; otherwise setOnClickListener would hit a null reference.
		initView();
		// Runs on every creation of the activity and shows a blocking loading dialog until the
		// response or error arrives.
		init_data("https://api.example/v1/api/driver/registration/init");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				// Called after finish so the fade applies to this screen closing.
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

	}
	/**
	 * Binds views, builds the GPS tracker and session, attaches the verify, resend and edit-mobile
	 * handlers, and copies the intent extras into the fields that those handlers and the requests
	 * read.
	 */
	private void initView(){
		gps = new GPSTracker(otp_login.this);
		session = new SessionManager(otp_login.this);
		linePinField = (LinePinField)findViewById(R.id.registration_otp_editText);
		Typeface typeface =Typeface.createFromAsset(getAssets(), "fonts/Proxima-Nova-Bold.ttf");
		linePinField.setTypeface(typeface);
		resend_layout = (RelativeLayout)findViewById(R.id.resend_layout);
		edit_mob_layout = (RelativeLayout)findViewById(R.id.edit_mob_layout);
		verify = (Button)findViewById(R.id.verify);
		back = (ImageView)findViewById(R.id.back);

		verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The entered code is compared with the OTP received from the server, which checks it again
				if (linePinField.getText().toString().equalsIgnoreCase(otp)){
							// The edit-profile flag takes priority over action, so action is
							// ignored when the screen was opened from profile editing.
							if (isfromeditprofile){
								PostRequestchangemobile("https://api.example/v1/api/driver/profile/change/mobile");
							}else {
								if (action.equalsIgnoreCase("login")){
									postRequest("https://api.example/v1/api/driver/login");
								}
								else {
									// Registration path: the same homepage JSON string is saved in
									// the session under "screen_1" and passed to Driver_info as
									// the "homepage" extra.
									Gson gson = new Gson();
									Type type = new TypeToken<Registerationinit>() {}.getType();
									String json = gson.toJson(homepage, type);
									session.setcurrentscreen("screen_1",json);
									Intent i=new Intent(otp_login.this, Driver_info.class);
									i.putExtra("homepage",json);
									startActivity(i);
									overridePendingTransition(R.anim.enter, R.anim.exit);
								}
							}
				}else {
					Alert(getString(R.string.alert_sorry_label_title),"You have entered wrong otp");
				}
			}
		});
		otp_send_label_tv = (TextView)findViewById(R.id.otp_send_label_tv);
		// Both extras are required; without them every field keeps its empty default. The key
		// "isfromeditporfile" must match the spelling used by the sender, including the one built
		// in Alertfinish.
		if(getIntent().hasExtra("mobile_number") && getIntent().hasExtra("isfromeditporfile")){
			// Matches "true" in any letter case; Alertfinish sends
			// String.valueOf(isfromeditprofile), which produces "true" or "false".
			if (getIntent().getStringExtra("isfromeditporfile").equalsIgnoreCase("true")){
				isfromeditprofile = true;
				dialcode = getIntent().getStringExtra("dail_code");
				otp_send_label_tv.setText(getString(R.string.otp_heading) + "\n" + dialcode+" "+getIntent().getStringExtra("mobile_number"));
				mobileno = getIntent().getStringExtra("mobile_number");
				otp = getIntent().getStringExtra("Sotp");
				// With status "development" the field is pre-filled with the expected code;
				// calling equals on the literal also covers a missing status extra.
				linePinField.setText("development".equals(getIntent().getStringExtra("Sotp_status")) ? otp : "");
			}
			else {
				dialcode = getIntent().getStringExtra("dail_code");
				otp_send_label_tv.setText(getString(R.string.otp_heading) + "\n" + dialcode+" "+getIntent().getStringExtra("mobile_number"));
				mobileno = getIntent().getStringExtra("mobile_number");
				otp = getIntent().getStringExtra("Sotp");
				action=getIntent().getStringExtra("action");
				// This branch expects a "Sotp_status" extra, since equals is called on the extra's
				// value itself.
				if(getIntent().getStringExtra("Sotp_status").equals("development")){
					linePinField.setText(getIntent().getStringExtra("Sotp"));
				}else{
					linePinField.setText("");
				}
			}
		}
		resend_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resend uses PostRequest (capital P), which is a different method from the login
				// postRequest.
				PostRequest("https://api.example/v1/api/user/otp/resend");
			}
		});
		edit_mob_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Editing the number returns to the previous screen through the normal back
				// handling.
				onBackPressed();
			}
		});
	}



	/**
	 * Fetches registration defaults with an empty POST body and stores the parsed result in
	 * homepage for the registration path of verify.
	 */
	private void init_data(String url) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_loading);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView loading_tv = (TextView) dialog.findViewById(R.id.custom_loading_textview);
		loading_tv.setText(getResources().getString(R.string.action_loading));


		System.out.println("-------------init_data----------------"+url);
		HashMap<String, String> params = new HashMap<String, String>();


		ServiceRequest mservicerequest = new ServiceRequest(otp_login.this);
		mservicerequest.makeServiceRequest(url, Request.Method.POST, params, new ServiceRequest.ServiceListener() {
			@Override
			public void onCompleteListener(String response) {
				System.out.println(response);
				Log.e("init_data",response);
				String status = "";
				// homepage is reset before parsing, so a status other than "1" or a parse failure
				// leaves an empty Registerationinit rather than a value from an earlier response.
				homepage = new Registerationinit();
				try {
					JSONObject object = new JSONObject(response);
					status = object.getString("status");
					if(status.equalsIgnoreCase("1")) {
						Type type = new TypeToken<Registerationinit>() {}.getType();
						// The whole response object, not a nested field, is mapped onto
						// Registerationinit by Gson.
						homepage = new GsonBuilder().create().fromJson(object.toString(), type);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try so the dialog closes even when parsing throws.
				dialog.dismiss();
			}

			@Override
			public void onErrorListener() {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Asks the server to send a new code for mobileno and dialcode; on success it stores the new
	 * code in otp so the next verify compares against it.
	 */
	private void PostRequest(String Url) {
		final Dialog dialog = new Dialog(otp_login.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_loading);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView loading_tv = (TextView) dialog.findViewById(R.id.custom_loading_textview);
		loading_tv.setText(getResources().getString(R.string.action_verifying));

		HashMap<String, String> jsonParams = new HashMap<String, String>();
		// The type is always "register", whatever action was passed in.
		jsonParams.put("type", "register");
		jsonParams.put("mobile_number", mobileno);
		jsonParams.put("dail_code",  dialcode);


		ServiceRequest mservicerequest = new ServiceRequest(otp_login.this);
		mservicerequest.makeServiceRequest(Url, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
			@Override
			public void onCompleteListener(String response) {
				try {
					String status;
					JSONObject object = new JSONObject(response);
					status = object.getString("status");
					if(status.equalsIgnoreCase("1")){
						String otp_status = object.getString("otp_status");
						String otp_value = object.getString("otp");
						// Replacing otp here is what makes later verify clicks accept the new code
						// instead of the one from the intent.
						otp = object.getString("otp");
						// Heading and number are joined by a space here, while initView joins them
						// with a newline.
						otp_send_label_tv.setText(getString(R.string.otp_heading) + " " +  dialcode+" "+ mobileno);
						if(otp_status.equals("development")){
							linePinField.setText(otp_value);
						}else{
							linePinField.setText("");
						}
					}else {
						Alert(getString(R.string.alert_sorry_label_title), object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try, so the keyboard is hidden after any completed response,
				// including failures and JSON errors.
				InputMethodManager imm = (InputMethodManager) otp_login.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(linePinField.getWindowToken(), 0);
				dialog.dismiss();
			}

			@Override
			public void onErrorListener() {
				// On a network error only the dialog closes; otp and the field keep their previous
				// values.
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows a one-button PkDialog that only closes itself.
	 */
	private void Alert(String title , String alert){
		final PkDialog mDialog = new PkDialog(otp_login.this);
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
	/**
	 * Shown after a successful number change; OK opens EditProfile in a cleared task, so the back
	 * stack is replaced, and passes the dial code, number and edit flag under the same keys that
	 * initView reads.
	 */
	private void Alertfinish(String title , String alert, final String dialcode, final String mobileno){
		final PkDialog mDialog = new PkDialog(otp_login.this);
		mDialog.setDialogTitle(title);
		mDialog.setDialogMessage(alert);
		mDialog.setPositiveButton(getResources().getString(R.string.alert_label_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent i = new Intent(otp_login.this, EditProfile.class);
				i.putExtra("dail_code",dialcode);
				i.putExtra("mobile_number",mobileno);
				i.putExtra("isfromeditporfile",String.valueOf(isfromeditprofile));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});
		mDialog.show();
	}

	/**
	 * Receives the parsed login result from the ServiceManager built in postRequest; on success it
	 * stores the session and chains to the app-info request.
	 */
	private ServiceManager.ServiceListener mServiceListener = new ServiceManager.ServiceListener() {
		@Override
		public void onCompleteListener(Object object) {
			// All values default to empty, so a result that is not LoginDetails leaves status ""
			// and neither branch runs.
			String status="",driverimage="",driverid="",drivername="",email="",carmodel= "",carnumber = "",key = "",sec_key = "",category="";
			String is_alive_other="";
			if(object instanceof LoginDetails){
				LoginDetails loginDetails = (LoginDetails)object;
				status = loginDetails.getStatus();
				driverimage = loginDetails.getDriverImage();
				driverid = loginDetails.getDriverId();
				drivername = loginDetails.getDriverName();
				email = loginDetails.getEmail();
				carnumber = loginDetails.getVehicleNumber();
				carmodel = loginDetails.getVehicleModel();
				category = loginDetails.getCategory();
				key = loginDetails.getSec_key();
				sec_key = loginDetails.getKey();
				is_alive_other = loginDetails.getIs_alive_other();
				System.out.println("driverid--------------"+driverid);
			}
			// The session must be written before postRequest_applaunch, because that method reads
			// driverid back from session.getUserDetails().
			if(status.equalsIgnoreCase("1")){
				session.setUserloggedIn(true);
				session.createLoginSession(driverimage, driverid,drivername,email,carnumber,carmodel,sec_key,key,sec_key);
				session.setUserVehicle(carmodel);
				session.setUserVehiclecategory(category);

				// When the server reports another live session, the app-info request waits until
				// the driver presses OK on the warning dialog.
				if(is_alive_other.equalsIgnoreCase("Yes")){
					final PkDialog mDialog_applogut = new PkDialog(otp_login.this);
					mDialog_applogut.setDialogTitle(getResources().getString(R.string.app_name));
					mDialog_applogut.setDialogMessage(getResources().getString(R.string.alert_multiple_login));
					mDialog_applogut.setPositiveButton(getResources().getString(R.string.alert_label_ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog_applogut.dismiss();
							session.setApplogout("login");
							postRequest_applaunch("https://api.example/v1/api/get-app-info");
						}
					});
					mDialog_applogut.show();

				}else{
					postRequest_applaunch("https://api.example/v1/api/get-app-info");
				}

			}
		}
		@Override
		public void onErrorListener(Object object) {
			// The field is null if postRequest has not run yet, so it is checked before
			// dismissing.
			if(dialog != null){
				dialog.dismiss();
			}
			if(object instanceof LoginDetails) {
				LoginDetails loginDetails = (LoginDetails) object;
				final String status = loginDetails.getStatus();
				final String response = loginDetails.getResponse();
				// Only status "0" shows the sign-in failure alert, using the response text from
				// LoginDetails.
				if (status.equalsIgnoreCase("0")) {
					Alert(getResources().getString(R.string.action_alert_SigninFaild), response);
				}
			}
		}
	};

	/**
	 * Sends the login request; the dialog is kept in the field, with setCancelable(false) so back
	 * cannot close it, and is dismissed later in mServiceListener or the app-info callback.
	 */
	private void postRequest(String Url) {
		dialog = new Dialog(otp_login.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_loading);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("dail_code", dialcode);
		jsonParams.put("mobile_number",mobileno);
		// The typed code is sent, not the stored otp, so the server receives what the user
		// entered.
		jsonParams.put("otp", linePinField.getText().toString());
		// The Firebase instance token is sent as gcm_id together with the current GPS position.
		jsonParams.put("gcm_id", FirebaseInstanceId.getInstance().getToken());
		jsonParams.put("latitude",String.valueOf(gps.getLatitude()));
		jsonParams.put("longitude",String.valueOf(gps.getLongitude()));

		ServiceManager manager = new ServiceManager(this, mServiceListener);
		manager.makeServiceRequest(Url, Request.Method.POST, jsonParams);
	}

	/**
	 * Submits the new number with the typed code; success shows Alertfinish, which reopens
	 * EditProfile.
	 */
	private void PostRequestchangemobile(String Url) {
		final Dialog dialog = new Dialog(otp_login.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_loading);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView loading_tv = (TextView) dialog.findViewById(R.id.custom_loading_textview);
		loading_tv.setText(getResources().getString(R.string.action_verifying));

		HashMap<String, String> jsonParams = new HashMap<String, String>();
		String driverId = session.getUserDetails().get("driverid");
		jsonParams.put("mobile_number",  mobileno);
		jsonParams.put("dail_code", dialcode);
		jsonParams.put("otp", linePinField.getText().toString());
		// The only caller runs this when isfromeditprofile is true, so driver_id from the session
		// is sent on that path.
		if(isfromeditprofile){
			jsonParams.put("driver_id",driverId);
		}

		ServiceRequest mservicerequest = new ServiceRequest(otp_login.this);
		mservicerequest.makeServiceRequest(Url, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
			@Override
			public void onCompleteListener(String response) {
				try {
					// Dismissed first, inside the try, so the dialog is already closed before
					// parsing can throw.
					dialog.dismiss();
					JSONObject object = new JSONObject(response);
					String status = object.getString("status");
					if(status.equalsIgnoreCase("1")){
						// Both outcomes read the message from the "response" key, unlike
						// PostRequest, which reads "message".
						Alertfinish(getString(R.string.action_loading_sucess),object.getString("response"),dialcode,mobileno);
					}
					else {
						Alert(getString(R.string.alert_sorry_label_title), object.getString("response"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorListener() {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Loads app settings after login, saves them into the session, sets the app locale and opens
	 * NavigationDrawerNew; the GPS tracker is rebuilt so the position sent is current.
	 */
	private void postRequest_applaunch(String Url) {
		gps = new GPSTracker(otp_login.this);
		System.out.println("-------------Splash App Information Url----------------" + Url);
		String driverId = session.getUserDetails().get("driverid");
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("user_type", "driver");
		jsonParams.put("id", driverId);
		jsonParams.put("latitude",String.valueOf(gps.getLatitude()));
		jsonParams.put("longitude",String.valueOf(gps.getLongitude()));
		ServiceRequest mservicerequest = new ServiceRequest(otp_login.this);
		mservicerequest.makeServiceRequest(Url, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
			@Override
			public void onCompleteListener(String response) {
				// Closes the login spinner that postRequest stored in the shared field.
				if(dialog != null){
					dialog.dismiss();
				}
				String status = "";
				try {
					JSONObject object = new JSONObject(response);
					status = object.getString("status");
					String site_url = "", agency = "";String xmppdomain   = "";String xmppHost   = "";
					String site_contact_number = "";String site_contact_address = "";String driver_image   = "";String driver_name   = "";String about_content = "";
					if(status.equalsIgnoreCase("1")){
						JSONObject responseObj = object.getJSONObject("response");
						// An empty response or info object sets isAppInfoAvailable to false, which
						// stops navigation.
						if(responseObj.length() > 0) {
							JSONObject infoObject = responseObj.getJSONObject("info");
							if(infoObject.length() > 0){
								infoObject.getString("site_contact_mail");
								// getString throws JSONException for a missing key, so the absence
								// of any key read without a has check ends in the catch with no
								// navigation.
								site_contact_number = infoObject.getString("customer_service_number");
								site_url = infoObject.getString("site_url");
								xmppdomain = infoObject.getString("xmpp_host_url");
								xmppHost = infoObject.getString("xmpp_host_name");
								agency = infoObject.getString("app_identity_name");
								about_content = infoObject.getString("about_content");
								driver_image = infoObject.getString("driver_image");
								driver_name = infoObject.getString("driver_name");
								// The value read here does not pick the locale: before the switch,
								// Language_code is replaced with the language stored in the
								// session.
								Language_code = infoObject.getString("lang_code");
								// Optional keys are guarded with has, so missing ones keep earlier
								// session values or the empty defaults.
								if(infoObject.has("disabled_person")){
									String disable = infoObject.getString("disabled_person");
									if (disable.equalsIgnoreCase("yes")){
										session.setDisableperson(true);
									}
									else {
										session.setDisableperson(false);
									}
								}
								if (infoObject.has("android_driver_places_ap")){
									place_api= infoObject.getString("android_driver_places_ap");
									session.setPlaceSearch(place_api);
								}
								if (infoObject.has("customer_service_number")) {
									site_contact_number = infoObject.getString("customer_service_number");
								}
								if (infoObject.has("site_contact_address")) {
									site_contact_address = infoObject.getString("site_contact_address");
								}

								if(infoObject.has("phone_masking_status")){
									String phoneMaskingStatus = infoObject.getString("phone_masking_status");
									session.setKeyPhoneMaskingStatus(phoneMaskingStatus);
									System.out.println("=====>>>===PHONEMASKINGSTATUS ==========>>>>> "+phoneMaskingStatus);
								}
								isAppInfoAvailable = true;
							}else{
								isAppInfoAvailable = false;
							}
						}else{
							isAppInfoAvailable = false;
						}
					}else{
						isAppInfoAvailable = false;
					}
					if (status.equalsIgnoreCase("1") && isAppInfoAvailable) {
						Locale locale = null;
						Language_code=session.getLanaguage().get("language");
						// Only "en", "es", "ta" and "fr" are recognised; any other code falls back
						// to English, and the choice is saved back into the session.
						switch (Language_code) {
							case "en":
								locale = new Locale("en");
								session.setlamguage("en", "en");
								break;
							case "es":
								locale = new Locale("es");
								session.setlamguage("es", "es");
								break;
							case "ta":
								locale = new Locale("ta");
								session.setlamguage("ta", "ta");
								break;
							case "fr":
								locale = new Locale("fr");
								session.setlamguage("fr", "fr");
								break;
							default:
								locale = new Locale("en");
								session.setlamguage("en", "en");
								break;
						}
						// Sets both the JVM default locale and the application resources
						// configuration, so screens opened afterwards load strings in that
						// language.
						Locale.setDefault(locale);
						Configuration config = new Configuration();
						config.locale = locale;
						getApplicationContext().getResources().updateConfiguration(config,
								getApplicationContext().getResources().getDisplayMetrics());
						session.setcustomerdetail(site_contact_number,site_contact_address);
						session.setXmpp(xmppdomain,xmppHost);
						session.setAgent(agency);
						session.setaboutus(about_content,site_url);
						session.setAgent(agency);
						session.setdriver_image(driver_image);
						session.setdriverNameUpdate(driver_name);
						// Chat availability is posted and the XMPP state set to online before the
						// main screen opens.
						new ChatAvailabilityCheck(otp_login.this,"available").postChatRequest();
						session.setXmppServiceState("online");
						session.setApplogout("login");
						Intent mainIntent = new Intent(getApplicationContext(), NavigationDrawerNew.class);
						// CLEAR_TOP with NEW_TASK, followed by finish, removes this OTP screen
						// from the back stack.
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(mainIntent);
						finish();
					}
				} catch (JSONException e) {
					if(dialog != null){
						dialog.dismiss();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorListener() {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
	}

}
