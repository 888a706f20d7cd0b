/*
 * Single shared wrapper around the SessionM SDK instance. Activities forward their start, resume,
 * pause and stop calls through it. Autopresent is off from construction and is switched on by home
 * and by each logAction, and home also registers the proxy as session listener. Share tracking is
 * a flag: completeShare logs the share action only if startShare set the flag and cancelShare has
 * not cleared it, then clears it, so each start yields at most one logged share. The listener
 * callbacks only write debug lines.
 */
package com.obtatra.punchcard.x;

import android.app.Activity;

import com.sessionm.api.AchievementData;
import com.sessionm.api.SessionListener;
import com.sessionm.api.SessionM;
import com.sessionm.api.User;
import com.sessionm.api.message.data.MessageData;

import jargon.x.android.DBG;

public class SessionMProxy implements SessionListener
{
	public static final String SessionM_Action_Share = "share_punch"; 
	public static final String SessionM_Action_FBLogin = "login_facebook";
	public static final String SessionM_Action_Profile = "upload_photo";
	
	/**
	 * Created when the class is first used, which is when SessionM.getInstance runs.
	 */
	public static final SessionMProxy instance = new SessionMProxy();

	private final SessionM sessionM;
	private boolean sharing = false;
	
	private SessionMProxy()
    {
		sessionM = SessionM.getInstance();
		sessionM.setAutopresentMode(false);
    }

	public void start(final Activity activity)
	{
		sessionM.onActivityStart(activity);
	}
	
	public void resume(final Activity activity)
	{
		sessionM.onActivityResume(activity);
	}
	
	public void pause(final Activity activity)
	{
		sessionM.onActivityPause(activity);
	}
	
	public void stop(final Activity activity)
	{
		sessionM.onActivityStop(activity);
	}
	
	public void home()
	{
		sessionM.setAutopresentMode(true);
		sessionM.setSessionListener(this);
	}
	
	public void logAction(final String action)
	{
		sessionM.setAutopresentMode(true);
		// Autopresent is enabled before logging, as when RESTUploadProfileImage.interpret records
		// a profile upload.
		sessionM.logAction(action);
	}
	
	public void startShare()
	{
		this.sharing = true;
	}
	
	public void cancelShare()
	{
		this.sharing = false;
	}
	
	public void completeShare()
	{
		if(!sharing) return;
		
		this.sharing = false;
		// Unlike logAction, this path leaves the autopresent mode unchanged.
		sessionM.logAction(SessionM_Action_Share);
	}
	
	public int points()
	{
		User user = sessionM.getUser();
		// Returns 0 while the SDK has no user.
		int points = user != null ? user.getPointBalance() : 0;
		return points;
	}

	@Override
	public void onSessionStateChanged(SessionM sessionM, SessionM.State state) 
	{	
		DBG.m("onSessionStateChanged");
	}

	@Override
	public void onSessionFailed(SessionM sessionM, int error) 
	{
		DBG.m("onSessionFailed");
	}

	@Override
	public void onUserUpdated(SessionM sessionM, User user) 
	{
		DBG.m("onUserUpdated");
	}

	@Override
	public void onUnclaimedAchievement(SessionM sessionM,
			AchievementData achievement)
	{
		DBG.m("onUnclaimedAchievement");
	}

	@Override
	public void onMessageUpdated(SessionM sessionM, MessageData message) 
	{
		DBG.m("onMessageUpdated");
	}

	@Override
	public void onUserActivitiesUpdated(SessionM sessionM) 
	{
		DBG.m("onUserActivitiesUpdated");
	}

	@Override
	public void onNotificationMessage(SessionM sessionM, MessageData message) 
	{
		DBG.m("onNotificationMessage");
	}

	@Override
	public void onReceiptUpdated(SessionM sessionM, String receiptID) 
	{
		DBG.m("onReceiptUpdated");
	}

	@Override
	public void onOrderStatusUpdated(SessionM sessionM, String orderID) 
	{
		DBG.m("onOrderStatusUpdated");
	}
}
