/*
 * Handles the alarm broadcast set by EPGScheduler.schedule and launches PlayerActivityTv on the
 * stored channel.
 */
package com.vellenix.tv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager

class EPGSchedulerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val canalNome = intent.getStringExtra("canal_nome") ?: ""
        val canalLogo = intent.getStringExtra("canal_logo") ?: ""
        val canalUrl = intent.getStringExtra("canal_url") ?: ""
        val epgStart = intent.getLongExtra("epg_start", 0L)
        // When the intent lacks these extras, epg_end falls back to 0 and epg_title to an empty
        // string.
        val epgEnd = intent.getLongExtra("epg_end", 0L)
        val epgTitulo = intent.getStringExtra("epg_title") ?: ""
        
        // Without a URL there is nothing to play, so the broadcast is dropped.
        if (canalUrl.isBlank()) return
        
        try {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            val wl = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "thefull:epg_schedule_wakelock"
            )
            // The 7-second timeout releases the partial wake lock by itself, keeping the CPU awake
            // while the activity starts.
            wl.acquire(7000L)
        } catch (_: Exception) {}
        
        try {
            // The name and URL are sent under both the auto_ and the plain keys. The flags clear
            // any existing task, so the player starts fresh with its playlist enabled.
            val i = Intent(context, PlayerActivityTv::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("auto_channel_name", canalNome)
                putExtra("canal_nome", canalNome)
                putExtra("canal_logo", canalLogo)
                putExtra("auto_channel_url", canalUrl)
                putExtra("url", canalUrl)
                putExtra("epg_start", epgStart)
                putExtra("epg_end", epgEnd)
                putExtra("epg_title", epgTitulo)
                putExtra("play_list_enabled", true)
                putExtra("from_epg_schedule", true)
            }
            context.startActivity(i)
        } catch (_: Exception) {}
    }
}
