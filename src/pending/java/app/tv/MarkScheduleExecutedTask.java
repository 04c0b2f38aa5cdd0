/*
 * A no-argument callback that marks one schedule row as executed. It opens IptvCacheHelper on the
 * application context, sets status to EXECUTADO in epg_agendamentos for the row whose id equals
 * scheduleId, closes the helper and returns Unit.
 */
package app.tv;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import fn.PinCallback;
import kt.Intrinsics;
import kt.Lambda;
import lang.Unit;

public final class MarkScheduleExecutedTask extends Lambda implements PinCallback {
    public final Context context;
    public final long scheduleId;

    public MarkScheduleExecutedTask(Context context, long scheduleId) {
        super(0);
        this.context = context;
        this.scheduleId = scheduleId;
    }

    @Override
    public final Object invoke() {
        try {
            Context context = this.context;
            Intrinsics.checkNotNullParameter("context", context);
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue("appCtx", applicationContext);
            SQLiteOpenHelper iptvCacheHelper = new IptvCacheHelper(applicationContext, 0);
            try {
                Intrinsics.checkNotNullExpressionValue("getSharedPreferences(...)", applicationContext.getSharedPreferences("iptv", 0));
                long scheduleId = this.scheduleId;
                // The id is passed as a bound argument; an id with no matching row updates
                // nothing.
                iptvCacheHelper.getWritableDatabase().execSQL("UPDATE epg_agendamentos SET status='EXECUTADO' WHERE id=?", new Long[]{Long.valueOf(scheduleId)});
            } finally {
                // The helper is closed even when the update throws; that exception, like any other
                // here, is then swallowed.
                iptvCacheHelper.close();
            }
        } catch (Exception ignored) {
        }
        return Unit.INSTANCE;
    }
}
