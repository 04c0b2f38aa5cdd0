/*
 * Warms the images and the home cache around login. Both background methods post to one
 * single-thread executor, so their tasks run one at a time in the order they were submitted.
 * restoreQuick runs on the caller's thread instead. Every step swallows its own exception, so one
 * failure does not stop the steps after it.
 */
package com.vellenix.tv

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.util.concurrent.Executors

object LoginWarmCache {
  private val exec = Executors.newSingleThreadExecutor()

  fun restoreQuick(context: Context) {
    try { HomeDiskCache.restoreToMemory(context) } catch (_: Exception) {}
  }

  fun preloadLoginVisuals(context: Context) {
    exec.execute {
      // DiskCacheStrategy.NONE keeps these preloads out of Glide's disk cache, so they only fill
      // the memory cache.
      try { Glide.with(context.applicationContext).load(BaseUrl.Assets.FUNDO_LOGIN).diskCacheStrategy(DiskCacheStrategy.NONE).preload() } catch (_: Exception) {}
      try { Glide.with(context.applicationContext).load(BaseUrl.Assets.LOGO).diskCacheStrategy(DiskCacheStrategy.NONE).preload() } catch (_: Exception) {}
      try { Glide.with(context.applicationContext).load(BaseUrl.Assets.QR_CODE).diskCacheStrategy(DiskCacheStrategy.NONE).preload() } catch (_: Exception) {}
    }
  }

  fun warmAfterAuth(context: Context) {
    exec.execute {
      try { HomeDiskCache.restoreToMemory(context) } catch (_: Exception) {}
      try { Glide.with(context.applicationContext).load(BaseUrl.Assets.FUNDO_LOGIN).diskCacheStrategy(DiskCacheStrategy.NONE).preload() } catch (_: Exception) {}
      try { Glide.with(context.applicationContext).load(BaseUrl.Assets.LOGO).diskCacheStrategy(DiskCacheStrategy.NONE).preload() } catch (_: Exception) {}
    }
  }
}
