/*
 * getObjectForUrl chooses by URL. A login or trip-view reply becomes a LoginDetails, while any
 * other URL gets the reply string back unchanged.
 */
package com.app.service;

import static org.junit.Assert.assertEquals;

import com.app.dao.LoginDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectManagerTest {
    private final ObjectManager manager = new ObjectManager();

    @Test
    public void loginAndTripViewRepliesAreParsedAndOthersPassRaw() {
        LoginDetails login = (LoginDetails) manager.getObjectForUrl("https://api.example/v1/api/driver/login",
                "{\"status\":\"1\",\"response\":\"ok\",\"driver_id\":\"d100\",\"is_alive_other\":\"No\"}");
        assertEquals("d100", login.getDriverId());
        assertEquals("No", login.getIs_alive_other());

        LoginDetails trip = (LoginDetails) manager.getObjectForUrl("https://api.example/v1/api/v1/provider/my-trips/view",
                "{\"status\":\"0\",\"response\":{\"message\":\"none\"}}");
        assertEquals("0", trip.getStatus());
        // A response that is a JSON object is kept as its JSON text rather than parsed further.
        assertEquals("{\"message\":\"none\"}", trip.getResponse());

        String raw = "{\"status\":\"1\"}";
        // The end-ride reply is returned as the very same string, not as a parsed object.
        assertEquals(raw, manager.getObjectForUrl("https://api.example/v1/api/v1/provider/end-ride", raw));
    }
}
