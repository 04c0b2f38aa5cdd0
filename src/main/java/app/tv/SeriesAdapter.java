/*
 * Builds a RecyclerView list of series cards from a filtered copy of the given items; each card
 * shows a 1-based index, the name, a star rating and a rounded poster. A rating comes from one of
 * three sources. The first is a static cache keyed by cleaned title and year. The second is a
 * background TV search, which uses the vote average of the best-matching result. The third is a
 * deterministic pseudo rating from the title, used when the search yields nothing positive. Titles
 * lose their release tags in cleanTitle and are compared through normalizeTitle. Posters come from
 * a cached file when a usable one exists, otherwise from the item's logo URL.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import java.util.regex.MatchResult;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.ranges.RangesKt;

public final class SeriesAdapter extends RecyclerView.Adapter {

    /**
     * Shared by every adapter instance for the life of the process, this maps
     * "series_rating|<cleaned title>|<year>" to the text shown, such as "★ 8.4". The UI thread
     * reads it and the executor thread writes it, so every access sits inside
     * synchronized(ratingCache).
     */
    public static final HashMap<String, String> ratingCache = new HashMap<>();

    /**
     * A single worker thread, so the lookups queued by onBindViewHolder run one at a time, in
     * submission order and off the UI thread.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Activity activity;
    // The same activity under the name GlideImageTarget reads.
    public final Activity context;

    /**
     * A filtered copy built in the constructor; the caller's list is left unchanged, and adapter
     * positions index this copy.
     */
    public final ArrayList<SeriesItem> items;
    /**
     * Ten density-independent pixels converted to pixels and used as the poster corner radius: at
     * density 2.0 it is 20.
     */
    public final int cardSpacing;

    public SeriesAdapter(Activity activity, ArrayList<SeriesItem> list) {
        Intrinsics.checkNotNullParameter(activity, "act");
        this.activity = activity;
        this.context = activity;
        ArrayList<SeriesItem> filtered = new ArrayList<>();
        for (SeriesItem item : list) {
            // Names are trimmed and lower-cased with the default locale before the blank and
            // substring tests, so matching ignores case and surrounding spaces.
            String lowerName = StringsKt.trim((CharSequence) item.name).toString().toLowerCase(Locale.getDefault());
            // Skip blank and adult titles
            if (StringsKt.isBlank(lowerName) || StringsKt.contains(lowerName, " porn\u00f4", false) || StringsKt.contains(lowerName, "porn", false)
                    || StringsKt.contains(lowerName, "adult", false) || StringsKt.contains(lowerName, "sex", false)) {
                continue;
            }
            filtered.add(item);
        }
        this.items = filtered;
        this.cardSpacing = (int) (this.activity.getResources().getDisplayMetrics().density * 10.0f);
        new Handler(Looper.getMainLooper());
    }

    /**
     * Runs a network request on the calling thread and returns the vote average of the
     * best-matching TV search result. It returns 0.0 for a blank title, a response without a
     * results array, an empty array or any exception, because rating starts at 0.0 and the catch
     * keeps it.
     */
    public static double fetchRating(String title, Integer year) {
        double rating = 0.0d;
        try {
            if (StringsKt.isBlank(title)) {
                return 0.0d;
            }
            // The title is URL-encoded as UTF-8, and results are requested in pt-BR; a known year
            // narrows the search by first air date year.
            String url = "https://api.themoviedb.org/3/search/tv?api_key=YOUR_TMDB_API_KEY&language=pt-BR&query=" + URLEncoder.encode(title, "UTF-8");
            if (year != null) {
                url = url + "&first_air_date_year=" + year.intValue();
            }
            Charset charset = Charsets.UTF_8;
            // The whole response body is read and decoded as UTF-8 before it is parsed as JSON.
            byte[] body = kotlin.io.TextStreamsKt.readBytes(new URL(url));
            JSONArray results = new JSONObject(new String(body, charset)).optJSONArray("results");
            if (results == null) {
                return 0.0d;
            }
            rating = bestRating(results, title, year);
        } catch (Exception ignored) {
        }
        return rating;
    }

    // Picks the vote average of the search result that best matches the title and year
    public static double bestRating(JSONArray results, String title, Integer year) {
        double best;
        try {
            // Both sides go through normalizeTitle, so case, accents and punctuation do not affect
            // the match.
            String target = normalizeTitle(title);
            int length = results.length();
            // The starting score sits far below any total built from non-negative votes, so the
            // first non-null result is taken. A later result replaces it only with a strictly
            // higher total, so ties keep the earlier result.
            int bestScore = -999999;
            best = 0.0d;
            for (int i = 0; i < length; i++) {
                JSONObject result = results.optJSONObject(i);
                if (result != null) {
                    String rawName = result.optString("name", "");
                    Intrinsics.checkNotNullExpressionValue(rawName, "optString(...)");
                    String name = StringsKt.trim((CharSequence) rawName).toString();
                    String rawOriginalName = result.optString("original_name", "");
                    Intrinsics.checkNotNullExpressionValue(rawOriginalName, "optString(...)");
                    String originalName = StringsKt.trim((CharSequence) rawOriginalName).toString();
                    String rawAirDate = result.optString("first_air_date", "");
                    Intrinsics.checkNotNullExpressionValue(rawAirDate, "optString(...)");
                    String airDate = StringsKt.trim((CharSequence) rawAirDate).toString();
                    double voteAverage = result.optDouble("vote_average", 0.0d);
                    String normalizedName = normalizeTitle(name);
                    String normalizedOriginal = normalizeTitle(originalName);
                    int score;
                    // Points add up as follows: an exact name 100, an exact original name 90, a
                    // name containing or contained in the target 35, the same test on the original
                    // name 25, and a matching air year 40. For target "dark" and a result named
                    // and originally named "Dark" with a matching year, the score is
                    // 100+90+35+25+40 = 290.
                    if (Intrinsics.areEqual(normalizedName, target)) {
                        score = 100;
                    } else {
                        score = 0;
                    }
                    if (Intrinsics.areEqual(normalizedOriginal, target)) {
                        score += 90;
                    }
                    if (StringsKt.contains(normalizedName, target, false) || StringsKt.contains(target, normalizedName, false)) {
                        score += 35;
                    }
                    if (StringsKt.contains(normalizedOriginal, target, false) || StringsKt.contains(target, normalizedOriginal, false)) {
                        score += 25;
                    }
                    Integer airYear = null;
                    try {
                        // The year is the first four characters of first_air_date; a shorter or
                        // non-numeric date leaves it null and earns no year points.
                        if (airDate.length() >= 4) {
                            try {
                                String yearText = airDate.substring(0, 4);
                                Intrinsics.checkNotNullExpressionValue(yearText, "substring(...)");
                                airYear = StringsKt.toIntOrNull(yearText);
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    if (year != null && Intrinsics.areEqual(airYear, year)) {
                        score += 40;
                    }
                    // The vote adds twice its value, truncated: a vote of 8.7 adds 17, giving 307
                    // in the example above. The vote therefore only separates results whose title
                    // scores are close.
                    int total = score + (int) (2 * voteAverage);
                    if (total > bestScore) {
                        bestScore = total;
                        best = voteAverage;
                    }
                }
            }
        } catch (Exception ignored) {
            // Any exception discards a partly found best and returns 0.0.
            best = 0.0d;
        }
        return best;
    }

    // Stable pseudo rating between 7.1 and 9.0 derived from the title
    public static String formatRating(String title, Integer year) {
        // Returned when anything below throws.
        String formatted = "7.9";
        try {
            String key = new StringBuilder().append(normalizeTitle(cleanTitle(title))).append("|").append(year != null ? year.intValue() : 0)
                    .toString();
            Intrinsics.checkNotNullExpressionValue(key, "toString(...)");
            // The key looks like "dark|2017", using 0 when the year is unknown. The absolute
            // hashCode modulo 20 gives 0 to 19 tenths: a remainder of 13 yields 7.1 + 1.3 = 8.4,
            // which Locale.US formats with a dot as "8.4". Equal keys give equal values.
            double value = Math.abs(key.hashCode()) % 20 / 10.0 + 7.1;
            formatted = String.format(Locale.US, "%.1f",
                    Arrays.copyOf(new Object[]{Double.valueOf(RangesKt.coerceIn(value, 7.1, 9.0))}, 1));
        } catch (Exception ignored) {
        }
        return formatted;
    }

    /**
     * Strips release noise in a fixed order: accents, bracketed text, parenthesized text, years,
     * then quality, resolution, audio, region, codec and release tags, then separators and extra
     * spaces. For example, "Dark.2017.1080p.DUAL [WEB-DL] (Extended)" becomes "Dark".
     */
    public static String cleanTitle(String title) {
        try {
            String decomposed = Normalizer.normalize(StringsKt.trim((CharSequence) title).toString(), Normalizer.Form.NFD);
            Intrinsics.checkNotNullExpressionValue(decomposed, "normalize(...)");
            Pattern diacritics = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
            Intrinsics.checkNotNullExpressionValue(diacritics, "compile(...)");
            String withoutMarks = diacritics.matcher(decomposed).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(withoutMarks, "replaceAll(...)");
            Pattern brackets = Pattern.compile("\\[[^\\]]*]");
            Intrinsics.checkNotNullExpressionValue(brackets, "compile(...)");
            String withoutBrackets = brackets.matcher(withoutMarks).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(withoutBrackets, "replaceAll(...)");
            // Parentheses are removed unless they start with a year from 1900 to 2099; the next
            // pattern then removes that year, so "(2017)" becomes "( )".
            Pattern parentheses = Pattern.compile("\\((?!19\\d{2}|20\\d{2})[^)]*\\)");
            Intrinsics.checkNotNullExpressionValue(parentheses, "compile(...)");
            String withoutParentheses = parentheses.matcher(withoutBrackets).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(withoutParentheses, "replaceAll(...)");
            Pattern years = Pattern.compile("\\b(19\\d{2}|20\\d{2})\\b");
            Intrinsics.checkNotNullExpressionValue(years, "compile(...)");
            String withoutYears = years.matcher(withoutParentheses).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(withoutYears, "replaceAll(...)");
            Pattern quality = Pattern.compile("(?i)\\b(4k|8k|uhd|fhd|full\\s*hd|fullhd|hd|sd)\\b");
            Intrinsics.checkNotNullExpressionValue(quality, "compile(...)");
            String withoutQuality = quality.matcher(withoutYears).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(withoutQuality, "replaceAll(...)");
            Pattern resolution = Pattern.compile("(?i)\\b(1080p|1080|720p|720|480p|480|2160p)\\b");
            Intrinsics.checkNotNullExpressionValue(resolution, "compile(...)");
            String withoutResolution = resolution.matcher(withoutQuality).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(withoutResolution, "replaceAll(...)");
            Pattern audio = Pattern.compile("(?i)\\b(dublado|legendado|dual\\s*audio|dual|dub|leg)\\b");
            Intrinsics.checkNotNullExpressionValue(audio, "compile(...)");
            String withoutAudio = audio.matcher(withoutResolution).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(withoutAudio, "replaceAll(...)");
            Pattern region = Pattern.compile("(?i)\\b(pt-br|ptbr|br|latino)\\b");
            Intrinsics.checkNotNullExpressionValue(region, "compile(...)");
            String withoutRegion = region.matcher(withoutAudio).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(withoutRegion, "replaceAll(...)");
            Pattern codecs = Pattern.compile("(?i)\\b(x264|x265|h264|h265|hevc|aac|ac3|eac3)\\b");
            Intrinsics.checkNotNullExpressionValue(codecs, "compile(...)");
            String withoutCodecs = codecs.matcher(withoutRegion).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(withoutCodecs, "replaceAll(...)");
            // Tags containing hyphens, such as web-dl and pt-br, are matched before the separator
            // pass turns hyphens into spaces; reversing that order would let "web dl" and "pt br"
            // through.
            Pattern releases = Pattern.compile("(?i)\\b(repack|bluray|web-dl|webrip|brrip|dvdrip|hdrip)\\b");
            Intrinsics.checkNotNullExpressionValue(releases, "compile(...)");
            String withoutReleases = releases.matcher(withoutCodecs).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(withoutReleases, "replaceAll(...)");
            Pattern separators = Pattern.compile("[._\\-]+");
            Intrinsics.checkNotNullExpressionValue(separators, "compile(...)");
            String spaced = separators.matcher(withoutReleases).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(spaced, "replaceAll(...)");
            Pattern whitespace = Pattern.compile("\\s+");
            Intrinsics.checkNotNullExpressionValue(whitespace, "compile(...)");
            String collapsed = whitespace.matcher(spaced).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(collapsed, "replaceAll(...)");
            return StringsKt.trim((CharSequence) collapsed).toString();
        } catch (Exception ignored) {
            // On any failure the title is only trimmed.
            return StringsKt.trim((CharSequence) title).toString();
        }
    }

    /**
     * Lower-cases with the default locale, removes accents and turns every character outside a-z,
     * 0-9 and space into a space. It then collapses and trims the spaces, so "Café: O Filme!"
     * becomes "cafe o filme". A title with no Latin letters or digits becomes empty.
     */
    public static String normalizeTitle(String title) {
        try {
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lower = title.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
            String decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD);
            Intrinsics.checkNotNullExpressionValue(decomposed, "normalize(...)");
            Pattern diacritics = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
            Intrinsics.checkNotNullExpressionValue(diacritics, "compile(...)");
            String withoutMarks = diacritics.matcher(decomposed).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(withoutMarks, "replaceAll(...)");
            Pattern nonAlphanumeric = Pattern.compile("[^a-z0-9 ]");
            Intrinsics.checkNotNullExpressionValue(nonAlphanumeric, "compile(...)");
            String alphanumeric = nonAlphanumeric.matcher(withoutMarks).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(alphanumeric, "replaceAll(...)");
            Pattern whitespace = Pattern.compile("\\s+");
            Intrinsics.checkNotNullExpressionValue(whitespace, "compile(...)");
            String collapsed = whitespace.matcher(alphanumeric).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(collapsed, "replaceAll(...)");
            return StringsKt.trim((CharSequence) collapsed).toString();
        } catch (Exception ignored) {
            // The fallback only lower-cases and trims.
            Locale fallbackLocale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(fallbackLocale, "getDefault(...)");
            String lower = title.toLowerCase(fallbackLocale);
            Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
            return StringsKt.trim((CharSequence) lower).toString();
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String ratingText;
        Integer year;
        Object source;
        ItemViewHolder2 holder = (ItemViewHolder2) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "h");
        // position indexes the filtered items, matching getItemCount.
        SeriesItem seriesItem = this.items.get(position);
        String name = StringsKt.trim((CharSequence) seriesItem.name).toString();
        String logoUrl = StringsKt.trim((CharSequence) seriesItem.logo).toString();
        // Views are recycled, so the previous poster is cleared before a new load starts; the
        // index shown is position plus one.
        holder.poster.setImageDrawable(null);
        holder.indexLabel.setText(String.valueOf(position + 1));
        holder.nameLabel.setText(name);
        holder.nameLabel.setSelected(false);
        TextView ratingView = holder.ratingLabel;
        String cleanedName = cleanTitle(name);
        try {
            // The year is read from the raw name because cleanTitle has already removed years, and
            // the first whole 19xx or 20xx word wins. "Dark.2017.1080p" gives 2017, while
            // cleanedName is "Dark".
            Pattern yearPattern = Pattern.compile("\\b(19\\d{2}|20\\d{2})\\b");
            Intrinsics.checkNotNullExpressionValue(yearPattern, "compile(...)");
            Matcher matcher = yearPattern.matcher(name);
            Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
            MatchResult match = matcher.find() ? matcher.toMatchResult() : null;
            if (match != null) {
                String yearText = match.group();
                Intrinsics.checkNotNullExpressionValue(yearText, "group(...)");
                year = StringsKt.toIntOrNull(yearText);
            } else {
                year = null;
            }
        } catch (Exception ignored) {
            year = null;
        }
        // For that example the key is "series_rating|Dark|2017"; with no year the key ends in "|".
        String cacheKey = "series_rating|" + cleanedName + "|" + (year != null ? year : "");
        synchronized (ratingCache) {
            ratingText = ratingCache.get(cacheKey);
        }
        // A missing or blank entry clears the label and queues a lookup on the executor.
        if (ratingText == null || StringsKt.isBlank(ratingText)) {
            final Integer lookupYear = year;
            ratingText = "";
            executor.execute(() -> {
                String fetched;
                try {
                    double rating = fetchRating(cleanedName, lookupYear);
                    // A positive vote shows as "★ " plus one decimal. A zero vote, a failed search
                    // or an exception falls back to the pseudo rating, which is cached the same
                    // way, so it is not searched again.
                    fetched = rating > 0.0d
                            ? "★ ".concat(String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(rating)}, 1)))
                            : "★ ".concat(formatRating(name, lookupYear));
                } catch (Exception ignored) {
                    fetched = "★ ".concat(formatRating(name, lookupYear));
                }
                synchronized (ratingCache) {
                    ratingCache.put(cacheKey, fetched);
                }
                final String shown = fetched;
                this.activity.runOnUiThread(() -> {
                    // The holder may have been rebound to another row while the lookup ran. The
                    // text is set only if the holder still sits at the bound position, though the
                    // cache is filled either way.
                    if (holder.getAdapterPosition() == position) {
                        ratingView.setText(shown);
                    }
                });
            });
        }
        // Shows the cached text, or an empty label while a lookup is pending, so a recycled label
        // never keeps another series' rating.
        ratingView.setText(ratingText);
        Activity activity = this.activity;
        // Rounded corners use cardSpacing as the radius, with no fade animation, and Glide's disk
        // cache keeps both the source and the transformed images.
        BaseRequestOptions options = new RequestOptions().transform(new RoundedCorners(this.cardSpacing)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
        Intrinsics.checkNotNullExpressionValue(options, "diskCacheStrategy(...)");
        RequestOptions requestOptions = (RequestOptions) options;
        String posterKey = "series|".concat(name);
        File cachedPoster = null;
        try {
            // A failed cache lookup is ignored and leaves cachedPoster null.
            cachedPoster = CacheFiles.findCachedPoster(activity, posterKey);
        } catch (Exception ignored) {
        }
        // Prefer a cached poster file, then the remote logo
        if (cachedPoster != null && cachedPoster.exists() && cachedPoster.length() > 1024L) {
            // A cached file wins only when it exists and holds more than 1024 bytes, so an empty
            // or truncated file falls through to the logo URL.
            source = cachedPoster;
        } else if (!StringsKt.isBlank(logoUrl)) {
            source = logoUrl;
        } else {
            source = null;
        }
        if (source == null) {
            holder.poster.setImageDrawable(null);
        } else {
            // The listener receives the chosen source, the logo URL, the cache key and the options
            // along with the holder.
            Glide.with(activity).as(Drawable.class).load(source).apply(requestOptions).listener(new GlideImageTarget(source, logoUrl, this, requestOptions, holder, posterKey, 1)).into(holder.poster);
        }
        holder.itemView.setFocusable(true);
        holder.itemView.setFocusableInTouchMode(true);
        holder.itemView.setClickable(true);
        View itemView = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        ThemeHelper themeHelper = ThemeHelper.INSTANCE;
        Activity activity2 = this.activity;
        // The outline background is reset on every bind, and later focus changes go to
        // FocusHandler.
        itemView.setBackground(ThemeHelper.createOutlineDrawable(ThemeHelper.getBorderColor(activity2), activity2, false));
        itemView.invalidate();
        holder.itemView.setOnFocusChangeListener(new FocusHandler(holder, 8, this));
        holder.itemView.setOnClickListener(new ClickHandler(this, 11, seriesItem));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Inflated without attaching, since RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(this.activity).inflate(2131624058, viewGroup, false);
        Intrinsics.checkNotNull(view);
        return new ItemViewHolder2(view);
    }
}
