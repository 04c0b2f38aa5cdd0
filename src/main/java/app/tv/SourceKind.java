/*
 * One Lambda subclass stands for many small factories and mapping functions, told apart by index.
 * Instances with arity 0 are called through invoke() and build an OkHttp client with set timeouts,
 * a Glide RequestOptions, or an executor whose threads come from PrioritizedThreadFactory.
 * Instances with arity 1 are called through invoke(Object) and read a field of a CategoriaSortRow,
 * read the position of an IndexedValue, or format one byte as two hex digits. The later constants
 * only alias earlier ones. Every invoke() call builds a new object, so a caller that needs one
 * shared client or executor has to keep the result.
 */
package app.tv;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * Shared lambda holder: {@code index} selects which factory ({@link #a()})
 * or mapping ({@link #invoke(Object)}) an instance performs.
 */
public final class SourceKind extends Lambda implements Function1, Function0 {
    /**
     * The first argument is the Lambda arity and the second the switch index, and the two must
     * agree: an arity-1 index passed to invoke() reaches the default branch and returns an
     * executor, and an arity-0 index passed to invoke(Object) reaches the lower-case hex branch.
     */
    public static final SourceKind PREFERRED = new SourceKind(1, 0);
    public static final SourceKind ORIGINAL = new SourceKind(1, 1);
    /**
     * Returns the position held by an IndexedValue, boxed as Integer, not the value it wraps.
     */
    public static final SourceKind ENTRY_VALUE = new SourceKind(1, 2);
    /**
     * Connect 12 s, read and write 15 s, no overall call deadline.
     */
    public static final SourceKind HTTP_CLIENT_STANDARD = new SourceKind(0, 3);
    public static final SourceKind HEX_UPPER = new SourceKind(1, 4);
    public static final SourceKind HEX_LOWER = new SourceKind(1, 5);
    /**
     * Connect 15 s, read 180 s, write 40 s, with its own connection pool.
     */
    public static final SourceKind HTTP_CLIENT_LONG = new SourceKind(0, 6);
    /**
     * Indexes 7, 8, 9 and 11 build identical options; 12, 20 and 21 add RGB_565 decoding.
     */
    public static final SourceKind IMAGE_OPTIONS = new SourceKind(0, 7);
    public static final SourceKind IMAGE_OPTIONS_SECOND = new SourceKind(0, 8);
    public static final SourceKind IMAGE_OPTIONS_THIRD = new SourceKind(0, 9);
    /**
     * Connect 4 s, read and write 6 s, and the whole call capped at 8 s.
     */
    public static final SourceKind HTTP_CLIENT_SHORT = new SourceKind(0, 10);
    public static final SourceKind IMAGE_OPTIONS_FOURTH = new SourceKind(0, 11);
    public static final SourceKind IMAGE_OPTIONS_RGB565 = new SourceKind(0, 12);
    /**
     * Indexes 13, 22 and the default each build a single-thread executor and differ only in the
     * value passed to PrioritizedThreadFactory: 4, 6 and 9.
     */
    public static final SourceKind SINGLE_EXECUTOR = new SourceKind(0, 13);
    public static final SourceKind HEX_UPPER_SECOND = new SourceKind(1, 14);
    public static final SourceKind HEX_UPPER_THIRD = new SourceKind(1, 15);
    public static final SourceKind HEX_LOWER_SECOND = new SourceKind(1, 16);
    public static final SourceKind HTTP_CLIENT_MEDIUM = new SourceKind(0, 17);
    /**
     * Two worker threads, with 5 passed to PrioritizedThreadFactory.
     */
    public static final SourceKind FIXED_EXECUTOR = new SourceKind(0, 18);
    public static final SourceKind HTTP_CLIENT_PLAIN = new SourceKind(0, 19);
    public static final SourceKind IMAGE_OPTIONS_RGB565_SECOND = new SourceKind(0, 20);
    public static final SourceKind IMAGE_OPTIONS_RGB565_THIRD = new SourceKind(0, 21);
    public static final SourceKind SINGLE_EXECUTOR_SECOND = new SourceKind(0, 22);
    /**
     * Connect 20 s, read 60 s, write 30 s, no overall call deadline.
     */
    public static final SourceKind HTTP_CLIENT_SLOW = new SourceKind(0, 23);
    /**
     * Same per-phase timeouts as HTTP_CLIENT_SHORT but without its 8 s call cap.
     */
    public static final SourceKind HTTP_CLIENT_QUICK = new SourceKind(0, 24);
    public static final SourceKind SINGLE_EXECUTOR_THIRD = new SourceKind(0, 25);
    /** The long-timeout client under the name the series details screen uses. */
    public static final SourceKind CACHE_LONG_B = HTTP_CLIENT_LONG;
    /** MoviesActivity's names: its load executor, its background image options, and a lazy it drops. */
    public static final SourceKind SINGLE_THREAD_EXECUTOR_4 = SINGLE_EXECUTOR;
    public static final SourceKind REQUEST_NO_CACHE_D = IMAGE_OPTIONS;
    public static final SourceKind SECONDARY_INITIALIZER = IMAGE_OPTIONS_THIRD;
    /** Premium4UnifiedActivity's TMDB client. */
    public static final SourceKind CACHE_EMPTY = HTTP_CLIENT_STANDARD;
    /** StreamingBrowseActivity's executor: the default case, whose threads are "streaming-browse-io". */
    public static final SourceKind EXECUTOR_FACTORY = SINGLE_EXECUTOR_THIRD;
    /** The payment screens' MAC formatting: upper-case hex pairs, as their MAC check expects. */
    public static final SourceKind BYTE_HEX = HEX_UPPER;
    public static final SourceKind BYTE_HEX_UPPER_B = HEX_UPPER_SECOND;

    public final int index;

    public SourceKind(int arity, int index) {
        super(arity);
        this.index = index;
    }

    @Override
    public Object invoke() {
        switch (index) {
            case 3: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(12L, TimeUnit.SECONDS);
                builder.readTimeout(15L, TimeUnit.SECONDS);
                builder.writeTimeout(15L, TimeUnit.SECONDS);
                // A call timeout of 0 leaves a call without an overall deadline; only the connect,
                // read and write limits apply.
                builder.callTimeout(0L, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                return builder.build();
            }
            case 6: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(15L, TimeUnit.SECONDS);
                builder.readTimeout(180L, TimeUnit.SECONDS);
                builder.writeTimeout(40L, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                // Only this case sets a connection pool, kept alive 8 minutes; its idle-connection
                // count was folded away, so OkHttp's default of 5 stands in for it.
                builder.connectionPool(new ConnectionPool(5, 8, TimeUnit.MINUTES));
                return builder.build();
            }
            // Caches both source data and transformed images on disk, keeps the memory cache on
            // and turns off Glide's transition animation.
            case 7: return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate();
            case 8: return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate();
            case 9: return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate();
            case 10: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(4L, TimeUnit.SECONDS);
                builder.readTimeout(6L, TimeUnit.SECONDS);
                builder.writeTimeout(6L, TimeUnit.SECONDS);
                builder.callTimeout(8L, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                return builder.build();
            }
            case 11: return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate();
            // PREFER_RGB_565 decodes opaque images at 2 bytes per pixel instead of 4, halving
            // bitmap memory; images with transparency may still be decoded as ARGB_8888.
            case 12: return new RequestOptions().format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate();
            // A single-thread executor runs submitted tasks one at a time in submission order.
            case 13: return Executors.newSingleThreadExecutor(new PrioritizedThreadFactory(4));
            case 17: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(6L, TimeUnit.SECONDS);
                builder.readTimeout(10L, TimeUnit.SECONDS);
                builder.writeTimeout(6L, TimeUnit.SECONDS);
                builder.callTimeout(12L, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                return builder.build();
            }
            // At most two tasks run at once; further ones wait in the pool's queue.
            case 18: return Executors.newFixedThreadPool(2, new PrioritizedThreadFactory(5));
            // Index 19 uses the no-argument OkHttpClient constructor instead of a configured builder.
            case 19: return new OkHttpClient();
            case 20: return new RequestOptions().format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate();
            case 21: return new RequestOptions().format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate();
            case 22: return Executors.newSingleThreadExecutor(new PrioritizedThreadFactory(6));
            case 23: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(20L, TimeUnit.SECONDS);
                builder.readTimeout(60L, TimeUnit.SECONDS);
                builder.writeTimeout(30L, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                return builder.build();
            }
            case 24: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(4L, TimeUnit.SECONDS);
                builder.readTimeout(6L, TimeUnit.SECONDS);
                builder.writeTimeout(6L, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                return builder.build();
            }
            default: return Executors.newSingleThreadExecutor(new PrioritizedThreadFactory(9));
        }
    }

    @Override
    public Object invoke(Object obj) {
        switch (index) {
            case 0: {
                CategoriaSortRow row = (CategoriaSortRow) obj;
                Intrinsics.checkNotNullParameter(row, "it");
                return row.preferred;
            }
            case 1: {
                CategoriaSortRow row = (CategoriaSortRow) obj;
                Intrinsics.checkNotNullParameter(row, "it");
                return row.original;
            }
            case 2: {
                IndexedValue entry = (IndexedValue) obj;
                Intrinsics.checkNotNullParameter(entry, "it");
                return entry.getIndex();
            }
            case 4:
                // byteValue keeps the low 8 bits and %02X prints them unsigned as two upper-case
                // digits: 10 gives "0A", 255 and -1 both give "FF", 300 gives "2C".
                return java.lang.String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 5:
                return java.lang.String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 14:
                return java.lang.String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 15:
                return java.lang.String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            default:
                // Lower-case form of the same output, used by index 5, index 16 and any other
                // index: 171 gives "ab".
                return java.lang.String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
        }
    }
}
