/*
 * Opens one of two SQLite databases through the Android open-helper lifecycle, chosen by mode: a
 * cache file with channel, movie, series, episode, EPG, favourite, scheduling and
 * category-ordering tables, or a user file with a single user table. The platform calls onCreate
 * when the file is first made and onUpgrade when the stored version is lower than the one passed
 * to super, and both branch on mode to pick the schema. For the cache, onUpgrade replays every
 * step whose threshold is above the old version, so a jump of several versions runs all later
 * steps in ascending order. loadUser reads the first row of the user table into a map keyed by
 * column name.
 */
package app.tv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;

import java.util.HashMap;

public final class DbHelper extends SQLiteOpenHelper {

    // 0: IPTV cache database, 1: user database
    public final int mode;

    /**
     * Keeps the caller's file name, cursor factory and version and fixes mode to 0, so whatever
     * file is named here gets the cache schema from onCreate and the cache migration steps from
     * onUpgrade.
     */
    public DbHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i3) {
        super(context, str, cursorFactory, i3);
        this.mode = 0;
    }

    /** The user database (mode 1), as LoginActivity opens it. */
    public DbHelper(Context context) {
        this(context, 1);
    }

    /**
     * A value of 1 selects user.db at schema version 1; any other value selects iptv_cache.db at
     * version 21, which matches the last threshold tested in onUpgrade (i3 < 21), so a new cache
     * migration step pairs with raising this number.
     */
    public DbHelper(Context context, int i3) {
        // The context check runs inside the super argument list because Java allows no statement
        // before the super call; checkContext hands its argument back unchanged.
        super(checkContext(context, i3), i3 == 1 ? "user.db" : "iptv_cache.db", null, i3 == 1 ? 1 : 21);
        this.mode = i3;
    }

    /**
     * Only the user mode null-checks the context, throwing through the Kotlin intrinsic when it is
     * null; every other mode passes it through unchecked.
     */
    private static Context checkContext(Context context, int i3) {
        if (i3 != 1) {
            return context;
        }
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Mode 0 builds the full cache schema; every other mode falls to the user table branch.
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
                // Each statement uses IF NOT EXISTS, so running this against a file that already
                // holds some of the tables only adds the missing ones. The columns that onUpgrade
                // adds later to live, series and movies are already in these definitions, so a
                // fresh install and a migrated file end with the same column set.
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS live(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  name TEXT,\n  logo TEXT,\n  url TEXT,\n  category TEXT,\n  epg TEXT\n)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS movies(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  name TEXT,\n  logo TEXT,\n  url TEXT,\n  category TEXT,\n  movie_id TEXT DEFAULT ''\n)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS series(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  serie TEXT,\n  logo TEXT,\n  category TEXT,\n  poster TEXT DEFAULT '',\n  rating TEXT DEFAULT '',\n  plot TEXT DEFAULT '',\n  backdrop TEXT DEFAULT '',\n  year TEXT DEFAULT '',\n  tmdb_id INTEGER DEFAULT 0,\n  series_id TEXT DEFAULT ''\n)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS episodes(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  serie TEXT,\n  season INTEGER,\n  episode INTEGER,\n  logo TEXT,\n  url TEXT,\n  category TEXT\n)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS episodes_watched(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  serie TEXT,\n  season INTEGER,\n  episode INTEGER,\n  watched INTEGER DEFAULT 1,\n  updated_at INTEGER\n)");
                // favorites and continue_watching declare url UNIQUE, so a second insert with the
                // same url conflicts instead of adding a duplicate row.
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS favorites(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  tipo TEXT NOT NULL,\n  nome TEXT NOT NULL,\n  logo TEXT NOT NULL,\n  url TEXT NOT NULL UNIQUE,\n  category TEXT,\n  criado_em INTEGER\n)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS continue_watching(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  tipo TEXT NOT NULL,\n  nome TEXT NOT NULL,\n  logo TEXT NOT NULL,\n  url TEXT NOT NULL UNIQUE,\n  category TEXT,\n  position INTEGER DEFAULT 0,\n  last_watched INTEGER\n)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS epg(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  channel_name TEXT,\n  start_time INTEGER,\n  end_time INTEGER,\n  title TEXT,\n  description TEXT,\n  logo TEXT\n)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS jogos_cache(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  data TEXT,\n  json TEXT,\n  atualizado_em INTEGER\n)");
                // status falls back to the text AGENDADO when an insert omits it.
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS epg_agendamentos(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  canal_nome TEXT NOT NULL,\n  canal_logo TEXT,\n  canal_url TEXT NOT NULL,\n  epg_title TEXT,\n  epg_start INTEGER NOT NULL,\n  epg_end INTEGER,\n  status TEXT DEFAULT 'AGENDADO',\n  criado_em INTEGER\n)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS live_categories_order(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  nome TEXT,\n  posicao INTEGER DEFAULT 0\n)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS movie_categories_order(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  nome TEXT,\n  posicao INTEGER DEFAULT 0\n)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS series_categories_order(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  nome TEXT,\n  posicao INTEGER DEFAULT 0\n)");
                // These unique indexes let each category name appear at most once per ordering
                // table; they come after the CREATE TABLE statements because an index needs its
                // table to exist.
                sQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_live_categories_order_nome\nON live_categories_order(nome)");
                sQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_movie_categories_order_nome\nON movie_categories_order(nome)");
                sQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_series_categories_order_nome\nON series_categories_order(nome)");
                // idx_epg_channel_time leads with channel_name and then start and end times,
                // suiting lookups filtered by channel and then by time; idx_live_name indexes
                // names without case distinction.
                sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS idx_epg_channel_time ON epg(channel_name, start_time, end_time)");
                sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS idx_live_name ON live(name COLLATE NOCASE)");
                return;
            default:
                Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
                // The user table has no uniqueness constraint on any column; loadUser reads only
                // its first row.
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS user (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    mac TEXT,\n    dns TEXT,\n    username TEXT,\n    password TEXT,\n    vencimento TEXT,\n    nome_cliente TEXT,\n    whatsapp TEXT\n)");
                return;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i3, int i5) {
        // Non-zero modes have no step-by-step migration: the user table is dropped and rebuilt by
        // onCreate, so the stored row is lost on every upgrade.
        int mode = this.mode;
        if (mode != 0) {
            Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS user");
            onCreate(sQLiteDatabase);
            return;
        }
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        // Each block below runs when the stored version is under its threshold, in ascending
        // order; for example an old version of 15 runs the blocks for 16 through 21, while an old
        // version of 20 runs only the final index block.
        if (i3 < 6) {
            try {
                // ADD COLUMN fails when the column already exists or the table is missing; the
                // empty catch lets the remaining steps continue in either case, and the same
                // pattern repeats for each ALTER below.
                sQLiteDatabase.execSQL("ALTER TABLE live ADD COLUMN epg TEXT");
            } catch (Exception unused) {
            }
        }
        if (i3 < 7) {
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS epg(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  channel_name TEXT,\n  start_time INTEGER,\n  end_time INTEGER,\n  title TEXT,\n  description TEXT,\n  logo TEXT\n)");
        }
        if (i3 < 9) {
            try {
                // favorites is dropped, discarding its rows, so it can be rebuilt with the NOT
                // NULL columns and UNIQUE url, which SQLite's ALTER TABLE cannot add to an
                // existing table.
                sQLiteDatabase.execSQL("DROP TABLE IF EXISTS favorites");
            } catch (Exception unused2) {
            }
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS favorites(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  tipo TEXT NOT NULL,\n  nome TEXT NOT NULL,\n  logo TEXT NOT NULL,\n  url TEXT NOT NULL UNIQUE,\n  category TEXT,\n  criado_em INTEGER\n)");
        }
        if (i3 < 10) {
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS jogos_cache(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  data TEXT,\n  json TEXT,\n  atualizado_em INTEGER\n)");
        }
        if (i3 < 11) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE series ADD COLUMN poster TEXT DEFAULT ''");
            } catch (Exception unused3) {
            }
            try {
                sQLiteDatabase.execSQL("ALTER TABLE series ADD COLUMN rating TEXT DEFAULT ''");
            } catch (Exception unused4) {
            }
            try {
                sQLiteDatabase.execSQL("ALTER TABLE series ADD COLUMN tmdb_id INTEGER DEFAULT 0");
            } catch (Exception unused5) {
            }
        }
        if (i3 < 12) {
            try {
                // continue_watching is likewise dropped and recreated, losing saved positions
                // stored under versions below 12.
                sQLiteDatabase.execSQL("DROP TABLE IF EXISTS continue_watching");
            } catch (Exception unused6) {
            }
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS continue_watching(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  tipo TEXT NOT NULL,\n  nome TEXT NOT NULL,\n  logo TEXT NOT NULL,\n  url TEXT NOT NULL UNIQUE,\n  category TEXT,\n  position INTEGER DEFAULT 0,\n  last_watched INTEGER\n)");
        }
        if (i3 < 13) {
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS epg_agendamentos(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  canal_nome TEXT NOT NULL,\n  canal_logo TEXT,\n  canal_url TEXT NOT NULL,\n  epg_title TEXT,\n  epg_start INTEGER NOT NULL,\n  epg_end INTEGER,\n  status TEXT DEFAULT 'AGENDADO',\n  criado_em INTEGER\n)");
        }
        if (i3 < 14) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE series ADD COLUMN plot TEXT DEFAULT ''");
            } catch (Exception unused7) {
            }
            try {
                sQLiteDatabase.execSQL("ALTER TABLE series ADD COLUMN backdrop TEXT DEFAULT ''");
            } catch (Exception unused8) {
            }
            try {
                sQLiteDatabase.execSQL("ALTER TABLE series ADD COLUMN year TEXT DEFAULT ''");
            } catch (Exception unused9) {
            }
        }
        if (i3 < 15) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE series ADD COLUMN series_id TEXT DEFAULT ''");
            } catch (Exception unused10) {
            }
        }
        if (i3 < 16) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE movies ADD COLUMN movie_id TEXT DEFAULT ''");
            } catch (Exception unused11) {
            }
        }
        if (i3 < 17) {
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS episodes_watched(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  serie TEXT,\n  season INTEGER,\n  episode INTEGER,\n  watched INTEGER DEFAULT 1,\n  updated_at INTEGER\n)");
        }
        if (i3 < 18) {
            // Versions 18 and 19 create the three ordering tables, so an old version below 18
            // reaches the unique-index block at 20 with all of them present.
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS movie_categories_order(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  nome TEXT,\n  posicao INTEGER DEFAULT 0\n)");
        }
        if (i3 < 19) {
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS live_categories_order(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  nome TEXT,\n  posicao INTEGER DEFAULT 0\n)");
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS series_categories_order(\n  id INTEGER PRIMARY KEY AUTOINCREMENT,\n  nome TEXT,\n  posicao INTEGER DEFAULT 0\n)");
        }
        if (i3 < 20) {
            sQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_live_categories_order_nome\nON live_categories_order(nome)");
            sQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_movie_categories_order_nome\nON movie_categories_order(nome)");
            sQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_series_categories_order_nome\nON series_categories_order(nome)");
        }
        if (i3 < 21) {
            try {
                // Both indexes are wrapped in try so that a failure while creating one, for
                // example when its table does not exist, does not abort the upgrade.
                sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS idx_epg_channel_time ON epg(channel_name, start_time, end_time)");
            } catch (Exception unused12) {
            }
            try {
                sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS idx_live_name ON live(name COLLATE NOCASE)");
            } catch (Exception unused13) {
            }
        }
    }

    /**
     * Returns null when the user table has no rows; otherwise a map of the seven named columns of
     * the first row, each value as returned by getString, which is null for a NULL column.
     * getColumnIndexOrThrow throws if any of the seven columns is missing.
     */
    public HashMap loadUser() {
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT * FROM user LIMIT 1", null);
        Intrinsics.checkNotNullExpressionValue(rawQuery, "rawQuery(...)");
        if (!rawQuery.moveToFirst()) {
            rawQuery.close();
            return null;
        }
        String string = rawQuery.getString(rawQuery.getColumnIndexOrThrow("mac"));
        Pair pair = new Pair("mac", string);
        String string2 = rawQuery.getString(rawQuery.getColumnIndexOrThrow("dns"));
        Pair pair2 = new Pair("dns", string2);
        String string3 = rawQuery.getString(rawQuery.getColumnIndexOrThrow("username"));
        Pair pair3 = new Pair("username", string3);
        String string4 = rawQuery.getString(rawQuery.getColumnIndexOrThrow("password"));
        Pair pair4 = new Pair("password", string4);
        String string5 = rawQuery.getString(rawQuery.getColumnIndexOrThrow("vencimento"));
        Pair pair5 = new Pair("vencimento", string5);
        String string6 = rawQuery.getString(rawQuery.getColumnIndexOrThrow("nome_cliente"));
        Pair pair6 = new Pair("nome_cliente", string6);
        String string7 = rawQuery.getString(rawQuery.getColumnIndexOrThrow("whatsapp"));
        Pair[] pairs = {pair, pair2, pair3, pair4, pair5, pair6, new Pair("whatsapp", string7)};
        // mapCapacity(7) sizes the map so the seven pairs fit without a rehash; putAll then
        // inserts them in array order.
        HashMap hashMap = new HashMap(MapsKt.mapCapacity(7));
        MapsKt.putAll(hashMap, pairs);
        // The cursor is closed on both return paths, after every value has been read from it.
        rawQuery.close();
        return hashMap;
    }
}
