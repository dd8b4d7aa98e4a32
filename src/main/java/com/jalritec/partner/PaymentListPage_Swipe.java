/*
 * Shows the driver's saved payment cards and lets them pick card or cash, open a card's details,
 * or charge a card to top up their wallet. onCreate binds the views through initialize(), which
 * reads the launch extras and calls paymentOptions() to load the list. card_details() posts the
 * driver id, parses the reply into paymentspojoglobl and builds the list adapter from it. A list
 * tap reads the same parsed object by position, and Spage decides whether the tap opens ViewCard
 * or posts a wallet recharge. A broadcast receiver reloads the list whenever another screen sends
 * the refresh action.
 */
package com.jalritec.partner;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.service.ServiceRequest;
import com.jalritec.partner.Pojo.PaymentMethodPojo;
import com.jalritec.partner.Pojo.paymenttypes;
import com.jalritec.partner.Pojo.splitfare_request;
import com.jalritec.partner.Utils.ConnectionDetector;
import com.jalritec.partner.Utils.SessionManager;
import com.jalritec.partner.adapter.payment_card_list_adapter;
import com.jalritec.partner.widgets.PkDialog;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PaymentListPage_Swipe extends AppCompatActivity{

    /**
     * Only stripRequest (wallet post) and mrequest (card list) are assigned below; each call
     * creates a fresh ServiceRequest and overwrites the field.
     */
    private ServiceRequest addcardsRequest;
    private ServiceRequest allcardsRequest;
    private ServiceRequest stripRequest;
    private RelativeLayout Rl_add_card;
    RelativeLayout rl_add_card;
    ScrollView scrollView;
    /**
     * isInternetPresent is a cached connectivity result, set in initialize() and refreshed by the
     * receiver and list taps; paymentOptions() trusts it without checking again.
     */
    private boolean isCardAvailable = false;
    private String pagemove = "";
    private ExpandableHeightListView list_swipe;
    private payment_card_list_adapter cardadapter;
    private ServiceRequest mrequest;
    private RelativeLayout Rl_is_available;
    private RelativeLayout Rl_not_available;
    private boolean isInternetPresent = false;
    private ConnectionDetector cd;
    private Dialog dialog;
    private Dialog dialog1;
    private SessionManager session;
    private RelativeLayout Rl_add_money_to_wallet_by_card_confirm;
    private static int mBrainTreePaymentActivityResultCode = 102;
    /**
     * Set to true at the start of a list tap, and every branch resets it to false before acting,
     * so the next tap is always accepted.
     */
    private Boolean ischecked = false;
    String UserID = "";
    String Customer_id = "";
    String default_img_set = "";
    String currencode = "";
    RelativeLayout Rl_cash;
    RelativeLayout Rl_card;
    RadioButton rbn_card;
    RadioButton rbn_cash;
    TextView tv_add_money_to_wallet_by_card_confirm;
    private RelativeLayout Rl_card_list;
    private SpinKitView spin_kit_view;
    BroadcastReceiver updateReceiver;
    private RelativeLayout Rl_empty;
    CardView back;
    ImageView Iv_card_not_yet;
    TextView Tv_card_not_yet;
    private String card_id = "";
    private String card_number = "";
    private String card_type = "";
    private String card_img = "";
    private String payment_postion = "";
    RelativeLayout empty_layout;
    private RelativeLayout R1_skip;
    String primary = "";
    /**
     * Only "stripe" is ever written to primary, by the card row when the card option becomes or
     * stays selected.
     */
    boolean isCardSelected = false;
    boolean isWalletSelected = false;
    RelativeLayout Rl_AddNewCard;
    private boolean payMethod_status = false;
    /**
     * Replaced on every card_details() reply by getPayment_list(); the card row click reads index
     * 1 of it.
     */
    private ArrayList<PaymentMethodPojo> payMethod_list;
    /**
     * Last parsed card-list reply; it feeds the adapter, and list taps index getPayment_methods()
     * with the tapped position.
     */
    private paymenttypes paymentspojoglobl;
    /**
     * "navigation" or "Payment" makes a list tap open card details; any other value, including
     * "cabilymoney", makes it post a wallet recharge.
     */
    private String Spage = "";
    /**
     * Recharge amount sent as total_amount; it stays empty unless the launch intent carries
     * cabilyMoney_recharge_amount.
     */
    private String SAmount = "";
    TextView txtLabelWallet;
    private String cancelridiid = "";
    private String cancelpaymenttype = "";
    private String clienttoken_braintree = "";
    splitfare_request sp_obj;
    int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before initialize(), because initialize() looks up every view
        // with findViewById.
        setContentView(R.layout.multiple_cards_new);
        initialize();

        // Receiver lives from here until onDestroy, so other screens such as CardPage can ask this
        // page to reload while it is open.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.app.PaymentListPage_swipe.refreshPage");
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // With a "pay_status" extra the list reloads after a live connectivity check.
                    // Without it, the stored isInternetPresent flag is refreshed and
                    // paymentOptions() runs.
                    if (intent.hasExtra("pay_status")) {
                        if (cd.isConnectingToInternet()) {
                            card_details("https://partner-api.example/api/payment/card/list");
                        } else {
                            Alert_cancel(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.no_internet_connection));
                        }
                    } else {
                        isInternetPresent = cd.isConnectingToInternet();
                        paymentOptions();
                    }
                }
            }
        };
        registerReceiver(updateReceiver, filter);

        // Broadcasting "defaultpaymentchange" before finishing lets any receiver for that action
        // react to this page closing; the hardware back key is swallowed by onKeyDown, so this
        // header is the exit.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("defaultpaymentchange");
                sendBroadcast(intent);
                PaymentListPage_Swipe.this.finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Both branches leave the same state (card unchecked, cash checked, list hidden); the
        // radio buttons are set by hand here rather than through a group.
        Rl_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    if (rbn_card.isChecked()) {
                        list_swipe.setVisibility(View.GONE);
                        rbn_card.setChecked(false);
                        rbn_cash.setChecked(true);
                    } else {
                        rbn_card.setChecked(false);
                        rbn_cash.setChecked(true);
                        list_swipe.setVisibility(View.GONE);
                    }
                } else {
                    Alert_cancel(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.no_internet_connection));
                }
            }
        });

        Rl_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card option requires connectivity; when it is not yet selected, the second
                // payment method's autopay flag decides between showing the saved cards and
                // opening CardPage with pay_status "no".
                if (cd.isConnectingToInternet()) {
                    if (!rbn_card.isChecked()) {
                        // Needs at least two entries in payMethod_list, which comes from the
                        // latest card_details() reply.
                        if ("Yes".equalsIgnoreCase(payMethod_list.get(1).getAutopay_status())) {
                            list_swipe.setVisibility(View.VISIBLE);
                            primary = "stripe";
                            rbn_card.setChecked(true);
                            rbn_cash.setChecked(false);
                        } else {
                            Intent intent = new Intent(PaymentListPage_Swipe.this, CardPage.class);
                            intent.putExtra("card_id", card_id);
                            intent.putExtra("pay_status", "no");
                            startActivity(intent);
                            PaymentListPage_Swipe.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    } else {
                        rbn_card.setChecked(true);
                        rbn_cash.setChecked(false);
                        list_swipe.setVisibility(View.VISIBLE);
                        primary = "stripe";
                    }
                } else {
                    Alert_cancel(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.no_internet_connection));
                }
            }
        });
        list_swipe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // A new ConnectionDetector is built on each tap so the check reflects connectivity
                // at tap time, not at page start.
                cd=new ConnectionDetector(PaymentListPage_Swipe.this);
                isInternetPresent = cd.isConnectingToInternet();
                if (ischecked) {
                } else {
                    ischecked = true;
                    if (isInternetPresent) {
                        // Example: launched with page "navigation" and no recharge extra, a tap on
                        // row 0 opens ViewCard with row 0's name, id, number, expiry and default
                        // flag.
                        if (Spage.equalsIgnoreCase("navigation") || Spage.equalsIgnoreCase("Payment")) {
                            ischecked = false;
                            Intent outIntent = new Intent(PaymentListPage_Swipe.this, ViewCard.class);
                            outIntent.putExtra("name", paymentspojoglobl.getResponse().getPayment_methods().get(position).getName());
                            outIntent.putExtra("card_id", paymentspojoglobl.getResponse().getPayment_methods().get(position).getCard_id());
                            outIntent.putExtra("number", paymentspojoglobl.getResponse().getPayment_methods().get(position).getCard_number());
                            outIntent.putExtra("card_type", paymentspojoglobl.getResponse().getPayment_methods().get(position).getCard_type());
                            outIntent.putExtra("expiry_month", paymentspojoglobl.getResponse().getPayment_methods().get(position).getExp_month());
                            outIntent.putExtra("expiry_year", paymentspojoglobl.getResponse().getPayment_methods().get(position).getExp_year());
                            outIntent.putExtra("brand", paymentspojoglobl.getResponse().getPayment_methods().get(position).getCard_type());
                            outIntent.putExtra("isdefault", paymentspojoglobl.getResponse().getPayment_methods().get(position).getIs_default());
                            startActivity(outIntent);
                            PaymentListPage_Swipe.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else {
                            ischecked = false;
                            card_id = paymentspojoglobl.getResponse().getPayment_methods().get(position).getCard_id();
                            PostRequest_Wallet("https://partner-api.example/api/payment/wallet");
                        }

                    } else {
                        ischecked = false;
                        Alert(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.no_internet_connection));
                    }
                }
            }
        });

        // Passes the current card_id, which stays empty until a wallet-mode list tap sets it.
        Rl_AddNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentListPage_Swipe.this, CardPage.class);
                intent.putExtra("card_id", card_id);
                startActivity(intent);
                PaymentListPage_Swipe.this.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Opens the drawer screen without finishing this page, so it stays on the back stack.
        R1_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentListPage_Swipe.this, NavigationDrawerNew.class);
                startActivity(intent);
                PaymentListPage_Swipe.this.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    /**
     * Runs once from onCreate after setContentView; it reads the driver id, binds the views,
     * applies the intent extras and starts the first list load, in that order, since the load's
     * callback touches the views.
     */
    private void initialize() {

        cd = new ConnectionDetector(PaymentListPage_Swipe.this);
        isInternetPresent = cd.isConnectingToInternet();
        session = new SessionManager(PaymentListPage_Swipe.this);
        payMethod_list = new ArrayList<PaymentMethodPojo>();
        HashMap<String, String> user = session.getUserDetails();

        // UserID is sent as driver_id by both network calls, so a missing "driverid" in the
        // session sends a null value.
        UserID = user.get("driverid");
        back = (CardView) findViewById(R.id.multiple_cards_header_back_layout);
        Rl_empty = (RelativeLayout) findViewById(R.id.multiple_cards_listview_empty_layout);
        Iv_card_not_yet = (ImageView) findViewById(R.id.multiple_cards_listview_empty_heart_image);
        Tv_card_not_yet = (TextView) findViewById(R.id.multiple_cards_listview_empty_heart_label1);
        Rl_cash = (RelativeLayout) findViewById(R.id.pay_by_cash_layout);
        Rl_card = (RelativeLayout) findViewById(R.id.credit_debit_card_layout);
        rbn_card = (RadioButton) findViewById(R.id.debit_credit_card_radiobutton);
        rbn_cash = (RadioButton) findViewById(R.id.pay_by_cash_radiobutton);
        scrollView = (ScrollView) findViewById(R.id.scrollViewDrawer);
        Rl_card_list = (RelativeLayout) findViewById(R.id.multiple_cards_listview_layout);
        spin_kit_view = (SpinKitView) findViewById(R.id.spin_kit);

        list_swipe = (ExpandableHeightListView) findViewById(R.id.multiple_cards_listView);
        // Expanded mode makes the list size itself to all its rows so it can sit inside the
        // ScrollView.
        list_swipe.setExpanded(true);
        Rl_AddNewCard = (RelativeLayout) findViewById(R.id.multiple_cards_plus_layout);
        txtLabelWallet = (TextView)findViewById(R.id.pay_by_cash_lable);
        R1_skip = (RelativeLayout) findViewById(R.id.payment_header_skip_layout);

        Intent in = getIntent();
        if (in != null) {
            if (in.hasExtra("page")) {
                Spage = in.getStringExtra("page");
            }
            // Checked after "page", so a recharge amount always overrides any page extra and
            // forces wallet mode.
            if (in.hasExtra("cabilyMoney_recharge_amount")) {
                SAmount = in.getStringExtra("cabilyMoney_recharge_amount");
                pagemove = "cabilymoney";
                Spage = "cabilymoney";
            }
        }
        paymentOptions();
    }


    /**
     * Loads the card list only when the cached connectivity flag is set; otherwise it shows the
     * no-connection dialog and leaves the list as it was.
     */
    private void paymentOptions() {

        if (isInternetPresent) {
            card_details("https://partner-api.example/api/payment/card/list");
        } else {
            Alert_cancel(getResources().getString(R.string.alert_sorry_label_title), getResources().getString(R.string.no_internet_connection));
        }

    }

    /**
     * Only hands the result to the superclass; this page reads no returned data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Posts driver id, recharge amount and selected card id to the wallet endpoint while the
     * spinner shows. Status "1" shows a success dialog that closes the page on OK; any other
     * status shows the server's message.
     */
    private void PostRequest_Wallet(String Url) {
        spin_kit_view.setVisibility(View.VISIBLE);

        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("driver_id", UserID);
        urlParams.put("total_amount", SAmount);
        urlParams.put("card_id", card_id);
        System.out.println("=========PostRequest_Wallet Srip URL===========" + Url);
        System.out.println("=========PostRequest_Wallet Srip params===========" + urlParams);

        stripRequest = new ServiceRequest(PaymentListPage_Swipe.this);
        stripRequest.makeServiceRequest(Url, Request.Method.POST,
                urlParams, new ServiceRequest.ServiceListener() {
                    @Override
                    public void onCompleteListener(String response) {
                        System.out.println("delete----respose" + response);
                        try {

                            // If the reply is not JSON, or lacks "status" or "response", the
                            // exception is only printed and no dialog appears, but the spinner is
                            // still hidden below.
                            JSONObject object = new JSONObject(response);
                            String status, msg;
                            status = object.getString("status");
                            msg = object.getString("response");
                            if (status.equalsIgnoreCase("1")) {
                                Alert_refresh(getResources().getString(R.string.success), msg);
                            } else {
                                Alert_cancel(getResources().getString(R.string.alert_sorry_label_title), msg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        spin_kit_view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onErrorListener() {
                        spin_kit_view.setVisibility(View.GONE);

                    }
                });
    }



    @Override
    protected void onResume() {
        super.onResume();
        closeKeyboard();
    }

    /**
     * Unregisters the receiver from onCreate and nulls the field, so the null check skips any
     * second unregister.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * Alert and Alert_cancel behave the same way: a titled message whose OK button only dismisses
     * it.
     */
    private void Alert(String title, String alert) {
        final PkDialog mDialog = new PkDialog(PaymentListPage_Swipe.this);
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

    private void Alert_cancel(String title, String alert) {
        final PkDialog mDialog = new PkDialog(PaymentListPage_Swipe.this);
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

    /**
     * Used after a successful recharge: OK dismisses, finishes this page, calls
     * CabilyMoney.changeButton() and broadcasts a wallet refresh, in that order.
     */
    private void Alert_refresh(String title, String alert) {
        final PkDialog mDialog = new PkDialog(PaymentListPage_Swipe.this);
        mDialog.setDialogTitle(title);
        mDialog.setDialogMessage(alert);
        mDialog.setPositiveButton(getResources().getString(R.string.action_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                PaymentListPage_Swipe.this.finish();
                CabilyMoney.changeButton();
                sendBroadcast();
            }
        });
        mDialog.show();
    }

    /**
     * Takes no arguments and so is a separate overload; the one-argument call inside goes to the
     * Context method. It sends the CabilyMoney refresh action with refresh=yes.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.package.ACTION_CLASS_CABILY_MONEY_REFRESH");
        intent.putExtra("refresh", "yes");
        sendBroadcast(intent);
    }



    // Card list
    private void card_details(String url) {
        spin_kit_view.setVisibility(View.VISIBLE);
        System.out.println("*****add_card***********" + url);
        HashMap<String, String> params = new HashMap<>();
        params.put("driver_id", UserID);
        mrequest = new ServiceRequest(PaymentListPage_Swipe.this);
        mrequest.makeServiceRequest(url, Request.Method.POST, params, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                System.out.println("----------------add card- response--------------" + response);
                try {
                    // Gson maps the whole reply onto paymenttypes; payMethod_list is replaced
                    // before the status check, so a failing reply still swaps in its payment list.
                    JSONObject jobject = new JSONObject(response);
                    Type listType = new TypeToken<paymenttypes>() {
                    }.getType();
                    paymentspojoglobl = new GsonBuilder().create().fromJson(jobject.toString(), listType);
                    payMethod_list = paymentspojoglobl.getResponse().getPayment_list();
                    // The adapter gets the whole parsed object plus Spage; status "1" shows the
                    // list, and any other status hides it and shows the empty layout.
                    if (paymentspojoglobl.getStatus().equalsIgnoreCase("1")) {
                        cardadapter = new payment_card_list_adapter(PaymentListPage_Swipe.this, paymentspojoglobl, Spage);
                        list_swipe.setAdapter(cardadapter);
                        list_swipe.setVisibility(View.VISIBLE);
                        Rl_empty.setVisibility(View.GONE);
                    } else {
                        list_swipe.setVisibility(View.GONE);
                        Rl_empty.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                spin_kit_view.setVisibility(View.GONE);
            }

            @Override
            public void onErrorListener() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
                spin_kit_view.setVisibility(View.GONE);
            }
        });
    }


    private void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void closeKeyboard() {

        // Hiding the keyboard needs a window token, so nothing happens when no view has focus.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The first press of back (repeat count 0) returns true and is consumed, so hardware back
     * never leaves the page. Every other key returns false without calling super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }
}
