/*
 * On each broadcast records a failed guide-cache run with EpgCacheScheduler and schedules the
 * alarm again with false, swallowing any exception.
 */
package com.vellenix.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellenix.tv.EpgCacheScheduler;

public final class EpgNodeCacheReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            EpgCacheScheduler.markFailed(context);
            EpgCacheScheduler.scheduleAlarm(context, false);
        } catch (Exception e) {
        }
    }
}
