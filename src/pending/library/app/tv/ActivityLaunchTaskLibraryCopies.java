/*
 * Runs one of several library callbacks, chosen by taskId, from three stored objects that each
 * case casts to the types it needs. Case 15 looks up a font provider from the EpgMatcher's
 * context, hands the ThreadPoolExecutor to its loader and starts a load, reporting any failure to
 * the given e_2 and shutting the executor down. Cases 16 to 20 and the default pass target,
 * argument and extra straight to one static media3 method each.
 */
package app.tv;

import androidx.media3.common.Format;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import app.executor.TaskDispatcher;
import app.executor.TaskListener;
import app.executor.TaskPayload;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Library code that R8 merged into ActivityLaunchTask: emoji2's font loader start (case 15) and
 * media3's ListenerSet and event-dispatcher lambdas (16 to 20 and the default). No caller builds
 * these kinds, so they wait here, out of the build; ActivityLaunchTask keeps its app cases.
 */
final class ActivityLaunchTaskLibraryCopies implements Runnable {
    /**
     * Selects the switch case in run. Any value other than 15 to 20 falls through to the default
     * video dispatch.
     */
    public final int taskId;
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * The constructor takes taskId last, unlike the field order, so callers must pass the three
     * objects first.
     */
    ActivityLaunchTaskLibraryCopies(Object target, Object argument, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Construction does no type checks, so a taskId that does not match the stored objects
        // only fails with ClassCastException when run executes.
        switch (this.taskId) {
            case 15: {
                EpgMatcher this0 = (EpgMatcher) this.target;
                com.bumptech.glide.e_2 loadedBitmap = (com.bumptech.glide.e_2) this.argument;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.extra;
                // A null target throws NullPointerException here, before the try block, so that
                // failure skips the catch and the executor is not shut down.
                this0.getClass();
                try {
                    androidx.emoji2.text.g_2 fontProvider = com.bumptech.glide.d_2.o(this0.context);
                    if (fontProvider == null) {
                        // A missing provider takes the same failure path as any other exception.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    // The same fontProvider.b is cast to n_2 here and to i_2 below, so that object
                    // must be of a type that is both.
                    androidx.emoji2.text.n_2 loader = (androidx.emoji2.text.n_2) fontProvider.b;
                    // The executor is stored while holding loader.d's monitor.
                    synchronized (loader.d) {
                        loader.f_2 = executor;
                    }
                    ((androidx.emoji2.text.i_2) fontProvider.b).a(new androidx.emoji2.text.k_2(loadedBitmap, executor));
                }
                catch (Throwable throwable) {
                    // The catch covers a failed provider lookup, the missing provider and a
                    // failing load request; the e_2 is told of the error before the executor is
                    // shut down.
                    loadedBitmap.D(throwable);
                    // On any failure the executor is shut down, so its threads do not outlive the
                    // failed load. Whoever owns this executor must not reuse it after a failure.
                    executor.shutdown();
                }
                return;
            }
            case 16: {
                TaskDispatcher dispatcher = (TaskDispatcher) this.target;
                TaskListener listener = (TaskListener) this.argument;
                TaskPayload payload = (TaskPayload) this.extra;
                // The three objects are passed in stored order: target, argument, extra.
                Util.c(dispatcher, listener, payload);
                return;
            }
            case 17: {
                Util.a((TaskListener) this.target, (Runnable) this.argument, this.extra);
                return;
            }
            case 18: {
                // Case 18 and the default take the same Format and DecoderReuseEvaluation pair,
                // but case 18 sends it to the audio dispatcher and the default to the video one.
                AudioRendererEventListener.EventDispatcher eventDispatcher = (AudioRendererEventListener.EventDispatcher) this.target;
                Format format = (Format) this.argument;
                DecoderReuseEvaluation evaluation = (DecoderReuseEvaluation) this.extra;
                AudioRendererEventListener.EventDispatcher.h(eventDispatcher, format, evaluation);
                return;
            }
            case 19: {
                // Cases 19 and 20 both call a static method named e, on different dispatcher
                // classes.
                DrmSessionEventListener.EventDispatcher eventDispatcher = (DrmSessionEventListener.EventDispatcher) this.target;
                DrmSessionEventListener drmSessionEventListener = (DrmSessionEventListener) this.argument;
                Exception error = (Exception) this.extra;
                DrmSessionEventListener.EventDispatcher.e(eventDispatcher, drmSessionEventListener, error);
                return;
            }
            case 20: {
                MediaSourceEventListener.EventDispatcher eventDispatcher = (MediaSourceEventListener.EventDispatcher) this.target;
                MediaSourceEventListener mediaSourceEventListener = (MediaSourceEventListener) this.argument;
                MediaLoadData loadData = (MediaLoadData) this.extra;
                MediaSourceEventListener.EventDispatcher.e(eventDispatcher, mediaSourceEventListener, loadData);
                return;
            }
            // Every taskId outside 15 to 20, including negative ones, lands here.
            default: {
                VideoRendererEventListener.EventDispatcher eventDispatcher = (VideoRendererEventListener.EventDispatcher) this.target;
                Format format = (Format) this.argument;
                DecoderReuseEvaluation evaluation = (DecoderReuseEvaluation) this.extra;
                VideoRendererEventListener.EventDispatcher.h(eventDispatcher, format, evaluation);
                return;
            }
        }
    }
}
