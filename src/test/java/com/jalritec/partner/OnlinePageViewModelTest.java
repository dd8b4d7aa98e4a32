/*
 * Checks how the online-page view model turns server replies into its error LiveData: a reply with
 * status "1" leaves it empty, while status "0" or a body that is not JSON posts 1.
 */
package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.jalritec.partner.OnlineOfflinePage.onlinepageviewmodel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlinePageViewModelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFailedStatusOrAnUnreadableReplyPostsError1() {
        onlinepageviewmodel model = new onlinepageviewmodel(app);
        model.splitmobileresponse("{\"status\":\"1\",\"response\":\"You are online\"}", app);
        // A successful reply must not post anything, so the value stays null.
        assertNull(model.passerrorresponse().getValue());
        model.splitmobileresponse("{\"status\":\"0\",\"response\":\"Your account is inactive\"}", app);
        assertEquals(Integer.valueOf(1), model.passerrorresponse().getValue());
        // A fresh model is used so that the 1 already posted by the failed status cannot hide
        // whether unreadable text posts it too.
        onlinepageviewmodel unread = new onlinepageviewmodel(app);
        unread.splitmobileresponse("<html>Bad gateway</html>", app);
        assertEquals(Integer.valueOf(1), unread.passerrorresponse().getValue());
    }
}
