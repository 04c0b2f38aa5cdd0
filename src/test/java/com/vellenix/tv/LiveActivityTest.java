package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.tv.BrowseSection;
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
import org.robolectric.shadows.ShadowDialog;

/** The live screen over the catalogue the app downloads from the panel stand-in (127.0.0.1:18081). */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private LiveActivity live;

    @Before
    public void openLiveWithTheStandInCatalogue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The session as login saves it, then the app's own catalogue download.
        context.getSharedPreferences("iptv", Context.MODE_PRIVATE).edit().putString("host", "http://127.0.0.1:18081")
                .putString("user", "demo").putString("pass", "demo123").commit();
        M3UCacheService service = Robolectric.buildService(M3UCacheService.class, new Intent(context, M3UCacheService.class)).create().startCommand(0, 1).get();
        for (int i = 0; i < 600 && service.running.get(); i++) {
            Thread.sleep(100);
        }
        live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        await(() -> live.categoryLabels.size() > 2);
    }

    /** Lets background loads post back to the main looper until cond holds. */
    private void await(BooleanSupplier cond) throws InterruptedException {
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
        live.selectCategory(live.categoryLabels.indexOf(category));
        await(() -> !live.loadingChannels && live.currentPanel == BrowseSection.CONTENTS);
    }

    @Test
    public void listsTheCatalogueAndPlaysAChannelWithItsGuideFavouriteAndContinueWatching() throws Exception {
        assertEquals(List.of("Continuar assistindo", "⭐ Favoritos", "Notícias", "Esportes", "Infantil", "Variedades", "Adultos +18"),
                live.categoryLabels);

        open("Notícias");
        // One row per title: the quality tag goes into the player ("Rede Informação HD").
        assertEquals(List.of("Canal Notícias 24", "Rede Informação"), shownChannels());

        live.playChannel(0);
        await(() -> "Canal Notícias 24".equals(live.txtPlayerTitle.getText().toString()));
        assertEquals("http://127.0.0.1:18081/live/demo/demo123/101.ts", SharedPlayerManager.currentUrl);
        await(() -> live.txtEpgNow.getText().toString().matches("AGORA: (Jornal da Manhã|Mundo Hoje|Debate Aberto|Jornal da Noite)"));

        live.toggleFavorite();
        assertTrue(live.repo.isFavorite("live", "http://127.0.0.1:18081/live/demo/demo123/101.ts"));
        live.hideContentPanel();
        open("⭐ Favoritos");
        assertEquals(List.of("Canal Notícias 24"), shownChannels());
        live.hideContentPanel();
        open("Continuar assistindo");
        assertEquals(List.of("Canal Notícias 24"), shownChannels());
    }

    @Test
    public void searchListsTheMatchingChannels() throws Exception {
        live.inputBuscar.setText("rede");
        await(() -> live.currentPanel == BrowseSection.SEARCH && !live.loadingChannels && live.channelsAdapter.getCount() > 0);
        assertEquals("Resultados", live.txtContentTitle.getText().toString());
        assertEquals(List.of("Rede Informação"), shownChannels());
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAdultCategoryOpensOnlyWithThePin() throws Exception {
        live.selectCategory(live.categoryLabels.indexOf("Adultos +18"));
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        assertEquals(BrowseSection.CATEGORIES, live.currentPanel);

        EditText input = findEditText(pin.getWindow().getDecorView());
        input.setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(pin.isShowing());
        assertEquals(BrowseSection.CATEGORIES, live.currentPanel);
        assertFalse(live.unlockedGroups.contains("Adultos +18"));

        // The default PIN, as Settings stores it until changed.
        input.setText("0000");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(pin.isShowing());
        await(() -> !live.loadingChannels && live.currentPanel == BrowseSection.CONTENTS);
        assertEquals(List.of("Canal Adulto Exemplo"), shownChannels());
    }
}
