package com.talvato.android.quinoa.lib.visit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.AlarmManagerCompat;

/**
 * Starts location pulling with an alarm that broadcasts ACTION_PULL_LOCATION to the app, with the
 * pull's deadline, interval, detect and visit types and its visit, if any, as extras.
 * LocationPullReceiver pulls on each alarm and arms the next by startNext.
 */
public class LocationByAlarmIntervalPuller {

    public static final String ACTION_PULL_LOCATION = "com.talvato.android.quinoa.lib.intent.action.PULL_LOCATION";
    public static final String EXTRA_EXPIRATION_ELAPSED_MS = "expiration_elapsed_ms";
    public static final String EXTRA_INTERVAL_MS = "interval_ms";
    public static final String EXTRA_DETECT_TYPE = "detect_type";
    public static final String EXTRA_VISIT_TYPE = "visit_type";
    public static final String EXTRA_VISIT = "visit";

    private final AlarmManagerCompat alarmManagerCompat;

    public LocationByAlarmIntervalPuller(AlarmManagerCompat alarmManagerCompat) {
        this.alarmManagerCompat = alarmManagerCompat;
    }

    /**
     * The alarm goes off now; the pulls stop expirationMs from now.
     */
    public void startImmediately(QuinoaContext quinoaContext, long expirationMs, long intervalMs,
                                 DetectType detectType, VisitType visitType, Visit visit) {
        long now = SystemClock.elapsedRealtime();
        Intent intent = new Intent(ACTION_PULL_LOCATION).setPackage(quinoaContext.getAppId())
                .putExtra(EXTRA_EXPIRATION_ELAPSED_MS, now + expirationMs)
                .putExtra(EXTRA_INTERVAL_MS, intervalMs)
                .putExtra(EXTRA_DETECT_TYPE, detectType)
                .putExtra(EXTRA_VISIT_TYPE, visitType)
                .putExtra(EXTRA_VISIT, visit);
        arm(quinoaContext, now, intent);
    }

    /**
     * The next pull of the series that pull belongs to, intervalMs from now, unless that is past the
     * series' deadline.
     */
    public void startNext(QuinoaContext quinoaContext, Intent pull) {
        long next = SystemClock.elapsedRealtime() + pull.getLongExtra(EXTRA_INTERVAL_MS, 0);
        if (next <= pull.getLongExtra(EXTRA_EXPIRATION_ELAPSED_MS, 0)) {
            arm(quinoaContext, next, new Intent(ACTION_PULL_LOCATION).setPackage(quinoaContext.getAppId()).putExtras(pull));
        }
    }

    private void arm(QuinoaContext quinoaContext, long at, Intent intent) {
        PendingIntent operation = PendingIntent.getBroadcast(quinoaContext.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManagerCompat.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, operation);
    }
}
