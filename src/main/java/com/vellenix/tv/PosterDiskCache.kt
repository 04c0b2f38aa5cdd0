/*
 * Keeps poster images as WebP files in the app cache directory, named by the MD5 hex of a caller
 * key, and shows them through Glide. load shows a file that passes the size check at once and
 * queues saveToCache, which downloads and re-encodes only when no such file exists. Without a
 * file, load decodes the URL through Glide and writes that bitmap itself. Each writer encodes into
 * a .tmp file that is renamed into place. The shared inflight map, keyed by an operation prefix
 * plus the key, blocks a repeat of the same pending operation.
 */
package com.vellenix.tv

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Poster image cache (disk) with background refresh.
 *
 * Policy:
 * - If a cached image exists, show it immediately.
 * - Refresh: run saveToCache in the background, which only downloads when no valid cached file exists.
 * - Downloaded images are decoded and re-encoded as WebP on save.
 *
 * Storage:
 * - app cacheDir/poster_cache/<md5(key)>.webp
 *
 * Threading:
 * - IO executor + lock per key to avoid parallel duplicates
 */
object PosterDiskCache {

    private const val DIR_NAME = "poster_cache"

    // --- Single tunable block ---
    // Cached files at or below this size are treated as corrupted.
    private const val MIN_OK_BYTES = 1400L
    /**
     * A freshly written .tmp file must exceed this size to replace the cached file; smaller output
     * is deleted.
     */
    private const val MIN_TMP_BYTES = 1024L
    private const val COMPRESS_QUALITY = 85

    // single handler instance
    private val ui = Handler(Looper.getMainLooper())

    // OkHttp with safe (non-zero) timeouts
    private val http: OkHttpClient by lazy {
        // Built on first use; callTimeout bounds the whole call at 12 seconds regardless of the
        // per-phase limits.
        OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(6, TimeUnit.SECONDS)
            .callTimeout(12, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    // two-thread IO pool for download/compress/write
    private val io: ExecutorService by lazy {
        // At most two download or encode tasks run at once; further tasks wait in the queue.
        Executors.newFixedThreadPool(2) { r ->
            Thread(r, "poster-cache-io").apply {
                priority = Thread.NORM_PRIORITY
            }
        }
    }

    /**
     * Only key presence matters: putIfAbsent returning null means the caller holds the slot and
     * must remove it.
     */
    private val inflight = ConcurrentHashMap<String, Boolean>()

    private fun hashKey(s: String): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            // MD5 gives 16 bytes, so names are 32 lowercase hex characters; bytes 0x0a, 0xff
            // become "0aff".
            md.digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
        } catch (_: Exception) {
            // Fallback name from String.hashCode, which may be negative.
            s.hashCode().toString()
        }
    }

    /**
     * Creates the directory on demand, so callers can write into it without checking.
     */
    private fun cacheDir(ctx: Context): File =
        File(ctx.cacheDir, DIR_NAME).apply { if (!exists()) mkdirs() }

    private fun cacheFile(ctx: Context, key: String): File =
        File(cacheDir(ctx), "${hashKey(key)}.webp")

    /**
     * Returns the cached file if it exists AND is considered "OK" (> MIN_OK_BYTES).
     */
    fun getCacheFile(ctx: Context, key: String): File? {
        return try {
            val f = cacheFile(ctx, key)
            // Files at or under MIN_OK_BYTES count as absent, so callers download again.
            if (f.exists() && f.length() > MIN_OK_BYTES) f else null
        } catch (_: Exception) {
            null
        }
    }

    private fun isValidUrl(url: String?): Boolean {
        val u = (url ?: "").trim()
        if (u.isBlank()) return false
        val lc = u.lowercase(Locale.getDefault())
        if (lc == "null") return false
        return lc.startsWith("http://") || lc.startsWith("https://")
    }

    private fun roundPx(ctx: Context): Int {
        // 16 dp in pixels, floored at 12: density 2.0 gives 32; density 0.5 gives 8, raised to 12.
        return (16f * ctx.resources.displayMetrics.density).toInt().coerceAtLeast(12)
    }

    private fun requestOpts(ctx: Context): RequestOptions {
        // Glide's disk cache is off, leaving disk storage to the files here; memory caching stays
        // on.
        return RequestOptions()
            .transform(CenterCrop(), RoundedCorners(roundPx(ctx)))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(false)
            .dontAnimate()
    }

    /**
     * Downloads the image from the URL and saves it to the cache as WebP, unless a valid cached file exists.
     */
    fun saveToCache(ctx: Context, url: String, key: String) {
        val u = url.trim()
        if (!isValidUrl(u)) return

        val lockKey = "SAVE:$key"
        // A repeat call for the same key while one is queued or running returns at once.
        if (inflight.putIfAbsent(lockKey, true) != null) return

        io.execute {
            try {
                val file = cacheFile(ctx, key)
                // Re-checked on the IO thread, so a file written by another path since queuing
                // skips the download.
                if (file.exists() && file.length() > MIN_OK_BYTES) return@execute

                val req = Request.Builder().url(u).get().build()
                val resp = http.newCall(req).execute()
                // A missing or empty body ends the task without writing anything.
                val bytes = resp.body?.bytes() ?: return@execute
                if (bytes.isEmpty()) return@execute

                // Bytes BitmapFactory cannot decode yield null and end the task.
                val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@execute

                // Encoding into a sibling .tmp keeps a partly written image off the cached path.
                val tmp = File(file.absolutePath + ".tmp")
                try {
                    FileOutputStream(tmp).use { out ->
                        bmp.compress(Bitmap.CompressFormat.WEBP, COMPRESS_QUALITY, out)
                        out.flush()
                    }
                    // Old file is deleted first, then the .tmp is renamed over it.
                    if (tmp.exists() && tmp.length() > MIN_TMP_BYTES) {
                        try { if (file.exists()) file.delete() } catch (_: Exception) {}
                        tmp.renameTo(file)
                    } else {
                        try { tmp.delete() } catch (_: Exception) {}
                    }
                } catch (_: Exception) {
                    // A failed write removes the temporary file.
                    try { tmp.delete() } catch (_: Exception) {}
                }
            } catch (_: Exception) {
                // ignore
            } finally {
                // Released on every exit, early returns included, so later calls for the key can
                // run.
                inflight.remove(lockKey)
            }
        }
    }

    fun load(ctx: Context, img: ImageView, url: String?, key: String) {
        val u = (url ?: "").trim()
        if (!isValidUrl(u)) return

        val file = cacheFile(ctx, key)
        val opts = requestOpts(ctx)

        // 1) If we have any cached candidate, show immediately (no waiting).
        val cachedOk = try { file.exists() && file.length() > MIN_OK_BYTES } catch (_: Exception) { false }
        // With a usable file the view is filled from disk and no network decode starts here.
        if (cachedOk) {
            try { Glide.with(ctx).load(file).apply(opts).into(img) } catch (_: Exception) {}

            // 2) Refresh in background via saveToCache.
            val lockKey = "REFRESH:$key"
            // saveToCache queues its own IO task and returns, so this marker is held only while
            // that call is scheduled.
            if (inflight.putIfAbsent(lockKey, true) == null) {
                io.execute {
                    try { saveToCache(ctx, u, key) } catch (_: Exception) {}
                    inflight.remove(lockKey)
                }
            }
            return
        }

        // No cached candidate: decode from network, then save as WebP.
        val lockKey = "LOAD:$key"
        // Another pending LOAD for the key still gets the image shown, but no second file write.
        if (inflight.putIfAbsent(lockKey, true) != null) {
            try { Glide.with(ctx).load(u).apply(opts).into(img) } catch (_: Exception) {}
            return
        }

        try {
            // The cropped, rounded bitmap Glide delivers is both shown and written, so the cached
            // file already carries the transform.
            Glide.with(ctx).asBitmap().load(u).apply(opts).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    try { img.setImageBitmap(resource) } catch (_: Exception) {}
                    io.execute {
                        try {
                            val tmp = File(file.absolutePath + ".tmp")
                            FileOutputStream(tmp).use { out ->
                                resource.compress(Bitmap.CompressFormat.WEBP, COMPRESS_QUALITY, out)
                                out.flush()
                            }
                            if (tmp.exists() && tmp.length() > MIN_TMP_BYTES) {
                                try { if (file.exists()) file.delete() } catch (_: Exception) {}
                                tmp.renameTo(file)
                            } else {
                                tmp.delete()
                            }
                        } catch (_: Exception) {
                        } finally {
                            // Held until the write ends, so a parallel load for the key does not
                            // write the same file.
                            inflight.remove(lockKey)
                        }
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Failure or clearing releases the marker so a later load can retry.
                    inflight.remove(lockKey)
                    try { super.onLoadFailed(errorDrawable) } catch (_: Exception) {}
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    inflight.remove(lockKey)
                    try { img.setImageDrawable(placeholder) } catch (_: Exception) {}
                }
            })
        } catch (_: Exception) {
            // If the request cannot start, the marker is released and a plain load is tried.
            inflight.remove(lockKey)
            try { Glide.with(ctx).load(u).apply(opts).into(img) } catch (_: Exception) {}
        }
    }

    /**
     * Preload. Saves to disk cache and primes Glide memory (best-effort).
     */
    fun preload(ctx: Context, url: String?, key: String) {
        val u = (url ?: "").trim()
        if (!isValidUrl(u)) return
        val file = cacheFile(ctx, key)
        val cachedOk = try { file.exists() && file.length() > MIN_OK_BYTES } catch (_: Exception) { false }
        if (cachedOk) return

        val lockKey = "PRELOAD:$key"
        if (inflight.putIfAbsent(lockKey, true) != null) return

        io.execute {
            try {
                saveToCache(ctx, u, key)
                // saveToCache returns after queuing its download, so this preload is posted right
                // after scheduling, not after the write.
                ui.post {
                    try {
                        Glide.with(ctx).load(file).apply(requestOpts(ctx)).preload()
                    } catch (_: Exception) {}
                }
            } catch (_: Exception) {
            } finally {
                inflight.remove(lockKey)
            }
        }
    }

    fun clear(ctx: Context) {
        try {
            // Markers are dropped first; pending tasks' later remove calls then do nothing.
            inflight.clear()
            val d = cacheDir(ctx)
            // A null listing ends the clear; the directory itself is kept.
            val files = d.listFiles() ?: return
            for (f in files) {
                try { f.delete() } catch (_: Exception) {}
            }
        } catch (_: Exception) {}
    }
}
