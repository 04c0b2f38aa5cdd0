/*
 * Runs M3UCacheService end to end against a local panel and checks what lands in IPTVRepo and the
 * iptv prefs. runDownload writes the session prefs and starts the service, optionally starting it
 * again while a held panel blocks every request. It then polls the running flag until it clears
 * and requires that the service stopped itself. The tests cover a full download, a repeated start
 * with an empty series, the index service's rebuild and a wrong password.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The catalogue download (M3UCacheService) against the panel stand-in on 127.0.0.1:18081. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueDownloadTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences runDownload(String pass) throws InterruptedException {
        return runDownload("http://127.0.0.1:18081", pass, null);
    }

    /**
     * With a held panel, the download is started a second time while the panel holds it, then the
     * panel is released.
     */
    private SharedPreferences runDownload(String host, String pass, CountDownLatch heldPanel) throws InterruptedException {
        // The session as login saves it: prefs "iptv" host/user/pass.
        SharedPreferences prefs = context.getSharedPreferences("iptv", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the values are in place before the service reads them.
        prefs.edit().putString("host", host).putString("user", "demo").putString("pass", pass).commit();
        ServiceController<M3UCacheService> controller = Robolectric.buildService(M3UCacheService.class, new Intent(context, M3UCacheService.class));
        // startCommand(0, 1) passes no flags and start id 1; the second start below uses id 2.
        M3UCacheService service = controller.create().startCommand(0, 1).get();
        if (heldPanel != null) {
            // A second start while the download runs (a screen's update button) leaves it running.
            controller.startCommand(0, 2);
            // This runs while the panel still blocks every request, so the download is certainly
            // mid-run.
            assertFalse(shadowOf(service).isStoppedBySelf());
            heldPanel.countDown();
        }
        // Polls every 100 ms for up to 600 rounds, about 60 s, before the asserts below count the
        // run as stuck.
        for (int i = 0; i < 600 && service.running.get(); i++) {
            Thread.sleep(100);
        }
        assertFalse("the download is still running", service.running.get());
        assertTrue(shadowOf(service).isStoppedBySelf());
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
        // Channels come back in this order within the category, and each URL is built as
        // host/live/user/pass/id.ts.
        assertEquals(List.of("Canal Notícias 24", "Rede Informação HD"), channels);
        assertEquals("http://127.0.0.1:18081/live/demo/demo123/101.ts", repo.listLiveByCategory("Notícias").get(0).getUrl());
        assertEquals("O Último Farol", repo.listMoviesByCategory("Ação").get(0).getNome());
        SeriesItem series = repo.listSeriesByCategory("Drama").get(0);
        assertEquals("Cidade Submersa", series.getNome());
        assertEquals("2001", series.getSeriesId());
        // Its episodes too (get_series_info): seasons of 3 and 2 episodes, under the series' name.
        List<EpisodeItem> episodes = repo.listEpisodesAllBySerie("Cidade Submersa");
        // 3 plus 2 episodes gives 5; the last, at index 4, belongs to season 2.
        assertEquals(5, episodes.size());
        assertEquals("http://127.0.0.1:18081/series/demo/demo123/200111.mp4", episodes.get(0).getUrl());
        assertEquals(2, episodes.get(4).getSeason());
        // The guide is loaded too, under the channel's name.
        assertFalse(repo.listEPGByChannel("Canal Notícias 24").isEmpty());
    }

    @Test
    public void aSecondStartIsIgnoredAndASeriesWithoutItsInfoLeavesTheOthersEpisodes() throws Exception {
        // A panel whose first series' get_series_info answers [], as panels do for an unknown id.
        HttpServer panel = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch held = new CountDownLatch(1);
        panel.createContext("/", exchange -> {
            try {
                // Every request waits on the latch, so nothing is answered until runDownload has
                // made its second start and counted down.
                held.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            // The exact get_series action is matched before another parameter or at the end, so
            // get_series_info does not match. That action returns two series, series 2's info gets
            // one episode, and every other request gets [], series 1's info included.
            String body = query.contains("action=get_series&") || query.endsWith("action=get_series")
                    ? "[{\"series_id\": \"1\", \"name\": \"Primeira\"}, {\"series_id\": \"2\", \"name\": \"Segunda\"}]"
                    : query.contains("series_id=2") ? "{\"episodes\": {\"1\": [{\"id\": \"21\", \"episode_num\": 1, \"title\": \"Piloto\"}]}}" : "[]";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        panel.start();
        try {
            runDownload("http://127.0.0.1:" + panel.getAddress().getPort(), "demo123", held);
        } finally {
            // Stopped in finally so the port is released even when the download asserts fail.
            panel.stop(0);
        }
        // Series 1's empty info must not keep Segunda from getting its one episode.
        assertEquals(1, new IPTVRepo(context).listEpisodesAllBySerie("Segunda").size());
    }

    @Test
    public void theIndexServiceRebuildsTheDatabaseFromTheDownloadAndStopsItself() throws Exception {
        SharedPreferences prefs = runDownload("demo123");
        // Setting the phase back to index and clearing cache_pronto gives the index service a run
        // to finish; it must set them back to done and true.
        prefs.edit().putString("download_phase", "index").putBoolean("cache_pronto", false).commit();
        M3UIndexForegroundService index = Robolectric.buildService(M3UIndexForegroundService.class).create().startCommand(0, 1).get();
        // Polls up to 10 s for the service to stop itself.
        for (int i = 0; i < 100 && !shadowOf(index).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(index).isStoppedBySelf());
        assertEquals("done", prefs.getString("download_phase", ""));
        assertTrue(prefs.getBoolean("cache_pronto", false));
    }

    @Test
    public void wrongPasswordLeavesTheDatabaseEmptyAndReportsTheIndexError() throws Exception {
        SharedPreferences prefs = runDownload("wrong");
        IPTVRepo repo = new IPTVRepo(RuntimeEnvironment.getApplication());

        assertFalse(prefs.getBoolean("cache_pronto", true));
        assertFalse(prefs.getBoolean("download_running", true));
        // A wrong password leaves every table empty, clears download_running and records
        // index_failed.
        assertEquals("index_failed", prefs.getString("download_error", ""));
        assertEquals(0, repo.countLive() + repo.countMovies() + repo.countSeries());
    }
}
