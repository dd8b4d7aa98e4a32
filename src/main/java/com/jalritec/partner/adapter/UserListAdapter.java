/*
 * Adapts a list of UserPojo to rows of row_user_list, each showing user id and ride id; the list
 * is stored as given, so changes to it show once the adapter is notified.
 */
package com.jalritec.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritec.partner.Pojo.UserPojo;
import com.jalritec.partner.R;

import java.util.ArrayList;

/**
 * One row per rider: the user id over the ride id.
 */
public class UserListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserPojo> users;

    public UserListAdapter(Context context, ArrayList<UserPojo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position serves as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both text views are reset below, so no value of its
        // earlier rider remains.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_user_list, parent, false);
        }
        UserPojo user = users.get(position);
        ((TextView) view.findViewById(R.id.row_user_id)).setText(user.getUser_id());
        ((TextView) view.findViewById(R.id.row_ride_id)).setText(user.getRide_id());
        return view;
    }
}
