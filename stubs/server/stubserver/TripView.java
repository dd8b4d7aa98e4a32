package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoint of one ride's trip details (driver/trip/view), from the "rides" section: the
 * ride's id and status beside its details and the rider's profile, for the driver who drove it.
 */
final class TripView {
    private TripView() {
    }

    static void register(ApiServer server) {
        server.on("/v1/api/driver/trip/view", form -> {
            for (JsonElement each : server.data.getAsJsonArray("rides")) {
                JsonObject ride = each.getAsJsonObject();
                if (ride.get("ride_id").getAsString().equals(form.get("ride_id"))
                        && ride.get("driver_id").getAsString().equals(form.get("driver_id"))) {
                    JsonObject response = ride.deepCopy();
                    response.remove("driver_id");
                    return ApiServer.ok(response);
                }
            }
            return ApiServer.fail("No such ride");
        });
    }
}
