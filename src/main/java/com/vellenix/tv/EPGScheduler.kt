/*
 * Registers AlarmManager alarms for saved EPG schedule entries and opens a channel in the player.
 * schedule packs an entry's channel data into a broadcast for EPGSchedulerReceiver under a request
 * code derived from the entry id, and cancel rebuilds that code to find the alarm again.
 * rescheduleAll reloads entries from IPTVRepo on a worker thread and re-registers the future ones.
 * openChannelNow closes the app's tasks before handing the channel to SharedPlayerManager and
 * launching PlayerActivityTv.
 */
package com.vellenix.tv

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import kotlin.concurrent.thread

object EPGScheduler {

    fun schedule(context: Context, item: EPGAgendamento) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val i = Intent(context, EPGSchedulerReceiver::class.java).apply {
            putExtra("ag_id", item.id)
            putExtra("canal_nome", item.canalNome)
            putExtra("canal_logo", item.canalLogo)
            putExtra("canal_url", item.canalUrl)
            putExtra("epg_start", item.inicio)
        }
        // The request code is the id's low 32 bits, and cancel must derive it the same way to
        // match this PendingIntent. FLAG_UPDATE_CURRENT lets a later call for the same id replace
        // the stored extras.
        val pi = PendingIntent.getBroadcast(
            context,
            (item.id and 0xFFFFFFFF).toInt(),
            i,
            PendingIntent.FLAG_UPDATE_CURRENT or
            PendingIntent.FLAG_IMMUTABLE
        )
        val triggerAt = item.inicio
        try {
            // From Android 12, without exact-alarm permission, an inexact alarm still sets the
            // entry, though it may fire late.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
                } else {
                    am.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pi)
                }
            }
        } catch (_: Exception) {
            // If the exact call throws, one inexact attempt is made, and a second failure leaves
            // the entry unscheduled without notice.
            try { am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi) } catch (_: Exception) {}
        }
    }

    fun cancel(context: Context, agId: Long) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val i = Intent(context, EPGSchedulerReceiver::class.java)
        // Intent matching ignores extras, so a bare intent with the same request code finds the
        // alarm. FLAG_NO_CREATE yields null when none exists, and then nothing is cancelled.
        val pi = PendingIntent.getBroadcast(
            context,
            (agId and 0xFFFFFFFF).toInt(),
            i,
            PendingIntent.FLAG_NO_CREATE or
            PendingIntent.FLAG_IMMUTABLE
        ) ?: return
        try { am.cancel(pi) } catch (_: Exception) {}
        try { pi.cancel() } catch (_: Exception) {}
    }

    fun rescheduleAll(context: Context) {
        // Runs off the calling thread because it reads the repository. Expired entries are purged
        // first, and each remaining entry is scheduled on its own, so one failure doesn't stop the
        // rest.
        thread {
            try {
                val repo = IPTVRepo(context)
                repo.limparAgendamentosVencidos()
                val items = repo.listarAgendamentosEPG()
                    .filter { it.inicio > System.currentTimeMillis() }
                items.forEach { 
                    try { schedule(context, it) } catch (_: Exception) {} 
                }
            } catch (_: Exception) {}
        }
    }

    fun openChannelNow(context: Context, it: EPGAgendamento) {
        // Mata qualquer player anterior antes de abrir o novo
        try { killAnyPlayers(context) } catch (_: Exception) {}
        
        try {
            SharedPlayerManager.playEntry(context,
                SharedPlayerManager.ChannelEntry(
                    it.canalUrl, it.canalNome, it.canalLogo, "Agendado"
                ), -1)
        } catch (_: Exception) {}
        
        // The clearing flags make the player the only activity in a fresh task, with the playlist
        // turned off.
        val intent = Intent(context, PlayerActivityTv::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("play_list_enabled", false)
            putExtra("url", it.canalUrl)
            putExtra("canal_nome", it.canalNome)
            putExtra("canal_logo", it.canalLogo)
            putExtra("play_list_category", "Agendado")
            putExtra("epg_start", it.inicio)
            putExtra("from_epg_schedule", true)
        }
        try { context.startActivity(intent) } catch (_: Exception) {}
    }
    
    fun killAnyPlayers(context: Context) {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) 
                as ActivityManager
            // appTasks lists only this app's tasks, so every screen of the app is closed, the
            // caller's included.
            val tasks = am.appTasks ?: return
            for (t in tasks) {
                try { t.finishAndRemoveTask() } catch (_: Exception) {}
            }
        } catch (_: Exception) {}
    }
}
