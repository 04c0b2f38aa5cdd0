/*
 * Tests the programme guide end to end under Robolectric. Most tests first fill the database with
 * MovieTestSupport.downloadCatalogue. They then run EPGCacheService or EpgIndexService to
 * completion on the test thread. Results are read back through IptvRepository.getEpgForChannel,
 * the "iptv" preferences flags and the JSON cache file. Alarm checks pick alarms out of
 * ShadowAlarmManager by the component class of each alarm's saved intent, and the viewer test
 * drives EpgViewerActivity through its public fields.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.tv.ChannelState;
import app.tv.DbHelper;
import app.tv.EpgItem;
import app.tv.EpgItem2;
import app.tv.EpgLookup;
import app.tv.IptvRepository;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The programme guide against the stand-ins: EPGCacheService asks the EPG service for each live
 * channel and fills the epg table and the JSON cache; EpgIndexService reads the panel's XMLTV;
 * EpgViewerActivity lists channels, then one channel's programmes; EPGScheduler's reminder alarm
 * fires EPGSchedulerReceiver, which opens PlayerActivityTv on the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgGuideTest {
    /**
     * Display name used as the guide key for the news channel and to find its row in the viewer;
     * its guide is expected to hold 24 programmes.
     */
    private static final String NEWS = "Canal Notícias 24";
    /**
     * Stream URL of the news channel, also given to the row addUnknownChannel inserts, so that row
     * has a playable stream but a name the guide services do not match.
     */
    private static final String NEWS_URL = "http://127.0.0.1:18081/live/demo/demo123/101.ts";

    private Application app;
    private SharedPreferences iptv;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The cache service writes its status here (epg_cache_pronto, epg_download_percent,
        // epg_download_error, epg_node_cache_due), and the assertions read those keys back.
        iptv = app.getSharedPreferences("iptv", Context.MODE_PRIVATE);
    }

    /** A channel row the panel's EPG services know nothing about. */
    private void addUnknownChannel() {
        ContentValues cv = new ContentValues();
        cv.put("name", "Canal Que Não Existe");
        cv.put("url", NEWS_URL);
        // Writes straight into the live table, so the cache service sees exactly one live channel
        // without any catalogue download.
        new DbHelper(app, 0).getWritableDatabase().insert("live", null, cv);
    }

    private void runCacheService(boolean force) {
        // With force true the service refreshes even when the cache is under 24 h old, as
        // aFreshCacheIsKeptUnlessForcedOrItsFileIsGone shows.
        Intent intent = new Intent(app, EPGCacheService.class).putExtra("force", force);
        // Calling onHandleIntent directly finishes all the work before this returns, so assertions
        // can follow at once; startService would only queue the intent.
        Robolectric.buildIntentService(EPGCacheService.class, intent).create().get().onHandleIntent(intent);
    }

    private List<EpgItem> guideOf(String channel) {
        // A new repository on each call, so every read sees the current database.
        return new IptvRepository(app).getEpgForChannel(channel);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The daily guide-update alarm (EpgNodeCacheScheduler's). */
    private ShadowAlarmManager.ScheduledAlarm epgAlarm() {
        // Returns the first scheduled alarm whose PendingIntent targets EpgNodeCacheReceiver,
        // compared by class name.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (EpgNodeCacheReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        // Failing here instead of returning null gives a clear message when no update alarm was
        // armed.
        throw new AssertionError("no guide-update alarm");
    }

    @Test
    public void guideOfThePanelChannelsIsFetchedAndCached() throws Exception {
        // Without the catalogue the live table is empty and the service stops with
        // live_channels_empty.
        MovieTestSupport.downloadCatalogue();
        runCacheService(true);

        assertTrue(iptv.getBoolean("epg_cache_pronto", false));
        // The progress value must reach 100 on a finished run.
        assertEquals(100, iptv.getInt("epg_download_percent", 0));
        List<EpgItem> news = guideOf(NEWS);
        assertEquals(24, news.size()); // hourly slots over a day
        assertEquals("Jornal da Manhã", news.get(0).title);
        // A second channel with its own count shows that programmes are stored per channel rather
        // than copied across.
        assertEquals(16, guideOf("Rede Informação HD").size());
        JSONObject cache = new JSONObject(new String(Files.readAllBytes(EPGCacheService.epgCacheFile(app).toPath()), "UTF-8"));
        assertEquals("node_api", cache.getString("source"));
        // The cache holds 8 channels. Its programmes_by_channel map is keyed by a compact
        // lower-case name such as esportetotal, not by display name.
        assertEquals(8, cache.getJSONArray("channels").length());
        assertEquals(12, cache.getJSONObject("programmes_by_channel").getJSONArray("esportetotal").length());
        // The next update is armed 24 h after this success.
        assertEquals(iptv.getLong("epg_node_cache_last_success", 0) + 24L * 3600_000L, epgAlarm().triggerAtTime);

        // Now/next of the live screen come from that cache file.
        ChannelState state = EpgLookup.loadScheduleWithNext(app, new IptvRepository(app), new OkHttpClient(), NEWS, Collections.emptyList());
        // The now entry is checked against the real clock, so the guide data must cover the
        // current hour.
        long now = System.currentTimeMillis();
        assertTrue(state.now.startTime <= now && now < state.now.endTime);
        // The now/next result must match one of the programmes the repository returned for the
        // same channel.
        assertTrue(news.contains(new EpgItem(state.now.title, "", state.now.startTime, state.now.endTime)));
    }

    @Test
    public void guideTimesWithAnOffsetAreReadInIt() {
        // 10:00 at +03:00 and 07:00 UTC are the same instant, whatever the device's zone.
        assertEquals(1704092400000L, EpgLookup.parseTimestamp("2024-01-01T10:00:00+03:00"));
        // The UTC form must yield the same instant as the +03:00 form.
        assertEquals(1704092400000L, EpgLookup.parseTimestamp("2024-01-01T07:00:00Z"));
    }

    @Test
    public void aFreshCacheIsKeptUnlessForcedOrItsFileIsGone() throws Exception {
        MovieTestSupport.downloadCatalogue();
        runCacheService(true);
        // Emptying the epg table makes a skipped run visible: the guide stays empty unless the
        // service runs again.
        new DbHelper(app, 0).getWritableDatabase().delete("epg", null, null);
        runCacheService(false); // under 24 h old: skipped
        assertTrue(guideOf("Toon Zone").isEmpty());
        // Deleting the cache file makes the next unforced run refresh, even though the last
        // success is recent.
        assertTrue(EPGCacheService.epgCacheFile(app).delete());
        runCacheService(false);
        // 48 programmes for Toon Zone show that the epg table was filled again.
        assertEquals(48, guideOf("Toon Zone").size());
    }

    @Test
    public void noChannelsOrNoGuideFailsAndMarksTheUpdateDue() {
        // No catalogue has been downloaded, so there are no live channels.
        runCacheService(true);
        assertEquals("live_channels_empty", iptv.getString("epg_download_error", ""));
        // A failed run sets the due flag.
        assertTrue(iptv.getBoolean("epg_node_cache_due", false));

        // Now one channel exists, but the guide service has nothing for its name.
        addUnknownChannel();
        runCacheService(true);
        assertEquals("epg_node_empty", iptv.getString("epg_download_error", ""));
        // The default passed is true, so this passes only if the service wrote false.
        assertFalse(iptv.getBoolean("epg_cache_pronto", true));
        // A run with no programmes writes no cache file.
        assertFalse(EPGCacheService.epgCacheFile(app).exists());
    }

    @Test
    public void theDailyAlarmRunsTheUpdateAndBootOnlyReArmsIt() {
        new EpgNodeCacheBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver only re-arms the alarm; it starts no service itself.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(iptv.getBoolean("epg_node_cache_due", false)); // never succeeded
        alarms().fireAlarm(epgAlarm());
        // Idling the main looper delivers the alarm's broadcast, so the receiver runs and starts
        // the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EPGCacheService.class.getName(), started.getComponent().getClassName());
        // The alarm-started run is forced, so it ignores cache age.
        assertTrue(started.getBooleanExtra("force", false));
    }

    @Test
    public void panelXmltvIsIndexedIntoTheGuide() throws Exception {
        MovieTestSupport.downloadCatalogue();
        // Clears rows left by the catalogue download, so every guide row found afterwards comes
        // from the XMLTV index.
        new DbHelper(app, 0).getWritableDatabase().delete("epg", null, null);
        Intent intent = new Intent(app, EpgIndexService.class);
        Robolectric.buildIntentService(EpgIndexService.class, intent).create().get().onHandleIntent(intent);

        // XMLTV programmes are keyed by the XMLTV channel id, not by the channel's display name.
        List<EpgItem> news = guideOf("canalnoticias24.br");
        assertEquals(24, news.size());
        assertEquals("Jornal da Manhã", news.get(0).title);
        // Each indexed slot lasts exactly one hour (3,600,000 ms).
        assertEquals(3600_000L, news.get(0).endTime - news.get(0).startTime);
    }

    @Test
    public void theViewerListsTheChannelsThenOneChannelsProgrammesAndBackReturnsToTheChannels() throws Exception {
        MovieTestSupport.downloadCatalogue();
        // setup() runs create, start and resume, so the channel list is already bound.
        EpgViewerActivity viewer = Robolectric.buildActivity(EpgViewerActivity.class).setup().get();
        ListView list = viewer.listView;
        // In channel mode the adapter has one row per entry in channelNames.
        assertEquals(viewer.channelNames.size(), list.getAdapter().getCount());
        int row = viewer.channelNames.indexOf(NEWS);
        android.view.View channel = list.getAdapter().getView(row, null, list);
        assertEquals(NEWS, ((TextView) channel.findViewById(R.id.txtChannelName)).getText().toString());
        // Clicking the row switches the same ListView to that channel's programmes.
        channel.performClick();

        assertFalse(viewer.channelListMode);
        // The adapter is re-read because programme mode replaces the channel adapter on the same
        // ListView.
        ListAdapter programmes = list.getAdapter();
        assertEquals(24, programmes.getCount());
        assertEquals(NEWS, ((EpgItem2) programmes.getItem(0)).channel);
        assertEquals("Jornal da Manhã", ((EpgItem2) programmes.getItem(0)).title);
        // The first Back returns to the channel list without finishing; only a Back in channel
        // mode finishes the activity.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(viewer.channelListMode);
        assertFalse(viewer.isFinishing());
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(viewer.isFinishing());
    }
}
