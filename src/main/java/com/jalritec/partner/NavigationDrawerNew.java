/*
 * Hosts the home fragment and a drawer menu. It keeps the instance that is alive in a static
 * field, so other code can open the drawer through openDrawer() without holding a reference. Each
 * drawer row position maps to a prebuilt Intent.
 */
package com.jalritec.partner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalritec.partner.tripdetailspackage.tripsummarydetails;

/**
 * The home screen: Change_navigation in the content frame and a drawer whose entries open the
 * earnings, the payment cards, the wallet and the profile.
 */
public class NavigationDrawerNew extends AppCompatActivity {
    private static NavigationDrawerNew live;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer_new);
        drawer = (DrawerLayout) findViewById(R.id.nav_drawer_layout);
        // Only on first creation; after a recreation the FragmentManager restores
        // Change_navigation itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_content_frame, new Change_navigation()).commit();
        }

        // The order must match the labels below. For example, position 1, "Payment cards", starts
        // PaymentListPage_Swipe with page=Payment.
        final Intent[] targets = {
                new Intent(this, tripsummarydetails.class),
                new Intent(this, PaymentListPage_Swipe.class).putExtra("page", "Payment"),
                new Intent(this, CabilyMoney.class),
                new Intent(this, EditProfile.class)};
        ListView menu = (ListView) findViewById(R.id.nav_drawer_list);
        menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[]{"Earnings", "Payment cards", "Wallet", "Profile"}));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closed first, so the drawer is shut when the user returns.
                drawer.closeDrawers();
                startActivity(targets[position]);
            }
        });
        // Set after drawer is found, so openDrawer never sees a null drawer; the most recently
        // created instance wins.
        live = this;
    }

    @Override
    protected void onDestroy() {
        // An older instance destroyed after a newer one was created must not clear the newer
        // reference.
        if (live == this) {
            live = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the drawer of the home screen that is alive; does nothing when there is none.
     */
    public static void openDrawer() {
        if (live != null) {
            live.drawer.openDrawer(GravityCompat.START);
        }
    }
}
