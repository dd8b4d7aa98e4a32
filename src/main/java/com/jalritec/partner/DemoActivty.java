/*
 * Activity that fills the HorizontalListView from trip_layout_final through a UserListAdapter over
 * a list.
 */
package com.jalritec.partner;

import android.app.Activity;
import android.os.Bundle;

import com.jalritec.partner.Pojo.UserPojo;
import com.jalritec.partner.Utils.HorizontalListView;
import com.jalritec.partner.adapter.UserListAdapter;

import java.util.ArrayList;

public class DemoActivty extends Activity {
    private HorizontalListView listview;
    UserListAdapter adapter;
    UserPojo pojo;
    ArrayList<UserPojo> user_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_layout_final);
        listview = (HorizontalListView) findViewById(R.id.user_listview);

        user_list = new ArrayList<>();
        pojo = new UserPojo();

        // The list holds exactly one entry, a default-constructed UserPojo, and nothing else is
        // added.
        user_list.add(pojo);

        adapter = new UserListAdapter(this,user_list);
        listview.setAdapter(adapter);


    }
}
