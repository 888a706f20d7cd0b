package com.obtatra.punchcard.x;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class SurveyActionReceiver extends BroadcastReceiver 
{
    /**
	 * Intent action sent when the survey notification is clicked
	 */
	private static final String SURVEY_OPENED_ACTION = "com.talvato.android.quinoa.lib.intent.action.NOTIFICATION_CLICKED";

	/**
	 * Shared preferences file and key
	 */
	public static final String SURVEY_STORE = "Sense360Survey";
	public static final String SURVEY_OPENED_KEY = "SurveyOpened";

	/**
	 * SessionM action name for the Sense360 instant survey
	 */
	public static final String SENSE360_SESSIONM_SURVEY_ACTION = "instant_survey";
	    
    @Override
    public void onReceive(final Context context, final Intent intent) 
    {
    	// Any other action, or a missing one, is ignored.
    	if(intent != null && intent.getAction() != null && intent.getAction().equals(SURVEY_OPENED_ACTION))
		{
    		SharedPreferences sp = context.getSharedPreferences(SURVEY_STORE, Context.MODE_PRIVATE);
    		// commit writes synchronously on the receiver's thread. Only true is ever written
    		// here.
    		sp.edit().putBoolean(SurveyActionReceiver.SURVEY_OPENED_KEY, true).commit();
    		Log.i("Sense", "Survey opened");
		}
    }
}
