/*
 * Runs the splash screen's startup work. It measures the device's memory class, then hands session
 * checking and loading to BackgroundTask3 on a single background thread, passing it the progress
 * bar and message text. The public helpers fill ApiUrls.CACHE with the home movie and series rows
 * and a hero built from the first movie, gather those rows' poster URLs for the main thread, and
 * cache the games list when none is on disk. The volatile flags are read across threads.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.tv.ApiUrls;
import app.tv.BackgroundTask3;
import app.tv.ContentRepository;
import app.tv.DispatchRunnable;
import app.tv.MovieItem;
import app.tv.Premium3HeroData;
import app.tv.SeriesItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The loading screen after login. BackgroundTask3 validates the saved session on the panel,
 * ActivityTask2 starts the catalogue download (M3UCacheService) and SplashProgressTask polls its
 * progress once a second; SplashTask preloads the home rows and opens HomeActivity, or returns to
 * LoginActivity when the session is refused or the download fails.
 */
public final class SplashActivity extends Activity {
    public static int ZERO;
    public static int DEFAULT_FLAGS;

    /**
     * Volatile because the background thread and the main thread both read these flags.
     */
    public volatile boolean active;
    public volatile boolean homeLoaded;
    public volatile boolean seriesLoaded;
    public boolean lowEndDevice;
    public boolean lowRamDevice;
    public int memoryClassMb;
    /** Highest progress shown so far. */
    public int pendingLoads;
    /** Consecutive polls that found the download finished. */
    public int failedLoads;
    /** Polls since the loading message last changed. */
    public int pendingRetries;
    public long lastFetchTime;
    public String currentMessage = "";
    public final List<String> loadingMessages = Arrays.asList("Preparando sua experiência", "Organizando os canais",
            "Separando os filmes", "Arrumando as séries", "Quase pronto");
    public final String homePrefsName = "home_prefs";
    public final String firstSplashDoneKey = "first_splash_done";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor backgroundExecutor = Executors.newSingleThreadExecutor();
    public Runnable progressRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        active = true;
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            lowRamDevice = am.isLowRamDevice();
            memoryClassMb = am.getMemoryClass();
        } catch (Exception ignored) {
        }
        // Counts as low-end when Android reports a low-RAM device or the app heap class is at most
        // 128 MB; if the query throws, memoryClassMb stays 0, which also counts as low-end.
        lowEndDevice = lowRamDevice || memoryClassMb <= 128;
        ProgressBar progressBar = findViewById(R.id.splashProgress);
        TextView message = findViewById(R.id.txtSplashProgress);
        progressBar.setMax(100);
        // "iptv" opened with mode 0, which is MODE_PRIVATE.
        backgroundExecutor.execute(new BackgroundTask3(this, getSharedPreferences("iptv", 0), progressBar, message));
    }

    @Override
    protected void onDestroy() {
        // Stops the progress polling; the background executor is not shut down, so work already
        // queued still runs.
        active = false;
        if (progressRunnable != null) {
            mainHandler.removeCallbacks(progressRunnable);
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- home preload (SplashTask 1)

    public void loadTrendingMovies(ContentRepository repository) {
        // Stores up to 15 home movies, and below up to 10 series, each stamped with the current
        // time.
        ApiUrls.CACHE.storeMovieList(repository.getHomeMovies(15), System.currentTimeMillis());
    }

    public void loadTrendingSeries(ContentRepository repository) {
        ApiUrls.CACHE.storeSeriesList(repository.getHomeSeries(10), System.currentTimeMillis());
    }

    /** The hero: the first home movie. */
    public void loadHighlights(ContentRepository repository) {
        // Asks for a single movie; with an empty catalogue no hero is stored. The movie's logo
        // fills both image slots of the hero.
        ArrayList<MovieItem> movies = repository.getHomeMovies(1);
        if (!movies.isEmpty()) {
            MovieItem movie = movies.get(0);
            ApiUrls.CACHE.storeAccountInfo(new Premium3HeroData(movie.movieId, movie.name, movie.title, "", "", movie.logo, movie.logo),
                    System.currentTimeMillis());
        }
    }

    /** Warms the posters of the cached home rows. */
    public void loadHomeSections() {
        // A LinkedHashSet drops duplicate URLs but keeps their order, movie posters before series
        // posters.
        LinkedHashSet<String> urls = new LinkedHashSet<>();
        List movies = ApiUrls.movieList;
        // A row that was never cached is treated as empty rather than failing.
        for (Object movie : movies != null ? movies : new ArrayList<>()) {
            urls.add(((MovieItem) movie).logo);
        }
        List series = ApiUrls.seriesList;
        for (Object show : series != null ? series : new ArrayList<>()) {
            urls.add(((SeriesItem) show).logo);
        }
        // Null and empty logos are removed so only real URLs reach the main thread.
        urls.remove(null);
        urls.remove("");
        mainHandler.post(new DispatchRunnable(this, 1, urls));
    }

    public void loadCachedGames() {
        // Builds the games cache only when none is on disk.
        if (HomeDiskCache.INSTANCE.loadGamesJson(this) == null) {
            InitialSplashActivity.cacheGames(this);
        }
    }
}
