package app.tv;

import com.vellenix.tv.MoviesActivity;

import java.util.List;

/**
 * Runnable with two jobs, picked by which constructor is used: mode 0 runs a paged movie search
 * for query, mode 1 loads the category named by query. Either way one MovieLoadTask2 is posted to
 * activity.uiHandler, even when loading failed.
 */
public final class MovieLoadTask implements Runnable {

    public final int mode;
    public final MoviesActivity activity;
    public final String query;
    public final int page;
    public final int index;

    public MovieLoadTask(MoviesActivity activity, String query, int page, int index) {
        this.mode = 0;
        this.activity = activity;
        this.query = query;
        this.page = page;
        this.index = index;
    }

    /**
     * Same parameter types as the constructor above in a different order; putting query first is
     * the only thing that selects mode 1.
     */
    public MovieLoadTask(String query, MoviesActivity activity, int page, int index) {
        this.mode = 1;
        this.query = query;
        this.activity = activity;
        this.page = page;
        this.index = index;
    }

    @Override
    public void run() {
        // If the repository call throws, the exception is swallowed and this initial value is what
        // gets posted.
        List list = H0.o_2.a;
        switch (this.mode) {
            case 0: {
                MoviesActivity activity = this.activity;
                String query = this.query;
                int page = this.page;
                int marker = MoviesActivity.sentinelValue;
                U0.d_2.e("this$0", activity);
                U0.d_2.e("$q", query);
                try {
                    IptvRepository iptvRepository = activity.repo;
                    if (iptvRepository == null) {
                        U0.d_2.h("repo");
                        throw null;
                    }
                    list = iptvRepository.searchMoviesPaged(page, activity.maxResults, query);
                } catch (Exception ignored) {
                }
                // index is passed through unchanged, and the final 0 tells the receiver this came
                // from a search.
                activity.uiHandler.post(new MovieLoadTask2(this.index, activity, query, list, 0));
                return;
            }
            default: {
                String query2 = this.query;
                int marker = MoviesActivity.sentinelValue;
                U0.d_2.e("$cat", query2);
                MoviesActivity activity2 = this.activity;
                U0.d_2.e("this$0", activity2);
                try {
                    String category = query2;
                    // Special categories are served from local lists; anything else is loaded by category name.
                    load:
                    {
                        // The hash only narrows the choice; equals decides. A name whose hash
                        // matches but whose text differs hits the plain break and falls through to
                        // the category load below.
                        switch (category.hashCode()) {
                            case -2018117987:
                                if (category.equals("\u2b50 Favoritos")) {
                                    IptvRepository iptvRepository2 = activity2.repo;
                                    if (iptvRepository2 != null) {
                                        list = H0.g_2.l0(H0.g_2.c0(this.page, iptvRepository2.getFavoriteMovies()), activity2.maxResults);
                                        // break load skips the getMoviesByCategory call below, so
                                        // the local list is what gets posted.
                                        break load;
                                    } else {
                                        U0.d_2.h("repo");
                                        throw null;
                                    }
                                }
                                break;
                            case -1926773392:
                                if (category.equals("Adultos +18")) {
                                    IptvRepository iptvRepository3 = activity2.repo;
                                    if (iptvRepository3 != null) {
                                        list = H0.g_2.l0(H0.g_2.c0(this.page, iptvRepository3.getAdultMovies()), activity2.maxResults);
                                        break load;
                                    } else {
                                        U0.d_2.h("repo");
                                        throw null;
                                    }
                                }
                                break;
                            case -424932598:
                                if (category.equals("Continuar assistindo")) {
                                    IptvRepository iptvRepository4 = activity2.repo;
                                    if (iptvRepository4 != null) {
                                        list = H0.g_2.l0(H0.g_2.c0(this.page, iptvRepository4.getContinueWatchingMovies()), activity2.maxResults);
                                        break load;
                                    } else {
                                        U0.d_2.h("repo");
                                        throw null;
                                    }
                                }
                                break;
                        }
                        IptvRepository iptvRepository5 = activity2.repo;
                        if (iptvRepository5 != null) {
                            // Every name that is not exactly one of the three special strings is
                            // loaded by category from the repository.
                            list = iptvRepository5.getMoviesByCategory(this.page, activity2.maxResults, category);
                        } else {
                            U0.d_2.h("repo");
                            throw null;
                        }
                    }
                } catch (Exception ignored) {
                }
                // The final 1 marks a category result; query2 is sent back so the receiver gets
                // the category name.
                activity2.uiHandler.post(new MovieLoadTask2(this.index, activity2, query2, list, 1));
                return;
            }
        }
    }
}
