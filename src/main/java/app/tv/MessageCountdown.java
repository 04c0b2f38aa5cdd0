/*
 * Runs the countdown of a message dialog that closes itself. Each run works out the time left from
 * startTime and durationMs, updates the message text, the timer label and the progress bar, and
 * then posts itself again on the handler every 100 ms. When the time is up, it saves the token as
 * last_message_token, queues a RemoteSyncTask in mode 1 on RemoteMessageChecker's executor, and
 * dismisses the dialog. The first run has to be posted on the handler of the thread that owns the
 * views.
 */
package app.tv;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import kotlin.ranges.RangesKt;

public final class MessageCountdown implements Runnable {
    public final long startTime;
    public final long durationMs;
    public final TextView messageText;
    public final TextView timerText;
    public final ProgressBar progressBar;
    public final SharedPreferences prefs;
    public final String token;
    public final String messageId;
    public final String messageType;
    public final Dialog dialog;
    public final Handler handler;

    public MessageCountdown(long j, long j2, TextView textView, TextView textView2, ProgressBar progressBar, SharedPreferences sharedPreferences, String str, String str2, String str3, Dialog dialog, Handler handler) {
        this.startTime = j;
        this.durationMs = j2;
        this.messageText = textView;
        this.timerText = textView2;
        this.progressBar = progressBar;
        this.prefs = sharedPreferences;
        this.token = str;
        this.messageId = str2;
        this.messageType = str3;
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Despite its name, elapsed holds the time left. The inner clamp treats a clock set before
        // startTime as no time passed, and the outer clamp stops the value going below zero. For
        // example, a duration of 10000 with 2500 ms passed gives 7500.
        long elapsed = RangesKt.coerceAtLeast(durationMs - 
                RangesKt.coerceAtLeast(System.currentTimeMillis() - startTime, 0L), 0L);
        // Rounding up means 7500 ms shows 8s and a single remaining millisecond still shows 1s.
        // The label reads 0s only when the countdown is done.
        int seconds = (int) Math.ceil(elapsed / 1000.0);
        if (seconds < 0) {
            seconds = 0;
        }
        messageText.setText("Esta mensagem fecha sozinha em " + seconds + "s");
        timerText.setText(seconds + "s");
        // The bar is given the remaining milliseconds, so it shrinks as time runs out.
        int progress = (int) elapsed;
        if (progress < 0) {
            progress = 0;
        }

        progressBar.setProgress(progress);
        if (elapsed <= 0L) {
            // Countdown finished: remember the token, report it and close the dialog
            prefs.edit().putString("last_message_token", token).apply();

            ExecutorService executor = RemoteMessageChecker.executor;
            RemoteSyncTask task = new RemoteSyncTask(messageId, messageType, token, 1);
            RemoteMessageChecker.executor.execute(task);

            try {
                // An exception from dismiss is swallowed, so the token is saved and the report
                // queued even if closing the dialog fails.
                dialog.dismiss();
            } catch (Exception e) {
            }
        } else {
            // This class does not re-post itself once the time is up. Before that, only removing
            // the callback from the handler stops the loop.
            handler.postDelayed(this, 100L);
        }
    }
}
