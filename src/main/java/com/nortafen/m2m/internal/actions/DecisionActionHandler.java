package com.nortafen.m2m.internal.actions;

import android.content.Context;

import com.nortafen.m2m.data.Constants_BuildGenerated;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;

import org.json.JSONObject;

/**
 * Asks the server to decide on the engagement at a location ("location_id") now: it answers with
 * the actions that suit whether the app is in the foreground.
 */
public class DecisionActionHandler extends ActionHandler {

    public DecisionActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        Context androidContext = context.androidContext();
        M2MServiceUtil.request(androidContext, Constants_BuildGenerated.ADVERTISER_DECISION_PATH, null,
                "location_id", config.optString("location_id"),
                "foreground", State.singleton().isForeground(androidContext));
    }
}
