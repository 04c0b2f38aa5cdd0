/*
 * Tests LiveActivity over the downloaded catalogue. Tests call selectCategory, playChannel,
 * toggleFavorite and showScheduleDialog directly and read the activity's fields. Loads finish in
 * the background, so await advances the main looper until a condition holds. The preview player is
 * checked through SharedPlayerManager's static state. Reminders are checked by finding the
 * EPGSchedulerReceiver alarm, firing it and reading the activity it starts.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import app.tv.BrowseSection;
import app.tv.EpgItem;
import app.tv.IptvRepository;
import app.tv.LiveItem;
import app.tv.SharedPlayerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The live screen over the catalogue the app downloads from the panel stand-in (127.0.0.1:18081). */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private LiveActivity live;

    @Before
    public void openLiveWithTheStandInCatalogue() throws Exception {
        MovieTestSupport.downloadCatalogue();
        live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // The first two labels are "Continuar assistindo" and "⭐ Favoritos", so more than two
        // means the catalogue categories have loaded.
        await(() -> live.categoryLabels.size() > 2);
    }

    /** Lets background loads post back to the main looper until cond holds. */
    private void await(BooleanSupplier cond) throws InterruptedException {
        // Up to 400 rounds of 50 ms of looper time plus 10 ms of real sleep, about 4 s of wall
        // time. The final assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    private List<String> shownChannels() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < live.channelsAdapter.getCount(); i++) {
            names.add(((LiveItem) live.channelsAdapter.getItem(i)).name);
        }
        return names;
    }

    private void open(String category) throws InterruptedException {
        // Categories are chosen by their index in categoryLabels.
        live.selectCategory(live.categoryLabels.indexOf(category));
        // Waits until the channels have loaded and the panel has moved to CONTENTS.
        await(() -> !live.loadingChannels && live.currentPanel == BrowseSection.CONTENTS);
    }

    @Test
    public void listsTheCatalogueAndPlaysAChannelWithItsGuideFavouriteAndContinueWatching() throws Exception {
        assertEquals(List.of("Continuar assistindo", "⭐ Favoritos", "Notícias", "Esportes", "Infantil", "Variedades", "Adultos +18"),
                live.categoryLabels);

        open("Notícias");
        // One row per title: the quality tag goes into the player ("Rede Informação HD").
        assertEquals(List.of("Canal Notícias 24", "Rede Informação"), shownChannels());

        // Index 0 of the Notícias list is "Canal Notícias 24".
        live.playChannel(0);
        await(() -> "Canal Notícias 24".equals(live.txtPlayerTitle.getText().toString()));
        assertEquals("http://127.0.0.1:18081/live/demo/demo123/101.ts", SharedPlayerManager.currentUrl);
        // The preview plays the channel's stream.
        await(() -> SharedPlayerManager.player != null && SharedPlayerManager.player.isPlaying());
        // The now line must name one of that channel's programmes; which one depends on the
        // current time.
        await(() -> live.txtEpgNow.getText().toString().matches("AGORA: (Jornal da Manhã|Mundo Hoje|Debate Aberto|Jornal da Noite)"));

        live.toggleFavorite();
        assertTrue(live.repo.isFavorite("live", "http://127.0.0.1:18081/live/demo/demo123/101.ts"));
        // The content panel is hidden before each new category is opened.
        live.hideContentPanel();
        open("⭐ Favoritos");
        assertEquals(List.of("Canal Notícias 24"), shownChannels());
        live.hideContentPanel();
        open("Continuar assistindo");
        // Playing the channel added it to "Continuar assistindo".
        assertEquals(List.of("Canal Notícias 24"), shownChannels());
    }

    @Test
    public void choosingThePlayingChannelAgainOpensItFullScreenInTheQualityPlaying() throws Exception {
        // A second quality of "Rede Informação" (HD), and SD chosen for that title.
        new IptvRepository(RuntimeEnvironment.getApplication()).dbHelper.getWritableDatabase().execSQL(
                "INSERT INTO live (name, logo, url, category) VALUES ('Rede Informação SD', '', 'http://127.0.0.1:18081/live/demo/demo123/102.m3u8', 'Notícias')");
        // Opened after the insert so the new SD row is in the list.
        open("Notícias");
        live.qualityByChannel.put("Rede Informação", "SD");
        // With SD chosen for "Rede Informação", its row plays the SD stream (the .m3u8 URL).
        live.playChannel(1);
        await(() -> SharedPlayerManager.isCurrent("http://127.0.0.1:18081/live/demo/demo123/102.m3u8"));

        // Playing the channel already on screen opens the full-screen player instead, keeping the
        // SD URL.
        live.playChannel(1);
        Intent full = shadowOf(live).getNextStartedActivity();
        assertEquals(PlayerActivityTv.class.getName(), full.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18081/live/demo/demo123/102.m3u8", full.getStringExtra("url"));
    }

    @Test
    public void aGameRowPlaysTheChannelItNames() {
        // The row's url holds the away team's logo, and its name ends with the channel.
        List<com.vellenix.tv.LiveItem> games = new ArrayList<>(List.of(new com.vellenix.tv.LiveItem(
                "Liga •• 12/05 • A x B • 16:00 • 67' • Canal Notícias 24", "", "http://127.0.0.1:18081/logo/away.png", "http://127.0.0.1:18081/logo/home.png", "")));
        // Clicking the row plays the channel named after the row's last "•", not the URLs stored
        // in the item.
        new GameFootballAdapter(live, games).getView(0, null, live.listContents).performClick();
        Intent player = shadowOf(live).getNextStartedActivity();
        // The player gets the stream of "Canal Notícias 24".
        assertEquals("http://127.0.0.1:18081/live/demo/demo123/101.ts", player.getStringExtra("url"));
    }

    @Test
    public void searchListsTheMatchingChannels() throws Exception {
        live.inputBuscar.setText("rede");
        // Typing switches to the SEARCH panel, and the test waits for its results.
        await(() -> live.currentPanel == BrowseSection.SEARCH && !live.loadingChannels && live.channelsAdapter.getCount() > 0);
        assertEquals("Resultados", live.txtContentTitle.getText().toString());
        assertEquals(List.of("Rede Informação"), shownChannels());
    }

    /** The first view of that type in the tree under view. */
    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search that checks a view before its children; it returns null when
        // nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAdultCategoryOpensOnlyWithThePin() throws Exception {
        // An adult category opens a PIN dialog and leaves the panel on CATEGORIES.
        live.selectCategory(live.categoryLabels.indexOf("Adultos +18"));
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        assertEquals(BrowseSection.CATEGORIES, live.currentPanel);

        EditText input = find(pin.getWindow().getDecorView(), EditText.class);
        input.setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong PIN keeps the dialog open, and the group stays locked.
        assertTrue(pin.isShowing());
        assertEquals(BrowseSection.CATEGORIES, live.currentPanel);
        assertFalse(live.unlockedGroups.contains("Adultos +18"));

        // The default PIN, as Settings stores it until changed.
        input.setText("0000");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The right PIN closes the dialog and loads the adult channel list.
        assertFalse(pin.isShowing());
        await(() -> !live.loadingChannels && live.currentPanel == BrowseSection.CONTENTS);
        assertEquals(List.of("Canal Adulto Exemplo"), shownChannels());
    }

    @Test
    public void aReminderSetInTheScheduleDialogOpensThePlayerOnTheChannelAtItsTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        open("Notícias");
        // Index 1 of the Notícias list is "Rede Informação".
        live.playChannel(1);
        await(() -> live.txtPlayerTitle.getText().toString().startsWith("Rede Informação"));
        live.showScheduleDialog();
        // Waits for the schedule dialog. Its programmes are a ListView inside its own content, not
        // the AlertDialog's built-in list.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() == null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null);
        ListView programmes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        EpgItem next = (EpgItem) programmes.getAdapter().getItem(1); // the one after the programme on now
        // Clicking a programme sets a reminder for it.
        programmes.performItemClick(null, 1, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        // Keeps the last alarm aimed at EPGSchedulerReceiver; other alarms are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (EPGSchedulerReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                reminder = alarm;
            }
        }
        // The reminder fires at the chosen programme's start time.
        assertEquals(next.startTime, reminder.triggerAtTime);
        alarms.fireAlarm(reminder);
        // Idling delivers the broadcast, and the receiver starts the player.
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivityTv.class.getName(), player.getComponent().getClassName());
        // The player opens on that channel's stream, stream id 102.
        assertEquals("http://127.0.0.1:18081/live/demo/demo123/102.ts", player.getStringExtra("url"));
        assertTrue(player.getStringExtra("canal_nome").startsWith("Rede Informação"));
    }
}
