package app.request

import android.graphics.Bitmap
import b0.i_2
import d0.j_2
import d0.z_2
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import p0.a_2

/**
 * Depending on the constructor, [config] and [quality] hold a compress format and its quality,
 * a pool array and its fill count, a list and a position, or another source and a number.
 */
class JpegEncoder : a_2 {
    @JvmField
    val config: Any?

    @JvmField
    var quality: Int = 0

    constructor() {
        config = Bitmap.CompressFormat.JPEG
        quality = 100
    }

    constructor(maxPoolSize: Int) {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        config = arrayOfNulls<Any>(maxPoolSize)
    }

    constructor(items: ArrayList<*>) {
        config = items
    }

    constructor(quality: Int, entries: Array<Entry>) {
        this.quality = quality
        config = entries
    }

    constructor(source: j_2, quality: Int) {
        config = source
        this.quality = quality
    }

    override fun a(data: z_2, options: i_2): z_2 {
        val stream = ByteArrayOutputStream()
        (data.get() as Bitmap).compress(config as Bitmap.CompressFormat, quality, stream)
        data.d()
        return k0.z_2(stream.toByteArray())
    }

    /** Takes the last pooled instance out of the pool, or returns null when it is empty. */
    fun acquire(): Any? {
        var count = this.quality
        if (count > 0) {
            count--
            val pool = config as Array<Any?>
            val instance = pool[count] as Any
            pool[count] = null
            this.quality--
            return instance
        }
        return null
    }

    fun hasNext(): Boolean = quality < (config as ArrayList<*>).size

    /** Puts [instance] back into the pool; returns false when the pool is full. */
    fun release(instance: Any): Boolean {
        val count = this.quality
        val pool = config as Array<Any?>
        var inPool = false
        for (i in 0 until count) {
            if (pool[i] === instance) {
                inPool = true
                break
            }
        }
        check(!inPool) { "Already in the pool!" }
        val size = this.quality
        if (size < pool.size) {
            pool[size] = instance
            this.quality = size + 1
            return true
        }
        return false
    }
}
