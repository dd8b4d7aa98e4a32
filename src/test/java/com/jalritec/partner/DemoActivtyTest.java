/*
 * Checks that DemoActivty's user list draws a first row holding a single child, and that this
 * child contains row_user_id.
 */
package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoActivtyTest {
    @Test
    public void theUserStripShowsTheAdaptersOneRow() {
        DemoActivty demo = Robolectric.buildActivity(DemoActivty.class).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) demo.findViewById(R.id.user_listview)).getChildAt(0);
        assertEquals(1, row.getChildCount());
        assertNotNull(row.getChildAt(0).findViewById(R.id.row_user_id));
    }
}
