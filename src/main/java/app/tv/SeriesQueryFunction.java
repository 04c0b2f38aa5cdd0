/*
 * Returns one page of series entries for provider as a function of (offset, limit), both passed as
 * Numbers. Kind 0 delegates to repo.queryProviderPage. Other kinds query the series table
 * directly: the category must contain the provider text case-insensitively, rows are grouped and
 * ordered by title ignoring case, and LIMIT/OFFSET pick the page. Each kept row becomes a
 * SeriesItem. An unset repo throws UninitializedPropertyAccessException; a non-Number argument
 * fails the cast.
 */
package app.tv;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellenix.tv.StreamingBrowseActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class SeriesQueryFunction extends Lambda implements Function2 {
    public final int kind;
    public final StreamingBrowseActivity activity;
    public final String provider;

    public SeriesQueryFunction(StreamingBrowseActivity streamingBrowseActivity, String provider, int kind) {
        super(2);
        this.kind = kind;
        this.activity = streamingBrowseActivity;
        this.provider = provider;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                int offset = ((Number) first).intValue();
                int limit = ((Number) second).intValue();
                IptvRepository repository = this.activity.repo;
                if (repository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                return repository.queryProviderPage(offset, limit, this.provider);
            default:
                int pageOffset = ((Number) first).intValue();
                int pageLimit = ((Number) second).intValue();
                IptvRepository seriesRepository = this.activity.repo;
                if (seriesRepository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                String providerName = this.provider;
                seriesRepository.ensureDatabase();
                Object result;
                // A non-positive limit returns Collections.emptyList() without opening a database. ensureDatabase
                // has still run before this check.
                if (pageLimit <= 0) {
                    result = Collections.emptyList();
                } else {
                    // Readable database taken from the repository's DbHelper.
                    SQLiteDatabase db = ((DbHelper) seriesRepository.dbHelper).getReadableDatabase();
                    // Sized to pageLimit because LIMIT caps the row count.
                    ArrayList rows = new ArrayList(pageLimit);
                    String[] args = new String[3];
                    Locale locale = Locale.US;
                    // Uppercasing with Locale.US keeps the pattern independent of the device
                    // locale, so that, for example, a Turkish locale does not change how "i" is
                    // uppercased.
                    String upperProvider = providerName.toUpperCase(locale);
                    // Wrapping in % makes it a substring match against UPPER(category).
                    args[0] = "%" + upperProvider + "%";
                    args[1] = String.valueOf(pageLimit);
                    args[2] = String.valueOf(pageOffset);
                    // MAX picks one poster, category and series_id per title group, and those
                    // three values need not come from the same row. Example: offset 40 and limit
                    // 20 return title groups 41 to 60 in title order.
                    Cursor cursor = db.rawQuery("SELECT\n    serie,\n    MAX(poster) AS poster,\n    MAX(category) AS category,\n    MAX(series_id) AS series_id\nFROM series\nWHERE UPPER(category) LIKE ?\n  AND serie<>'' AND series_id<>''\nGROUP BY serie COLLATE NOCASE\nORDER BY serie COLLATE NOCASE\nLIMIT ? OFFSET ?",
                            args);
                    try {
                        while (cursor.moveToNext()) {
                            String title = cursor.getString(0);
                            if (title == null) {
                                title = "";
                            }
                            String posterValue = cursor.getString(1);
                            String poster = posterValue == null ? "" : posterValue;
                            String categoryValue = cursor.getString(2);
                            String category = categoryValue == null ? "" : categoryValue;
                            String seriesId = cursor.getString(3);
                            if (seriesId == null) {
                                seriesId = "";
                            }
                            // SQL already drops empty values, but this check also drops
                            // whitespace-only titles and ids. A page can therefore hold fewer than
                            // pageLimit items even when later pages have more.
                            if (!StringsKt.isBlank(title) && !StringsKt.isBlank(seriesId)) {
                                rows.add(new SeriesItem(112, 0L, null, title, poster, category, seriesId, null));
                            }
                        }
                    } catch (Throwable e) {
                        // Closes the cursor with the original exception as cause, then rethrows
                        // it. A failure during close is added as suppressed and does not replace
                        // the original.
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(cursor, e);
                        }
                    }
                    // Normal path: the cursor is closed before the rows are returned.
                    CloseableKt.closeFinally(cursor, null);
                    result = rows;
                }
                return result;
        }
    }
}
