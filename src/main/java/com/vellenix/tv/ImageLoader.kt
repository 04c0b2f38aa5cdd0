/*
 * Fetches an image URL over HTTP on a new background thread per call, decodes it to a bitmap and
 * posts it to the main thread for the given view. Any network or decode failure leaves the view as
 * it was.
 */
package com.vellenix.tv

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

object ImageLoader {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(imageView: ImageView, imageUrl: String) {

        thread {
            try {
                val url = URL(imageUrl)
                val conn = url.openConnection() as HttpURLConnection
                // Eight-second connect and read limits bound how long each worker thread can
                // block.
                conn.connectTimeout = 8000
                conn.readTimeout = 8000
                conn.doInput = true
                conn.connect()

                // If decoding yields null, assigning it to the non-null Bitmap throws, and the
                // outer catch swallows that too.
                val bitmap: Bitmap = try {
                    conn.inputStream.use { input ->
                        BitmapFactory.decodeStream(input)
                    }
                } finally {
                    // Disconnect sits in finally so the connection is released even when reading
                    // or decoding throws.
                    conn.disconnect()
                }

                // View changes must happen on the main looper, so the bitmap is handed over
                // through the handler.
                mainHandler.post {
                    imageView.setImageBitmap(bitmap)
                }

            } catch (e: Exception) {
                // Ignora falhas de rede/decodificação → evita crash
            }
        }
    }
}
