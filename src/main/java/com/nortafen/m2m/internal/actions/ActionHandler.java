/*
 * Turns JSON action configs into handler objects and gives them one common run path. Type pairs
 * each action's JSON "type" string with a handler subclass, and when the enum loads it looks up
 * that class's public constructor taking a JSONObject. factory, factoryArray and factoryObject use
 * that constructor to build instances. A caller sets the context with setContext, then runs the
 * handler through run() or call(), and both end in the subclass's handle(context).
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.log.Log;

import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActionHandler implements Runnable, Callable<Void> {

    protected JSONObject config;
    private ActionHandlerContext context;

    /**
     * Scans data.actions in order and returns the first entry whose "type" equals type.jsonName
     * ignoring case, or null when none matches. For example, an entry typed "Config" matches
     * CONFIG_SWITCH.
     */
    public static JSONObject findAction(ActionHandler.Type type, JSONObject actionsObj) throws JSONException {
        JSONArray actions = actionsObj.optJSONObject("data").optJSONArray("actions");

        for (int i = 0; i < actions.length(); i++) {
            JSONObject jsonObject = actions.getJSONObject(i);
            if (jsonObject.optString("type").equalsIgnoreCase(type.jsonName)) {
                return jsonObject;
            }
        }
        return null;
    }

    public ActionHandler(JSONObject config) {
        this.config = config;
    }

    public ActionHandler setContext(ActionHandlerContext context) {
        this.context = context;
        return this;
    }

    /**
     * Passes on the context stored by setContext; if setContext was never called, handle receives
     * null.
     */
    @Override
    public void run() {
        handle(context);
    }

    /**
     * Lets the handler be submitted where a Callable is expected; the work is the same as run()
     * and the result is always null.
     */
    @Override
    public Void call() {
        run();
        return null;
    }

    /**
     * The default accepts every context.
     */
    public boolean canRun(ActionHandlerContext context) {
        return true;
    }

    abstract protected void handle(ActionHandlerContext context);

    public enum Type {
        AD_DEEPLINK("ad_deeplink", AdDeepLinkActionHandler.class),
        LOCAL_PUSH("local_push", LocalPushActionHandler.class),
        PUB_PUSH("pub_push", PublisherPushActionHandler.class),
        PUB_LINK("pub_link", PublisherLinkActionHandler.class),
        QUEUE_INTERSTIIAL("queue_interstitial", QueueInterstitialActionHandler.class),
        DISPLAY_INTERSTITIAL("display_interstitial", DisplayInterstitialActionHandler.class),
        STRATEGY_SWITCH("strategy_switch", StrategyActionHandler.class),
        CONFIG_SWITCH("config", ConfigActionHandler.class),
        DECISION("decide", DecisionActionHandler.class);

        final public String jsonName;
        final public Class<? extends ActionHandler> handlerClass;
        final public Constructor<? extends ActionHandler> constructor;
        private static final String TAG = "inmarket.ActionHandler";

        /**
         * A class without a public JSONObject constructor is rethrown as a RuntimeException, so
         * the Type enum fails to initialize and no handler of any type can be built.
         */
        private Type(String jsonName, Class<? extends ActionHandler> clazz) {
            this.jsonName = jsonName;
            this.handlerClass = clazz;
            Log.v(TAG, "in ActionHandler$Type::Type(), creating " + jsonName);
            try {
                this.constructor = clazz.getConstructor(JSONObject.class);
                Log.v(TAG, "in ActionHandler$Type::Type(), created " + jsonName);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "Unable to get the constructor for " + jsonName, e);
                throw new RuntimeException(e);
            }
        }

        /**
         * Matches "type" exactly, unlike findAction, so "Config" gives null here while "config"
         * builds a ConfigActionHandler. A missing, empty or unknown type returns null. Any
         * exception, including one thrown by a handler's constructor, comes back wrapped in
         * ActionHandlerFactoryException.
         */
        static public ActionHandler factoryObject(JSONObject config) throws ActionHandlerFactoryException {
            try {
                String type = config.optString("type");
                if (type.length() == 0) {
                    return null;
                }

                for (Type e : Type.values()) {
                    if (type.equals(e.jsonName)) {
                        return e.constructor.newInstance(config);
                    }
                }

                Log.w(TAG, "ActionHandler of type \"" + type + "\" is unrecognized");
                return null;
            } catch (Exception e) {
                throw new ActionHandlerFactoryException(e);
            }
        }

        /**
         * Keeps the array's order and drops entries for which factoryObject returned null; an
         * element that is not a JSON object stops the whole build with an exception.
         */
        static public List<ActionHandler> factoryArray(JSONArray configs) throws ActionHandlerFactoryException {
            List<ActionHandler> handlers = new LinkedList<ActionHandler>();
            ActionHandler handler;

            for (int i = 0, j = configs.length(); i < j; i++) {
                try {
                    handler = factoryObject(configs.getJSONObject(i));
                    if (null != handler)
                        handlers.add(handler);
                } catch (JSONException je) {
                    throw new ActionHandlerFactoryException(je);
                }
            }

            return handlers;
        }

        /**
         * Accepts a single config or an array of them and returns a list, which is empty when
         * nothing was built; input of any other class is rejected with an exception.
         */
        static public List<ActionHandler> factory(Object config) throws ActionHandlerFactoryException {
            List<ActionHandler> handlers;
            ActionHandler handler;

            if (config instanceof JSONArray)
                handlers = factoryArray((JSONArray) config);
            else if (config instanceof JSONObject) {
                handlers = new LinkedList<ActionHandler>();
                handler = factoryObject((JSONObject) config);
                if (null != handler)
                    handlers.add(handler);
            } else
                throw new ActionHandlerFactoryException("Unrecognized input class: " + config.getClass().getCanonicalName() + ", expecting a JSONObject or a JSONArray");

            return handlers;
        }
    }
}
