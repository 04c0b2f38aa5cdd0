/*
 * Drives the catalogue's auto-update chain by hand and checks it in the "iptv" prefs and
 * ShadowAlarmManager. The first test goes from the boot receiver to the alarm's saved intent,
 * hands that intent to DbAutoUpdateReceiver, then builds the queued M3UCacheService and waits for
 * it to finish. The second test calls AutoUpdateScheduler.tryAutoUpdate directly for the cases
 * where no download may start. setUp saves a session first, so every test starts with a panel and
 * credentials.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.io.AutoUpdateScheduler;
import app.tv.SessionKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The catalogue's daily auto-update: boot re-arms the DbAutoUpdateReceiver alarm, the alarm
 * starts M3UCacheService again (against the panel stand-in; run with stubs/run), and its success
 * re-arms the alarm a day later; a recent success or a running download holds the run back.
 */
@RunWith(RobolectricTestRunner.class)
public class DbAutoUpdateTest {
    /**
     * 24 × 3_600_000 ms.
     */
    private static final long DAY = 86_400_000L;
    private Application app;
    private SharedPreferences iptv;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        iptv = app.getSharedPreferences("iptv", Context.MODE_PRIVATE);
        SessionKt.saveSession(app, "http://127.0.0.1:18081", "demo", "demo123", "[]", "Demo", "", "");
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // The earliest alarm still scheduled.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void bootArmsTheAlarmAndFiringItDownloadsTheCatalogueAgainThenADayLater() throws InterruptedException {
        long before = System.currentTimeMillis();
        // Kept in the prefs across the reboot: a success two days ago and the alarm that the reboot dropped.
        iptv.edit().putLong("last_auto_update_success", before - 2 * DAY).putLong("db_auto_update_alarm_at", before + 900_000L).commit();
        // Boot starts no service itself; it marks the run as due and schedules the alarm.
        new DbAutoUpdateBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(iptv.getBoolean("db_auto_update_due", false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        // The alarm is not earlier than the time kept in the prefs, now plus 900_000 ms (15
        // minutes).
        assertTrue(alarm.triggerAtTime >= before + 900_000L);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DbAutoUpdateReceiver.class.getName(), fired.getComponent().getClassName());

        // Passing the alarm's saved intent to onReceive plays the alarm firing. It queues
        // M3UCacheService and clears the due flag.
        new DbAutoUpdateReceiver().onReceive(app, fired);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(M3UCacheService.class.getName(), started.getComponent().getClassName());
        assertFalse(iptv.getBoolean("db_auto_update_due", true));

        M3UCacheService service = Robolectric.buildService(M3UCacheService.class, started).create().startCommand(0, 1).get();
        // Polls the service's running flag for up to 600 × 100 ms = 60 s.
        for (int i = 0; i < 600 && service.running.get(); i++) Thread.sleep(100);
        long success = iptv.getLong("last_auto_update_success", 0L);
        assertTrue(success >= before);
        // One alarm at success + DAY means the re-arm after the success replaced the boot alarm
        // instead of adding a second one.
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertEquals(success + DAY, alarm().triggerAtTime);
        assertFalse(iptv.getBoolean("db_auto_update_due", true));
    }

    @Test
    public void aRecentSuccessOrARunningDownloadHoldsTheRunBack() {
        long success = System.currentTimeMillis() - 3_600_000L;
        iptv.edit().putLong("last_auto_update_success", success).commit();
        // A success one hour ago refuses the run and re-arms for success + DAY, 23 hours from now.
        assertFalse(AutoUpdateScheduler.tryAutoUpdate(app, false));
        assertEquals(success + DAY, alarm().triggerAtTime);

        iptv.edit().putLong("last_auto_update_success", 0L).putBoolean("download_running", true).commit();
        // With no success recorded (0), a running download still refuses the run and starts no
        // service.
        assertFalse(AutoUpdateScheduler.tryAutoUpdate(app, false));
        assertNull(shadowOf(app).getNextStartedService());

        SessionKt.clearSession(app); // clears download_running too
        // With the session cleared, the run is refused and nothing is started.
        assertFalse(AutoUpdateScheduler.tryAutoUpdate(app, false));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
