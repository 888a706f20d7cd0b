/*
 * Static entry point that configures and controls a background location service and tracks whether
 * the host app is in the foreground. init stores the context in the State singleton and the
 * publisher id in the persisted config, and must run before most other methods, because getContext
 * throws until a context is stored. In the QA build environment with an Activity context, init
 * also shows a host-picker dialog. startM2MService starts the service at most once per process,
 * guarded by the started flag and by a fine-location permission check. The permission flow pairs
 * requestLocationPermission with onRequestPermissionResult through request code 107 and the
 * startServiceOnGrant flag, and onActivityStart/onActivityStop count started activities to report
 * foreground and background changes.
 */
package com.nortafen.m2m;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortafen.m2m.data.Constants_BuildGenerated;
import com.nortafen.m2m.internal.IoUtil;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.M2MWebViewActivity;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.UiUtil;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.geofence.Util;
import com.nortafen.m2m.internal.geofence.locations.LocationFixService;
import com.nortafen.m2m.internal.log.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * This is the main API for initiallizing and controlling the M2M service.
 * 
 */
public final class M2MBeaconMonitor
{
    private static String TAG = "inmarket." + M2MBeaconMonitor.class.getSimpleName();
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionResult; the two must stay equal or a grant is never recognised.
     */
    private static final int LOCATION_PERMISSION_CODE = 107;

    /**
     * Kept from init so startM2MService can write it into the config again before starting.
     */
    private static String publisherId = null;    
    /**
     * Guards startM2MService so repeated calls in one process start the service only once;
     * stopService clears it.
     */
    private static boolean started           = false;
    /**
     * Holds the QA host-picker dialog so the item-click listener can dismiss it; it is assigned
     * from builder.show() before any item can be clicked.
     */
    private static AlertDialog dialog = null;
    /**
     * Number of activities between onActivityStart and onActivityStop; 0 to 1 means foreground, 1
     * to 0 means background, so every start needs a matching stop.
     */
    private static int startedActivities = 0;
    /**
     * Set by requestLocationPermission and read in onRequestPermissionResult to decide whether a
     * grant starts the service.
     */
    private static boolean startServiceOnGrant = true;

    private M2MBeaconMonitor()
    {
        // Private Default Constructor Prevent instantiation of this class
    }

    /**
     *
     * Sets up the M2M SDK with the Publisher id information
     *
     * @param context : Context.
     * @param publisherId : Your Publisher Id.
     */
    public static void init(final Context context, final String publisherId) {

        Log.PUB_INFO.i("inmarket.M2M", "Setting PublisherID "+publisherId);
        M2MBeaconMonitor.publisherId = publisherId;

        // Storing the context first lets getContext succeed for every later call in this class.
        State.singleton().setContext(context);

        M2MSvcConfig config = M2MSvcConfig.instance(context);
        config.setPublisherId(publisherId);
        config.commit(context);

        // Only the QA build environment offers the host picker; other builds go straight to
        // initialise with false.
        if (Constants_BuildGenerated.ENV.equalsIgnoreCase("QA")){
            if(context instanceof Activity) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                ArrayList<String> listdata = new ArrayList<>();

                final String[] m2mUrls = {"dev-m2m.nortafen.com", "qa-api.nortafen.com", "m2m-api.nortafen.com", "dev1.example","dev2.example", "dev3.example" , "dev4.example"
                        , "dev5.example"};
                // A previously saved host list wins; when nothing is saved, the list is empty and
                // the eight built-in hosts are used.
                listdata = IoUtil.loadUrlArray(context);
                if(listdata.size() == 0 ){
                    listdata = new ArrayList<>(Arrays.asList(m2mUrls));
                }


                // Final alias of the same list the adapter displays, so the listeners below change
                // what the list view shows.
                final ArrayList<String> m2mUrlsArray = listdata;

                TextView currentUrl = new TextView(context);
                EditText editText = new EditText(context);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // Current host choice, falling back to a built-in default when none has been saved
                // yet.
                String m2murl = sp.getString("host", "m2m-api.nortafen.com");

                currentUrl.setText("m2m-url:" + Constants_BuildGenerated.API_SCHEME + m2murl);
                final ListView listview = new ListView(context);
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(currentUrl);
                layout.addView(listview);

                builder.setView(layout);

                final ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1, listdata);
                listview.setAdapter(modeAdapter);

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // position indexes the same list as the adapter, so the clicked row and
                        // the saved value match.
                        String value = m2mUrlsArray.get(position);
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("host", value);
                        editor.commit();
                        dialog.dismiss();

                        Util.toast(context, "m2mUrl:" + Constants_BuildGenerated.API_SCHEME + value);
                        // After a host change the service is initialised again with true, as on
                        // the non-Activity QA path.
                        M2MServiceUtil.initialise(context, true);
                    }
                });

                listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        boolean handled = false;

                        // Only entries added after the eight built-in hosts can be removed
                        if (position > 7) {
                            // Removal is persisted at once, and returning true consumes the long
                            // click.
                            m2mUrlsArray.remove(position);
                            modeAdapter.notifyDataSetChanged();
                            IoUtil.saveUrlArray(context, m2mUrlsArray);
                            handled = true;
                        }
                        return handled;
                    }
                });

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        m2mUrlsArray.add(s.toString());
                        IoUtil.saveUrlArray(context, m2mUrlsArray);
                        M2MServiceUtil.initialise(context, false);


                    }
                });

                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // show() returns the dialog, which is kept in the static field that the click
                // listener dismisses.
                dialog = builder.show();
            }else {
                // A non-Activity context cannot host a dialog, so QA builds initialise directly
                // with the stored host.
                M2MServiceUtil.initialise(context, true);
                Log.d(TAG, "Not an Activity Context ");
            }

        }else{
            M2MServiceUtil.initialise(context, false);
        }





    }


    /**
     * Returns false only when location permission is missing; it returns true after a start or
     * when the service was already started earlier in the process.
     */
    public static boolean startM2MService(M2MListener listener)
    {
        Log.d("M2MBEACONMONITOR", "START M2M SERVICE");
        if (!started)
        {
            if ( ! checkLocationPermission() )
            {
                return false;
            }

            Log.d("M2MBEACONMONITOR", "PASSED PERSMISSION");
            // getContext throws a RuntimeException when init has not stored a context.
            Context context = getContext();      // Will throw an exception if you did not call init()

            // Make sure our publisher Id is set before starting (init may not have been run)
            M2MSvcConfig cfg = M2MSvcConfig.instance(context);
            Log.PUB_INFO.i("inmarket.M2M", "Start Service with Publisher Id "+publisherId);
            // A null id leaves whatever publisher id the config already holds.
            if (publisherId != null)
            {
                cfg.setPublisherId(publisherId);
            }

            boolean doInit = false;
            // Read before setStopped(false) below: a service that had been stopped needs doInit
            // once it is running again.
            if (cfg.isStopped())
            {
                Log.PUB_INFO.i("inmarket.M2M", "Reset Stopped Flag. Publisher Init soon.");
                doInit = true;
            }
            cfg.setStopped(false);
            cfg.setDidEverStart(true);
            // Committed before the service starts, so it reads the cleared stopped flag.
            cfg.commit(getContext());

            // Resource ids of this module are handed to internal classes through their static
            // fields.
            M2MWebViewActivity.slideUpId = R.anim.slide_up;
            M2MWebViewActivity.slideDownId = R.anim.slide_down;
            UiUtil.soundResId = R.raw.two;

            M2MServiceUtil.startM2MService(context, listener);
            if (doInit)
            {
                M2MServiceUtil.doInit(context);
            }

            // Set only after the start calls return; if one throws, the flag stays false and a
            // later call tries again.
            started = true;
        }
        return true;
    }

    /**
     * Persists the user id, then calls doInit to pass the change on; needs init first.
     */
    public static void setPublisherUserId( final String publisherUserId )
    {
        final M2MSvcConfig m2mConfig = M2MSvcConfig.instance( getContext() );
        m2mConfig.setPublisherUserId( publisherUserId );
        m2mConfig.commit(getContext());
        M2MServiceUtil.doInit(getContext());
    }

    /**
     * Only persists the drawable id; unlike the other setters, no doInit follows.
     */
    public static void setNotificationDrawableId( final int appIconId )
    {
        final M2MSvcConfig m2mConfig = M2MSvcConfig.instance( getContext() );
        m2mConfig.setNotificationDrawableId( appIconId );
        m2mConfig.commit(getContext());
    }

    private static void onForeground()
    {
        // Without location permission the foreground notice is dropped.
        if(checkLocationPermission()) {
            M2MServiceUtil.onForeground(getContext());
        }
    }

    private static void onBackground()
    {
        if(checkLocationPermission()) {
            final Context context = getContext();
            // Marks the state as background before the service state is recalculated from the
            // application context.
            State.singleton().setForeground(context, false);
            M2MServiceUtil.updateServiceState(context.getApplicationContext());
        }
    }

    /**
    * Each activity (not service) should call onActivityStart() and onActivityStop()
    * during that activity's onStart() and onStop() lifecycle methods.
    */
    public static void onActivityStart(final Activity activity)
    {
        // Keep track of the current activity
        State.singleton().setCurrentActivity(activity);

        // Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0, background).
        startedActivities++;
        Log.PUB_INFO.i("inmarket.M2M", "onActivityStart");
        if (startedActivities==1)  // From zero to one:  the App is now in the foreground
        {
            Log.PUB_INFO.i("inmarket.M2M", "App is In ForeGround");
            onForeground();
        }
        Log.v(TAG, "onActivityStart() ACTIVITY COUNT: " + startedActivities);
    }

    /**
     * Clears the current activity. Each Activity should call this in its
     * onStop() method.
     */
    public static void onActivityStop(final Activity activity)
    {
        // The current activity is cleared only when it is the one stopping: an activity started
        // after it stays current.
        if (State.singleton().getCurrentActivity() == activity)
        {
            State.singleton().setCurrentActivity(null);
        }
        // Decremented whether or not this activity was the current one.
        startedActivities--;
        Log.PUB_INFO.i("inmarket.M2M", "onActivityStop");
        Log.v(TAG, "onActivityStop() ACTIVITY COUNT: " + startedActivities);
        if (startedActivities==0)
        {
            Log.PUB_INFO.i("inmarket.M2M", "App is In Background");
            onBackground();
        }
    }


    public static void getAvailableOpps(final M2MListener adStatusListener)
    {
        // Results arrive through the listener, not a return value.
        M2MServiceUtil.getAvailableCheckinLocations(adStatusListener);
    }

    public static void checkInToOpp( final String checkinLocationId, M2MListener m2MListener )
    {
        M2MServiceUtil.manualCheckin( checkinLocationId, m2MListener );
    }


    /**
     * Persists the choice, starts the location fix service only on opt-in with permission granted,
     * and always ends with doInit.
     */
    public static void setOptInForGeofencing(boolean optIn)
    {
        final M2MSvcConfig m2mConfig = M2MSvcConfig.instance( getContext() );
        m2mConfig.setOptInForGeofencing(optIn);
        m2mConfig.commit(getContext());

        if( optIn && checkLocationPermission() )
        {
            Context context = getContext();
            Log.v(TAG, "START LOCATION FIX SERVICE FROM OPTIN");
            LocationFixService.startService(context);
        }
        M2MServiceUtil.doInit(getContext());
    }

    public static void setOptInForPush( final boolean optInForPush )
    {
        // Persists the push choice and calls doInit so it takes effect.
        final M2MSvcConfig m2mConfig = M2MSvcConfig.instance(getContext());
        m2mConfig.setOptInForPush(optInForPush);
        m2mConfig.commit(getContext());
        M2MServiceUtil.doInit( getContext() );
    }

    // Copy the publisher's push token into the M2M SDK
    public static void setPushToken (Context context, String token)
    {
        State.singleton().setPushToken(context, token);
    }


    public static boolean handlePushMessage( Intent intent )
    {
        // Returns whatever M2MServiceUtil reports about handling the push intent.
        return M2MServiceUtil.handlePushMessage(intent);
    }


    // version info
    public static String getVersion()
    {
        // Builds "v" + RELSNO/100 + "." + BUILDNO + "(UTC build time)"; for example RELSNO "123"
        // and BUILDNO 4 give "v1.23.4(...)", and RELSNO "200" gives "v2.0". A non-numeric RELSNO
        // throws NumberFormatException.
        Date date = new Date(Constants_BuildGenerated.buildTime);
        // The Z pattern prints the zone offset, which is +0000 once the zone is set to UTC.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String nowAsISO = df.format(date);

        StringBuilder sb = new StringBuilder();
        float relsno = (float)(Integer.valueOf(Constants_BuildGenerated.RELSNO) / 100.00);
        sb.append("v").append(relsno).append(".").append(Constants_BuildGenerated.BUILDNO);
        sb.append("(").append(nowAsISO).append(")");
        return sb.toString();
    }


    public static boolean isM2MIntent ( Intent mIntent )
    {
        // True only when the intent carries the boolean extra m2m_entry set to true; a missing
        // extra gives false.
        return mIntent.getBooleanExtra("m2m_entry", false);
    }

    /**
     * Starts the M2M services.
     *
     * @return true if started or already started, false if location permission is not granted
     */
    public static boolean startService()
    {
        // Same as startM2MService with no listener.
        return startM2MService(null);
    }

    public static boolean checkLocationPermission()
    {
        return checkLocationPermission( getContext() );    // throws if init wasn't called
    }

    public static boolean checkLocationPermission( final Context context )
    {
        // Below API 23 permissions are granted at install time, so true is returned; on 23 and up
        // only fine location is checked.
        if ( android.os.Build.VERSION.SDK_INT >= 23 )
        {
            if ( ContextCompat.checkSelfPermission( context,
                    Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        else
        {
            Log.v(TAG, "Not marshmallow SDK");
        }
        return true;
    }

    public static void stopService(Context context)
    {
        M2MSvcConfig config = M2MSvcConfig.instance(context);
        // The static started flag is cleared, so a later startM2MService call in the same process
        // starts the service again and sends the cleared stopped flag on.
        started = false;
        // The stopped flag is persisted before doInit, so doInit sees it; this method uses the
        // passed context and works without init.
        config.setStopped(true);
        config.commit(context);

        M2MServiceUtil.doInit(context);
    }

    public static void requestLocationPermission(Activity activity)
    {
        requestLocationPermission(activity, true);
    }


    public static void requestLocationPermission(Activity activity, boolean startService)
    {
        // Stored before any branch; only onRequestPermissionResult reads it, while the direct
        // paths below call startService() as written.
        startServiceOnGrant = startService;

        if ( Build.VERSION.SDK_INT < 23 )
        {
            startService();
        }
        else
        {
            // Permission is checked against the stored context, so init must have run; the
            // activity is used only to show the request.
            if ( ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
                // WAIT for onRequestPermissionsResult to get the grant result (ACCEPT or DENY)
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_PERMISSION_CODE);
            }
            else
            {
                // Already had Location Permission
                startService();
            }
        }
    }


    //  Will return false if not for a granted M2M Location Permission.
    //  Must be called from your Activity.onRequestPermissionsResult() method
    public static boolean onRequestPermissionResult(int requestCode, String permissions[], int[] grantResults, M2MListener m2MListener )
    {
        // Empty grantResults, as for a cancelled request, or another request code gives false; a
        // fine-location grant gives true even when startServiceOnGrant keeps the service from
        // starting.
        boolean handled = false;
        if ( requestCode==LOCATION_PERMISSION_CODE && grantResults.length > 0 )
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {   if ( startServiceOnGrant )
            {
                M2MBeaconMonitor.startM2MService(m2MListener);  // Once the user has granted location permission, it's safe to start the M2M service
            }
                handled = true;
            }
        }
        return handled;
    }

    public static void setTagKeywords(HashMap<String, String> m2MTagKeyWords)
    {
        // Keywords are kept in the State singleton; getTagKeywords reads them back from there.
        State.singleton().setM2mKeywords(m2MTagKeyWords);
    }

    public static HashMap<String, String> getTagKeywords()
    {
       return State.singleton().getM2mKeywords();
    }

    public static M2MConfig getConfig()
    {
        // The config is returned as the public M2MConfig type; it needs init like getContext.
        return M2MSvcConfig.instance(getContext());
    }

    private static Context getContext()
    {
        final Context context = State.singleton().getContext();
        if ( context == null )
        {
            // The context is stored by init, despite the name in the message.
            throw new RuntimeException("M2MBeaconMonitor.setContext() must be called first.");
        }
        return context;
    }

}
// end public class M2MBeaconMonitor
