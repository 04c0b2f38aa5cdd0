package app.tv

import android.app.ActivityManager
import android.content.Context

/**
 * Utilitário para detecção de dispositivo.
 */
object DeviceUtils {

    /**
     * Verifica se o dispositivo é low-memory (isLowRamDevice ou memoryClass <= 128).
     * Retorna true se a verificação falhar.
     */
    fun isLowMemoryDevice(context: Context): Boolean {
        // memoryClass is in megabytes, so a heap limit of 128 MB or below counts as low memory.
        return try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.isLowRamDevice || am.memoryClass <= 128
        } catch (e: Exception) { true }
    }
}
