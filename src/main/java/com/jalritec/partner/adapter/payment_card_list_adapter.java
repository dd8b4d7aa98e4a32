/*
 * Turns the payment_methods list of a paymenttypes reply into rows of row_payment_card, taking
 * that list once at construction, so the rows follow that reply until a new adapter is set.
 */
package com.jalritec.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritec.partner.Pojo.paymenttypes;
import com.jalritec.partner.R;

import java.util.ArrayList;

/**
 * One row per saved card of a card/list reply: holder name, number masked to its last four
 * digits, type, expiry and a "Default" mark. A tap's meaning is decided by the page, not here.
 */
public class payment_card_list_adapter extends BaseAdapter {
    private Context context;
    private ArrayList<paymenttypes.Card> cards;

    public payment_card_list_adapter(Context context, paymenttypes payments, String page) {
        this.context = context;
        // The cards come straight from the reply's response object, which must be present.
        this.cards = payments.getResponse().getPayment_methods();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_payment_card, parent, false);
        }
        paymenttypes.Card card = cards.get(position);
        String number = card.getCard_number();
        // Keeps only the last four characters: "1234567812345678" becomes "5678" and the row reads
        // "**** **** **** 5678"; a number of four characters or fewer is shown whole.
        if (number.length() > 4) {
            number = number.substring(number.length() - 4);
        }
        ((TextView) view.findViewById(R.id.row_card_name)).setText(card.getName());
        ((TextView) view.findViewById(R.id.row_card_number)).setText("**** **** **** " + number);
        ((TextView) view.findViewById(R.id.row_card_type)).setText(card.getCard_type());
        ((TextView) view.findViewById(R.id.row_card_expiry)).setText(card.getExp_month() + "/" + card.getExp_year());
        // Set on every bind, visible or gone, so a recycled row never keeps the mark of an earlier
        // card; calling equalsIgnoreCase on the literal treats a null is_default as not default.
        view.findViewById(R.id.row_card_default).setVisibility("Yes".equalsIgnoreCase(card.getIs_default()) ? View.VISIBLE : View.GONE);
        return view;
    }
}
