/*
 * Runnable whose two modes share LiveActivity's EPG state: currentEpgPrograms, epgStart, epgEnd
 * and the now/next views. The load mode builds a channel's current and next program, then posts
 * two things through mainHandler: a task that stores the program list and time range, and a
 * MainThreadTask carrying the formatted texts. If anything in that work throws, it posts the reset
 * mode instead. Each mode compares its requestSeq with liveActivity.epgRequestSeq, so a request
 * for a channel the user has already left cannot overwrite a newer one.
 */
package app.tv;

import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Kind 0 resets the EPG display of a channel, kind 1 loads the channel's EPG and posts it to the screen.
public final class EpgLoadTask implements Runnable {
    public final int kind;
    public final LiveActivity activity;
    public final String channelName;
    /**
     * Snapshot of epgRequestSeq taken when the task was made; it is compared against the
     * activity's current value when the task runs.
     */
    public final int requestSeq;

    /**
     * Reset-mode constructor; the int comes first, which tells it apart from the load-mode
     * constructor below.
     */
    public EpgLoadTask(int requestSeq, LiveActivity liveActivity, String channelName) {
        this.kind = 0;
        this.requestSeq = requestSeq;
        this.activity = liveActivity;
        this.channelName = channelName;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                int requestSeq = this.requestSeq;
                LiveActivity liveActivity = this.activity;
                String channelName = this.channelName;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                Intrinsics.checkNotNullParameter(channelName, "$channelName");
                // only the latest request may change the display
                if (requestSeq == liveActivity.epgRequestSeq) {
                    // Empty list and a 0..0 range stand for "no current program", matching the
                    // values the load mode stores when now is null.
                    liveActivity.currentEpgPrograms = Collections.emptyList();
                    liveActivity.epgStart = 0L;
                    liveActivity.epgEnd = 0L;
                    TextView textView = liveActivity.txtEpgNow;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtEpgNow");
                        throw null;
                    }
                    textView.setText("AGORA: Sem EPG");
                    TextView textView2 = liveActivity.txtEpgNowTime;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtEpgNowTime");
                        throw null;
                    }
                    textView2.setText("");
                    TextView textView3 = liveActivity.txtEpgNext;
                    if (textView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtEpgNext");
                        throw null;
                    }
                    textView3.setText("A SEGUIR: -");
                    TextView textView4 = liveActivity.txtEpgNextTime;
                    if (textView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtEpgNextTime");
                        throw null;
                    }
                    textView4.setText("");
                    Object lock = SharedPlayerManager.lock;
                    long currentTimeMillis = System.currentTimeMillis();
                    new EpgNowState(channelName, "Sem EPG", "", 0L, 0L, currentTimeMillis);
                    Object lock2 = SharedPlayerManager.lock;
                    // The progress bar goes back to 0 along with the texts, so a stale bar is not
                    // left next to "Sem EPG".
                    ProgressBar progressBar = liveActivity.progressEpgNow;
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("progressEpgNow");
                        throw null;
                    }
                }
                return;
            }
            default: {
                int requestSeq = this.requestSeq;
                LiveActivity liveActivity = this.activity;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                Handler handler = liveActivity.mainHandler;
                String channelName = this.channelName;
                Intrinsics.checkNotNullParameter(channelName, "$channelName");
                try {
                    // May throw; every exception up to the final post lands in the catch below.
                    ChannelState channelState = liveActivity.buildMetadata(channelName);
                    final List programs = channelState.programs;
                    ProgramState next = channelState.next;
                    ProgramState now = channelState.now;
                    // without a next entry, take the first program that starts after the current one
                    if (next == null && now != null && !programs.isEmpty()) {
                        Iterator it = programs.iterator();
                        Object found;
                        while (true) {
                            if (!it.hasNext()) {
                                found = null;
                                break;
                            }
                            found = it.next();
                            EpgItem epgItem = (EpgItem) found;
                            long start = epgItem.startTime;
                            // Picks the first match in list order, not the earliest start. With
                            // now at 20:00, an item at 20:00-21:00 is skipped (its start is not
                            // later), 21:00-21:00 is skipped (no length), and 21:00-22:00 is
                            // taken.
                            if (start > now.startTime && epgItem.endTime > start) {
                                break;
                            }
                        }
                        EpgItem nextItem = (EpgItem) found;
                        if (nextItem != null) {
                            next = new ProgramState(nextItem.title, nextItem.startTime, nextItem.endTime);
                        } else {
                            next = null;
                        }
                    }
                    // With no current program the stored range is 0..0, the same as after a reset.
                    final long epgStart = now != null ? now.startTime : 0L;
                    final long epgEnd = now != null ? now.endTime : 0L;
                    // The program list and range are stored on the main thread, and only for the latest request.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (requestSeq == liveActivity.epgRequestSeq) {
                                liveActivity.currentEpgPrograms = programs;
                                liveActivity.epgStart = epgStart;
                                liveActivity.epgEnd = epgEnd;
                            }
                        }
                    });
                    String rawNowTitle;
                    String nowTitle;
                    // A missing, null or blank current title is shown as "Sem programação".
                    if (now == null || (rawNowTitle = now.title) == null || (nowTitle = StringsKt.trim((CharSequence) rawNowTitle).toString()) == null) {
                        nowTitle = "";
                    }
                    if (StringsKt.isBlank(nowTitle)) {
                        nowTitle = "Sem programação";
                    }
                    String nowTime = "";
                    String formattedNowTime;
                    // The time text is "start - end" from formatTime, or empty when there is no
                    // current program.
                    if (now != null) {
                        formattedNowTime = LiveActivity.formatTime(now.startTime) + " - " + LiveActivity.formatTime(now.endTime);
                    } else {
                        formattedNowTime = null;
                    }
                    if (formattedNowTime != null) {
                        nowTime = formattedNowTime;
                    }
                    String rawNextTitle;
                    String nextTitle;
                    if (next == null || (rawNextTitle = next.title) == null || (nextTitle = StringsKt.trim((CharSequence) rawNextTitle).toString()) == null) {
                        nextTitle = "";
                    }
                    String formattedNextTime = null;
                    if (next != null) {
                        formattedNextTime = LiveActivity.formatTime(next.startTime) + " - " + LiveActivity.formatTime(next.endTime);
                    }
                    // A blank next title becomes "-" and a missing next time becomes "", and
                    // requestSeq is passed along with the texts.
                    handler.post(new MainThreadTask(requestSeq, liveActivity, nowTitle, nowTime, StringsKt.isBlank(nextTitle) ? "-" : nextTitle, formattedNextTime != null ? formattedNextTime : "", channelName));
                } catch (Exception ignored) {
                    // On failure the reset mode is posted with the same requestSeq, so the display
                    // falls back to "Sem EPG" only if this is still the latest request.
                    handler.post(new EpgLoadTask(requestSeq, liveActivity, channelName));
                }
                break;
            }
        }
    }

    /**
     * Load-mode constructor.
     */
    public EpgLoadTask(LiveActivity liveActivity, String channelName, int requestSeq) {
        this.kind = 1;
        this.activity = liveActivity;
        this.channelName = channelName;
        this.requestSeq = requestSeq;
    }
}
