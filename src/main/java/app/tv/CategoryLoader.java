/*
 * Background work for the movies screen, chosen by kind. Kind 0 loads a category's first page
 * together with its total count. Three special names are served from the repository's
 * continue-watching, adult and favorite lists. Other names take their count from the page cache or
 * the repository and their items from the repository. Any other kind searches for the stored text,
 * either filtering the movies already loaded or querying the repository. Both branches end by
 * posting a ListUpdateTask to the UI handler with the position, text, count and list.
 */
package app.tv;

import com.vellenix.tv.MoviesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CategoryLoader implements Runnable {
    public final MoviesActivity activity;
    /**
     * Category name for kind 0, search text for any other kind.
     */
    public final String category;
    public final int kind;
    /**
     * Not read here; passed on to the posted ListUpdateTask.
     */
    public final int position;

    public CategoryLoader(MoviesActivity moviesActivity, String str, int i, int i2) {
        this.kind = i2;
        this.activity = moviesActivity;
        this.category = str;
        this.position = i;
    }

    @Override
    public final void run() {
        int i = this.kind;
        int i2 = this.position;
        MoviesActivity moviesActivity = this.activity;
        String str = this.category;
        switch (i) {
            case 0: {
                int i3 = MoviesActivity.PAGE_LIMIT;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                CategoryPayload2 categoryPayload2;
                int i4;
                // Only the cache read holds the pageCache lock; the repository calls below run
                // without it.
                synchronized (moviesActivity.pageCache) {
                    categoryPayload2 = (CategoryPayload2) moviesActivity.pageCache.get(str);
                    i4 = 0;
                }
                // special categories are counted from their own lists, others from the cache or the repository
                count:
                {
                    // Any exception, an uninitialized repository included, leaves the count at 0.
                    try {
                        // Hash comparisons stand in for a string switch. Each match is confirmed
                        // with equals, so a name that shares a hash falls through to the regular
                        // path.
                        int hashCode = str.hashCode();
                        if (hashCode != -2018117987) {
                            if (hashCode != -1926773392) {
                                if (hashCode == -424932598 && str.equals("Continuar assistindo")) {
                                    ContentRepository contentRepository = moviesActivity.sessionManager;
                                    if (contentRepository == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    i4 = contentRepository.getContinueWatchingMovies().size();
                                    break count;
                                }
                            } else if (str.equals("Adultos +18")) {
                                ContentRepository contentRepository3 = moviesActivity.sessionManager;
                                if (contentRepository3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                i4 = contentRepository3.getAdultMovies().size();
                                break count;
                            }
                        } else if (str.equals("⭐ Favoritos")) {
                            ContentRepository contentRepository4 = moviesActivity.sessionManager;
                            if (contentRepository4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            i4 = contentRepository4.getFavoriteMovies().size();
                            break count;
                        }
                        // A cached payload supplies the count with no repository query.
                        if (categoryPayload2 != null) {
                            i4 = categoryPayload2.count;
                        } else {
                            ContentRepository contentRepository2 = moviesActivity.sessionManager;
                            if (contentRepository2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            i4 = contentRepository2.countMoviesInCategory(str);
                        }
                    } catch (Exception unused) {
                    }
                }
                List list;
                load:
                {
                    // Special lists are cut to maxResults, and regular categories ask the
                    // repository for up to maxResults rows from offset 0. Any failure gives an
                    // empty list, so an update is still posted.
                    try {
                        int hashCode2 = str.hashCode();
                        if (hashCode2 != -2018117987) {
                            if (hashCode2 != -1926773392) {
                                if (hashCode2 == -424932598 && str.equals("Continuar assistindo")) {
                                    ContentRepository contentRepository5 = moviesActivity.sessionManager;
                                    if (contentRepository5 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    list = CollectionsKt.take(contentRepository5.getContinueWatchingMovies(), moviesActivity.maxResults);
                                    break load;
                                }
                            } else if (str.equals("Adultos +18")) {
                                ContentRepository contentRepository7 = moviesActivity.sessionManager;
                                if (contentRepository7 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                list = CollectionsKt.take(contentRepository7.getAdultMovies(), moviesActivity.maxResults);
                                break load;
                            }
                        } else if (str.equals("⭐ Favoritos")) {
                            ContentRepository contentRepository9 = moviesActivity.sessionManager;
                            if (contentRepository9 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            list = CollectionsKt.take(contentRepository9.getFavoriteMovies(), moviesActivity.maxResults);
                            break load;
                        }
                        ContentRepository contentRepository6 = moviesActivity.sessionManager;
                        if (contentRepository6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        list = contentRepository6.getMoviesByCategory(0, moviesActivity.maxResults, str);
                    } catch (Exception unused2) {
                        list = Collections.emptyList();
                    }
                }
                // Only regular categories record the count in pendingRequests, flag the name in
                // loadingKeys and cache a payload holding the count.
                if (MoviesActivity.isRegularCategory(str)) {
                    moviesActivity.pendingRequests.put(str, Integer.valueOf(i4));
                    moviesActivity.loadingKeys.put(str, Boolean.TRUE);
                    moviesActivity.cacheResult(str, new CategoryPayload2(i4));
                }
                // This branch passes kind 0 to ListUpdateTask; the search branch passes 1.
                moviesActivity.uiHandler.post(new ListUpdateTask(i2, moviesActivity, str, i4, list, 0));
                return;
            }
            default: {
                int i7 = MoviesActivity.PAGE_LIMIT;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                // "" when selectedCategory falls outside categorias.
                String str2 = (String) CollectionsKt.getOrNull(moviesActivity.categorias, moviesActivity.selectedCategory);
                if (str2 == null) {
                    str2 = "";
                }
                List list3 = Collections.emptyList();
                int i8 = 0;
                // the loaded list is filtered locally when it belongs to the pending query
                boolean z = Intrinsics.areEqual(moviesActivity.pendingQuery, str2) && !moviesActivity.movies.isEmpty();
                int i9 = moviesActivity.maxResults;
                if (z) {
                    // Filters a snapshot, so later edits to movies do not affect this pass.
                    List copyList = CollectionsKt.toList(moviesActivity.movies);
                    String normalizeText = MoviesActivity.normalizeText(str);
                    // Queries under two normalized chars don't filter. For example, "a" returns
                    // the first maxResults of all loaded movies with their full count.
                    if (normalizeText.length() >= 2) {
                        ArrayList arrayList = new ArrayList();
                        for (Object obj : copyList) {
                            String str3 = ((MovieItem) obj).name;
                            if (str3 == null) {
                                str3 = "";
                            }
                            // Substring match on normalizeText of both sides; a null name counts
                            // as empty.
                            if (StringsKt.contains(MoviesActivity.normalizeText(str3), normalizeText, false)) {
                                arrayList.add(obj);
                            }
                        }
                        copyList = arrayList;
                    }
                    // Counted before take(), so the count can exceed the list: 250 matches with
                    // maxResults 50 give a count of 250 and 50 items.
                    i8 = copyList.size();
                    list3 = CollectionsKt.take(copyList, i9);
                } else {
                    // Count and page are separate queries that fail separately. A failed count
                    // stays 0 while the page may still load, and a failed page gives an empty
                    // list.
                    try {
                        ContentRepository contentRepository10 = moviesActivity.sessionManager;
                        if (contentRepository10 != null) {
                            i8 = contentRepository10.countMoviesByName(str);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } catch (Exception unused3) {
                    }
                    try {
                        ContentRepository contentRepository11 = moviesActivity.sessionManager;
                        if (contentRepository11 != null) {
                            list3 = contentRepository11.searchMoviesPaged(0, i9, str);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } catch (Exception unused4) {
                        list3 = Collections.emptyList();
                    }
                }
                // Posts the count and page the same way the category branch does.
                moviesActivity.uiHandler.post(new ListUpdateTask(i2, moviesActivity, str, i8, list3, 1));
                return;
            }
        }
    }
}
