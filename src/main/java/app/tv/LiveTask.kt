/*
 * Packs several LiveActivity callbacks into one Lambda, where type picks the behavior and the
 * constructor used sets the arity (0, 1 or 2) for the matching invoke. The Boolean and Byte
 * parameters only choose an overload; their values are not stored. With no argument it builds an
 * executor, a low-memory flag or Glide request options. With one argument it returns a sort key
 * from parseChannel, and with two it forwards a channel click.
 */
package app.tv

import android.app.ActivityManager
import com.vellenix.tv.LiveActivity
import java.util.concurrent.Executors
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class LiveTask private constructor(
    val type: Int,
    val activity: LiveActivity,
    arity: Int
) : Lambda<Any?>(arity), Function0<Any?>, Function1<Any?, Any?>, Function2<Any?, Any?, Any?> {

    constructor(liveActivity: LiveActivity, type: Int) : this(type, liveActivity, 0)
    constructor(liveActivity: LiveActivity, type: Int, flag: Boolean) : this(type, liveActivity, 1)
    constructor(liveActivity: LiveActivity, type: Int, flag: Byte) : this(type, liveActivity, 2)

    override fun invoke(): Any? {
        when (type) {
            // TV mode gets a single worker thread, other devices two.
            0 -> return Executors.newFixedThreadPool(if (activity.isTvMode()) 1 else 2)
            1 -> {
                // Low memory by default, also when the check fails
                var lowMemory = true
                try {
                    val am = activity.getSystemService("activity") as ActivityManager
                    // The cutoff here is 192 MB, stricter than the 128 in DeviceUtils, so a 160 MB
                    // memoryClass counts as low memory only in this check.
                    lowMemory = am.isLowRamDevice || am.memoryClass <= 192
                } catch (e: Exception) {}
                return lowMemory
            }
            else -> {
                // Thumbnails are decoded at a fixed square size. In TV mode 120×120 at 2 bytes per
                // pixel (RGB_565) takes 28,800 bytes, while 180×180 ARGB_8888 takes 129,600.
                val size = if (activity.isTvMode()) 120 else 180
                return RequestOptions().override(size, size).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(if (activity.isTvMode()) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(2131231367)
                    .error(2131231367)
            }
        }
    }

    override fun invoke(s: Any?, o: Any?): Any? {
        val channel = s as LiveItem
        val index = (o as Number).toInt()
        when (type) {
            // Type 7 only selects the channel at that index; every other type opens it fullscreen.
            7 -> activity.selectChannelIndex(index)
            else -> activity.openFullscreen(channel, index)
        }
        return Unit
    }

    override fun invoke(param: Any?): Any? {
        // The argument is an IndexedValue, as produced by withIndex. Each type returns one field
        // of the parsed name, and parseChannel runs again on every call.
        val entry = param as IndexedValue<*>
        val name = (entry.value as LiveItem).name
        return when (type) {
            3 -> LiveActivity.parseChannel(activity, name).normalizedBase
            4 -> LiveActivity.parseChannel(activity, name).numberWeight
            5 -> LiveActivity.parseChannel(activity, name).suffixText
            else -> LiveActivity.parseChannel(activity, name).rawNormalized
        }
    }
}
