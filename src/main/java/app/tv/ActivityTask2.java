/*
 * Runs one of five deferred tasks, picked by kind, for the splash, live and start-up screens. Each
 * task reads its captured values back from the payload slots. Kinds 0 to 2 act on an
 * InitialSplashActivity: continue with saved credentials, send the user to login, or load the
 * splash images and schedule the next step. Kind 3 builds a channel's upcoming programme list and
 * posts it to the live screen's handler. Kind 4 checks a validation result, starts the list
 * download once if needed, and begins progress reporting. Every branch casts its payloads, so the
 * kind and the slot contents must match.
 */
package app.tv;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityTask2 implements java.lang.Runnable {
    /**
     * Selects the branch in run(). The two typed constructors fix it at 2 and 3. The generic
     * constructor takes it as its last argument.
     */
    public final int kind;
    /**
     * The payload slots hold the branch's captured values as plain objects, and run() casts them
     * back. If a slot holds the wrong type for the kind, the cast throws ClassCastException.
     */
    public final java.lang.Object payload1;
    public final java.lang.Object payload2;
    public final java.lang.Object payload3;
    public final java.lang.Object payload4;
    public final java.lang.Object payload5;

    public ActivityTask2(com.vellenix.tv.InitialSplashActivity initialSplashActivity, java.lang.String bgUrl, android.widget.ImageView background, java.lang.String logoUrl, android.widget.ImageView logo) {
        this.kind = 2;
        this.payload1 = initialSplashActivity;
        this.payload2 = bgUrl;
        // The background view goes in payload4 and the logo URL in payload3, the slots that case 2
        // reads back.
        this.payload4 = background;
        this.payload3 = logoUrl;
        this.payload5 = logo;
    }

    public ActivityTask2(com.vellenix.tv.LiveActivity liveActivity, java.lang.String channelBase, android.app.AlertDialog dialog, LiveItem liveItem, java.lang.String channelUrl) {
        this.kind = 3;
        this.payload1 = liveActivity;
        this.payload2 = channelBase;
        // The dialog goes in payload4, the item in payload5 and the channel URL in payload3,
        // matching the casts in case 3.
        this.payload4 = dialog;
        this.payload5 = liveItem;
        this.payload3 = channelUrl;
    }

    /**
     * Stores the arguments in slot order, so callers must place each object where the kind's
     * branch casts it from. For example, kind 4 expects a ValidationResult in obj2 and the
     * SharedPreferences in obj3.
     */
    public ActivityTask2(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3, java.lang.Object obj4, java.lang.Object obj5, int i) {
        this.kind = i;
        this.payload1 = obj;
        this.payload2 = obj2;
        this.payload3 = obj3;
        this.payload4 = obj4;
        this.payload5 = obj5;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                com.vellenix.tv.InitialSplashActivity initialSplashActivity = (com.vellenix.tv.InitialSplashActivity) this.payload1;
                java.lang.String str = (java.lang.String) this.payload2;
                java.lang.String str2 = (java.lang.String) this.payload3;
                java.lang.String str3 = (java.lang.String) this.payload4;
                SavedCredentialsResult savedCredentialsResult = (SavedCredentialsResult) this.payload5;
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$hostLocal");
                Intrinsics.checkNotNullParameter(str2, "$userLocal");
                Intrinsics.checkNotNullParameter(str3, "$passLocal");
                // The task may run after the screen has gone, so it does nothing unless the
                // activity is still running and is neither finishing nor destroyed.
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                // Passes the host, user and password, plus the expiration text from the
                // SavedCredentialsResult, to the activity's static opener.
                com.vellenix.tv.InitialSplashActivity.openWithCredentials(initialSplashActivity, str, str2, str3, savedCredentialsResult.expirationText);
                return;
            }
            case 1: {
                com.vellenix.tv.InitialSplashActivity initialSplashActivity2 = (com.vellenix.tv.InitialSplashActivity) this.payload1;
                java.lang.String str4 = (java.lang.String) this.payload2;
                java.lang.String str5 = (java.lang.String) this.payload3;
                java.lang.String str6 = (java.lang.String) this.payload4;
                java.lang.String str7 = (java.lang.String) this.payload5;
                Intrinsics.checkNotNullParameter(initialSplashActivity2, "this$0");
                Intrinsics.checkNotNullParameter(str4, "$dns");
                Intrinsics.checkNotNullParameter(str5, "$user");
                Intrinsics.checkNotNullParameter(str6, "$pass");
                Intrinsics.checkNotNullParameter(str7, "$vencimento");
                if (!initialSplashActivity2.running || initialSplashActivity2.isFinishing() || initialSplashActivity2.isDestroyed()) {
                    return;
                }
                // Opens login with the credentials pre-filled and session_expired set, using
                // NEW_TASK and CLEAR_TOP, and then finishes the splash screen.
                initialSplashActivity2.startActivity(new android.content.Intent(initialSplashActivity2, (java.lang.Class<?>) com.vellenix.tv.LoginActivity.class).putExtra("session_expired", true).putExtra("prefill_dns", str4).putExtra("prefill_user", str5).putExtra("prefill_pass", str6).putExtra("prefill_vencimento", str7).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP));
                initialSplashActivity2.finish();
                return;
            }
            case 2: {
                com.vellenix.tv.InitialSplashActivity initialSplashActivity3 = (com.vellenix.tv.InitialSplashActivity) this.payload1;
                java.lang.String str8 = (java.lang.String) this.payload2;
                android.widget.ImageView imageView = (android.widget.ImageView) this.payload4;
                java.lang.String str9 = (java.lang.String) this.payload3;
                android.widget.ImageView imageView2 = (android.widget.ImageView) this.payload5;
                Intrinsics.checkNotNullParameter(initialSplashActivity3, "this$0");
                Intrinsics.checkNotNullParameter(str8, "$bgUrl");
                Intrinsics.checkNotNullParameter(str9, "$logoUrl");
                if (!initialSplashActivity3.running || initialSplashActivity3.isFinishing() || initialSplashActivity3.isDestroyed()) {
                    return;
                }
                DiskCacheStrategy cachePolicy = DiskCacheStrategy.ALL;
                // Each image request has its own try. If the background fails to load, the logo
                // still loads and the next step is still scheduled. Both requests cache at every
                // disk level and skip the fade-in.
                try {
                    Glide.with(initialSplashActivity3).load(str8).diskCacheStrategy(cachePolicy).dontAnimate().centerCrop().into(imageView);
                } catch (java.lang.Exception unused) {
                }
                try {
                    RequestBuilder<?> options = Glide.with(initialSplashActivity3).load(str9).diskCacheStrategy(cachePolicy).dontAnimate();
                    options.getClass();
                    options.fitCenter().into(imageView2);
                } catch (java.lang.Exception unused2) {
                }
                // Queues a SplashStepTask with argument 14 on the main looper. The delay is 250 ms
                // when longDelay is set and 180 ms otherwise.
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new SplashStepTask(initialSplashActivity3, 14), initialSplashActivity3.longDelay ? 250L : 180L);
                return;
            }
            case 3: {
                com.vellenix.tv.LiveActivity liveActivity = (com.vellenix.tv.LiveActivity) this.payload1;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                java.lang.String str10 = (java.lang.String) this.payload2;
                Intrinsics.checkNotNullParameter(str10, "$channelBase");
                java.lang.String str11 = (java.lang.String) this.payload3;
                Intrinsics.checkNotNullParameter(str11, "$channelUrl");
                // The timestamp is taken once. Programmes that end after it are kept, so the one
                // now on air stays in the list.
                long currentTimeMillis = java.lang.System.currentTimeMillis();
                java.util.List list;
                try {
                    java.util.ArrayList arrayList = new java.util.ArrayList();
                    for (java.lang.Object obj : liveActivity.fetchEpgPrograms(str10)) {
                        if (((EpgItem) obj).endTime > currentTimeMillis) {
                            arrayList.add(obj);
                        }
                    }
                    // Sorts with PositionComparator(12) and caps the result at 24. For example, 30
                    // programmes of which 5 have ended leaves 25, and the first 24 of those are
                    // kept.
                    list = CollectionsKt.take(CollectionsKt.sortedWith(arrayList, new PositionComparator(12)), 24);
                } catch (java.lang.Exception unused3) {
                    // A failed fetch gives an empty list, so the schedule dialog is still filled
                    // and shown.
                    list = Collections.emptyList();
                }
                liveActivity.mainHandler.post(new ScheduleDialogTask(liveActivity, (android.app.AlertDialog) this.payload4, list, str10, (LiveItem) this.payload5, str11));
                return;
            }
            case 4: {
                com.vellenix.tv.SplashActivity splashActivity = (com.vellenix.tv.SplashActivity) this.payload1;
                ValidationResult validationResult = (ValidationResult) this.payload2;
                android.widget.ProgressBar progressBar = (android.widget.ProgressBar) this.payload4;
                android.widget.TextView textView = (android.widget.TextView) this.payload5;
                android.content.SharedPreferences sharedPreferences = (android.content.SharedPreferences) this.payload3;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                if (!splashActivity.active || splashActivity.isFinishing() || splashActivity.isDestroyed()) {
                    return;
                }
                // An unauthenticated result runs SplashTask branch 0 on the UI thread, and nothing
                // else happens.
                if (!validationResult.isAuthenticated) {
                    splashActivity.runOnUiThread(new SplashTask(splashActivity, 0));
                    return;
                }
                android.content.SharedPreferences sharedPreferences2 = splashActivity.getSharedPreferences("iptv", 0);
                boolean z = sharedPreferences2.getBoolean("download_running", false);
                boolean z2 = sharedPreferences2.getBoolean("cache_pronto", false);
                // Starts the download only when none is running and the cache is not ready. The
                // flags are written first, so a later pass sees download_running and does not
                // start a second service. Progress starts at 1 percent in the download_live phase.
                if (!z && !z2) {
                    sharedPreferences2.edit().putBoolean("download_running", true).putBoolean("cache_pronto", false).putInt("download_percent", 1).putString("download_phase", "download_live").apply();
                    android.content.Intent intent = new android.content.Intent(splashActivity, (java.lang.Class<?>) com.vellenix.tv.M3UCacheService.class);
                    // From API 26 up, the service is started as a foreground service through
                    // ContextCompat; below that, a plain start is used.
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        ContextCompat.startForegroundService(splashActivity, intent);
                    } else {
                        splashActivity.startService(intent);
                    }
                }
                // The progress task gets the preferences from payload3. It is stored in
                // progressRunnable before being posted, so the activity holds a reference to the
                // running instance.
                SplashProgressTask progressTask = new SplashProgressTask(splashActivity, sharedPreferences, progressBar, textView);
                splashActivity.progressRunnable = progressTask;
                splashActivity.mainHandler.post(progressTask);
                return;
            }
        }
    }
}
