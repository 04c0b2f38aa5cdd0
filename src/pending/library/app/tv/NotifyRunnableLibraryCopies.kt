/*
 * A runnable whose kind selects one of six tasks to run on its target, which each branch casts to
 * its own type; any other kind does nothing. Kind 10 fetches a font, builds a repository from it
 * and passes the result or the error on under a lock. Kind 11 dispatches pause and stop events.
 * Kind 13 recreates an activity, with a reflective relaunch path before API 28.
 */
package app.tv

import android.app.Activity
import android.os.Build
import android.os.Trace
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import app.request.HintRunnable

/**
 * Library code that R8 merged into NotifyRunnable: appcompat's dialog back press (kind 8), an
 * androidx.activity runnable (9), emoji2's font request loader (10), ProcessLifecycleOwner's pause
 * and stop dispatch (11), media3's DefaultAnalyticsCollector release (12) and core's
 * ActivityRecreator (13). Nothing builds these kinds, so they wait here, out of the build.
 */
internal class NotifyRunnableLibraryCopies(
    val kind: Int,
    val target: Any?
) : Runnable {
    /**
     * The target must have the type that its kind casts to, or run throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            8 -> e.i_2.b(target as e.i_2)
            9 -> (target as androidx.activity.d_2).b()
            // Loads the emoji font and passes the metadata (or the failure) to the pending callback.
            10 -> {
                (target as androidx.emoji2.text.n_2).let { h ->
                    val lock = h.d
                    // Leaves the whole block, loading nothing, when h.h is null; the check is made
                    // while holding lock.
                    synchronized(lock) { if (h.h == null) return@let }
                    try {
                        val r = h.d()
                        val code = r.e
                        if (code == 2) { val l = h.d; synchronized(l) { } }
                        // Only code 0 succeeds; every other code, 2 included, reaches the throw
                        // below and then the catch, so code 1 ends as "fetchFonts result is not
                        // OK. (1)".
                        if (code == 0) {
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                            // Each beginSection has its endSection in a finally, so the trace
                            // sections close even when opening the file throws.
                            val repo = try {
                                val tf = w.g_2.a.p(h.a, arrayOf(r), 0)
                                val mb = k1.d_2.s(h.a, r.a)
                                if (mb == null || tf == null) throw RuntimeException("Unable to open file.")
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                try {
                                    androidx.emoji2.text.q_2(tf, k1.d_2.v(mb))
                                } finally { Trace.endSection() }
                            } finally { Trace.endSection() }
                            val l2 = h.d
                            // The call is made under the lock and skipped if h.h was cleared
                            // meanwhile, but h.b() still runs.
                            synchronized(l2) { h.h?.E(repo) }
                            h.b()
                        } else throw RuntimeException("fetchFonts result is not OK. ($code)")
                    } catch (t: Throwable) {
                        val l3 = h.d
                        synchronized(l3) { h.h?.D(t) }
                        h.b()
                    }
                }
            }
            11 -> {
                val obs = target as androidx.lifecycle.y_2
                // With b and a both 0, ON_PAUSE fires and then ON_STOP. ON_STOP also needs c,
                // which is set here or on an earlier run.
                if (obs.b == 0) { obs.c = true
                    obs.f.d(androidx.lifecycle.j_2.ON_PAUSE)
                }
                if (obs.a == 0 && obs.c) {
                    obs.f.d(androidx.lifecycle.j_2.ON_STOP)
                    obs.d = true
                }
            }
            12 -> DefaultAnalyticsCollector.Q(target as DefaultAnalyticsCollector)
            // Recreates the activity; on API 26/27 the relaunch goes through the ActivityThread.
            13 -> (target as Activity).takeIf { !it.isFinishing }?.let { act ->
                if (Build.VERSION.SDK_INT >= 28) {
                    act.recreate()
                } else {
                    val isO = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
                    val relaunch = t.b_2.f
                    run attempt@{
                        // Any missing reflective member ends the attempt, and the plain recreate
                        // below runs.
                        if ((isO && relaunch == null) || (t.b_2.e == null && t.b_2.d == null)) return@attempt
                        // A failed or null reflective read leaves the attempt, which falls through
                        // to recreate.
                        val resMap = kotlin.runCatching { t.b_2.c.get(act) }.getOrNull() ?: return@attempt
                        val actRec = kotlin.runCatching { t.b_2.b.get(act) }.getOrNull() ?: return@attempt
                        val application = act.application
                        val shim = kotlin.runCatching {
                            t.a_2(act).also { application.registerActivityLifecycleCallbacks(it) }
                        }.getOrNull() ?: return@attempt
                        val handler = t.b_2.g
                        try {
                            handler.post(HintRunnable(shim, 5, resMap))
                            try {
                                if (isO) relaunch!!.invoke(
                                    actRec, resMap, null, null, 0, false, null, null, false, false)
                                else act.recreate()
                            } finally {
                                // Posted in finally, so it is queued even when the relaunch
                                // throws.
                                handler.post(HintRunnable(application, 6, shim))
                            }
                            // Success returns from let and skips the recreate below; a thrown
                            // error is swallowed, and the recreate below runs.
                            return@let
                        } catch (_: Throwable) { }
                    }
                    act.recreate()
                }
            }
            else -> Unit
        }
    }
}
