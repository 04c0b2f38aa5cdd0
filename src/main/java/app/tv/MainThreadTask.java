/*
 * Runnable posted to the main thread that performs one of two UI jobs, selected by which
 * constructor built it. Mode 0 writes the current and next EPG programme into a LiveActivity, but
 * only when its request number still matches the activity's latest EPG request, then refreshes the
 * progress display. Mode 1 builds and shows a non-cancelable message dialog with a draining
 * progress bar and hands its views, preferences and message identifiers to a MessageCountdown that
 * it starts on a main-looper Handler. The shared fields number and firstText to fifthText carry
 * different meanings in each mode.
 */
package app.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;

public final class MainThreadTask implements Runnable {
    // 0: EPG text update on LiveActivity, 1: remote message dialog
    public final int mode;
    /**
     * In mode 0 the EPG request sequence compared with epgRequestSeq; in mode 1 the countdown
     * length in seconds, multiplied by 1000 for both the bar and the countdown.
     */
    public final int number;
    public final Activity activity;
    /**
     * In mode 0 the five texts are the current title, current time, next title, next time and
     * channel name; in mode 1 they are a value handed to MessageCountdown, message id, message
     * token, dialog title and message body.
     */
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final String fourthText;
    public final String fifthText;

    /**
     * Always mode 1; the argument order, activity first and int last, is what separates it from
     * the LiveActivity constructor.
     */
    public MainThreadTask(Activity activity, String str, String str2, String str3, String str4, String str5, int i3) {
        this.mode = 1;
        this.activity = activity;
        this.firstText = str;
        this.secondText = str2;
        this.thirdText = str3;
        this.fourthText = str4;
        this.fifthText = str5;
        this.number = i3;
    }

    /**
     * Always mode 0, with the request sequence first and a LiveActivity as target.
     */
    public MainThreadTask(int i3, LiveActivity liveActivity, String str, String str2, String str3, String str4, String str5) {
        this.mode = 0;
        this.number = i3;
        this.activity = liveActivity;
        this.firstText = str;
        this.secondText = str2;
        this.thirdText = str3;
        this.fourthText = str4;
        this.fifthText = str5;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int number = this.number;
        String fourthText = this.fourthText;
        Activity activity = this.activity;
        switch (this.mode) {
            case 0:
                LiveActivity liveActivity = (LiveActivity) activity;
                String nowTitle = this.firstText;
                String nowTime = this.secondText;
                String nextTitle = this.thirdText;
                String channelName = this.fifthText;
                int companionValue = LiveActivity.companionValue;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                Intrinsics.checkNotNullParameter(channelName, "$channelName");
                // Drops results of superseded requests: if request 4 was issued, then 5, and the
                // result for 4 arrives last, 4 no longer equals epgRequestSeq and nothing is
                // written.
                if (number != liveActivity.epgRequestSeq) {
                    return;
                }
                // Each view is a lateinit field of LiveActivity; a missing one throws
                // UninitializedPropertyAccessException naming it, and since views are filled in
                // order, earlier ones may already show the new text when that happens.
                TextView textView = liveActivity.txtEpgNow;
                if (textView != null) {
                    // Titles pass through LiveActivity.truncate with a limit argument of 70 and
                    // get the on-screen labels as prefixes.
                    textView.setText("AGORA: " + LiveActivity.truncate(70, nowTitle));
                    TextView textView2 = liveActivity.txtEpgNowTime;
                    if (textView2 != null) {
                        textView2.setText(nowTime);
                        TextView textView3 = liveActivity.txtEpgNext;
                        if (textView3 != null) {
                            textView3.setText("A SEGUIR: " + LiveActivity.truncate(70, nextTitle));
                            TextView textView4 = liveActivity.txtEpgNextTime;
                            if (textView4 != null) {
                                textView4.setText(fourthText);
                                Object obj = PlaybackController.lock;
                                // An EpgNowState is built from the channel, the current title and
                                // time, the activity's epgStart and epgEnd, and the present clock
                                // reading before the progress display is refreshed.
                                new EpgNowState(channelName, nowTitle, nowTime, liveActivity.epgStart, liveActivity.epgEnd, System.currentTimeMillis());
                                Object obj2 = PlaybackController.lock;
                                liveActivity.updateEpgProgress();
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("txtEpgNextTime");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("txtEpgNext");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("txtEpgNowTime");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("txtEpgNow");
                throw null;
            default:
                String firstText = this.firstText;
                String messageId = this.secondText;
                // messageId, messageToken and message are null-checked; firstText and fourthText
                // are not checked here.
                Intrinsics.checkNotNullParameter(messageId, "$messageId");
                String messageToken = this.thirdText;
                Intrinsics.checkNotNullParameter(messageToken, "$messageToken");
                String message = this.fifthText;
                Intrinsics.checkNotNullParameter(message, "$message");
                // Stops when the activity is finishing or destroyed, since a Dialog cannot be
                // shown on the window of an activity that is going away.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                ExecutorService executor = RemoteMessageChecker.executor;
                // A private preferences file named remote_message_mac, passed on to the countdown.
                SharedPreferences prefs = activity.getSharedPreferences("remote_message_mac", 0);
                ThemeHelper cardStyles = ThemeHelper.INSTANCE;
                int accentColor = ThemeHelper.getAccentColor(activity);
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(1);
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    // The transparent window background lets the rounded drawable below define the
                    // visible shape; the window then takes full width with wrapped height, and
                    // clearFlags(2) removes the dimming behind it.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setLayout(-1, -2);
                }
                Window window3 = dialog.getWindow();
                if (window3 != null) {
                    window3.clearFlags(2);
                }
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(1);
                // All paddings, radii and margins go through RemoteMessageChecker.dp with the
                // activity, so sizes are given in dp.
                linearLayout.setPadding(RemoteMessageChecker.dp(activity, 30), RemoteMessageChecker.dp(activity, 24), RemoteMessageChecker.dp(activity, 30), RemoteMessageChecker.dp(activity, 22));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(0);
                gradientDrawable.setCornerRadius(RemoteMessageChecker.dp(activity, 26));
                gradientDrawable.setColor(Color.parseColor("#F0141820"));
                gradientDrawable.setStroke(RemoteMessageChecker.dp(activity, 2), accentColor);
                linearLayout.setBackground(gradientDrawable);
                TextView textView5 = new TextView(activity);
                // fourthText is the bold title and the message body sits under it.
                textView5.setText(fourthText);
                textView5.setTextColor(-1);
                textView5.setTextSize(23.0f);
                textView5.setTypeface(textView5.getTypeface(), 1);
                TextView textView6 = new TextView(activity);
                textView6.setText(message);
                textView6.setTextColor(Color.parseColor("#F2FFFFFF"));
                textView6.setTextSize(18.0f);
                textView6.setLineSpacing(0.0f, 1.16f);
                // textView7 and textView8 start with no text; MessageCountdown receives them
                // together with the bar.
                TextView textView7 = new TextView(activity);
                textView7.setTextColor(Color.parseColor("#B8FFFFFF"));
                textView7.setTextSize(14.0f);
                ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                // The bar counts in milliseconds and starts full: for number 15 both the max and
                // the initial progress are 15000.
                progressBar.setMax(number * 1000);
                progressBar.setProgress(progressBar.getMax());
                progressBar.setProgressTintList(ColorStateList.valueOf(accentColor));
                progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#33FFFFFF")));
                progressBar.setProgressDrawable(activity.getDrawable(2131231327));
                progressBar.setMinimumHeight(RemoteMessageChecker.dp(activity, 6));
                TextView textView8 = new TextView(activity);
                textView8.setTextColor(accentColor);
                textView8.setTextSize(16.0f);
                textView8.setGravity(8388613);
                textView8.setTypeface(textView8.getTypeface(), 1);
                // Children are stacked vertically as title, message, bar, textView7 and textView8,
                // each below its own top margin.
                linearLayout.addView(textView5);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.topMargin = RemoteMessageChecker.dp(activity, 14);
                linearLayout.addView(textView6, layoutParams);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, RemoteMessageChecker.dp(activity, 6));
                layoutParams2.topMargin = RemoteMessageChecker.dp(activity, 18);
                linearLayout.addView(progressBar, layoutParams2);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams3.topMargin = RemoteMessageChecker.dp(activity, 12);
                linearLayout.addView(textView7, layoutParams3);
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams4.topMargin = RemoteMessageChecker.dp(activity, 6);
                linearLayout.addView(textView8, layoutParams4);
                dialog.setContentView(linearLayout);
                dialog.show();
                // The Handler is bound to the main looper so the countdown runs on the UI thread;
                // its start time and duration, number * 1000L computed as long (15000 for 15
                // seconds), are fixed here.
                Handler handler = new Handler(Looper.getMainLooper());
                long currentTimeMillis = System.currentTimeMillis();
                MessageCountdown messageCountdown = new MessageCountdown(currentTimeMillis, number * 1000L, textView7, textView8, progressBar, prefs, messageToken, firstText, messageId, dialog, handler);
                // The dismiss listener is attached before the first post and receives the same
                // Handler the countdown runs on.
                dialog.setOnDismissListener(new DismissListener(2, handler));
                handler.post(messageCountdown);
                return;
        }
    }
}
