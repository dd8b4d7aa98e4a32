/*
 * Shows a driver the summary of one ride: earnings, passenger fare, rider name, photo and rating,
 * pickup and drop addresses and times, and a route map. The data comes one of two ways. If the
 * launching intent carries a "trip_details_json" extra, onCreate parses that string with
 * tripDetailsParserMethod. Otherwise it posts the driver and ride ids through ServiceManager, and
 * acceptServicelistener parses the reply. Both parsers fill the same views and store pickup and
 * drop coordinates in the "mapdattoshow" preferences before asking the map fragment for its map.
 * isJsonAvail and ride_status must be set before intilizationofviews runs, and views must be bound
 * before either parser runs.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.android.volley.Request
import com.app.service.ServiceManager
import com.bumptech.glide.Glide
import com.jalritec.partner.R
import com.jalritec.partner.Utils.CurrencySymbolConverter
import com.jalritec.partner.Utils.SessionManager
import com.jalritec.partner.tripdetailspackage.MyMapFragment
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView
import com.google.android.gms.maps.GoogleMap
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Activity behind the ride summary screen; every view field is lateinit and is bound only by
 * intilizationofviews, so nothing may touch them before onCreate calls it.
 */
class ridesummarydetail : AppCompatActivity() {

    lateinit var googleMap: GoogleMap
    lateinit var mapFragment: MyMapFragment
    lateinit var Tv_tripdetail_rideId: TextView
    lateinit var pickup_time: TextView
    lateinit var km: TextView
    lateinit var finalamt: TextView
    lateinit var drop_time: TextView
    lateinit var dialog: Dialog
    lateinit var my_rides_detail_cabname: TextView
    lateinit var my_rides_detail_route_map_imageview: ImageView
    lateinit var total_amount_txt: TextView
    lateinit var pickup_address_txt: TextView
    lateinit var drop_address_txt: TextView
    lateinit var scrollView_tripsummry: ScrollView
    lateinit var paymenttypee: TextView
    lateinit var tripsummry_back: CardView
    lateinit var support_layout: LinearLayout
    /**
     * Assigned only when the "trip_details_json" extra is present; intilizationofviews reads it
     * only under that same condition.
     */
    lateinit var ride_status: String
    lateinit var my_ride_detail_driverImage: CircleImageView
    lateinit var driver_dashboard_ratting: RatingBar
    lateinit var mFareListView: ExpandableHeightListView
    lateinit var passengerfarelist: ExpandableHeightListView
    /**
     * True when the ride JSON came with the intent, selecting local parsing over the network
     * request.
     */
    var isJsonAvail: Boolean = false
    /**
     * Raw ride JSON taken from the intent; it stays empty on the network path.
     */
    var trip_deatils_json: String = ""
    lateinit var sm: SessionManager
    lateinit var symbolblack: TextView
    lateinit var splitzeros: TextView
    lateinit var passengeramt: TextView
    lateinit var viewfarebreakup: TextView
    lateinit var layoutsummery_and_bill_details: RelativeLayout
    lateinit var my_rides_detail_mapview_layout: RelativeLayout
    var price: String = ""
    /**
     * Symbol from CurrencySymbolConverter, prefixed to every displayed amount; it stays empty when
     * the response has no "currency", so amounts then show bare numbers.
     */
    var sCurrencySymbol: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ridefullsummary)

        sm = SessionManager(applicationContext)
        // Calling toString on a possibly null extra gives the text "null" instead of throwing, so
        // a missing id still reaches the label and the request as that text.
        val riderId = intent.getStringExtra("rideid").toString()
        // The presence of this extra alone decides the path; "ride_status" is read alongside it
        // and is not checked separately.
        if (intent.hasExtra("trip_details_json")) {
            trip_deatils_json = intent.getStringExtra("trip_details_json").toString()
            ride_status = intent.getStringExtra("ride_status").toString()
            isJsonAvail = true
        } else {
            isJsonAvail = false
        }

        // Must follow the extra handling above, because it reads isJsonAvail and ride_status to
        // set visibility.
        intilizationofviews()

        viewfarebreakup.setOnClickListener(ViewFareBreakupClickListener(this@ridesummarydetail))

        tripsummry_back.setOnClickListener { finish() }

        // Label is the Ride_Id string resource, a hyphen, then the id, e.g. resource text followed
        // by "-1234".
        Tv_tripdetail_rideId.text = resources.getString(R.string.Ride_Id) + "-" + riderId
        // Made visible here and set to GONE by the local parser, by both network callbacks and by
        // the generic exception handlers.
        support_layout.visibility = View.VISIBLE
        if (isJsonAvail) {
            tripDetailsParserMethod(trip_deatils_json)

        } else {
            // Request form fields; the "" + prefix turns a null session value into the text "null"
            // rather than failing.
            val builder = HashMap<String, String>()
            builder["driver_id"] = "" + sm.userDetails["driverid"]
            builder["ride_id"] = "" + riderId
            // Replies are delivered to acceptServicelistener, which fills the screen.
            val serviceManager = ServiceManager(applicationContext, acceptServicelistener)
            serviceManager.makeServiceRequest("https://api.rides.example/v1/api/driver/trip/view", Request.Method.POST, builder)
        }


    }

    /**
     * Binds every view field. The cast on the map fragment throws ClassCastException if the layout
     * holds a different fragment type.
     */
    fun intilizationofviews() {
        mapFragment = supportFragmentManager.findFragmentById(R.id.tripsummery_view_map) as MyMapFragment
        layoutsummery_and_bill_details = findViewById<RelativeLayout>(R.id.layoutsummery_and_bill_details)
        my_rides_detail_mapview_layout = findViewById<RelativeLayout>(R.id.my_rides_detail_mapview_layout)
        scrollView_tripsummry = findViewById<ScrollView>(R.id.scrollView_tripsummry)
        pickup_time = findViewById<TextView>(R.id.pickup_time)
        viewfarebreakup = findViewById<TextView>(R.id.viewfarebreakup)
        km = findViewById<TextView>(R.id.km)
        finalamt = findViewById<TextView>(R.id.finalamt)
        drop_time = findViewById<TextView>(R.id.drop_time)
        my_rides_detail_cabname = findViewById<TextView>(R.id.my_rides_detail_cabname)
        total_amount_txt = findViewById<TextView>(R.id.total_amount_txt)
        pickup_address_txt = findViewById<TextView>(R.id.pickup_address_txt)
        drop_address_txt = findViewById<TextView>(R.id.drop_address_txt)
        support_layout = findViewById<LinearLayout>(R.id.support_layout)
        Tv_tripdetail_rideId = findViewById<TextView>(R.id.tripsummry_rideidTv)
        symbolblack = findViewById<TextView>(R.id.symbolblack)
        paymenttypee = findViewById<TextView>(R.id.paymenttypee)
        splitzeros = findViewById<TextView>(R.id.splitzeros)
        passengeramt = findViewById<TextView>(R.id.passengeramt)
        tripsummry_back = findViewById<CardView>(R.id.tripsummry_back)
        my_rides_detail_route_map_imageview = findViewById<ImageView>(R.id.my_rides_detail_route_map_imageview)

        my_ride_detail_driverImage = findViewById<CircleImageView>(R.id.my_ride_detail_driverImage)
        driver_dashboard_ratting = findViewById<RatingBar>(R.id.driver_dashboard_ratting)


        mFareListView = findViewById<ExpandableHeightListView>(R.id.my_rides_payment_detail_listView)
        passengerfarelist = findViewById<ExpandableHeightListView>(R.id.passengerfarelist)
        // With passed-in JSON and ride_status "0", the payment type and fare breakup link are
        // hidden. Any other status, or the network path, shows both.
        if (isJsonAvail) {
            if (ride_status == "0") {
                paymenttypee.visibility = View.GONE
                viewfarebreakup.visibility = View.GONE
            } else {
                paymenttypee.visibility = View.VISIBLE
                viewfarebreakup.visibility = View.VISIBLE
            }
        } else {
            paymenttypee.visibility = View.VISIBLE
            viewfarebreakup.visibility = View.VISIBLE
        }
    }

    /**
     * Parses JSON shaped like {"ride_info":{"response":{...}}} into the views; the parameter
     * shadows the field of the same name. The keys ride_info, response, user_profile, user_name,
     * pickup, drop, driver_earning and passenger_fare are required. A missing one throws at that
     * point, so views set before it keep their new values and later ones are left as laid out.
     */
    fun tripDetailsParserMethod(trip_deatils_json: String) {
        var user_image = ""
        // Hidden before parsing, so the handlers at the end need not hide it again on a JSON
        // error.
        support_layout.visibility = View.GONE
        try {
            val jsonObject = JSONObject(trip_deatils_json)
            val response_object = jsonObject.getJSONObject("ride_info")
            // Coordinates go into this private preferences file; the editor collects them, and
            // they are applied just before the map is requested.
            val sharedPreferences = getSharedPreferences("mapdattoshow", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()

            scrollView_tripsummry.visibility = View.VISIBLE
            val response_object2 = response_object.getJSONObject("response")
            val user_profile = response_object2.getJSONObject("user_profile")

            // Must run before any amount is formatted, since later lines prefix sCurrencySymbol.
            if (response_object2.has("currency")) {
                val response_currency = response_object2.getString("currency")
                sCurrencySymbol = CurrencySymbolConverter.getCurrencySymbol(response_currency)
                symbolblack.text = sCurrencySymbol
            }
            if (response_object2.has("payment_method")) {
                paymenttypee.text = response_object2.getString("payment_method")
            }
            if (response_object2.has("driver_revenue")) {
                val driverRevenue = response_object2.getString("driver_revenue")
                // whole part and decimal part are shown in separate views
                if (driverRevenue.contains(".")) {
                    // Example: "245.50" splits into "245" for total_amount_txt and ".50" for
                    // splitzeros. Without a dot, splitzeros keeps whatever text the layout gave
                    // it.
                    val splits = driverRevenue.split("\\.".toRegex())
                    val beforDot = splits[0]
                    val afterDot = splits[1]
                    total_amount_txt.text = beforDot
                    splitzeros.text = ".$afterDot"
                } else {
                    total_amount_txt.text = driverRevenue
                }
            }
            // Only the presence of the key matters here: the static route image is hidden and the
            // map layout shown, and the image URL itself is not loaded on this path.
            if (response_object2.has("invoice_src")) {
                my_rides_detail_route_map_imageview.visibility = View.GONE
                my_rides_detail_mapview_layout.visibility = View.VISIBLE
            }

            val user_name = user_profile.getString("user_name")
            my_rides_detail_cabname.text = user_name


            if (user_profile.has("user_review")) {
                // An empty or non-numeric review shows no stars.
                driver_dashboard_ratting.rating = user_profile.getString("user_review").toFloatOrNull() ?: 0f
            }


            if (user_profile.has("user_image")) {
                try {
                    user_image = user_profile.getString("user_image")
                } catch (e: Exception) {
                    user_image = ""
                }

                // Values of three characters or fewer, including empty, are not loaded at all; a
                // failed load shows the placeholder drawable.
                if (user_image.length > 3) {
                    Glide.with(applicationContext).load(user_image).error(R.drawable.placeholder).into(my_ride_detail_driverImage)
                }
            }

            // "pickup" is required, but "location" inside it is optional. When location exists,
            // "latlong" must exist too, or a JSONException ends the parse.
            val details_object = response_object2.getJSONObject("pickup")
            if (details_object.has("location")) {
                pickup_address_txt.text = details_object.getString("location")
                val latlon_object = details_object.getJSONObject("latlong")
                if (latlon_object.has("lat")) {
                    val lat = latlon_object.getString("lat")
                    // Stored as the raw string under "pickuplat"; the map side reads these keys
                    // from the same preferences file.
                    editor.putString("pickuplat", lat)
                }
                if (latlon_object.has("lon")) {
                    val lon = latlon_object.getString("lon")
                    editor.putString("pickuplong", lon)

                }

            } else {
                // Without a location no pickup coordinates are written this time, so any values
                // saved earlier under these keys stay in the file.
                pickup_address_txt.text = resources.getString(R.string.Address_not_found)
            }

            if (response_object2.has("driver_revenue")) {
                val driverRevenue = response_object2.getString("driver_revenue")

                // Full amount with symbol, e.g. "$" and "245.50" give "$245.50", next to the split
                // display above.
                finalamt.text = sCurrencySymbol + driverRevenue
            }


            // Handled like pickup, writing to "droplatt" and "droplongg".
            val destination_object = response_object2.getJSONObject("drop")
            if (destination_object.has("location")) {
                drop_address_txt.text = destination_object.getString("location")
                val latlon_object = destination_object.getJSONObject("latlong")
                if (latlon_object.has("lat")) {
                    val lat = latlon_object.getString("lat")
                    editor.putString("droplatt", lat)

                }

                if (latlon_object.has("lon")) {
                    val lon = latlon_object.getString("lon")
                    editor.putString("droplongg", lon)
                }
            } else {
                drop_address_txt.text = resources.getString(R.string.Address_not_found)
            }
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // values are readable by the time the map callback runs.
            editor.apply()
            // The fragment is passed as its own map-ready callback, so coordinate storage must
            // come before this call.
            mapFragment.getMapAsync(mapFragment)

            if (response_object2.has("pickup_date")) {
                val pickDate = response_object2.getString("pickup_date")
                pickup_time.text = pickDate
            } else {
                // "--:--" stands in for a missing time.
                pickup_time.text = "--:--"
            }

            // An empty drop date gets the same placeholder as a missing one.
            if (response_object2.has("drop_date") && !response_object2.getString("drop_date").equals("")) {
                val dropDate = response_object2.getString("drop_date")
                drop_time.text = dropDate

            } else {
                drop_time.text = "--:--"
            }
            if (drop_time.text.toString().equals("", ignoreCase = true)) {
                drop_time.visibility = View.GONE
            }
            // "summary" is optional on this path, whereas the network path requires it.
            if (response_object2.has("summary")) {
                val otherObj = response_object2.getJSONObject("summary")
                if (otherObj.has("ride_fare")) {
                    passengeramt.text = sCurrencySymbol + otherObj.getString("ride_fare")
                }

                if (otherObj.has("ride_distance")) {
                    var distanceunit = ""
                    if (response_object2.has("distance_unit")) {
                        distanceunit = response_object2.getString("distance_unit")
                    }
                    val ride_distance = otherObj.getString("ride_distance")
                    // Distance and unit go on two lines, e.g. "12.4" and "km" give "12.4\nkm".
                    km.text = "" + ride_distance + "\n" + distanceunit

                }

            }

            // Every entry must have "title", "value" and "positive" as strings. A "positive" of
            // "0" gives a leading space, as in " $30"; any other value gives a minus sign, as in
            // "-$30".
            val driverEarning = response_object2.getJSONArray("driver_earning")
            val mListnew = ArrayList<ridelistsummaryModel>()
            if (driverEarning.length() > 0) {

                // looping through All driverEarning
                for (i in 0 until driverEarning.length()) {
                    val c = driverEarning.getJSONObject(i)
                    val title = c.getString("title")
                    val value = c.getString("value")
                    val positive = c.getString("positive")

                    val price = "" + sCurrencySymbol + "" + value

                    if (positive.equals("0")) {
                        mListnew.add(ridelistsummaryModel(1, title, " $price"))

                    } else {
                        mListnew.add(ridelistsummaryModel(1, title, "-$price"))
                    }
                }

                val adapter1 = ridelistsummaryModelAdapter(applicationContext, mListnew)
                mFareListView.setAdapter(adapter1)
                // The list is expanded so it takes the height of all its rows inside the
                // ScrollView.
                mFareListView.setExpanded(true)
                mFareListView.visibility = View.VISIBLE
            } else {
                // An empty array hides the list instead of showing an empty block.
                mFareListView.visibility = View.GONE
            }

            // Same format and sign rule as driver_earning, shown in the passenger fare list.
            val passengerfare = response_object2.getJSONArray("passenger_fare")
            val mListnews = ArrayList<passengerlistsummaryModel>()
            if (passengerfare.length() > 0) {
                // looping through All passengerfare
                for (i in 0 until passengerfare.length()) {
                    val c = passengerfare.getJSONObject(i)
                    val title = c.getString("title")
                    val value = c.getString("value")
                    val positive = c.getString("positive")

                    val price = "" + sCurrencySymbol + "" + value

                    if (positive.equals("0")) {
                        mListnews.add(passengerlistsummaryModel(1, title, " $price"))
                    } else {
                        mListnews.add(passengerlistsummaryModel(1, title, "-$price"))
                    }

                }

                val passengeradapter = passengerlistsummaryModelAdapter(applicationContext, mListnews)
                passengerfarelist.setAdapter(passengeradapter)
                passengerfarelist.setExpanded(true)
                passengerfarelist.visibility = View.VISIBLE
            } else {
                passengerfarelist.visibility = View.GONE
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            support_layout.visibility = View.GONE
        }

    }

    /**
     * Handles the network reply {"status":"1","response":{"details":{...},"user_profile":{...}}}.
     * Ride fields come from "details" and rider fields from "user_profile". It fills the same
     * views as tripDetailsParserMethod with these differences: it loads the invoice image, keeps
     * the address text when location is absent, requires "summary", and ignores "ride_fare".
     */
    internal var acceptServicelistener: ServiceManager.ServiceListener = object : ServiceManager.ServiceListener {
        override fun onCompleteListener(`object`: Any) {
            // Hidden first, so it is gone whatever the outcome below.
            support_layout.visibility = View.GONE
            try {
                var user_image: String
                // The reply object is turned into text and parsed again as JSON.
                val response = `object`.toString()
                val jsonObject = JSONObject(response)
                // Any status other than "1" leaves every view as laid out, with no message.
                if (jsonObject.getString("status") == "1") {

                    val sharedPreferences = getSharedPreferences("mapdattoshow", Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()

                    scrollView_tripsummry.visibility = View.VISIBLE
                    val response_object2 = jsonObject.getJSONObject("response")
                    val response_object = response_object2.getJSONObject("details")
                    val user_profile = response_object2.getJSONObject("user_profile")

                    if (response_object.has("currency")) {
                        sCurrencySymbol = CurrencySymbolConverter.getCurrencySymbol(response_object.getString("currency"))
                        symbolblack.text = sCurrencySymbol
                    }

                    if (response_object.has("payment_method")) {
                        paymenttypee.text = response_object.getString("payment_method")
                    }
                    if (response_object.has("driver_revenue")) {
                        val driverRevenue = response_object.getString("driver_revenue")
                        // whole part and decimal part are shown in separate views
                        if (driverRevenue.contains(".")) {
                            val amtsplt = driverRevenue.split("\\.".toRegex())
                            val beforDot = amtsplt[0]
                            val afterDot = amtsplt[1]
                            total_amount_txt.text = beforDot
                            splitzeros.text = ".$afterDot"
                        } else {
                            total_amount_txt.text = driverRevenue
                        }
                    }
                    if (response_object.has("invoice_src")) {
                        val invoicesrc = response_object.getString("invoice_src")
                        // The invoice URL is loaded into the static route image only when longer
                        // than three characters.
                        if (invoicesrc.length > 3)
                            Glide.with(applicationContext).load(invoicesrc).into(my_rides_detail_route_map_imageview)
                    }
                    val user_name = user_profile.getString("user_name")
                    my_rides_detail_cabname.text = user_name


                    if (user_profile.has("user_review")) {
                        // getDouble accepts a number or a numeric string; anything else throws
                        // JSONException, which stops the rest of the parse.
                        driver_dashboard_ratting.rating = user_profile.getDouble("user_review").toFloat()
                    }

                    if (user_profile.has("user_image")) {
                        try {
                            user_image = user_profile.getString("user_image")
                        } catch (e: Exception) {
                            user_image = ""
                        }

                        if (user_image.length > 3) {
                            Glide.with(applicationContext).load(user_image).error(R.drawable.placeholder).into(my_ride_detail_driverImage)
                        }
                    }

                    // If "location" is absent, the address view keeps its layout text and no
                    // coordinates are stored.
                    val details_object = response_object.getJSONObject("pickup")
                    if (details_object.has("location")) {
                        pickup_address_txt.text = details_object.getString("location")
                        val latlon_object = details_object.getJSONObject("latlong")
                        if (latlon_object.has("lat")) {
                            val lat = latlon_object.getString("lat")
                            editor.putString("pickuplat", lat)
                        }
                        if (latlon_object.has("lon")) {
                            val lon = latlon_object.getString("lon")
                            editor.putString("pickuplong", lon)

                        }
                    }
                    // Written again here with the currency symbol, as on the local path.
                    if (response_object.has("driver_revenue")) {
                        val driverRevenue = response_object.getString("driver_revenue")

                        finalamt.text = sCurrencySymbol + driverRevenue
                    }

                    val destination_object = response_object.getJSONObject("drop")
                    if (destination_object.has("location")) {
                        drop_address_txt.text = destination_object.getString("location")
                        val latlon_object = destination_object.getJSONObject("latlong")
                        if (latlon_object.has("lat")) {
                            val lat = latlon_object.getString("lat")
                            editor.putString("droplatt", lat)
                        }
                        if (latlon_object.has("lon")) {
                            val lon = latlon_object.getString("lon")
                            editor.putString("droplongg", lon)
                        }
                    }
                    editor.apply()
                    mapFragment.getMapAsync(mapFragment)

                    if (response_object.has("pickup_date")) {
                        val pickDate = response_object.getString("pickup_date")
                        pickup_time.text = pickDate
                    } else {
                        pickup_time.text = "--:--"
                    }

                    if (response_object.has("drop_date")) {
                        val dropDate = response_object.getString("drop_date")
                        drop_time.text = dropDate
                        // An empty drop date is shown first and then replaced with the
                        // placeholder.
                        if (dropDate.equals("")) {
                            drop_time.text = "--:--"
                        }
                    } else {
                        drop_time.text = "--:--"
                    }

                    // Required here: a reply without "summary" stops parsing before the distance
                    // and fare lists.
                    val otherObj = response_object.getJSONObject("summary")

                    if (otherObj.has("ride_distance")) {
                        var distanceunit = ""
                        if (response_object.has("distance_unit")) {
                            distanceunit = response_object.getString("distance_unit")
                        }
                        val ride_distance = otherObj.getString("ride_distance")
                        km.text = "" + ride_distance + "\n" + distanceunit

                    }


                    // Same entry format and sign rule as the local parser: "0" gives " $value",
                    // anything else "-$value".
                    val driverEarning = response_object.getJSONArray("driver_earning")
                    val mListnew = ArrayList<ridelistsummaryModel>()
                    if (driverEarning.length() > 0) {

                        // looping through All driverEarning
                        for (i in 0 until driverEarning.length()) {
                            val c = driverEarning.getJSONObject(i)
                            val title = c.getString("title")
                            val value = c.getString("value")
                            val positive = c.getString("positive")

                            val price = "" + sCurrencySymbol + "" + value

                            if (positive.equals("0")) {
                                mListnew.add(ridelistsummaryModel(1, title, " $price"))

                            } else {
                                mListnew.add(ridelistsummaryModel(1, title, "-$price"))
                            }
                        }

                        val adapter = ridelistsummaryModelAdapter(applicationContext, mListnew)
                        mFareListView.setAdapter(adapter)
                        mFareListView.setExpanded(true)
                        mFareListView.visibility = View.VISIBLE
                    } else {
                        mFareListView.visibility = View.GONE
                    }

                    // Passenger fare entries follow the same title, value and positive format.
                    val passengerfare = response_object.getJSONArray("passenger_fare")
                    val mListnews = ArrayList<passengerlistsummaryModel>()
                    if (passengerfare.length() > 0) {
                        // looping through All passengerfare
                        for (i in 0 until passengerfare.length()) {
                            val c = passengerfare.getJSONObject(i)
                            val title = c.getString("title")
                            val value = c.getString("value")
                            val positive = c.getString("positive")

                            val price = "" + sCurrencySymbol + "" + value

                            if (positive.equals("0")) {
                                mListnews.add(passengerlistsummaryModel(1, title, " $price"))
                            } else {
                                mListnews.add(passengerlistsummaryModel(1, title, "-$price"))
                            }

                        }

                        val adapter = passengerlistsummaryModelAdapter(applicationContext, mListnews)
                        passengerfarelist.setAdapter(adapter)
                        passengerfarelist.setExpanded(true)
                        passengerfarelist.visibility = View.VISIBLE
                    } else {
                        passengerfarelist.visibility = View.GONE
                    }


                }
            } catch (e: JSONException) {
                // Only logged; any views filled before the failure keep their values.
                e.printStackTrace()
            } catch (e: Exception) {
                support_layout.visibility = View.GONE
            }

        }

        // On a request error only the support layout is hidden; the scroll view and other fields
        // keep their layout state.
        override fun onErrorListener(error: Any) {
            support_layout.visibility = View.GONE
        }
    }
}
