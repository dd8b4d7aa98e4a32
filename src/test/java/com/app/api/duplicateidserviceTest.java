/*
 * Feeds the service a JSON string under the "messageObject" extra and checks what it launches.
 * With both key1 and key2 present, AdsPage opens with key1 as the title, key2 as the body and a
 * banner image. If either key is missing, no activity is started.
 */
package com.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.partner.AdsPage;
import com.jalritec.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class duplicateidserviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands the service one piece of work, as the system's job scheduler does. */
    private Intent work(String messageObject) {
        // Each call builds a fresh service, so the two calls in the second test share no state.
        duplicateidservice service = Robolectric.buildService(duplicateidservice.class).create().get();
        service.onHandleWork(new Intent().putExtra("messageObject", messageObject));
        // Robolectric records started activities, and this call consumes the next one, giving null
        // when the service launched nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void adOpensAdsPageWithTitleMessageAndBanner() {
        Intent opened = work("{\"key1\":\"Weekend bonus\",\"key2\":\"Drive 20 rides, earn 50 more\",\"key3\":\"https://partner.example/img/bonus.png\"}");
        AdsPage page = Robolectric.buildActivity(AdsPage.class, opened).setup().get();
        assertEquals("Weekend bonus", ((TextView) page.findViewById(R.id.plain_title)).getText().toString());
        assertEquals("Drive 20 rides, earn 50 more", ((TextView) page.findViewById(R.id.plain_body)).getText().toString());
        // The key3 banner is expected as the second child of plain_content, after the title.
        assertTrue(((ViewGroup) page.findViewById(R.id.plain_content)).getChildAt(1) instanceof ImageView);
    }

    @Test
    public void adWithoutTitleOrMessageOpensNothing() {
        assertNull(work("{\"key2\":\"Drive 20 rides, earn 50 more\"}"));
        assertNull(work("{\"key1\":\"Weekend bonus\"}"));
    }
}
