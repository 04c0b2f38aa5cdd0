package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The catalogue download (M3UCacheService) against the panel stand-in on 127.0.0.1:18081. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueDownloadTest {

    private SharedPreferences runDownload(String pass) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The session as login saves it: prefs "iptv" host/user/pass.
        SharedPreferences prefs = context.getSharedPreferences("iptv", Context.MODE_PRIVATE);
        prefs.edit().putString("host", "http://127.0.0.1:18081").putString("user", "demo").putString("pass", pass).commit();
        M3UCacheService service = Robolectric.buildService(M3UCacheService.class, new Intent(context, M3UCacheService.class)).create().startCommand(0, 1).get();
        for (int i = 0; i < 600 && service.running.get(); i++) {
            Thread.sleep(100);
        }
        assertFalse("the download is still running", service.running.get());
        return prefs;
    }

    @Test
    public void downloadFillsTheDatabaseFromThePanel() throws Exception {
        SharedPreferences prefs = runDownload("demo123");
        IPTVRepo repo = new IPTVRepo(RuntimeEnvironment.getApplication());

        assertTrue(prefs.getBoolean("cache_pronto", false));
        assertEquals("", prefs.getString("download_error", "?"));
        assertTrue(repo.listLiveCategories().contains("Notícias"));
        List<String> channels = new ArrayList<>();
        for (LiveItem item : repo.listLiveByCategory("Notícias")) channels.add(item.getNome());
        assertEquals(List.of("Canal Notícias 24", "Rede Informação HD"), channels);
        assertEquals("http://127.0.0.1:18081/live/demo/demo123/101.ts", repo.listLiveByCategory("Notícias").get(0).getUrl());
        assertEquals("O Último Farol", repo.listMoviesByCategory("Ação").get(0).getNome());
        SeriesItem series = repo.listSeriesByCategory("Drama").get(0);
        assertEquals("Cidade Submersa", series.getNome());
        assertEquals("2001", series.getSeriesId());
        // Its episodes too (get_series_info): seasons of 3 and 2 episodes, under the series' name.
        List<EpisodeItem> episodes = repo.listEpisodesAllBySerie("Cidade Submersa");
        assertEquals(5, episodes.size());
        assertEquals("http://127.0.0.1:18081/series/demo/demo123/200111.mp4", episodes.get(0).getUrl());
        assertEquals(2, episodes.get(4).getSeason());
        // The guide is loaded too, under the channel's name.
        assertFalse(repo.listEPGByChannel("Canal Notícias 24").isEmpty());
    }

    @Test
    public void wrongPasswordLeavesTheDatabaseEmptyAndReportsTheIndexError() throws Exception {
        SharedPreferences prefs = runDownload("wrong");
        IPTVRepo repo = new IPTVRepo(RuntimeEnvironment.getApplication());

        assertFalse(prefs.getBoolean("cache_pronto", true));
        assertFalse(prefs.getBoolean("download_running", true));
        assertEquals("index_failed", prefs.getString("download_error", ""));
        assertEquals(0, repo.countLive() + repo.countMovies() + repo.countSeries());
    }
}
