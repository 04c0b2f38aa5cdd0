package app.io;

import ui.ViewTreeSequence;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlin.Unit;

import tags.ViewTagHolder;

import runtime.Lambda;

import random.XorShiftRandom;

import sequences.ViewIterator;

import app.tv.Credentials;
import app.tv.SessionKt;

import services.ServiceCompat;

import alarms.AlarmCompat;

import ui.Formatter;

import lazy.Lazy;
import lazy.LazyHolder;
import lazy.SynchronizedLazyImpl;
import lazy.Unit;

import functions.PinCallback;


import http.HttpVersion;
import http.MediaTypeParser;

import protocol.HttpStatusLine;

import serial.SerializableHolder;
import serial.SerializableWrapper;
import serial.SerializableWrapperImpl;

import graphics.DrawableCompatApi23;
import graphics.DrawableCompatImpl;
import graphics.TintAwareDrawable;
import graphics.WrappedDrawable;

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
import androidx.lifecycle.j_2;
import androidx.lifecycle.p_2;
import androidx.lifecycle.r_2;

import com.vellenix.tv.DbAutoUpdateReceiver;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.M3UCacheService;
import com.vellenix.tv.R;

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
    public static Method setLayoutDirectionMethod;
    public static boolean setLayoutDirectionMethodFetched;
    public static Method getLayoutDirectionMethod;
    public static boolean getLayoutDirectionMethodFetched;

    public static Drawable wrapDrawableForLayout(Drawable drawable) {
        // On API 23 and above, and for drawables that are already tint-aware, the same instance is
        // returned unwrapped.
        if (Build.VERSION.SDK_INT >= 23) {
            return drawable;
        }
        if (!(drawable instanceof TintAwareDrawable)) {
            WrappedDrawable wrappedDrawable = new WrappedDrawable();
            wrappedDrawable.state = wrappedDrawable.mutateState();
            wrappedDrawable.setWrappedDrawable(drawable);
            WrappedDrawable.checkInitialized();
            return wrappedDrawable;
        }
        return drawable;
    }

    public static final XorShiftRandom randomFromSeed(long j) {
        // The seed is split into two 32-bit halves. For example, seed 0x0000000100000002 gives low
        // 2 and high 1, and then addend is (2 << 10) ^ (1 >>> 4) = 2048.
        int low = (int) j;
        int high = (int) (j >> 32);
        int inverted = ~low;
        XorShiftRandom random = new XorShiftRandom();
        random.x = low;
        random.y = high;
        int i = 0;
        random.z = 0;
        random.w = 0;
        random.v = inverted;
        random.addend = low << 10 ^ high >>> 4;
        if ((inverted | (high | low)) == 0) {
            throw new IllegalArgumentException("Initial state must have at least one non-zero element.");
        }
        // discard the first outputs to mix the seed
        for (; i < 64; i++) {
            random.nextInt();
        }
        return random;
    }

    /**
     * The caller must keep both ranges in bounds; indexes are not checked here. A count of 0
     * always gives true.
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

    public static final void clearViewTags(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        ViewIterator viewIterator = new ViewIterator();
        ViewTreeSequence viewTreeSequence = new ViewTreeSequence(view, viewIterator);
        viewTreeSequence.iterator = viewIterator;
        viewIterator.sequence = viewTreeSequence;
        while (viewIterator.hasNext()) {
            View view2 = (View) viewIterator.next();
            ViewTagHolder viewTagHolder = (ViewTagHolder) view2.getTag(R.id.pagination);
            if (viewTagHolder == null) {
                viewTagHolder = new ViewTagHolder();
                view2.setTag(R.id.pagination, viewTagHolder);
            }
            ArrayList arrayList = viewTagHolder.items;
            int lastIndex = CollectionsKt.getLastIndex(arrayList);
            if (-1 < lastIndex) {
                Formatter.castElement(arrayList.get(lastIndex));
                throw null;
            }
        }
    }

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
            // This read comes after the stale check, and apply() updates the in-memory preferences
            // at once. So a flag cleared just above already reads false here.
            if (sharedPreferences.getBoolean("auto_home_update_running", false)) {
                return;
            }
            // A stored time of 0 means no update has run yet, so it never blocks a run. Otherwise
            // a run is skipped until 24 hours (86400000 ms) have passed since the last update.
            if (j > 0 && currentTimeMillis - j < 86400000) {
                return;
            }
            startAutoUpdate(applicationContext, "scheduled_24h");
        } catch (Exception unused) {
        }
    }

    public static final void checkOffsetAndCount(long j, long j2, long j3) {
        // The sign bits of offset and byteCount are ORed, so the result is non-negative only when
        // both are. Testing size - offset >= byteCount instead of offset + byteCount <= size
        // avoids overflow. For example, size 10 with offset 4 passes for byteCount 6 and fails for
        // 7.
        if ((j2 | j3) >= 0 && j2 <= j && j - j2 >= j3) {
            return;
        }
        throw new ArrayIndexOutOfBoundsException("size=" + j + " offset=" + j2 + " byteCount=" + j3);
    }

    public static final void closeWithSuppressed(Closeable closeable, Throwable th) {
        try {
            if (closeable != null) {
                // With no pending throwable, a failure in close() propagates unchecked.
                if (th == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable th2) {
                        // With a pending throwable, a close failure is attached to it as
                        // suppressed and is not thrown.
                        ThrowableUtils.addSuppressed(th, th2);
                    }
                }
            }
        } catch (Throwable th3) {
            throw sneakyThrow(th3);
        }
    }

    public static void dispatchLifecycleEvent(Activity activity, j_2 j_2Var) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(j_2Var, "event");
        // Nothing happens unless the activity is a p_2 whose a() returns an r_2.
        if (activity instanceof p_2) {
            Object lifecycle = ((p_2) activity).a();
            if (lifecycle instanceof r_2) {
                ((r_2) lifecycle).d(j_2Var);
            }
        }
    }

    public static void scheduleDbAutoUpdateAlarm(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("iptv", 0);
        long currentTimeMillis = System.currentTimeMillis();
        long j = sharedPreferences.getLong("last_auto_update_success", 0L);
        // With no recorded success, the current time is used as the base, so the first alarm falls
        // about a day from now.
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
        // FLAG_UPDATE_CURRENT is always set. FLAG_IMMUTABLE is added on API 23 and above.
        int i = 134217728;
        if (Build.VERSION.SDK_INT >= 23) {
            i = 67108864 | 134217728;
        }
        PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, 24031, new Intent(applicationContext, DbAutoUpdateReceiver.class).setAction("com.vellenix.tv.DB_AUTO_UPDATE"), i);
        Intrinsics.checkNotNullExpressionValue(broadcast, "getBroadcast(...)");
        try {
            // Cancelling the matching broadcast first leaves at most one pending alarm for this
            // intent.
            alarmManager.cancel(broadcast);
        } catch (Exception unused2) {
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                AlarmCompat.setExactAndAllowWhileIdle(alarmManager, h, broadcast);
            } else {
                alarmManager.setExact(0, h, broadcast);
            }
        } catch (Exception unused3) {
            // If the exact alarm is refused, an inexact RTC_WAKEUP alarm for the same time is
            // tried instead.
            try {
                alarmManager.set(0, h, broadcast);
            } catch (Exception unused4) {
            }
        }
        // The time is recorded so that later calls inside the five-minute window return early.
        sharedPreferences.edit().putLong("db_auto_update_alarm_at", h).apply();
    }

    public static MediaTypeParser parseMediaType(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Matcher matcher = MediaTypeParser.TYPE_SUBTYPE.matcher(str);
        // lookingAt() anchors the match at the start but does not require the whole string to
        // match. The remaining text is parsed as parameters.
        if (!matcher.lookingAt()) {
            throw new IllegalArgumentException(("No subtype found for: \"" + str + '\"').toString());
        }
        String group = matcher.group(1);
        Intrinsics.checkNotNullExpressionValue(group, "typeSubtype.group(1)");
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        // Locale.US keeps case mapping independent of the device locale. Only type and subtype are
        // lowercased; parameter names and values keep their case.
        String lowerCase = group.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        String group2 = matcher.group(2);
        Intrinsics.checkNotNullExpressionValue(group2, "typeSubtype.group(2)");
        String lowerCase2 = group2.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase2, "this as java.lang.String).toLowerCase(locale)");
        ArrayList arrayList = new ArrayList();
        Matcher matcher2 = MediaTypeParser.PARAMETER.matcher(str);
        int end = matcher.end();
        while (end < str.length()) {
            matcher2.region(end, str.length());
            if (!matcher2.lookingAt()) {
                String substring = str.substring(end);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                throw new IllegalArgumentException(("Parameter is not formatted correctly: \"" + substring + "\" for: \"" + str + '\"').toString());
            }
            String group3 = matcher2.group(1);
            // A match without a name only advances past a separator and adds nothing.
            if (group3 == null) {
                end = matcher2.end();
            } else {
                String group4 = matcher2.group(2);
                if (group4 == null) {
                    group4 = matcher2.group(3);
                } else if (StringsKt.startsWith(group4, "'", false) && StringsKt.endsWith(group4, "'", false) && group4.length() > 2) {
                    group4 = group4.substring(1, group4.length() - 1);
                    Intrinsics.checkNotNullExpressionValue(group4, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                }
                arrayList.add(group3);
                arrayList.add(group4);
                end = matcher2.end();
            }
        }
        // The array alternates names and values, so it always has an even length.
        return new MediaTypeParser(str, (String[]) arrayList.toArray(new String[0]));
    }

    public static int getLayoutDirectionCompat(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 23) {
            return DrawableCompatApi23.getLayoutDirection(drawable);
        }
        // The lookup runs once per process. The fetched flag is set even when lookup fails, so a
        // missing method is never searched for again.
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
                // After a failed invocation the method is dropped, so later calls return 0 at
                // once.
                getLayoutDirectionMethod = null;
            }
        }
        // 0 is returned whenever the direction cannot be read.
        return 0;
    }

    public static boolean isMediaStoreUri(Uri uri) {
        // Null, a non-content scheme or any other authority all give false.
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static LazyHolder newLazyHolder(PinCallback pinCallback) {
        Unit unit = Unit.INSTANCE;
        SynchronizedLazyImpl synchronizedLazyImpl = new SynchronizedLazyImpl();
        // The callback must be a Lambda, or this cast throws ClassCastException.
        synchronizedLazyImpl.initializer = (Lambda) pinCallback;
        synchronizedLazyImpl.value = unit;
        return synchronizedLazyImpl;
    }

    public static Lazy createLazyInitializer(PinCallback pinCallback) {
        Intrinsics.checkNotNullParameter(pinCallback, "initializer");
        return new Lazy(pinCallback);
    }

    public static void markDbAutoUpdateDue(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        applicationContext.getSharedPreferences("iptv", 0).edit().putBoolean("db_auto_update_due", true).apply();
        // The flag is written before rescheduling, so the alarm calculation sees the new value.
        scheduleDbAutoUpdateAlarm(applicationContext);
    }

    public static SerializableWrapper wrapForSerialization(SerializableWrapper serializableWrapper) {
        // Instances that are already wrapped are returned as is, so they are never wrapped twice.
        if (!(serializableWrapper instanceof SerializableHolder) && !(serializableWrapper instanceof SerializableWrapperImpl)) {
            SerializableWrapper wrapper;
            if (serializableWrapper instanceof Serializable) {
                wrapper = new SerializableWrapperImpl(serializableWrapper);
            } else {
                SerializableHolder serializableHolder = new SerializableHolder();
                wrapper = serializableHolder;
                serializableHolder.delegate = serializableWrapper;
            }
            return wrapper;
        }
        return serializableWrapper;
    }

    public static void clearDbAutoUpdateDue(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        applicationContext.getSharedPreferences("iptv", 0).edit().putBoolean("db_auto_update_due", false).apply();
        scheduleDbAutoUpdateAlarm(applicationContext);
    }

    public static HttpStatusLine parseStatusLine(String str) throws ProtocolException {
        Intrinsics.checkNotNullParameter(str, "statusLine");
        boolean isHttp1 = StringsKt.startsWith(str, "HTTP/1.", false);
        HttpVersion httpVersion = HttpVersion.HTTP_1_0;
        int i;
        if (isHttp1) {
            i = 9;
            // A status line starting with "HTTP/1." must have a space at index 8, so the
            // three-digit code starts at index 9. For example, "HTTP/1.1 200 OK" gives code 200
            // and message "OK".
            if (str.length() < 9 || str.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(str));
            }
            // The minor version digit at index 7 may only be 0 or 1. Any other digit is rejected.
            int charAt = str.charAt(7) - '0';
            if (charAt != 0) {
                if (charAt != 1) {
                    throw new ProtocolException("Unexpected status line: ".concat(str));
                }
                httpVersion = HttpVersion.HTTP_1_1;
            }
        } else if (StringsKt.startsWith(str, "ICY ", false)) {
            // An "ICY " line keeps the HTTP_1_0 default, and its code starts at index 4, as in
            // "ICY 200 OK".
            i = 4;
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(str));
        }
        if (str.length() < i + 3) {
            throw new ProtocolException("Unexpected status line: ".concat(str));
        }
        int parseInt;
        try {
            String substring = str.substring(i, i + 3);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            parseInt = Integer.parseInt(substring);
        } catch (NumberFormatException unused) {
            throw new ProtocolException("Unexpected status line: ".concat(str));
        }
        String str2 = "";
        // The message is optional. A line that ends right after the code gives an empty message,
        // but any other character after the code must be a single space.
        if (str.length() > i + 3) {
            if (str.charAt(i + 3) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(str));
            }
            str2 = str.substring(i + 4);
            Intrinsics.checkNotNullExpressionValue(str2, "this as java.lang.String).substring(startIndex)");
        }
        return new HttpStatusLine(httpVersion, parseInt, str2);
    }

    public static void loadGlideModule(String str) {
        Object newInstance;
        Class<?> cls;
        try {
            // An unknown class name becomes an IllegalArgumentException. Reflective failures while
            // constructing it become a RuntimeException.
            cls = Class.forName(str);
            newInstance = cls;
        } catch (ClassNotFoundException e2) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e2);
        }
        try {
            newInstance = cls.getDeclaredConstructor(null).newInstance(null);
        } catch (InstantiationException e3) {
            throwGlideModuleError(cls, e3);
            // throwGlideModuleError always throws. This statement only tells the compiler the
            // branch ends here.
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
        throw new RuntimeException("Expected instanceof GlideModule, but found: " + newInstance);
    }

    public static boolean setLayoutDirectionCompat(Drawable drawable, int i) {
        if (Build.VERSION.SDK_INT >= 23) {
            return DrawableCompatApi23.setLayoutDirection(drawable, i);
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
        // True means only that the reflective call returned normally.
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

    public static Set setOfNonNull(Object... objArr) {
        Set singleton;
        // No arguments give the shared empty set. One argument gives an immutable singleton.
        Set set = Collections.emptySet();
        int length = objArr.length;
        if (length > 0) {
            if (length != 0) {
                if (length != 1) {
                    // Three or more arguments fill a LinkedHashSet: duplicates collapse and the
                    // first-seen order is kept.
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
        DrawableCompatImpl.setTint(drawable, i);
    }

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
                // The running and download flags are written before the service starts. If the
                // start then throws, the flag stays set until the two-hour stale check in
                // scheduleDailyUpdate clears it.
                sharedPreferences.edit().putBoolean("auto_home_update_running", true).putLong("auto_home_update_started_at", currentTimeMillis).putLong("last_auto_home_update_try_at", currentTimeMillis).putString("last_auto_home_update_reason", str).putBoolean("cache_pronto", false).putBoolean("download_running", true).putBoolean("download_just_finished", false).putInt("download_percent", 0).putString("download_phase", "download").apply();
                Intent putExtra = new Intent(applicationContext, M3UCacheService.class).putExtra("auto_update", true).putExtra("update_reason", str).putExtra("saved_dns", loadCredentials.dns).putExtra("saved_user", loadCredentials.username).putExtra("saved_pass", loadCredentials.password);
                Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                // On API 26 and above the service is started as a foreground service, so it must
                // promote itself to the foreground soon after it starts.
                if (Build.VERSION.SDK_INT >= 26) {
                    ServiceCompat.startForegroundService(applicationContext, putExtra);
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

    public static boolean tryAutoUpdate(Context context, boolean z) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean z2 = false;
        Context applicationContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("iptv", 0);
        String hostValue = sharedPreferences.getString("host", "");
        // A missing or null preference is treated as an empty string, and surrounding whitespace
        // is trimmed.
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
            // The run is skipped when a download is already in progress, or when a success less
            // than 24 hours old exists and no run is marked due. Every path still reschedules the
            // alarm.
            if ((!sharedPreferences.getBoolean("db_auto_update_due", false) && j > 0 && currentTimeMillis - j < 86400000) || z3) {
                scheduleDbAutoUpdateAlarm(applicationContext);
            } else if (z) {
                sharedPreferences.edit().putBoolean("db_auto_update_due", true).apply();
                scheduleDbAutoUpdateAlarm(applicationContext);
            } else {
                try {
                    sharedPreferences.edit().putBoolean("db_auto_update_due", false).apply();
                    applicationContext.startService(new Intent(applicationContext, M3UCacheService.class));
                    scheduleDbAutoUpdateAlarm(applicationContext);
                    // True is returned only on this path, where the service was started.
                    z2 = true;
                } catch (Exception unused) {
                    // If the service cannot start, the run stays marked due, so a later alarm
                    // retries it.
                    sharedPreferences.edit().putBoolean("db_auto_update_due", true).apply();
                    scheduleDbAutoUpdateAlarm(applicationContext);
                }
            }
        } else {
            scheduleDbAutoUpdateAlarm(applicationContext);
        }
        return z2;
    }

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
