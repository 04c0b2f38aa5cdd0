package com.vellenix.tv;

import android.content.Context;

/**
 * The EPG-cache alarm as EPGCacheService and the two EpgNodeCache receivers call it; the work is
 * EpgNodeCacheScheduler's. A success stamps the time and re-arms the alarm 24 h later; a failure
 * marks the update due, so the next alarm (at least 15 min away) runs it again.
 */
public final class EpgCacheScheduler {
    private EpgCacheScheduler() {
    }

    public static void markSuccess(Context context) {
        EpgNodeCacheScheduler.INSTANCE.onUpdateFinished(context);
    }

    public static void markFailed(Context context) {
        EpgNodeCacheScheduler.INSTANCE.markDue(context);
    }

    /** Starts the update when it is due (only marks it, with markOnly), and arms the next alarm. */
    public static void scheduleAlarm(Context context, boolean markOnly) {
        EpgNodeCacheScheduler.INSTANCE.triggerIfDue(context, markOnly);
    }

    public static void cancelAlarm(Context context) {
        EpgNodeCacheScheduler.INSTANCE.cancelAlarm(context);
    }
}
