/*
 * Cancels any pending guide-cache alarm and schedules it again through EpgCacheScheduler with
 * true; any exception is swallowed so the broadcast handling always returns normally.
 */
package com.vellenix.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellenix.tv.EpgCacheScheduler;

public final class EpgNodeCacheBootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            EpgCacheScheduler.cancelAlarm(context);
            EpgCacheScheduler.scheduleAlarm(context, true);
        } catch (Exception e) {
        }
    }
}
