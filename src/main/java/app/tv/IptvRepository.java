package app.tv;

import android.content.Context;
import android.database.Cursor;

import com.vellenix.tv.EPGAgendamento;
import com.vellenix.tv.EPGItem;
import com.vellenix.tv.IPTVRepo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The catalogue repository the Java screens use (ContentRepository is the same class under a
 * second name). It reads and writes iptv_cache.db through IPTVRepo and hands out the app.tv items
 * (LiveItem, MovieItem, SeriesItem). dbHelper, cacheHelper and database are one DbHelper (mode 0)
 * on that file, for callers that query it directly.
 */
public class IptvRepository {
    public final Context context;
    public final IPTVRepo iptv;
    public final DbHelper dbHelper;
    public final DbHelper cacheHelper;
    public final DbHelper database;

    public IptvRepository(Context context) {
        this.context = context.getApplicationContext();
        this.iptv = new IPTVRepo(this.context);
        this.dbHelper = new DbHelper(this.context, 0);
        this.cacheHelper = this.dbHelper;
        this.database = this.dbHelper;
    }

    // ----- names and rules -----

    public static boolean isAdultCategory(String category) {
        return IPTVRepo.isAdultCategoryName(category);
    }

    public static String normalizeName(String name) {
        return IPTVRepo.normalizeName(name == null ? "" : name);
    }

    // ----- live -----

    public ArrayList<String> getLiveCategories() {
        return new ArrayList<>(iptv.listLiveCategories());
    }

    /** The panel's live categories in its own order. */
    public ArrayList<String> fetchLiveCategories() {
        return new ArrayList<>(iptv.listLiveCategoriesFromXtream());
    }

    /** The live categories of the database, in the panel's order where it has them. */
    public ArrayList<String> refreshCategories() {
        return new ArrayList<>(iptv.listLiveCategoriesSmart());
    }

    /** Every channel of the category; a blank category gives every channel. */
    public ArrayList<LiveItem> getLiveByCategory(String category) {
        return lives(iptv.listLiveByCategory(category));
    }

    public ArrayList<LiveItem> getItemsInCategory(String category) {
        return getLiveByCategory(category);
    }

    /** One page (from offset) of the channels of a category or matching a query; null means no filter. */
    public ArrayList<LiveItem> searchLiveChannels(String category, String query, int offset, int limit) {
        return lives(iptv.loadLivePage(category, query, offset, limit));
    }

    /** Bit 1 of mask leaves the category out, bit 2 the query (Kotlin's default-argument form). */
    public static ArrayList<LiveItem> searchLiveChannels$default(IptvRepository repo, String category, String query, int offset, int limit, int mask) {
        return repo.searchLiveChannels((mask & 1) != 0 ? null : category, (mask & 2) != 0 ? null : query, offset, limit);
    }

    public ArrayList<LiveItem> getFavoriteLive(int offset, int limit) {
        return lives(iptv.listFavoriteLivePage(offset, limit));
    }

    public ArrayList<LiveItem> getContinueWatchingLive(int offset, int limit) {
        return lives(iptv.listContinueWatchingLivePage(offset, limit));
    }

    // ----- guide -----

    public ArrayList<EpgItem> getEpgForChannel(String channelName) {
        ArrayList<EpgItem> out = new ArrayList<>();
        for (EPGItem e : iptv.listEPGByChannel(channelName)) {
            out.add(new EpgItem(e.getTitle(), e.getDescription(), e.getStartTime(), e.getEndTime()));
        }
        return out;
    }

    public void saveProgramme(String channelName, String title, long start, long end) {
        iptv.insertEPGData(channelName, start, end, title, "");
    }

    public boolean hasFreshEpg() {
        return iptv.isEpgDbFresh(24);
    }

    /** Fills the epg table from the guide cache file; returns the programmes inserted. */
    public static int importEpgFromCache(IptvRepository repo) {
        return repo.iptv.preloadEpgFromCacheFile(36);
    }

    public ArrayList<EpgSchedule> getScheduledRecordings() {
        ArrayList<EpgSchedule> out = new ArrayList<>();
        for (EPGAgendamento a : iptv.listarAgendamentosEPG()) {
            out.add(new EpgSchedule(a.getId(), a.getCanalNome(), a.getCanalLogo(), a.getCanalUrl(), a.getTitulo(), a.getInicio(), a.getFim(), a.getStatus()));
        }
        return out;
    }

    // ----- movies -----

    /** The saved movie category order, or the database's categories. */
    public ArrayList<String> getMovieCategoryOrder() {
        return new ArrayList<>(iptv.listMovieCategories());
    }

    public ArrayList<String> fetchVodCategories() {
        return new ArrayList<>(iptv.listMovieCategoriesFromXtream());
    }

    public ArrayList<MovieItem> getMoviesByCategory(int offset, int limit, String category) {
        return movies(iptv.listMoviesByCategoryPaged(category, offset, limit));
    }

    public int countMoviesInCategory(String category) {
        return iptv.countMoviesByCategory(category);
    }

    public int getCachedCategoryCount(String category) {
        return iptv.countMoviesByCategory(category);
    }

    public ArrayList<MovieItem> searchMoviesPaged(int offset, int limit, String query) {
        return movies(iptv.searchMoviesPaged(query, offset, limit));
    }

    public int countMoviesByName(String query) {
        return iptv.countSearchMovies(query);
    }

    /** The movies of every adult category. */
    public ArrayList<MovieItem> getAdultMovies() {
        ArrayList<MovieItem> out = new ArrayList<>();
        for (String category : iptv.getMovieCategoryCounts().keySet()) {
            if (isAdultCategory(category)) {
                out.addAll(movies(iptv.listMoviesByCategory(category)));
            }
        }
        return out;
    }

    public ArrayList<MovieItem> getFavoriteMovies() {
        return movies(iptv.listFavoriteMovies());
    }

    /** Newest first, one per title, with the saved position. */
    public ArrayList<MovieItem> getContinueWatchingMovies() {
        ArrayList<MovieItem> out = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        try (Cursor c = dbHelper.getReadableDatabase().rawQuery(
                "SELECT nome, logo, url, category, position FROM continue_watching WHERE tipo='movie' ORDER BY last_watched DESC", null)) {
            while (c.moveToNext()) {
                String name = text(c, 0);
                String url = text(c, 2);
                if (!name.trim().isEmpty() && !url.trim().isEmpty() && seen.add(normalizeName(name))) {
                    out.add(new MovieItem(0, c.getLong(4), null, name, text(c, 1), url, text(c, 3), ""));
                }
            }
        }
        return out;
    }

    public MovieItem getMovieById(String movieId) {
        return movie(iptv.getMovieById(movieId));
    }

    public MovieItem getMovieByTitle(String title) {
        return movie(iptv.getMovieByNameLike(title));
    }

    /** Movies sharing a word of the title (MovieDetailsActivity's related row). */
    public ArrayList<MovieItem> getRelatedMovies(String title, int limit) {
        return movies(iptv.getRelatedMovies(title, limit));
    }

    /**
     * The series whose names hold the query, one page from offset: StreamingBrowseActivity's search
     * sources ("anime", the dorama words), whose pages it merges as SeriesItems.
     */
    public ArrayList<SeriesItem> queryProviderPage(int offset, int limit, String provider) {
        return searchSeriesPaged(offset, limit, provider);
    }

    public String getMoviePoster(String title) {
        return iptv.getMoviePoster(title);
    }

    public String getCachedPoster(String title) {
        return iptv.getMoviePoster(title);
    }

    public void saveCachedPoster(String title, String poster) {
        iptv.saveMoviePoster(title, poster);
    }

    // ----- series -----

    public ArrayList<String> getSeriesCategoryOrder() {
        return new ArrayList<>(iptv.listSeriesCategories());
    }

    public ArrayList<String> fetchSeriesCategories() {
        return new ArrayList<>(iptv.listSeriesCategoriesFromXtream());
    }

    /** The series categories of the database, in the panel's order where it has them. */
    public ArrayList<String> mergeCategories() {
        return new ArrayList<>(iptv.listSeriesCategoriesSmart());
    }

    public ArrayList<SeriesItem> getSeriesByCategory(int offset, int limit, String category) {
        return series(iptv.listSeriesByCategoryPaged(category, offset, limit));
    }

    public int countSeriesInCategory(String category) {
        return iptv.countSeriesByCategory(category);
    }

    public ArrayList<SeriesItem> searchSeriesPaged(int offset, int limit, String query) {
        return series(iptv.searchSeriesPaged(query, offset, limit));
    }

    public int countSeriesByName(String query) {
        return iptv.countSearchSeries(query);
    }

    /** The series whose category names the provider (a streaming service). */
    public int countSeriesByProvider(String provider) {
        return iptv.listSeriesByStreaming(provider).size();
    }

    public ArrayList<SeriesItem> getAdultSeries() {
        ArrayList<SeriesItem> out = new ArrayList<>();
        for (String category : iptv.getSeriesCategoryCounts().keySet()) {
            if (isAdultCategory(category)) {
                out.addAll(series(iptv.listSeriesByCategory(category)));
            }
        }
        return out;
    }

    public ArrayList<SeriesItem> getFavoriteSeries() {
        return series(iptv.listFavoriteSeries());
    }

    /** Newest first, one per series, with the episode url and position to resume. */
    public ArrayList<SeriesItem> getContinueWatchingSeries() {
        ArrayList<SeriesItem> out = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        try (Cursor c = dbHelper.getReadableDatabase().rawQuery(
                "SELECT nome, logo, category, url, position FROM continue_watching WHERE tipo='series' ORDER BY last_watched DESC", null)) {
            while (c.moveToNext()) {
                String name = text(c, 0);
                if (!name.trim().isEmpty() && seen.add(normalizeName(name))) {
                    out.add(new SeriesItem(0, c.getLong(4), null, name, text(c, 1), text(c, 2), "", text(c, 3)));
                }
            }
        }
        return out;
    }

    public SeriesItem getSeriesByTitle(String title) {
        com.vellenix.tv.SeriesItem s = iptv.getSeriesByNameLike(title);
        return s == null ? null : seriesItem(s);
    }

    /** The panel's series id of a series name: from the database, else from the panel. */
    public String resolveSeriesId(String name) {
        String id = iptv.getSeriesIdByName(name);
        return id == null ? "" : id;
    }

    public String getSeriesName(SeriesItem item) {
        return item == null ? null : item.name;
    }

    public String getSeriesPoster(String name) {
        return iptv.getSeriesPoster(name);
    }

    public void saveSeriesPoster(String name, String poster) {
        iptv.saveSeriesPoster(name, poster);
    }

    public String getCachedSeriesPosterUrl(String name) {
        return iptv.getSeriesPoster(name);
    }

    /** The rating stored on the series row, 0 when none. */
    public float getCachedTmdbRating(String name) {
        com.vellenix.tv.SeriesInfoFull info = iptv.getSeriesInfoFromDb(name);
        return info == null ? 0f : info.getRating();
    }

    /** The rating of the downloaded series list, 0 when none. */
    public float getCachedSeriesRating(String name) {
        com.vellenix.tv.SeriesInfoFull info = iptv.getSeriesFullInfo(name);
        return info == null ? 0f : info.getRating();
    }

    public boolean isEpisodeWatched(int season, int episode, String serie) {
        return iptv.isEpisodeWatched(serie, season, episode);
    }

    public void markEpisodeWatched(int season, int episode, String serie) {
        iptv.markEpisodeWatched(serie, season, episode);
    }

    // ----- kids (the kids categories of movies and series) -----

    public int countMovieCategories() {
        return iptv.countKidsMovies();
    }

    public int countSeriesCategories() {
        return iptv.countKidsSeries();
    }

    public ArrayList<MovieItem> getMoviesByCategories(int offset, int limit) {
        return movies(iptv.listKidsMoviesPaged(offset, limit));
    }

    public ArrayList<SeriesItem> getSeriesByCategories(int offset, int limit) {
        return series(iptv.listKidsSeriesPaged(offset, limit));
    }

    /** Home's rows: the catalogue's movies and series, those with a TMDB id first, newest first. */
    public ArrayList<MovieItem> getHomeMovies(int limit) {
        return movies(iptv.listHomeMovieCandidates(limit));
    }

    public ArrayList<SeriesItem> getHomeSeries(int limit) {
        return series(iptv.listHomeSeriesCandidates(limit));
    }

    public ArrayList<MovieItem> searchMovies(int limit, String query) {
        return movies(iptv.searchKidsMoviesPaged(query, 0, limit));
    }

    public ArrayList<SeriesItem> searchSeries(int limit, String query) {
        return series(iptv.searchKidsSeriesPaged(query, 0, limit));
    }

    public int countMoviesByTitle(String query) {
        return iptv.countSearchKidsMovies(query);
    }

    public int countSeriesByTitle(String query) {
        return iptv.countSearchKidsSeries(query);
    }

    /** Stores the kids home (categories, counts, titles) that the kids screen reads at its next start. */
    public void cacheKidsHome(String json) {
        iptv.saveKidsHomeCache(json);
    }

    // ----- favourites and continue watching -----

    /** A favourite is found by its url or, as the series screen asks, by its name. */
    public boolean isFavorite(String type, String urlOrName) {
        try (Cursor c = dbHelper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM favorites WHERE tipo=? AND (url=? OR nome=?) LIMIT 1", new String[]{type, urlOrName, urlOrName})) {
            return c.moveToFirst();
        }
    }

    /** Adds the favourite, or removes it when its url is already there; returns the new state. */
    public boolean toggleFavorite(String type, String name, String logo, String url, String category) {
        return iptv.toggleFavorite(type, name, logo, url, category);
    }

    /** The series screen's favourite button: (type, id, name, url, cover). */
    public boolean saveItem(String type, String id, String name, String url, String logo) {
        return iptv.toggleFavorite(type, name, logo, url, id);
    }

    /** Saves the position to resume (one row per url); sync also sends it to the backend. */
    public void saveContinueWatching(String type, String name, String logo, String url, String category, long position, boolean sync) {
        iptv.saveContinueWatching(type, name, logo, url, category, position);
        if (sync) {
            EventSender.send(context, type, name, logo, url, category, position);
        }
    }

    public void addToHistory(String type, String name, String logo, String url, String category, long position, boolean sync) {
        saveContinueWatching(type, name, logo, url, category, position, sync);
    }

    public void removeContinueWatching(String type, String url) {
        iptv.removeContinueWatching(type, url);
    }

    public long getContinueWatchingPosition(String url) {
        try (Cursor c = dbHelper.getReadableDatabase().rawQuery(
                "SELECT position FROM continue_watching WHERE url=? ORDER BY last_watched DESC LIMIT 1", new String[]{url})) {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        }
    }

    // ----- the database -----

    /** Opens (and creates or upgrades) the database. */
    public void ensureDatabase() {
        dbHelper.getWritableDatabase();
        iptv.getWritableDatabase();
    }

    /** Empties the catalogue, favourites and guide (IPTVRepo.clearAll). */
    public void clearAll() {
        iptv.clearAll();
    }

    /** Empties every table, schedules and continue-watching included. */
    public void clearAllTables() {
        iptv.clearAllTables();
    }

    // ----- com.vellenix.tv items to app.tv items -----

    private static String text(Cursor c, int column) {
        String s = c.getString(column);
        return s == null ? "" : s;
    }

    private static ArrayList<LiveItem> lives(Collection<com.vellenix.tv.LiveItem> in) {
        ArrayList<LiveItem> out = new ArrayList<>(in.size());
        for (com.vellenix.tv.LiveItem l : in) {
            out.add(new LiveItem(l.getNome(), l.getLogo(), l.getUrl(), l.getEpg(), l.getCategoria()));
        }
        return out;
    }

    private static MovieItem movie(com.vellenix.tv.MovieItem m) {
        return m == null ? null : new MovieItem(0, 0L, m.getTmdb_rating(), m.getNome(), m.getLogo(), m.getUrl(), m.getCategory(), m.getMovieId());
    }

    private static ArrayList<MovieItem> movies(Collection<com.vellenix.tv.MovieItem> in) {
        ArrayList<MovieItem> out = new ArrayList<>(in.size());
        for (com.vellenix.tv.MovieItem m : in) {
            out.add(movie(m));
        }
        return out;
    }

    private static SeriesItem seriesItem(com.vellenix.tv.SeriesItem s) {
        return new SeriesItem(0, 0L, s.getTmdb_rating(), s.getNome(), s.getLogo(), s.getCategory(), s.getSeriesId(), "");
    }

    private static ArrayList<SeriesItem> series(Collection<com.vellenix.tv.SeriesItem> in) {
        ArrayList<SeriesItem> out = new ArrayList<>(in.size());
        for (com.vellenix.tv.SeriesItem s : in) {
            out.add(seriesItem(s));
        }
        return out;
    }
}
