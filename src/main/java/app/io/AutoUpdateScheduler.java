/*
 * Schedules and starts background refreshes of the playlist cache, and also holds assorted
 * platform helpers. The update path shares state through the "iptv" preferences.
 * scheduleDailyUpdate and startAutoUpdate coordinate through a running flag and its start time.
 * tryAutoUpdate, markDbAutoUpdateDue and clearDbAutoUpdateDue set a due flag and always end by
 * calling scheduleDbAutoUpdateAlarm, which derives the next alarm time from the last successful
 * update. The Drawable layout-direction helpers fall back to reflection below API 23 and cache the
 * looked-up methods in static fields. The remaining byte-range, bounds, closing, set and
 * Glide-module helpers are used independently of one another.
 */
package app.io;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import app.tv.Credentials;
import app.tv.SessionKt;

import androidx.core.content.ContextCompat;

import androidx.core.app.AlarmManagerCompat;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import androidx.core.graphics.drawable.DrawableCompat;
import kotlin.LazyKt;
import androidx.core.graphics.drawable.TintAwareDrawable;
import kotlin.io.CloseableKt;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.transition.FadeAndShortSlide;

import com.bumptech.glide.module.GlideModule;

import com.vellenix.tv.DbAutoUpdateReceiver;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.M3UCacheService;

import java.io.Closeable;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import kotlin.ranges.RangesKt;

public abstract class AutoUpdateScheduler {
    public static boolean cachedMethodFetched;
    public static Method cachedMethod;
    public static boolean cachedFieldFetched;
    public static Field cachedField;
    /**
     * Reflection caches for the pre-API-23 layout-direction helpers; each Fetched flag records
     * that a lookup was attempted, so a method that is missing is looked up only once.
     */
    public static Method setLayoutDirectionMethod;
    public static boolean setLayoutDirectionMethodFetched;
    public static Method getLayoutDirectionMethod;
    public static boolean getLayoutDirectionMethodFetched;

    /**
     * From API 23 the drawable is returned as is; below that, a drawable that is not
     * TintAwareDrawable is wrapped so that the compat tint and layout calls work on it.
     */
    public static Drawable wrapDrawableForLayout(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 23) {
            return drawable;
        }
        if (!(drawable instanceof TintAwareDrawable)) {
            return DrawableCompat.wrap(drawable);
        }
        return drawable;
    }

    /**
     * Compares i3 bytes of bArr starting at index i with bArr2 starting at index i2, with no
     * bounds check of its own. For example, with i=2, i2=0 and i3=3, it checks bArr[2..4] against
     * bArr2[0..2]. A count of zero returns true.
     */
    public static final boolean rangeEquals(byte[] bArr, int i, int i2, byte[] bArr2, int i3) {
        Intrinsics.checkNotNullParameter(bArr, "a");
        Intrinsics.checkNotNullParameter(bArr2, "b");
        for (int i4 = 0; i4 < i3; i4++) {
            if (bArr[i4 + i] != bArr2[i4 + i2]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts an update only when credentials exist, no run is in progress and the last home update
     * is at least 24 hours old. Any exception is swallowed, so a failure here never reaches the
     * activity.
     */
    public static void scheduleDailyUpdate(HomeActivity homeActivity) {
        try {
            Context applicationContext = homeActivity.getApplicationContext();
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("iptv", 0);
            long currentTimeMillis = System.currentTimeMillis();
            long j = sharedPreferences.getLong("last_auto_home_update_at", 0L);
            boolean z = sharedPreferences.getBoolean("auto_home_update_running", false);
            long j2 = sharedPreferences.getLong("auto_home_update_started_at", 0L);
            Lazy session = SessionKt.client$delegate;
            if (!SessionKt.loadCredentials(applicationContext).hasCredentials()) {
                return;
            }
            // a run flagged as running for more than two hours is treated as stale
            if (z && (j2 <= 0 || currentTimeMillis - j2 > 7200000)) {
                sharedPreferences.edit().putBoolean("auto_home_update_running", false).putLong("auto_home_update_started_at", 0L).apply();
            }
            // The flag is read again from preferences because the stale reset just above may have
            // cleared it; the local z still holds the old value.
            if (sharedPreferences.getBoolean("auto_home_update_running", false)) {
                return;
            }
            // A zero timestamp means no update has run yet, so the 24-hour throttle is skipped.
            // Example: a last run 23 hours ago gives 82800000 < 86400000, so nothing starts.
            if (j > 0 && currentTimeMillis - j < 86400000) {
                return;
            }
            startAutoUpdate(applicationContext, "scheduled_24h");
        } catch (Exception unused) {
        }
    }

    public static final void checkOffsetAndCount(long j, long j2, long j3) {
        // OR-ing offset and count gives a negative value if either one is negative, so one sign
        // test covers both. Example: size 10, offset 4, count 6 passes because 10-4=6>=6; count 7
        // throws.
        if ((j2 | j3) >= 0 && j2 <= j && j - j2 >= j3) {
            return;
        }
        throw new ArrayIndexOutOfBoundsException("size=" + j + " offset=" + j2 + " byteCount=" + j3);
    }

    /**
     * If th is null, a failure in close propagates, rethrown unchecked through sneakyThrow.
     * Otherwise the close failure is attached to th as suppressed, so the primary exception stays
     * the one reported.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable th) {
        try {
            if (closeable != null) {
                if (th == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
            }
        } catch (Throwable th3) {
            throw sneakyThrow(th3);
        }
    }

    /**
     * The alarm time depends only on the last successful update and the current time, not on the
     * due flag.
     */
    public static void scheduleDbAutoUpdateAlarm(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("iptv", 0);
        long currentTimeMillis = System.currentTimeMillis();
        long j = sharedPreferences.getLong("last_auto_update_success", 0L);
        // With no recorded success, the last success is taken as now, so the first alarm lands 24
        // hours out.
        if (j <= 0) {
            j = currentTimeMillis;
        }
        // next run: a day after the last success, but not sooner than 15 minutes from now
        long h = RangesKt.coerceAtLeast(j + 86400000, currentTimeMillis + 900000);
        long j2 = sharedPreferences.getLong("db_auto_update_alarm_at", 0L);
        // an alarm within five minutes of that time is already set
        if (j2 <= h + 300000 && h - 300000 <= j2) {
            return;
        }
        Object systemService = applicationContext.getSystemService("alarm");
        AlarmManager alarmManager = systemService instanceof AlarmManager ? (AlarmManager) systemService : null;
        if (alarmManager == null) {
            return;
        }
        int i = 134217728;
        if (Build.VERSION.SDK_INT >= 23) {
            i = 67108864 | 134217728;
        }
        PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, 24031, new Intent(applicationContext, DbAutoUpdateReceiver.class).setAction("com.vellenix.tv.DB_AUTO_UPDATE"), i);
        Intrinsics.checkNotNullExpressionValue(broadcast, "getBroadcast(...)");
        // The existing alarm for the same PendingIntent is cancelled before setting, so only one
        // pending alarm exists for this receiver.
        try {
            alarmManager.cancel(broadcast);
        } catch (Exception unused2) {
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, 0, h, broadcast);
            } else {
                alarmManager.setExact(0, h, broadcast);
            }
        } catch (Exception unused3) {
            // If the exact alarm is refused, an inexact alarm at the same time is tried instead.
            try {
                alarmManager.set(0, h, broadcast);
            } catch (Exception unused4) {
            }
        }
        // The time is stored even when both set attempts failed, so the dedupe check then skips
        // rescheduling at that time.
        sharedPreferences.edit().putLong("db_auto_update_alarm_at", h).apply();
    }

    /**
     * Returns 0 when reflection is unavailable or fails.
     */
    public static int getLayoutDirectionCompat(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 23) {
            return DrawableCompat.getLayoutDirection(drawable);
        }
        if (!getLayoutDirectionMethodFetched) {
            try {
                Method declaredMethod = Drawable.class.getDeclaredMethod("getLayoutDirection", null);
                getLayoutDirectionMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            } catch (NoSuchMethodException e2) {
                Log.i("DrawableCompat", "Failed to retrieve getLayoutDirection() method", e2);
            }
            getLayoutDirectionMethodFetched = true;
        }
        Method method = getLayoutDirectionMethod;
        if (method != null) {
            try {
                return ((Integer) method.invoke(drawable, null)).intValue();
            } catch (Exception e3) {
                Log.i("DrawableCompat", "Failed to invoke getLayoutDirection() via reflection", e3);
                // Clearing the method while the fetched flag stays true means later calls return 0
                // without retrying the lookup.
                getLayoutDirectionMethod = null;
            }
        }
        return 0;
    }

    /**
     * Matches only content URIs whose authority is exactly "media"; null returns false.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static Lazy createLazyInitializer(Function0 pinCallback) {
        Intrinsics.checkNotNullParameter(pinCallback, "initializer");
        return LazyKt.lazy(pinCallback);
    }

    public static void closeFinally(Closeable closeable, Throwable th) {
        CloseableKt.closeFinally(closeable, th);
    }

    public static void markDbAutoUpdateDue(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        applicationContext.getSharedPreferences("iptv", 0).edit().putBoolean("db_auto_update_due", true).apply();
        scheduleDbAutoUpdateAlarm(applicationContext);
    }

    public static void clearDbAutoUpdateDue(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        applicationContext.getSharedPreferences("iptv", 0).edit().putBoolean("db_auto_update_due", false).apply();
        scheduleDbAutoUpdateAlarm(applicationContext);
    }

    /**
     * Loads the class by name and creates it with its no-argument constructor. A missing class
     * gives IllegalArgumentException, a failed construction gives RuntimeException, and an object
     * that is not a GlideModule also gives RuntimeException.
     */
    public static GlideModule loadGlideModule(String str) {
        Object newInstance;
        Class<?> cls;
        try {
            cls = Class.forName(str);
            newInstance = cls;
        } catch (ClassNotFoundException e2) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e2);
        }
        try {
            newInstance = cls.getDeclaredConstructor(null).newInstance(null);
        } catch (InstantiationException e3) {
            // throwGlideModuleError always throws; each throw null after it only lets Java see
            // that newInstance is assigned past the try block.
            throwGlideModuleError(cls, e3);
            throw null;
        } catch (IllegalAccessException e4) {
            throwGlideModuleError(cls, e4);
            throw null;
        } catch (NoSuchMethodException e5) {
            throwGlideModuleError(cls, e5);
            throw null;
        } catch (InvocationTargetException e6) {
            throwGlideModuleError(cls, e6);
            throw null;
        }
        if (newInstance instanceof GlideModule) {
            return (GlideModule) newInstance;
        }
        throw new RuntimeException("Expected instanceof GlideModule, but found: " + newInstance);
    }

    /**
     * Returns true only when the direction was applied, either through DrawableCompat on API 23
     * and up or through the reflected method below that. A failed invocation disables the
     * reflective path for every later call.
     */
    public static boolean setLayoutDirectionCompat(Drawable drawable, int i) {
        if (Build.VERSION.SDK_INT >= 23) {
            return DrawableCompat.setLayoutDirection(drawable, i);
        }
        if (!setLayoutDirectionMethodFetched) {
            try {
                Method declaredMethod = Drawable.class.getDeclaredMethod("setLayoutDirection", Integer.TYPE);
                setLayoutDirectionMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            } catch (NoSuchMethodException e2) {
                Log.i("DrawableCompat", "Failed to retrieve setLayoutDirection(int) method", e2);
            }
            setLayoutDirectionMethodFetched = true;
        }
        Method method = setLayoutDirectionMethod;
        if (method != null) {
            try {
                method.invoke(drawable, Integer.valueOf(i));
                return true;
            } catch (Exception e3) {
                Log.i("DrawableCompat", "Failed to invoke setLayoutDirection(int) via reflection", e3);
                setLayoutDirectionMethod = null;
            }
        }
        return false;
    }

    /**
     * An empty array gives the shared empty set and one element gives an immutable singleton. Two
     * or more go into a LinkedHashSet sized from the array length, which keeps the first-seen
     * order and drops duplicates.
     */
    public static Set setOfNonNull(Object... objArr) {
        Set singleton;
        Set set = Collections.emptySet();
        int length = objArr.length;
        if (length > 0) {
            if (length != 0) {
                if (length != 1) {
                    singleton = new LinkedHashSet(MapsKt.mapCapacity(objArr.length));
                    for (Object obj : objArr) {
                        singleton.add(obj);
                    }
                } else {
                    singleton = Collections.singleton(objArr[0]);
                    Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
                }
                set = singleton;
            }
        }
        return set;
    }

    public static void applyTintCompat(Drawable drawable, int i) {
        DrawableCompat.setTint(drawable, i);
    }

    /**
     * str is recorded as the reason in preferences and passed to the service.
     */
    public static void startAutoUpdate(Context context, String str) {
        Context applicationContext;
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            applicationContext = context.getApplicationContext();
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("iptv", 0);
            long currentTimeMillis = System.currentTimeMillis();
            Lazy session = SessionKt.client$delegate;
            Credentials loadCredentials = SessionKt.loadCredentials(applicationContext);
            if (loadCredentials.hasCredentials()) {
                // The running flag and start time are written before the service starts, so
                // scheduleDailyUpdate sees the run in progress. A flag left set if the service
                // never reports back is cleared there after two hours. The download fields are
                // reset so progress restarts at 0 in the download phase.
                sharedPreferences.edit().putBoolean("auto_home_update_running", true).putLong("auto_home_update_started_at", currentTimeMillis).putLong("last_auto_home_update_try_at", currentTimeMillis).putString("last_auto_home_update_reason", str).putBoolean("cache_pronto", false).putBoolean("download_running", true).putBoolean("download_just_finished", false).putInt("download_percent", 0).putString("download_phase", "download").apply();
                Intent putExtra = new Intent(applicationContext, M3UCacheService.class).putExtra("auto_update", true).putExtra("update_reason", str).putExtra("saved_dns", loadCredentials.dns).putExtra("saved_user", loadCredentials.username).putExtra("saved_pass", loadCredentials.password);
                Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                // API 26 and up needs startForegroundService to start a service from the
                // background; below that, a plain startService is used.
                if (Build.VERSION.SDK_INT >= 26) {
                    ContextCompat.startForegroundService(applicationContext, putExtra);
                } else {
                    applicationContext.startService(putExtra);
                }
                return;
            }
        } catch (Exception unused) {
            return;
        }
        // no saved credentials: clear the running flag
        try {
            SharedPreferences.Editor edit = applicationContext.getApplicationContext().getSharedPreferences("iptv", 0).edit();
            edit.putBoolean("auto_home_update_running", false).putLong("auto_home_update_started_at", 0L).apply();
        } catch (Exception unused2) {
        }
    }

    public static void throwGlideModuleError(Class cls, ReflectiveOperationException reflectiveOperationException) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + cls, reflectiveOperationException);
    }

    /**
     * Returns true only when the cache service was started without an exception. Passing z=true
     * never starts it directly; it marks the update as due instead.
     */
    public static boolean tryAutoUpdate(Context context, boolean z) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean z2 = false;
        Context applicationContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("iptv", 0);
        String hostValue = sharedPreferences.getString("host", "");
        // Host, user and password are trimmed from preferences, with null treated as empty. If any
        // of them is blank, only the alarm is rescheduled.
        String host = hostValue != null ? StringsKt.trim((CharSequence) hostValue).toString() : null;
        if (host == null) {
            host = "";
        }
        String userValue = sharedPreferences.getString("user", "");
        String user = userValue != null ? StringsKt.trim((CharSequence) userValue).toString() : null;
        if (user == null) {
            user = "";
        }
        String passValue = sharedPreferences.getString("pass", "");
        String pass = passValue != null ? StringsKt.trim((CharSequence) passValue).toString() : null;
        if (pass == null) {
            pass = "";
        }
        if (!StringsKt.isBlank(host) && !StringsKt.isBlank(user) && !StringsKt.isBlank(pass)) {
            long currentTimeMillis = System.currentTimeMillis();
            long j = sharedPreferences.getLong("last_auto_update_success", 0L);
            boolean z3 = sharedPreferences.getBoolean("download_running", false);
            // Skips when an update is not marked due and the last success is under 24 hours old,
            // or when a download is running. Example: a success 10 hours ago with no due flag only
            // reschedules the alarm.
            if ((!sharedPreferences.getBoolean("db_auto_update_due", false) && j > 0 && currentTimeMillis - j < 86400000) || z3) {
                scheduleDbAutoUpdateAlarm(applicationContext);
            } else if (z) {
                // Defers the update by marking it due, so the next call with z=false runs it even
                // within 24 hours.
                sharedPreferences.edit().putBoolean("db_auto_update_due", true).apply();
                scheduleDbAutoUpdateAlarm(applicationContext);
            } else {
                try {
                    // The due flag is cleared before the start attempt and set again in the catch
                    // if the service fails to start.
                    sharedPreferences.edit().putBoolean("db_auto_update_due", false).apply();
                    applicationContext.startService(new Intent(applicationContext, M3UCacheService.class));
                    scheduleDbAutoUpdateAlarm(applicationContext);
                    z2 = true;
                } catch (Exception unused) {
                    sharedPreferences.edit().putBoolean("db_auto_update_due", true).apply();
                    scheduleDbAutoUpdateAlarm(applicationContext);
                }
            }
        } else {
            scheduleDbAutoUpdateAlarm(applicationContext);
        }
        return z2;
    }

    /**
     * Both slide helpers ignore the transition, parent and location arguments and start from the
     * view's current translation.
     */
    public float getSlideStartX(FadeAndShortSlide fadeAndShortSlide, ViewGroup viewGroup, View view, int[] iArr) {
        return view.getTranslationX();
    }

    public float getSlideStartY(FadeAndShortSlide fadeAndShortSlide, ViewGroup viewGroup, View view, int[] iArr) {
        return view.getTranslationY();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
