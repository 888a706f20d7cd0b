/*
 * Applies a strategy action from the config. It sets the stored strategy type and replaces the
 * exit geofence locations, beacons and proximity uuids, then commits them. Geofence locations are
 * also sent as a signed broadcast within this app's package. Each of the three sections has its
 * own try block, so a malformed one is logged and the next still runs. Changing beacons or uuids
 * marks the service as needing a restart.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Intent;

import com.nortafen.m2m.internal.IBeaconConsumerService;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.CP_Location;
import com.nortafen.m2m.internal.data.IBeacon;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.geofence.Util;
import com.nortafen.m2m.internal.geofence.locations.IMLocation;
import com.nortafen.m2m.internal.geofence.utils.InternalStorageUtility;
import com.nortafen.m2m.internal.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyActionHandler extends ActionHandler {
    public StrategyActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        M2MSvcConfig mConfig = M2MSvcConfig.instance(context.androidContext());
        // Defaults to "original". "in-store" and "world" are stored in lower case whatever their
        // case in the config, and any other value is stored as given, so "WORLD" becomes "world"
        // but "Mall" stays "Mall".
        String strategyType = this.config.optString("strategy_type", "original");
        if (strategyType.equalsIgnoreCase("in-store")) {
            mConfig.setStrategyType("in-store");
        } else if (strategyType.equalsIgnoreCase("world")) {
            mConfig.setStrategyType("world");
        } else {
            mConfig.setStrategyType(strategyType);
        }
        Log.i(IBeaconConsumerService.TAG, "Update StrategyType " + mConfig.getStrategyType());
        boolean updateBeacons = false;
        boolean updateUUID = false;
        try {
            if (this.config.has("exit_geofence")) {
                Object jsonObject = this.config.get("exit_geofence");
                // The list is cleared before parsing, so a present "exit_geofence" drops the
                // earlier locations even if parsing then fails; a value that is neither an array
                // nor an object leaves the list empty.
                List<CP_Location> exitLocations = mConfig.getLocationsList();
                exitLocations.clear();
                if (jsonObject instanceof JSONArray) {
                    JSONArray exitLocationsArray = this.config.getJSONArray("exit_geofence");
                    for (int i = 0; i < exitLocationsArray.length(); ++i) {
                        JSONObject json = exitLocationsArray.getJSONObject(i);
                        // Entries without "location_id" are skipped. "lat" and "lon" must be
                        // present: a missing one throws JSONException and ends the whole geofence
                        // section with the list partly filled.
                        if (json.has("location_id")) {
                            CP_Location exitLocation = new CP_Location();
                            CP_Location.Field.valueOf("location_id").apply(json.getString("location_id"), exitLocation);
                            if (json.has("chain_name")) {
                                CP_Location.Field.valueOf("chain_name").apply(json.getString("chain_name"), exitLocation);
                            }
                            CP_Location.Field.valueOf("lat").apply(json.getString("lat"), exitLocation);
                            CP_Location.Field.valueOf("lon").apply(json.getString("lon"), exitLocation);
                            exitLocations.add(exitLocation);
                        }
                    }
                } else if (jsonObject instanceof JSONObject) {
                    JSONObject json = this.config.getJSONObject("exit_geofence");
                    if (json.has("location_id")) {
                        CP_Location exitLocation = new CP_Location();
                        CP_Location.Field.valueOf("location_id").apply(json.getString("location_id"), exitLocation);
                        if (json.has("chain_name")) {
                            CP_Location.Field.valueOf("chain_name").apply(json.getString("chain_name"), exitLocation);
                        }
                        CP_Location.Field.valueOf("lat").apply(json.getString("lat"), exitLocation);
                        CP_Location.Field.valueOf("lon").apply(json.getString("lon"), exitLocation);
                        exitLocations.add(exitLocation);
                    }
                }
                // When no location was kept, the method returns here, before the beacon and uuid
                // sections and the final commit.
                if (exitLocations == null || exitLocations.size() == 0) {
                    return;
                }
                // Each IMLocation carries the latitude, longitude and radius plus the serialized
                // CP_Location it came from.
                final ArrayList<IMLocation> imLocationList = new ArrayList<>();
                IMLocation imLocation;
                for (CP_Location location : exitLocations) {
                    imLocation = new IMLocation(location.latitude, location.longitude, location.radius, InternalStorageUtility.serializeObject(location));
                    imLocationList.add(imLocation);
                }
                String action = "LOCATIONS_REQUEST_ACTION_NEW";
                // The intent is limited to this app's package and signed by
                // Util.addIntentSignature before it is sent through the application context.
                Intent broadcastIntent = new Intent(action);
                broadcastIntent.setPackage(context.androidContext().getPackageName());
                broadcastIntent.putExtra("locations", InternalStorageUtility.serializeObject(imLocationList));
                Util.addIntentSignature(context.androidContext().getApplicationContext(), broadcastIntent);
                Log.d("BROADCASTS", String.format("StrategyActionHandler::handle() - sending action %s", action));
                context.androidContext().getApplicationContext().sendBroadcast(broadcastIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Replaces the stored beacons, and asks for a restart as the uuids do. Entries without
            // "proximity_uuid" are skipped, and "major" and "minor" are required.
            if (this.config.has("beacons")) {
                // Set before any entry is parsed, so a restart is still requested when a later
                // entry throws.
                updateBeacons = true;
                List<IBeacon> exitBeacons = mConfig.getBeaconsList();
                exitBeacons.clear();
                JSONArray exitBeaconsArray = this.config.getJSONArray("beacons");
                for (int i = 0; i < exitBeaconsArray.length(); i++) {
                    JSONObject json = exitBeaconsArray.getJSONObject(i);
                    if (json.has("proximity_uuid")) {
                        IBeacon iBeacon = new IBeacon();
                        IBeacon.Field.valueOf("proximity_uuid").apply(json.getString("proximity_uuid"), iBeacon);
                        IBeacon.Field.valueOf("major").apply(json.getString("major"), iBeacon);
                        IBeacon.Field.valueOf("minor").apply(json.getString("minor"), iBeacon);
                        exitBeacons.add(iBeacon);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.config.has("uuids")) {
                // Read before updateUUID is set, so a "uuids" value that is not an array leaves
                // both the stored list and the restart flag untouched; each element is added
                // through getString.
                JSONArray exitUUIDArray = this.config.getJSONArray("uuids");
                updateUUID = true;
                List<String> exitUUIDs = mConfig.getProximityUuids();
                exitUUIDs.clear();
                for (int i = 0, c = exitUUIDArray.length(); i < c; i++) {
                    exitUUIDs.add(exitUUIDArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The commit below persists the strategy type together with whichever lists were changed
        // above.
        if (updateBeacons || updateUUID) {
            State.singleton().setServicerestartRequired(true);
        }
        mConfig.commit(context.androidContext());
        Log.i(IBeaconConsumerService.TAG, "MConfig Commit ");
    }
}
