package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Stand-in endpoints of a ride in progress: the driver's answer to a ride request and the driver's
 * position during the ride, both kept per ride id in the "live_rides" section of the state.
 */
final class Rides {
    private Rides() {
    }

    static void register(ApiServer server) {
        server.on("/v1/api/trip/request/ack", form -> answer(server, form, "ack"));
        server.on("/v1/api/trip/request/deny", form -> answer(server, form, "deny"));
        server.on("/v1/api/update-ride-location", form -> {
            JsonObject ride = ride(server, form);
            if (ride == null) {
                return ApiServer.fail("Unknown driver or ride");
            }
            for (String key : new String[]{"lat", "lon", "bearing"}) {
                ride.addProperty(key, form.get(key));
            }
            return ApiServer.ok(new JsonPrimitive("Location updated"));
        });
    }

    private static JsonObject answer(ApiServer server, Map<String, String> form, String answer) {
        JsonObject ride = ride(server, form);
        if (ride == null) {
            return ApiServer.fail("Unknown driver or ride");
        }
        ride.addProperty("answer", answer);
        ride.addProperty("ack_id", form.get("ack_id"));
        return ApiServer.ok(new JsonPrimitive(answer.equals("ack") ? "Ride request accepted" : "Ride request denied"));
    }

    /** The ride's record for a known driver, made on first use; null for an unknown driver or another driver's ride. */
    private static JsonObject ride(ApiServer server, Map<String, String> form) {
        String rideId = form.getOrDefault("ride_id", "");
        String driverId = form.getOrDefault("driver_id", "");
        if (rideId.isEmpty() || server.driverBy("driver_id", driverId) == null) {
            return null;
        }
        if (!server.data.has("live_rides")) {
            server.data.add("live_rides", new JsonObject());
        }
        JsonObject rides = server.data.getAsJsonObject("live_rides");
        if (!rides.has(rideId)) {
            JsonObject ride = new JsonObject();
            ride.addProperty("driver_id", driverId);
            rides.add(rideId, ride);
        }
        JsonObject ride = rides.getAsJsonObject(rideId);
        return ride.get("driver_id").getAsString().equals(driverId) ? ride : null;
    }
}
