/*
 * Collects a card holder name, number, MM/YYYY expiry and CVV, checks them on submit, and packs
 * them into a Base64-encoded JSON string. The "page" intent extra decides where that string goes.
 * "wallet" POSTs it with the recharge amount to the wallet endpoint; any other page POSTs it to
 * the card add/change endpoint. initialize has to run first, because it reads the driver id from
 * SessionManager and the intent extras that later steer the submit path. Results come back as
 * server status "1" checks, toasts or PkDialog alerts, and refresh broadcasts. A successful card
 * add also returns an activity result carrying the server's card id.
 */
package com.jalritec.partner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.app.service.ServiceRequest;
import com.jalritec.partner.Pojo.splitfare_request;
import com.jalritec.partner.Utils.ConnectionDetector;
import com.jalritec.partner.Utils.SessionManager;
import com.jalritec.partner.subclass.CreditCardExpiryInputFilter;
import com.jalritec.partner.widgets.PkDialog;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPage extends AppCompatActivity {

    CardView back;
    EditText et_card_name, ed_card_no, ed_exp_yr, ed_cvv;
    RelativeLayout tv_submit;
    private SessionManager session;
    private Boolean isInternetPresent = false;
    private ConnectionDetector cd;
    private String Str_card_no = "", Str_card_exp_month = "", Str_card_exp_year = "", Str_card_cvv = "";
    private String Str_card_avilability = "", Str_cutomer_id = "", Str_card_img = "", UserID = "", Str_card_type = "", Str_card_id = "", card_id = "";
    private View card_no_view, exp_mnth_view, exp_year_view, cvv_view;
    /**
     * card_info holds the Base64 payload from formCardInfo. SAmount, Spage, straighthit and
     * sendrideid come from intent extras in initialize; straighthit and sendrideid default to "0"
     * when the extra is absent.
     */
    private String card_info = "", SAmount = "", Spage = "",straighthit="0",sendrideid="0";
    private ServiceRequest stripRequest;
    /**
     * Loading dialog shared by both requests. Each request replaces it with a new Dialog, and the
     * callbacks dismiss whichever dialog the field holds when they run.
     */
    private Dialog dialog;
    private SpinKitView spin_kit_view;
    splitfare_request sp_obj;
    /**
     * Set by formCardInfo on each submit and read again in AddOrChangeCard's success branch.
     * formCardInfo must therefore run before that request's response arrives.
     */
    JSONObject jobjCardInfo = null;
    /**
     * The value "no" (any case) makes both card success paths send the pay-status refresh
     * broadcast instead of the plain one.
     */
    private String pay_status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_page_new);

        // Views, the session driver id and the intent extras must be bound before the listeners
        // below can use them.
        initialize();
        closeKeyboard();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on every tap rather than once when the page is
                // created.
                cd = new ConnectionDetector(CardPage.this);
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {


                    // Checks run in order and stop at the first failing field, so only one error
                    // shows per tap; e.g. an 11-digit number fails the < 12 test, while 12 digits
                    // pass.
                    if (et_card_name.length() == 0) {
                        et_card_name.setError(getResources().getString(R.string.valid_card_holder_name));

                    } else if (ed_card_no.length() == 0) {
                        ed_card_no.setError(getResources().getString(R.string.Enter_Card_Number));

                    } else if (ed_card_no.length() < 12) {
                        ed_card_no.setError(getResources().getString(R.string.valid_card_no_enter));

                    } else if (ed_exp_yr.length() == 0) {
                        erroredit(ed_exp_yr, getResources().getString(R.string.valid_exp_yr));

                    } else if (ed_exp_yr.length() != 7) {

                        // The expiry must be exactly 7 characters, which fits MM/YYYY such as
                        // 07/2027; 07/27 (5 characters) is rejected here.
                        erroredit(ed_exp_yr, getResources().getString(R.string.valid_exp_yr));

                    } else if (ed_cvv.length() == 0) {
                        erroredit(ed_cvv, getResources().getString(R.string.Enter_CVV));

                    } else {
                        // formCardInfo also rebuilds jobjCardInfo, which the add-card success path
                        // puts into the activity result.
                        card_info = formCardInfo();

                        if (isInternetPresent) {

                            // On the "wallet" page submit charges the card for the recharge;
                            // every other page, including "splitfare", adds or changes the card.
                            if (!Spage.equalsIgnoreCase("wallet")) {
                                AddOrChangeCard("https://partner-api.example/api/payment/card/add");
                            } else {
                                PostRequest_Wallet("https://partner-api.example/api/payment/wallet");
                            }

                        } else {
                            Alert_cancel(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.no_internet_connection));
                        }
                    }

                } else {
                    Alert_cancel(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.no_internet_connection));
                }
            }
        });

    }

    /**
     * Charges SAmount to the card for a wallet recharge. card_id is sent as well and stays empty
     * unless the intent supplied one.
     */
    private void PostRequest_Wallet(String Url) {
        dialog = new Dialog(CardPage.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_loading);
        // A touch outside cannot dismiss the loading dialog; only the response callbacks close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView tvloading = (TextView) dialog.findViewById(R.id.custom_loading_textview);
        tvloading.setText(getResources().getString(R.string.action_loading));

        HashMap<String, String> stripe = new HashMap<>();

        stripe.put("driver_id", UserID);
        stripe.put("total_amount", SAmount);
        stripe.put("card_id", card_id);
        stripe.put("card_info", card_info);

        System.out.println("=========PostRequest_Wallet Srip URL===========" + Url);
        // Logs only the parameter names, not their values.
        System.out.println("=========PostRequest_Wallet Srip params===========" + stripe.keySet());

        stripRequest = new ServiceRequest(CardPage.this);
        stripRequest.makeServiceRequest(Url, Request.Method.POST, stripe, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                System.out.println("delete----respose" + response);

                try {
                    JSONObject object = new JSONObject(response);

                    String Sstatus = object.getString("status");
                    String Sresponse = object.getString("response");


                    // Server status "1" means success. Any other status shows the server's
                    // response text in an alert and keeps the page open.
                    if (Sstatus.equalsIgnoreCase("1")) {
                        dialog.dismiss();
                        Toast.makeText(CardPage.this, Sresponse, Toast.LENGTH_SHORT).show();

                        // After finishing, the page calls CabilyMoney.changeButton() statically
                        // and sends the wallet refresh broadcast with refresh=yes.
                        CardPage.this.finish();
                        CabilyMoney.changeButton();
                        sendWalletRefreshBroadcast();

                    } else {
                        dialog.dismiss();
                        Alert_cancel(getResources().getString(R.string.alert_sorry_label_title), Sresponse);

                    }

                } catch (Exception e) {
                    // A response that fails to parse or lacks the status or response key ends here
                    // with only a printed stack trace.
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorListener() {
                // On a network or service error the loading dialog closes and no message is shown.
                dialog.dismiss();
            }
        });
    }

    /**
     * Dialog whose OK button finishes the page and runs the same changeButton and wallet-refresh
     * steps as a successful recharge.
     */
    private void Alert_refresh(String title, String message) {
        final PkDialog mDialog = new PkDialog(CardPage.this);
        mDialog.setDialogTitle(title);

        mDialog.setDialogMessage(message);
        mDialog.setPositiveButton(getResources().getString(R.string.action_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                CardPage.this.finish();
                CabilyMoney.changeButton();
                sendWalletRefreshBroadcast();

            }
        });
        mDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the page leaves the foreground.
        closeKeyboard();
    }

    /**
     * Sent through the activity's sendBroadcast with the wallet refresh action, so any receiver
     * registered for that action gets refresh=yes.
     */
    private void sendWalletRefreshBroadcast() {
        Intent send = new Intent();
        send.setAction("com.package.ACTION_CLASS_CABILY_MONEY_REFRESH");
        send.putExtra("refresh", "yes");
        sendBroadcast(send);
    }

    private void initialize() {
        session = new SessionManager(CardPage.this);

        back = (CardView) findViewById(R.id.card_header_back_layout);
        et_card_name = (EditText) findViewById(R.id.card_name_reponse);
        ed_card_no = (EditText) findViewById(R.id.card_number_response);
        ed_exp_yr = (EditText) findViewById(R.id.expiry_month_response);
        ed_cvv = (EditText) findViewById(R.id.cvv_response);
        tv_submit = (RelativeLayout) findViewById(R.id.card_submit);
        spin_kit_view = (SpinKitView) findViewById(R.id.spin_kit);

        setCurrentMonthYear();

        // Limits what can be typed into the expiry field; the submit check still requires exactly
        // 7 characters.
        ed_exp_yr.setFilters(new InputFilter[]{new CreditCardExpiryInputFilter()});

        HashMap<String, String> user = session.getUserDetails();
        // The driver id from the stored session is sent as driver_id in both requests.
        UserID = user.get("driverid");

        Intent intent = getIntent();
        if (intent != null) {

            if (intent.hasExtra("card_id")) {
                card_id = intent.getStringExtra("card_id");
            }

            if (intent.hasExtra("straighthit")) {
                straighthit = intent.getStringExtra("straighthit");
            }

            if (intent.hasExtra("sendrideid")) {
                sendrideid = intent.getStringExtra("sendrideid");
            }
            if (intent.hasExtra("cabilyMoney_recharge_amount")) {
                SAmount = intent.getStringExtra("cabilyMoney_recharge_amount");
            }
            // A page value of "wallet" (any case) selects the recharge request on submit.
            if (intent.hasExtra("page")) {
                Spage = intent.getStringExtra("page");
            }
            if (intent.hasExtra("pay_status")) {
                pay_status = intent.getStringExtra("pay_status");
            }
            // Read after "page", so a splitfare extra overrides any page value and forces the card
            // add/change path.
            if (intent.hasExtra("splitfare")) {
                Spage = "splitfare";
                sp_obj = (splitfare_request) intent.getSerializableExtra("splitfare");
            }
        }

    }

    /**
     * Builds JSON with name, number, exp_month, exp_year and cvc, then Base64-encodes its UTF-8
     * bytes. Base64.DEFAULT also inserts line breaks into the returned string.
     */
    private String formCardInfo() {
        String cardExpiry = ed_exp_yr.getText().toString();
        // Expects '/' between month and year, e.g. "07/2027" gives exp_month "07" and exp_year
        // "2027". Text without two tokens makes nextToken throw NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(cardExpiry, "/");
        String exp_month = tokenizer.nextToken();
        String exp_year = tokenizer.nextToken();

        // Name, number and CVV are trimmed; month and year are used exactly as typed.
        String name = et_card_name.getText().toString().trim();
        String number = ed_card_no.getText().toString().trim();
        String cvc = ed_cvv.getText().toString().trim();

        String card_encodeInfo = "";

        try {
            jobjCardInfo = new JSONObject();
            jobjCardInfo.put("name", name);
            jobjCardInfo.put("number", number);
            jobjCardInfo.put("exp_month", exp_month);
            jobjCardInfo.put("exp_year", exp_year);
            jobjCardInfo.put("cvc", cvc);

            byte[] data = jobjCardInfo.toString().getBytes("UTF-8");
            card_encodeInfo = Base64.encodeToString(data, Base64.DEFAULT);

        } catch (JSONException e) {
            // On a JSON or encoding error the method returns the empty string, and submit then
            // posts that as card_info.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return card_encodeInfo;
    }

    /**
     * Posts the encoded card for the session driver. card_id is added only when non-empty, so an
     * empty id sends just driver_id and card_info.
     */
    private void AddOrChangeCard(String Url) {
        dialog = new Dialog(CardPage.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_loading);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView tvloading = (TextView) dialog.findViewById(R.id.custom_loading_textview);
        tvloading.setText(getResources().getString(R.string.action_loading));

        HashMap<String,String> adddetails = new HashMap<>();
        adddetails.put("driver_id", UserID);
        adddetails.put("card_info", card_info);

        if(card_id.length() > 0) {
            adddetails.put("card_id", card_id);
        }

        stripRequest = new ServiceRequest(CardPage.this);

        System.out.println("=========Add or Change Card URL===========" + Url);
        System.out.println("=========Add or Change Card Params===========" + adddetails.keySet());

        stripRequest.makeServiceRequest(Url, Request.Method.POST, adddetails, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                System.out.println("=========Add or Change Card Response===========" + response);

                try {
                    JSONObject object = new JSONObject(response);
                    String Sstatus = object.getString("status");
                    String Sresponse = object.getString("response");

                    // Success needs status "1" and a card_id key. If card_id is missing, getString
                    // throws JSONException and the catch below prints it, so no toast or result
                    // follows.
                    if (Sstatus.equalsIgnoreCase("1")) {
                        dialog.dismiss();

                        //adding new card
                        String card_id = object.getString("card_id");

                        Toast.makeText(CardPage.this,Sresponse,Toast.LENGTH_SHORT).show();
                        closeKeyboard();

                        // With pay_status "no", only the pay-status refresh broadcast is sent, and
                        // this branch neither sets a result nor finishes the page.
                        if ("no".equalsIgnoreCase(pay_status)) {
                            sendPayStatusRefreshBroadcast();
                        } else {
                            // Otherwise the page sends a refresh broadcast, then returns RESULT_OK
                            // with type "Add", the unencoded card JSON and the server's card_id,
                            // then finishes; the same refresh action is broadcast once more
                            // afterwards.
                            sendBroadcast();
                            Intent pass = new Intent();
                            pass.putExtra("type", "Add");
                            pass.putExtra("data", jobjCardInfo.toString());
                            pass.putExtra("card_id", card_id);
                            setResult(Activity.RESULT_OK, pass);
                            CardPage.this.finish();

                            Intent intent = new Intent();
                            intent.setAction("com.app.PaymentListPage_swipe.refreshPage");
                            intent.putExtra("refresh", "yes");
                            sendBroadcast(intent);

                        }

                    } else  {
                        dialog.dismiss();
                        System.out.println("*****dev**sorry****Sresponse****" + Sresponse);
                        Alert_cancel(getResources().getString(R.string.alert_sorry_label_title), Sresponse);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON or lacks status or response lands here; the
                    // dialog closes and no message is shown.
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                dialog.dismiss();
            }
        });


    }

    /**
     * Dialog whose OK button only dismisses it; the page stays open so the user can correct the
     * input.
     */
    private void Alert_cancel(String title, String alert) {

        final PkDialog mDialog = new PkDialog(CardPage.this);
        mDialog.setDialogTitle(title);
        mDialog.setDialogMessage(alert);
        mDialog.setPositiveButton(getResources().getString(R.string.action_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();

            }
        });

        mDialog.show();
    }

    private void setCurrentMonthYear() {
        Calendar calendar = Calendar.getInstance();
        String currentYear = String.valueOf(calendar.get(Calendar.YEAR));
        // month is zero-based; shown as two digits
        String currentMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);

        // E.g. in March, Calendar.MONTH gives 2, +1 gives "3", and padding makes it "03".
        if (currentMonth.length() == 1) {
            currentMonth = "0" + currentMonth;
        }

        // find the current month's position in the months list
        String months[] = getResources().getStringArray(R.array.months_list_array);
        for (int i = 0; i < months.length; i++) {
            if (months[i].equalsIgnoreCase(currentMonth)) {
                int spinnerPosition = i;
                System.out.println("Spinner 1 position = " + spinnerPosition);
                break;
            }
        }
    }

    /**
     * On OK the dialog is dismissed and the keyboard hidden. It then sends the pay-status or plain
     * refresh broadcast depending on pay_status, and finishes the page.
     */
    private void AlertCardAdded(String title, final String message, final String status) {

        final PkDialog mDialog = new PkDialog(CardPage.this);
        mDialog.setDialogTitle(title);
        mDialog.setDialogMessage(message);
        mDialog.setPositiveButton(getResources().getString(R.string.action_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                closeKeyboard();

                if ("no".equalsIgnoreCase(pay_status)) {
                    sendPayStatusRefreshBroadcast();
                } else {
                    sendBroadcast();
                }

                CardPage.this.finish();
            }
        });

        mDialog.show();
    }

    /**
     * Same name as the Context method. Calls with no argument resolve to this helper, while
     * sendBroadcast(intent) reaches the platform method.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.app.PaymentListPage_swipe.refreshPage");
        intent.putExtra("refresh", "yes");
        sendBroadcast(intent);
    }

    /**
     * Same action and refresh extra as sendBroadcast(), plus the current pay_status value.
     */
    private void sendPayStatusRefreshBroadcast() {
        Intent send = new Intent();
        send.setAction("com.app.PaymentListPage_swipe.refreshPage");
        send.putExtra("refresh", "yes");
        send.putExtra("pay_status",pay_status);
        sendBroadcast(send);
    }

    /**
     * Shakes the field and sets its error text colored #CC0000 through a ForegroundColorSpan over
     * the whole message.
     */
    private void erroredit(EditText input, String text) {
        Animation shake = AnimationUtils.loadAnimation(CardPage.this, R.anim.shake);
        input.startAnimation(shake);

        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#CC0000")), 0, text.length(), 0);
        input.setError(span);

    }

    /**
     * Does nothing when no view currently has focus, since there is no window token to pass.
     */
    private void closeKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Only forwards to the superclass; this page handles no returned results itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
