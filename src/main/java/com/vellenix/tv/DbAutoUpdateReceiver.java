/*
 * Handles the periodic update alarm: marks the database update as due, then attempts it with the
 * flag false. Any exception is swallowed, so the broadcast never crashes the process.
 */
package com.vellenix.tv;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.io.AutoUpdateScheduler;

public final class DbAutoUpdateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            AutoUpdateScheduler.markDbAutoUpdateDue(context);
            AutoUpdateScheduler.tryAutoUpdate(context, false);
        } catch (Exception unused) {
        }
    }
}
