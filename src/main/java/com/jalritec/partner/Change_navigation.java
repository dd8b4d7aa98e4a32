/*
 * Fragment that shows the navigation choice stored in SessionManager and lets the user change it.
 * Tapping the navigation row starts NavigationList, and tapping book_navigation_layout calls
 * NavigationDrawerNew.openDrawer(). The label is read from the session in onResume, so it shows
 * the current session value every time the fragment comes back to the foreground.
 */
package com.jalritec.partner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.partner.Utils.SessionManager;

public class Change_navigation extends Fragment {
    private View parentView;
    private RelativeLayout rel_navigation;
    private TextView txt_current_map_name;

    private SessionManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_change_navigation, container, false);
        // Binds the session, the views and the row's click handler before the drawer button's
        // listener is attached.
        initialize(parentView);

        parentView.findViewById(R.id.book_navigation_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationDrawerNew.openDrawer();
            }
        });


        return parentView;
    }

    private void initialize(View view) {

        session = new SessionManager(getActivity());
        rel_navigation = (RelativeLayout) view.findViewById(R.id.rel_navigation);
        txt_current_map_name = (TextView) view.findViewById(R.id.txt_current_map_name);

        rel_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NavigationList.class));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from NavigationList, not only on first
        // display.
        txt_current_map_name.setText(session.getnavigation());
    }
}
