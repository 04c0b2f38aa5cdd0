/*
 * Binds a filtered movie list to poster cards in a RecyclerView. The constructor drops entries
 * whose name is blank or contains certain words, and every later position refers to that filtered
 * list. Each bind shows the 1-based position and the title, then a rating. The rating comes from a
 * static cache, from a remote lookup by movie id, or is derived from the cleaned title and year
 * when the remote value is not above zero. The poster comes from a cached file larger than 1 KB,
 * else from the item's logo URL through Glide.
 */
package app.tv;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellenix.tv.R;

import java.io.File;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import kotlin.ranges.RangesKt;

public final class MovieAdapter extends RecyclerView.Adapter {
    /**
     * Maps "movie_rating|<clean title>|<year>" keys to formatted rating strings. It is static, so
     * all adapter instances share it, and each access in onBindViewHolder locks on the map itself.
     */
    public static final HashMap ratingCache = new HashMap();
    /**
     * Two worker threads, exposed again as EXECUTOR.
     */
    public static final ExecutorService workerPool = Executors.newFixedThreadPool(2);
    /**
     * One thread, so tasks sent here run one at a time in order; exposed again as executor.
     */
    public static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    // The helpers' names: clicks (ClickHandler 10) run on EXECUTOR, poster saves (GlideImageTarget) on executor.
    public static final ExecutorService EXECUTOR = workerPool;
    public static final ExecutorService executor = singleExecutor;
    /**
     * Holds the same Activity as activity.
     */
    public final Activity context;
    public final Activity activity;
    public final ArrayList items;
    /**
     * Ten density-independent pixels converted to pixels and used as the poster corner radius; at
     * density 2.0 it is 20.
     */
    public final int spacing;
    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread.
     */
    public final Handler handler;

    public MovieAdapter(Activity activity, ArrayList movies) {
        super();
        Intrinsics.checkNotNullParameter(activity, "act");
        this.activity = activity;
        this.context = activity;
        // The name is trimmed and lowercased with the default locale, and a substring match on any
        // listed word is enough to drop the item.
        ArrayList filtered = new ArrayList();
        Iterator it = movies.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            MovieItem movie = (MovieItem) next;
            String lowerCase = StringsKt.trim((CharSequence) movie.name).toString();
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lowerCase2 = lowerCase.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
            if (StringsKt.isBlank(lowerCase2) || StringsKt.contains(lowerCase2, " porn\u00f4", false) || StringsKt.contains(lowerCase2, "porn", false) || StringsKt.contains(lowerCase2, "adult", false) || StringsKt.contains(lowerCase2, "sex", false)) {
                continue;
            } else {
                filtered.add(next);
            }
        }
        // getItemCount and onBindViewHolder index this filtered list, not the list passed in.
        this.items = filtered;
        this.spacing = (int) (this.activity.getResources().getDisplayMetrics().density * 10);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Performs a blocking HTTP GET on the calling thread against the movie endpoint and reads
     * vote_average from the JSON body. A missing field, bad JSON or any I/O error yields 0.0,
     * which onBindViewHolder treats as no rating.
     */
    public static double fetchRating(String movieId) {
        double voteAverage = 0.0d;
        try {
            // The language parameter is fixed to pt-BR.
            URL url = new URL("https://api.themoviedb.org/3/movie/" + movieId + "?api_key=YOUR_TMDB_API_KEY&language=pt-BR");
            byte[] body = kotlin.io.TextStreamsKt.readBytes(url);
            voteAverage = new JSONObject(new String(body, Charsets.UTF_8)).optDouble("vote_average", 0.0d);
        } catch (Exception ignored) {
        }
        return voteAverage;
    }

    /**
     * Strips release noise from a title in a fixed order. For example, "Matrix.1999.1080p.Dublado"
     * loses 1999, then 1080p, then Dublado, leaving "Matrix. . . ", which the separator and
     * whitespace steps reduce to "Matrix". On any exception the trimmed input is returned.
     */
    public static String cleanTitle(String title) {
        try {
            // NFD splits an accented letter into its base letter plus a combining mark, so the
            // next pattern can delete the mark and "ã" becomes "a".
            String normalize = Normalizer.normalize(StringsKt.trim((CharSequence) title).toString(), Normalizer.Form.NFD);
            Intrinsics.checkNotNullExpressionValue(normalize, "normalize(...)");
            Pattern compile = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
            Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
            String replaceAll = compile.matcher(normalize).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
            Pattern compile2 = Pattern.compile("\\[[^\\]]*]");
            Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
            String replaceAll2 = compile2.matcher(replaceAll).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll2, "replaceAll(...)");
            // Parenthesised text is removed unless it starts with a 19xx or 20xx year, so
            // "(Extended)" goes but "(1999)" stays; the year step below then blanks only its
            // digits.
            Pattern compile3 = Pattern.compile("\\((?!19\\d{2}|20\\d{2})[^)]*\\)");
            Intrinsics.checkNotNullExpressionValue(compile3, "compile(...)");
            String replaceAll3 = compile3.matcher(replaceAll2).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll3, "replaceAll(...)");
            Pattern compile4 = Pattern.compile("\\b(19\\d{2}|20\\d{2})\\b");
            Intrinsics.checkNotNullExpressionValue(compile4, "compile(...)");
            String replaceAll4 = compile4.matcher(replaceAll3).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll4, "replaceAll(...)");
            // These token steps run while dots, underscores and hyphens are still present, so
            // hyphenated tokens such as web-dl and pt-br can still match. \b treats those
            // separators as word boundaries, so tokens between dots match too.
            Pattern compile5 = Pattern.compile("(?i)\\b(4k|8k|uhd|fhd|full\\s*hd|fullhd|hd|sd)\\b");
            Intrinsics.checkNotNullExpressionValue(compile5, "compile(...)");
            String replaceAll5 = compile5.matcher(replaceAll4).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll5, "replaceAll(...)");
            Pattern compile6 = Pattern.compile("(?i)\\b(1080p|1080|720p|720|480p|480|2160p)\\b");
            Intrinsics.checkNotNullExpressionValue(compile6, "compile(...)");
            String replaceAll6 = compile6.matcher(replaceAll5).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll6, "replaceAll(...)");
            Pattern compile7 = Pattern.compile("(?i)\\b(dublado|legendado|dual\\s*audio|dual|dub|leg)\\b");
            Intrinsics.checkNotNullExpressionValue(compile7, "compile(...)");
            String replaceAll7 = compile7.matcher(replaceAll6).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll7, "replaceAll(...)");
            Pattern compile8 = Pattern.compile("(?i)\\b(pt-br|ptbr|br|latino)\\b");
            Intrinsics.checkNotNullExpressionValue(compile8, "compile(...)");
            String replaceAll8 = compile8.matcher(replaceAll7).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll8, "replaceAll(...)");
            Pattern compile9 = Pattern.compile("(?i)\\b(x264|x265|h264|h265|hevc|aac|ac3|eac3)\\b");
            Intrinsics.checkNotNullExpressionValue(compile9, "compile(...)");
            String replaceAll9 = compile9.matcher(replaceAll8).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll9, "replaceAll(...)");
            Pattern compile10 = Pattern.compile("(?i)\\b(repack|bluray|web-dl|webrip|brrip|dvdrip|hdrip)\\b");
            Intrinsics.checkNotNullExpressionValue(compile10, "compile(...)");
            String replaceAll10 = compile10.matcher(replaceAll9).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll10, "replaceAll(...)");
            // Only now are runs of separators turned into spaces, after which whitespace is
            // collapsed and trimmed.
            Pattern compile11 = Pattern.compile("[._\\-]+");
            Intrinsics.checkNotNullExpressionValue(compile11, "compile(...)");
            String replaceAll11 = compile11.matcher(replaceAll10).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll11, "replaceAll(...)");
            Pattern compile12 = Pattern.compile("\\s+");
            Intrinsics.checkNotNullExpressionValue(compile12, "compile(...)");
            String replaceAll12 = compile12.matcher(replaceAll11).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll12, "replaceAll(...)");
            return StringsKt.trim((CharSequence) replaceAll12).toString();
        } catch (Exception ignored) {
            return StringsKt.trim((CharSequence) title).toString();
        }
    }

    /**
     * Builds a comparison key: the text is lowercased in the default locale, accents are stripped,
     * anything outside a-z, 0-9 and space becomes a space, and whitespace is collapsed and
     * trimmed. For example, "Ação: Parte-2" becomes "acao parte 2". If a step throws, the
     * lowercased, trimmed input is returned instead.
     */
    public static String normalizeKey(String text) {
        try {
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lowerCase = text.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            String normalize = Normalizer.normalize(lowerCase, Normalizer.Form.NFD);
            Intrinsics.checkNotNullExpressionValue(normalize, "normalize(...)");
            Pattern compile = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
            Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
            String replaceAll = compile.matcher(normalize).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
            // This step runs after lowercasing, so only punctuation and letters without an ASCII
            // base, such as ß, are replaced.
            Pattern compile2 = Pattern.compile("[^a-z0-9 ]");
            Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
            String replaceAll2 = compile2.matcher(replaceAll).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll2, "replaceAll(...)");
            Pattern compile3 = Pattern.compile("\\s+");
            Intrinsics.checkNotNullExpressionValue(compile3, "compile(...)");
            String replaceAll3 = compile3.matcher(replaceAll2).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll3, "replaceAll(...)");
            return StringsKt.trim((CharSequence) replaceAll3).toString();
        } catch (Exception ignored) {
            Locale locale2 = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale2, "getDefault(...)");
            String lowerCase2 = text.toLowerCase(locale2);
            Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
            return StringsKt.trim((CharSequence) lowerCase2).toString();
        }
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        // Counts the filtered list, so positions never reach removed items.
        return this.items.size();
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Integer year;
        ItemViewHolder channelHolder = (ItemViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(channelHolder, "h");
        MovieItem movie = (MovieItem) this.items.get(position);
        String title = StringsKt.trim((CharSequence) movie.name).toString();
        String logoUrl = StringsKt.trim((CharSequence) movie.logo).toString();
        // Clearing the image first keeps a recycled holder from showing the previous item's poster
        // while the new one loads, or when there is none.
        channelHolder.thumbnail.setImageDrawable(null);
        // The title row shows the 1-based position, such as 1 for the first item; the subtitle row
        // shows the name.
        channelHolder.titleView.setText(String.valueOf(position + 1));
        channelHolder.subtitleView.setText(title);
        channelHolder.subtitleView.setSelected(false);
        TextView textView = channelHolder.extraView;
        // cleanTitle blanks out years, so the year is taken separately from the raw title below
        // and joined into the key.
        String cleanTitle = cleanTitle(title);
        try {
            Pattern compile = Pattern.compile("\\b(19\\d{2}|20\\d{2})\\b");
            Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
            Matcher matcher = compile.matcher(title);
            Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
            // Only the first 19xx or 20xx match counts; a title with no such number leaves year
            // null.
            Matcher matchResult = matcher.find() ? matcher : null;
            if (matchResult != null) {
                String group = matchResult.group();
                Intrinsics.checkNotNullExpressionValue(group, "group(...)");
                year = StringsKt.toIntOrNull(group);
            } else {
                year = null;
            }
        } catch (Exception ignored) {
            year = null;
        }
        // For example, "Matrix.1999.1080p" gives "movie_rating|Matrix|1999"; without a year the
        // key ends in "|".
        String cacheKey = "movie_rating|" + cleanTitle + "|" + (year != null ? year.toString() : "");
        HashMap hashMap = ratingCache;
        String rating = null;
        // The lock is held only for the read. Lookup and store are separate steps, so two binds of
        // the same key may both compute a value before either one stores it.
        synchronized (hashMap) {
            rating = (String) hashMap.get(cacheKey);
        }
        // A blank cached string is treated like a miss and recomputed.
        if (rating == null || StringsKt.isBlank(rating)) {
            double voteAverage = 0.0d;
            try {
                String movieId = StringsKt.trim((CharSequence) movie.movieId).toString();
                if (!StringsKt.isBlank(movieId)) {
                    // fetchRating runs on the thread calling onBindViewHolder; a blank movieId
                    // skips it and keeps 0.0.
                    voteAverage = fetchRating(movieId);
                }
            } catch (Exception ignored) {
            }
            if (voteAverage > 0.0d) {
                // Locale.US forces a dot as the decimal separator with one digit, so 7.25 becomes
                // "7.3".
                rating = String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(voteAverage)}, 1));
            } else {
                // Math.abs of Integer.MIN_VALUE stays negative. That case gives -2147483648 % 20 =
                // -8 and 7.1 - 0.8 = 6.3, which coerceIn lifts to 7.1. A more typical remainder of
                // 13 gives 8.4.
                try {
                    // Stable pseudo-rating between 7.1 and 9.0 derived from the title and year
                    double abs = (Math.abs((normalizeKey(cleanTitle(title)) + "|" + (year != null ? year.intValue() : 0)).hashCode()) % 20) / 10.0d + 7.1d;
                    rating = String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(RangesKt.coerceIn(abs, 7.1d, 9.0d))}, 1));
                } catch (Exception ignored) {
                    // Fixed fallback used if hashing or formatting throws.
                    rating = "7.8";
                }
            }
            // Every computed value, remote or derived, is cached, so later binds with the same key
            // skip the network call.
            synchronized (hashMap) {
                hashMap.put(cacheKey, rating);
            }
        }
        textView.setText(rating);
        Activity activity = this.activity;
        int cornerRadius = this.spacing;
        // ALL caches both source data and transformed results on disk, and dontAnimate shows the
        // image without a fade.
        RequestOptions diskCacheStrategy = new RequestOptions().transform(new RoundedCorners(cornerRadius)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
        Intrinsics.checkNotNullExpressionValue(diskCacheStrategy, "diskCacheStrategy(...)");
        RequestOptions requestOptions = diskCacheStrategy;
        // The poster key uses the raw trimmed title, not cleanTitle, so it differs from the rating
        // key.
        String posterKey = "movie|".concat(title);
        File file = null;
        try {
            // A lookup failure counts as no cached file.
            file = CacheFiles.findCachedPoster(activity, posterKey);
        } catch (Exception ignored) {
        }
        // The order of preference is a cached file over 1024 bytes, then a non-blank logo URL,
        // else null. A file of 1024 bytes or less is passed over.
        Object poster = (file == null || !file.exists() || file.length() <= 1024) ? StringsKt.isBlank(logoUrl) ^ true ? logoUrl : null : file;
        if (poster == null) {
            channelHolder.thumbnail.setImageDrawable(null);
        } else {
            // GlideImageTarget receives the chosen source, the logo URL, this adapter, the
            // options, the holder and the poster key.
            Glide.with(activity).as(Drawable.class).load(poster).apply(requestOptions).listener(new GlideImageTarget(poster, logoUrl, this, requestOptions, channelHolder, posterKey, 0)).into(channelHolder.thumbnail);
        }
        channelHolder.itemView.setFocusable(true);
        channelHolder.itemView.setFocusableInTouchMode(true);
        channelHolder.itemView.setClickable(true);
        View view = channelHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        // The outline background is rebuilt on every bind from the current theme border color,
        // with false as the last flag.
        view.setBackground(ThemeHelper.createOutlineDrawable(ThemeHelper.getBorderColor(this.activity), this.activity, false));
        view.invalidate();
        // Both listeners are replaced on each bind, so a recycled view acts on the movie now at
        // this position.
        channelHolder.itemView.setOnFocusChangeListener(new FocusHandler(channelHolder, 7, this));
        channelHolder.itemView.setOnClickListener(new ClickHandler(this, 10, movie));
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the view itself; passing the parent
        // still applies its layout parameters.
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.plugin_channel_item, viewGroup, false);
        Intrinsics.checkNotNull(inflate);
        return new ItemViewHolder(inflate);
    }
}
