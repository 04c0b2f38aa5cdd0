/*
 * Groups many small Kotlin function objects in one class. Each static instance is fixed to a kind
 * that selects a case in invoke. The no-argument invoke builds a new HTTP client or a new
 * single-thread executor on every call. The one-argument invoke maps a value: URL-encoding a map
 * entry, printing a byte as hex, reading ids and names, trimming, changing case, capitalizing,
 * pulling a regex group, building or checking EPG entries, or returning "?". The arity handed to
 * Lambda is 0 for the objects meant for the no-argument form and 1 for the rest.
 */
package app.tv;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import kotlin.collections.CollectionsKt;
import kotlin.text.CharsKt;
import kotlin.text.MatchResult;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DispatchFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0, kotlin.jvm.functions.Function1 {
    /**
     * Kinds 9 to 16, A through H, each return "?" for any non-null String, blank or not.
     */
    public static final DispatchFunction BLANK_TO_PLACEHOLDER_A;
    public static final DispatchFunction BLANK_TO_PLACEHOLDER_B;
    public static final DispatchFunction BLANK_TO_PLACEHOLDER_C;
    public static final DispatchFunction BLANK_TO_PLACEHOLDER_D;
    public static final DispatchFunction BLANK_TO_PLACEHOLDER_E;
    public static final DispatchFunction BLANK_TO_PLACEHOLDER_F;
    public static final DispatchFunction BLANK_TO_PLACEHOLDER_G;
    public static final DispatchFunction BLANK_TO_PLACEHOLDER_H;
    /**
     * Kind 2 maps a Map.Entry to "key=value" with both sides URL-encoded as UTF-8. A null value
     * becomes "", and a side whose encoding throws is kept raw. Key "q" with value "a b" gives
     * "q=a+b".
     */
    public static final DispatchFunction CACHE_10S_18S;
    /**
     * Kind 4 prints a Number's low byte as two uppercase hex digits: 255 narrows to byte -1 and
     * prints "FF".
     */
    public static final DispatchFunction CACHE_10S_18S_TOKEN;
    /**
     * Kind 3: a new client with an 8-second connect timeout and 12-second read and write timeouts.
     */
    public static final DispatchFunction CACHE_12S;
    /**
     * Kind 5: 10-second connect, 20-second read and write, retry after connection failure, and its
     * own connection pool.
     */
    public static final DispatchFunction CACHE_20S_MINUTES;
    /**
     * Kind 0: an 8-second connect timeout and 10-second read and write timeouts, with library
     * defaults otherwise.
     */
    public static final DispatchFunction CACHE_8S;
    /**
     * Kind 1: as kind 0, plus an 18-second limit on the whole call and retry after connection
     * failure.
     */
    public static final DispatchFunction CACHE_8S_LOCKED;
    /**
     * Kind 29, handled by the default case: reads the name of a CategoriaSortRow.
     */
    public static final DispatchFunction DEFAULT_MAPPER;
    /** KidsContentActivity's executor: kind 21 reaches a()'s default, whose threads are "kids-io". */
    public static final DispatchFunction EXECUTOR_FACTORY;
    /**
     * Kind 28: true when the String has at least one non-whitespace char.
     */
    public static final DispatchFunction FILTER_NON_BLANK;
    /**
     * Kinds 18, 19, 22 and 23 (A, B, D and E) print a Number's low byte as two lowercase hex
     * digits, so 10 gives "0a".
     */
    public static final DispatchFunction HEX_LOWER_BYTE_A;
    public static final DispatchFunction HEX_LOWER_BYTE_B;
    /**
     * Kind 21, built with arity 0, and the same object as EXECUTOR_FACTORY.
     */
    public static final DispatchFunction HEX_LOWER_BYTE_C;
    public static final DispatchFunction HEX_LOWER_BYTE_D;
    public static final DispatchFunction HEX_LOWER_BYTE_E;
    /**
     * Kinds 7 and 17 (this field and HEX_UPPER_BYTE_C) print uppercase hex the same way as kind 4.
     */
    public static final DispatchFunction HEX_UPPER_BYTE;
    /**
     * Kind 8: trims a String and lowercases it with the default locale, so " News " gives "news".
     */
    public static final DispatchFunction HEX_UPPER_BYTE_ALT;
    public static final DispatchFunction HEX_UPPER_BYTE_C;
    /**
     * Kind 6: returns the id of an IdentifiedItem.
     */
    public static final DispatchFunction ID_MAPPER;
    /**
     * Kind 26: tests an EpgItem and is true only for a positive start with an end after it; start
     * 1000 and end 1000 give false.
     */
    public static final DispatchFunction MOVIE_MAPPER;
    /**
     * Kind 24: group 1 of a regex match, trimmed and uppercased with Locale.ROOT; a match without
     * that group gives "".
     */
    public static final DispatchFunction PROGRAM_PROJECTION;
    /**
     * Kind 25: turns a ProgramState into an EpgItem with its title (null becomes ""), an empty
     * second field, and its start and end times.
     */
    public static final DispatchFunction PROGRAM_TO_UPPER;
    /**
     * Kind 27: returns the String trimmed.
     */
    public static final DispatchFunction RULE_TO_NON_BLANK;
    /**
     * Kind 20: capitalizes a token; an empty token comes back empty.
     */
    public static final DispatchFunction TOKEN_CAPITALIZER;
    /**
     * Picks the case in both invoke methods and is fixed at construction.
     */
    public final int kind;

    @Override
    public Object invoke() {
        // Only kinds 0, 1, 3 and 5 build an OkHttpClient here. Every other kind, kind 21 included, falls
        // to the executor branch. Each call builds a new instance and never reuses an earlier one.
        switch (this.kind) {
            case 0: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(8L, timeUnit);
                builder.readTimeout(10L, timeUnit);
                builder.writeTimeout(10L, timeUnit);
                return builder.build();
            }
            case 1: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(8L, timeUnit);
                builder.readTimeout(10L, timeUnit);
                builder.writeTimeout(10L, timeUnit);
                builder.callTimeout(18L, timeUnit);
                builder.retryOnConnectionFailure(true);
                return builder.build();
            }
            case 3: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(8L, timeUnit);
                builder.readTimeout(12L, timeUnit);
                builder.writeTimeout(12L, timeUnit);
                return builder.build();
            }
            case 5: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(10L, timeUnit);
                builder.readTimeout(20L, timeUnit);
                builder.writeTimeout(20L, timeUnit);
                builder.retryOnConnectionFailure(true);
                // Keeps up to 8 idle connections, each for at most 5 minutes.
                builder.connectionPool(new ConnectionPool(8, 5L, TimeUnit.MINUTES));
                return builder.build();
            }
            default:
                return Executors.newSingleThreadExecutor(new PrioritizedThreadFactory(0));
        }
    }

    @Override
    public Object invoke(Object obj) {
        // Kinds not listed here, including 0, 1, 3, 5 and 21, reach the default branch and cast
        // the argument to CategoriaSortRow.
        switch (this.kind) {
            case 2: {
                // The entry's types are cast unchecked: the key must be a String and the value a
                // String or null.
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "it");
                String str = (String) entry.getKey();
                try {
                    String encode = URLEncoder.encode(str, "UTF-8");
                    Intrinsics.checkNotNull(encode);
                    str = encode;
                } catch (Exception unused) {
                }
                String str2 = (String) entry.getValue();
                if (str2 == null) {
                    str2 = "";
                }
                try {
                    String encode2 = URLEncoder.encode(str2, "UTF-8");
                    Intrinsics.checkNotNull(encode2);
                    str2 = encode2;
                } catch (Exception unused2) {
                }
                return str + "=" + str2;
            }
            case 4:
                // Only the low 8 bits count, so 300 narrows to 44 and prints "2C".
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 6: {
                IdentifiedItem item = (IdentifiedItem) obj;
                Intrinsics.checkNotNullParameter(item, "it");
                return item.id;
            }
            case 7:
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 8: {
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "it");
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                // Lowercasing uses the device's default locale, so the output can vary with that
                // locale.
                String lowerCase = StringsKt.trim((CharSequence) str).toString().toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                return lowerCase;
            }
            case 9:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return "?";
            case 10:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return "?";
            case 11:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return "?";
            case 12:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return "?";
            case 13:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return "?";
            case 14:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return "?";
            case 15:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return "?";
            case 16:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return "?";
            case 17:
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 18:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 19:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 20: {
                String str3 = (String) obj;
                Intrinsics.checkNotNullParameter(str3, "token");
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                // The whole token is lowered first. Only its first char then goes through
                // CharsKt.titlecase, so "hELLO" gives titlecase('h') followed by "ello".
                String lowerCase = str3.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                // Empty input skips the first-char step, which would otherwise fail on charAt(0).
                if (lowerCase.length() <= 0) {
                    return lowerCase;
                }
                char charAt = lowerCase.charAt(0);
                Locale locale2 = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale2, "getDefault(...)");
                String valueOf = String.valueOf(CharsKt.titlecase(charAt, locale2));
                String substring = lowerCase.substring(1);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                return valueOf.concat(substring);
            }
            case 22:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 23:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 24: {
                MatchResult matchResult = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(matchResult, "it");
                String str = (String) CollectionsKt.getOrNull(matchResult.getGroupValues(), 1);
                if (str == null) {
                    str = "";
                }
                String upperCase = StringsKt.trim((CharSequence) str).toString().toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                return upperCase;
            }
            case 25: {
                ProgramState rawProgram = (ProgramState) obj;
                Intrinsics.checkNotNullParameter(rawProgram, "it");
                String str = rawProgram.title;
                if (str == null) {
                    str = "";
                }
                return new EpgItem(str, "", rawProgram.startTime, rawProgram.endTime);
            }
            case 26: {
                EpgItem channel = (EpgItem) obj;
                Intrinsics.checkNotNullParameter(channel, "it");
                return channel.startTime > 0L && channel.endTime > channel.startTime;
            }
            case 27: {
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "it");
                return StringsKt.trim((CharSequence) str).toString();
            }
            case 28: {
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "it");
                return !StringsKt.isBlank(str);
            }
            default: {
                CategoriaSortRow categoriaComSortIndice = (CategoriaSortRow) obj;
                Intrinsics.checkNotNullParameter(categoriaComSortIndice, "it");
                return categoriaComSortIndice.name;
            }
        }
    }

    /**
     * i is the arity passed to Lambda and i2 is the kind.
     */
    public DispatchFunction(int i, int i2) {
        super(i);
        this.kind = i2;
    }

    static {
        // Kinds run from 0 to 29 in order; the object for kind 21 is stored in two fields.
        DispatchFunction dispatchFunction = new DispatchFunction(0, 0);
        CACHE_8S = dispatchFunction;
        DispatchFunction dispatchFunction2 = new DispatchFunction(0, 1);
        CACHE_8S_LOCKED = dispatchFunction2;
        DispatchFunction dispatchFunction3 = new DispatchFunction(1, 2);
        CACHE_10S_18S = dispatchFunction3;
        DispatchFunction dispatchFunction4 = new DispatchFunction(0, 3);
        CACHE_12S = dispatchFunction4;
        DispatchFunction dispatchFunction5 = new DispatchFunction(1, 4);
        CACHE_10S_18S_TOKEN = dispatchFunction5;
        DispatchFunction dispatchFunction6 = new DispatchFunction(0, 5);
        CACHE_20S_MINUTES = dispatchFunction6;
        DispatchFunction dispatchFunction7 = new DispatchFunction(1, 6);
        ID_MAPPER = dispatchFunction7;
        DispatchFunction dispatchFunction8 = new DispatchFunction(1, 7);
        HEX_UPPER_BYTE = dispatchFunction8;
        DispatchFunction dispatchFunction9 = new DispatchFunction(1, 8);
        HEX_UPPER_BYTE_ALT = dispatchFunction9;
        DispatchFunction dispatchFunction10 = new DispatchFunction(1, 9);
        BLANK_TO_PLACEHOLDER_A = dispatchFunction10;
        DispatchFunction dispatchFunction11 = new DispatchFunction(1, 10);
        BLANK_TO_PLACEHOLDER_B = dispatchFunction11;
        DispatchFunction dispatchFunction12 = new DispatchFunction(1, 11);
        BLANK_TO_PLACEHOLDER_C = dispatchFunction12;
        DispatchFunction dispatchFunction13 = new DispatchFunction(1, 12);
        BLANK_TO_PLACEHOLDER_D = dispatchFunction13;
        DispatchFunction dispatchFunction14 = new DispatchFunction(1, 13);
        BLANK_TO_PLACEHOLDER_E = dispatchFunction14;
        DispatchFunction dispatchFunction15 = new DispatchFunction(1, 14);
        BLANK_TO_PLACEHOLDER_F = dispatchFunction15;
        DispatchFunction dispatchFunction16 = new DispatchFunction(1, 15);
        BLANK_TO_PLACEHOLDER_G = dispatchFunction16;
        DispatchFunction dispatchFunction17 = new DispatchFunction(1, 16);
        BLANK_TO_PLACEHOLDER_H = dispatchFunction17;
        DispatchFunction dispatchFunction18 = new DispatchFunction(1, 17);
        HEX_UPPER_BYTE_C = dispatchFunction18;
        DispatchFunction dispatchFunction19 = new DispatchFunction(1, 18);
        HEX_LOWER_BYTE_A = dispatchFunction19;
        DispatchFunction dispatchFunction20 = new DispatchFunction(1, 19);
        HEX_LOWER_BYTE_B = dispatchFunction20;
        DispatchFunction dispatchFunction21 = new DispatchFunction(1, 20);
        TOKEN_CAPITALIZER = dispatchFunction21;
        DispatchFunction dispatchFunction22 = new DispatchFunction(0, 21);
        HEX_LOWER_BYTE_C = dispatchFunction22;
        EXECUTOR_FACTORY = dispatchFunction22;
        DispatchFunction dispatchFunction23 = new DispatchFunction(1, 22);
        HEX_LOWER_BYTE_D = dispatchFunction23;
        DispatchFunction dispatchFunction24 = new DispatchFunction(1, 23);
        HEX_LOWER_BYTE_E = dispatchFunction24;
        DispatchFunction dispatchFunction25 = new DispatchFunction(1, 24);
        PROGRAM_PROJECTION = dispatchFunction25;
        DispatchFunction dispatchFunction26 = new DispatchFunction(1, 25);
        PROGRAM_TO_UPPER = dispatchFunction26;
        DispatchFunction dispatchFunction27 = new DispatchFunction(1, 26);
        MOVIE_MAPPER = dispatchFunction27;
        DispatchFunction dispatchFunction28 = new DispatchFunction(1, 27);
        RULE_TO_NON_BLANK = dispatchFunction28;
        DispatchFunction dispatchFunction29 = new DispatchFunction(1, 28);
        FILTER_NON_BLANK = dispatchFunction29;
        DispatchFunction dispatchFunction30 = new DispatchFunction(1, 29);
        DEFAULT_MAPPER = dispatchFunction30;
    }
}
