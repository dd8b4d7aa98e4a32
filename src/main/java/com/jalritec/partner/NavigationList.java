/*
 * Shows a fixed list of navigation app names, stores the tapped name in the session and closes.
 */
package com.jalritec.partner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalritec.partner.Utils.SessionManager;

/**
 * Lets the driver pick the navigation app; the choice is stored in the session, where
 * Change_navigation reads it on resume.
 */
public class NavigationList extends AppCompatActivity {
    /**
     * Feeds the adapter and also maps a tapped position back to its name. For example, position 1
     * stores "Waze".
     */
    private static final String[] NAVIGATION_APPS = {"Google Maps", "Waze"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, NAVIGATION_APPS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label text itself is what gets stored, so renaming an entry changes the
                // value that readers of the session see.
                new SessionManager(NavigationList.this).setnavigation(NAVIGATION_APPS[position]);
                finish();
            }
        });
        setContentView(list);
    }
}
