package com.jalritec.partner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * The wallet: a recharge amount and a button that opens the card list (PaymentListPage_Swipe) to
 * pay it. After a recharge or a card change, changeButton() and the refresh broadcast reset the
 * form on the live instance.
 */
public class CabilyMoney extends PlainScreenActivity {
    private static CabilyMoney live;
    private EditText amount;
    private Button recharge;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("yes".equals(intent.getStringExtra("refresh"))) {
                changeButton();
            }
        }
    };

    public CabilyMoney() {
        super("Wallet");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amount = new EditText(this);
        amount.setHint("Amount");
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        recharge = new Button(this);
        recharge.setText("Recharge");
        content.addView(amount);
        content.addView(recharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = amount.getText().toString().trim();
                if (value.length() > 0) {
                    // One recharge at a time: the button stays off until changeButton().
                    recharge.setEnabled(false);
                    Intent intent = new Intent(CabilyMoney.this, PaymentListPage_Swipe.class);
                    intent.putExtra("cabilyMoney_recharge_amount", value);
                    startActivity(intent);
                }
            }
        });
        live = this;
        registerReceiver(refreshReceiver, new IntentFilter("com.package.ACTION_CLASS_CABILY_MONEY_REFRESH"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the card list without paying: the recharge may be tried again.
        recharge.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        if (live == this) {
            live = null;
        }
        super.onDestroy();
    }

    /**
     * Called after a recharge or a card change: clears the amount and turns the recharge button
     * back on.
     */
    public static void changeButton() {
        if (live != null) {
            live.amount.setText("");
            live.recharge.setEnabled(true);
        }
    }
}
