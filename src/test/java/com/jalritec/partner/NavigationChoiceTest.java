/*
 * Walks the driver from the home screen to the navigation-app list, picks an entry and checks that
 * home shows it and still opens its drawer. The home activity is kept in a controller so it can be
 * paused and resumed after the list finishes, which is when the chosen name is read back.
 */
package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationChoiceTest {
    @Test
    public void theDriverPicksANavigationAppThatHomeThenShows() {
        ActivityController<NavigationDrawerNew> home = Robolectric.buildActivity(NavigationDrawerNew.class).setup();
        home.get().findViewById(R.id.rel_navigation).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(NavigationList.class.getName(), next.getComponent().getClassName());

        NavigationList list = Robolectric.buildActivity(NavigationList.class, next).setup().get();
        // The list screen's ListView is the first child of the content frame rather than a view
        // with an id.
        ListView apps = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // Position 1 is the entry expected to read "Waze".
        apps.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());

        // Pausing and resuming home makes it show the choice made while the list was open.
        home.pause().resume();
        assertEquals("Waze", ((TextView) home.get().findViewById(R.id.txt_current_map_name)).getText().toString());
        home.get().findViewById(R.id.book_navigation_layout).performClick();
        // The drawer slides open as frames are drawn.
        for (int frame = 0; frame < 2; frame++) {
            // Each pass advances the clock one second and draws the window onto a 320×470 bitmap,
            // so that the drawer animation is carried out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            home.get().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        }
        assertTrue(((DrawerLayout) home.get().findViewById(R.id.nav_drawer_layout)).isDrawerOpen(GravityCompat.START));
    }
}
