/*
 * Stand-in for the SessionM SDK's SessionListener (com.sessionm.api): the callbacks of the rewards
 * service. The stand-in SessionM calls onSessionStateChanged and onUserUpdated.
 */
package com.sessionm.api;

import com.sessionm.api.message.data.MessageData;

public interface SessionListener {

    void onSessionStateChanged(SessionM sessionM, SessionM.State state);

    void onSessionFailed(SessionM sessionM, int error);

    void onUserUpdated(SessionM sessionM, User user);

    void onUnclaimedAchievement(SessionM sessionM, AchievementData achievement);

    void onMessageUpdated(SessionM sessionM, MessageData message);

    void onUserActivitiesUpdated(SessionM sessionM);

    void onNotificationMessage(SessionM sessionM, MessageData message);

    void onReceiptUpdated(SessionM sessionM, String receiptID);

    void onOrderStatusUpdated(SessionM sessionM, String orderID);
}
