package com.vellenix.tv;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.io.AutoUpdateScheduler;

public final class DbAutoUpdateBootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // Scheduled alarms do not survive a reboot, so the alarm is scheduled again before
            // trying an update. Errors are swallowed.
            // The time of the alarm that the reboot dropped is forgotten, so it is not taken as set.
            context.getApplicationContext().getSharedPreferences("iptv", 0).edit().remove("db_auto_update_alarm_at").apply();
            AutoUpdateScheduler.scheduleDbAutoUpdateAlarm(context);
            AutoUpdateScheduler.tryAutoUpdate(context, true);
        } catch (Exception unused) {
        }
    }
}
