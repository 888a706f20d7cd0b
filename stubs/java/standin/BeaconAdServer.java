/*
 * Stand-in for the beacon-ad server of the m2m SDK (com.nortafen.m2m; api.m2m-sdk.example over
 * HTTPS), which can't be reached here. The SDK posts JSON with its device_id; each answer is
 * {"data": {"actions": [...]}} built from the request and from what the server keeps in memory:
 * the devices it was told about (their publisher and settings, from the init requests), their
 * check-ins and the exit geofences given to them. The stores, their beacons and places are the small data set below. It also serves the
 * interstitial page.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconAdServer implements HttpHandler {

    /** The proximity UUID of the stores' beacons. */
    static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    /** Location id, chain, latitude, longitude, and the major and minor of its beacon. */
    static final Object[][] STORES = {
        {"loc-1", "Corner Coffee", 40.7484, -73.9857, 1, 1},
        {"loc-2", "Book Nook", 40.7527, -73.9772, 1, 2},
        {"loc-3", "Harbor Deli", 37.8080, -122.4177, 2, 1},
    };

    /** Each device's record by its id: what its init requests said, and "checked_in". */
    final Map<String, JSONObject> devices = new ConcurrentHashMap<String, JSONObject>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/interstitial")) {
                StringBuilder page = new StringBuilder("<html><body><h1>Today's offers</h1>");
                for (Object[] store : STORES)
                    page.append("<p>").append(store[1]).append("</p>");
                Http.reply(exchange, 200, "text/html", page.append("<a href=\"m2m://close\">Close</a></body></html>").toString());
                return;
            }
            JSONObject request = new JSONObject(new String(Http.body(exchange), StandardCharsets.UTF_8));
            String deviceId = request.getString("device_id");
            if (path.equals("/device/init") || path.equals("/publisher/init"))
                devices.putIfAbsent(deviceId, new JSONObject().put("checked_in", new JSONArray()));
            JSONObject device = devices.get(deviceId);
            if (device == null) {
                Http.reply(exchange, 403, "application/json", new JSONObject().put("error", "device " + deviceId + " was not initialised").toString());
                return;
            }
            JSONObject data = new JSONObject();
            JSONArray actions = new JSONArray();
            synchronized (device) {
                answer(path, request, device, data, actions);
            }
            if (data.has("error")) {
                Http.reply(exchange, 404, "application/json", data.toString());
                return;
            }
            Http.reply(exchange, 200, "application/json", new JSONObject().put("data", data.put("actions", actions)).toString());
        } catch (JSONException e) {
            Http.reply(exchange, 400, "application/json", "{\"error\": " + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
    }

    void answer(String path, JSONObject request, JSONObject device, JSONObject data, JSONArray actions) throws JSONException, IOException {
        switch (path) {
        case "/device/init":
        case "/publisher/init":
            for (String name : new String[] {"publisher_id", "publisher_user_id", "opt_in_geofencing", "opt_in_push", "stopped", "push_token"})
                if (request.has(name))
                    device.put(name, request.get(name));
            String url = "https://api.m2m-sdk.example/interstitial?publisher_id=" + URLEncoder.encode(device.optString("publisher_id"), "UTF-8");
            if (device.has("publisher_user_id"))
                url += "&user_id=" + URLEncoder.encode(device.getString("publisher_user_id"), "UTF-8");
            actions.put(new JSONObject().put("type", "config")
                    .put("server_offset", System.currentTimeMillis() / 1000 - request.optLong("timestamp"))
                    .put("interstitial_url", url));
            // A stopped device scans for nothing; geofencing opt-in widens the strategy to the world.
            JSONObject strategy = new JSONObject().put("type", "strategy_switch").put("uuids", new JSONArray()).put("beacons", new JSONArray());
            if (device.optBoolean("stopped")) {
                strategy.put("strategy_type", "original");
            } else {
                strategy.put("strategy_type", device.optBoolean("opt_in_geofencing") ? "world" : "in-store");
                strategy.getJSONArray("uuids").put(UUID);
                for (Object[] store : STORES)
                    strategy.getJSONArray("beacons").put(new JSONObject().put("proximity_uuid", UUID).put("major", store[4]).put("minor", store[5]));
            }
            actions.put(strategy);
            break;
        case "/i-beacon/notify":
            for (Object[] store : STORES)
                if (UUID.equalsIgnoreCase(request.getString("proximity_uuid")) && store[4].equals(request.getInt("major")) && store[5].equals(request.getInt("minor")))
                    actions.put(new JSONObject().put("type", "decide").put("location_id", store[0]));
            break;
        case "/advertiser/decision": {
            // An app in the foreground shows the interstitial; one in the background gets a notification.
            Object[] store = store(request.getString("location_id"), data);
            if (store == null)
                break;
            if (request.getBoolean("foreground"))
                actions.put(new JSONObject().put("type", "queue_interstitial").put("location_id", store[0]));
            else
                actions.put(new JSONObject().put("type", "local_push").put("title", store[1]).put("message", "Today's offer is waiting at " + store[1]));
            break;
        }
        case "/location/loc": {
            JSONArray geofences = new JSONArray();
            device.put("geofences", new JSONObject());
            for (Object[] store : STORES)
                if (near(request, store)) {
                    geofences.put(new JSONObject().put("location_id", store[0]).put("chain_name", store[1]).put("lat", store[2]).put("lon", store[3]));
                    device.getJSONObject("geofences").put((String) store[0], true);
                }
            actions.put(new JSONObject().put("type", "strategy_switch").put("strategy_type", "world").put("exit_geofence", geofences));
            break;
        }
        case "/location/notify-exit": {
            // Only a geofence given to the device can be left, once.
            Object[] store = store(request.getString("location_id"), data);
            if (store == null)
                break;
            if (device.optJSONObject("geofences") == null || device.getJSONObject("geofences").remove((String) store[0]) == null) {
                data.put("error", "no exit geofence " + store[0]);
                break;
            }
            actions.put(new JSONObject().put("type", "local_push").put("title", store[1]).put("message", "Thanks for visiting " + store[1]));
            break;
        }
        case "/advertiser/checkin": {
            Object[] store = store(request.getString("location_id"), data);
            if (store == null)
                break;
            device.getJSONArray("checked_in").put(store[0]);
            actions.put(new JSONObject().put("type", "local_push").put("title", store[1]).put("message", "Checked in at " + store[1]));
            data.put("opps", opps(request, device));
            break;
        }
        case "/location/check-in-available":
            data.put("opps", opps(request, device));
            break;
        default:
            data.put("error", "no " + path);
        }
    }

    /** The store of a location id; without one, an error in data. */
    static Object[] store(String locationId, JSONObject data) throws JSONException {
        for (Object[] store : STORES)
            if (store[0].equals(locationId))
                return store;
        data.put("error", "unknown location " + locationId);
        return null;
    }

    /** The stores near the request's place (all without one) where the device has not checked in. */
    static JSONArray opps(JSONObject request, JSONObject device) throws JSONException {
        JSONArray opps = new JSONArray();
        String checkedIn = device.getJSONArray("checked_in").toString();
        for (Object[] store : STORES)
            if (near(request, store) && !checkedIn.contains("\"" + store[0] + "\""))
                opps.put(new JSONObject().put("location_id", store[0]).put("chain_name", store[1]).put("lat", store[2]).put("lon", store[3]));
        return opps;
    }

    /** Within 5 km of the request's lat and lon, or true without them. */
    static boolean near(JSONObject request, Object[] store) {
        if (!request.has("lat"))
            return true;
        double lat = (Double) store[2];
        double dLat = Math.toRadians(lat - request.optDouble("lat"));
        double dLon = Math.toRadians((Double) store[3] - request.optDouble("lon")) * Math.cos(Math.toRadians(lat));
        return 6371 * Math.hypot(dLat, dLon) <= 5;
    }
}
