/*
 * Adapts a list of live channels into clickable cards, each with a cleaned uppercase name, a
 * rounded Glide logo, a theme-tinted background and a now-playing line with a progress bar.
 * Now-playing data moves through three layers: the in-memory map epgCache, SharedPreferences
 * strings stored under "epg_now_" plus a key, and a background lookup that scheduleEpgLoad queues
 * on a one- or two-thread pool. loadNowPlaying, the blocking lookup, writes its result back
 * through saveEpg. Each bind tags the row's EPG views with a fresh token that is handed to the
 * queued task. setItems and onUrlChanged decide when rows redraw.
 */
package app.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.R;


import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.regex.Pattern;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import kotlin.Lazy;



import kotlin.LazyKt;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import kotlin.ranges.RangesKt;

public final class ChannelAdapter2 extends ArrayAdapter {
    public Object callback;
    public final ExecutorService executor;
    /**
     * Set when onUrlChanged posts a redraw; while it stays true, further URL changes only update
     * currentUrl and post nothing more.
     */
    public boolean refreshPending;
    public final RequestOptions imageOptions;
    /**
     * The backing list of LiveItem, held as Object and cast at each use. getCount, getItem and
     * getView read only this field, not the list held by ArrayAdapter, and setItems replaces it.
     */
    public Object items;
    public final OkHttpClient httpClient;
    /**
     * Two minutes. needsRefresh asks for a reload after this age, and isCacheValid keeps an empty
     * (blank text) result for no longer than this.
     */
    public final long shortTtlMillis;
    /**
     * Row index that getView marks as selected; -1, the initial value, matches no row.
     */
    public int selectedPosition;
    /**
     * Keyed by the normalized first EPG candidate name; reads and writes in getView hold the map's
     * own lock.
     */
    public final LruCacheMap epgCache;
    public final Handler mainHandler;
    /**
     * 24 hours: how long a non-empty entry stays usable once its program window no longer covers
     * the current time.
     */
    public final long staleAfterMillis;
    /**
     * Trimmed URL of the channel now playing; a row whose trimmed url equals it gets the
     * emphasized background. It is empty at start.
     */
    public String currentUrl;
    public final SharedPreferences epgPrefs;
    public final LiveTask fallbackEpgSource;
    public final IptvRepository repository;
    public final LiveTask epgSource;
    /**
     * Per cache key, the views waiting for a lookup; scheduleEpgLoad queues a task only for the
     * first request of a key.
     */
    public final ConcurrentHashMap pendingLoads;

    /**
     * Shows the now-playing text and a 0 to 1000 progress bar, or hides both when the entry is
     * null, has blank text or lacks a valid window. Example: for a program from 20:00 to 21:00 at
     * 20:15, duration is 3,600,000 ms and elapsed is 900,000 ms, so progress is 900,000 × 1000 /
     * 3,600,000 = 250. Before the start, elapsed is negative and is clamped to 0; after the end it
     * is capped at the duration, giving 1000.
     */
    public static void bindNowPlaying(TextView textView, ProgressBar epgProgress, EpgNowCache epg) {
        boolean hasEpg = epg != null
            && !StringsKt.isBlank(epg.text)
            && epg.programEnd > epg.programStart;

        if (hasEpg) {
            textView.setText(epg.text);
            textView.setVisibility(View.VISIBLE);

            if (epgProgress != null) {
                long now = System.currentTimeMillis();
                // The floor of 1 ms keeps the division below from dividing by zero.
                long duration = RangesKt.coerceAtLeast(epg.programEnd - epg.programStart, 1L);
                long elapsed = RangesKt.coerceAtMost(now - epg.programStart, duration);
                // Multiplying in long before the int cast keeps milliseconds × 1000 from
                // overflowing.
                int progress = (int) ((elapsed * 1000L) / duration);
                progress = RangesKt.coerceIn(progress, 0, 1000);

                epgProgress.setMax(1000);
                epgProgress.setProgress(progress);
                epgProgress.setVisibility(View.VISIBLE);
            }
        } else {
            // Clearing the text as well as hiding it means a recycled row keeps no earlier
            // channel's program.
            textView.setText("");
            textView.setVisibility(View.GONE);

            if (epgProgress != null) epgProgress.setVisibility(View.GONE);
            if (epgProgress != null) epgProgress.setProgress(0);
        }
    }

    /**
     * Blocking lookup that builds the entry for one key and also saves it to SharedPreferences.
     * The first candidate is the primary name, or empty if the list is empty, and the rest are
     * alternates. If nothing airs now, a program starting within the next 10 minutes is shown
     * instead, with its own start time. Any failure yields an empty entry stamped with the current
     * time.
     */
    public final EpgNowCache loadNowPlaying(String cacheKey, List<String> candidates) {
        ProgramState displayProgram = null;

        try {
            ChannelState schedule = EpgLookup.loadSchedule(
                getContext(),
                repository,
                httpClient,
                CollectionsKt.firstOrNull(candidates) != null ? (String) CollectionsKt.firstOrNull(candidates) : "",
                CollectionsKt.drop(candidates, 1)
            );

            if (schedule.now != null) {
                displayProgram = schedule.now;
            } else {
                long now = System.currentTimeMillis();
                // Example: at 19:55, a next program starting at 20:00 is 5 minutes away and is
                // used; one starting at 20:20 is 25 minutes away and is not.
                if (schedule.next != null
                    && schedule.next.startTime > now
                    && schedule.next.startTime - now <= 10L * 60L * 1000L) {
                    displayProgram = schedule.next;
                }
            }
        } catch (Exception ignored) {}

        if (displayProgram != null) {
            String title = StringsKt.isBlank(displayProgram.title) ? "" : displayProgram.title;
            long start = displayProgram.startTime;
            long end = displayProgram.endTime;

            String time = "";
            try {
                time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(start));
            } catch (Exception ignored) {}

            // Example: a start of 20:30 and the title News give "20:30 • News"; if formatting
            // fails, only the title remains.
            String text = !StringsKt.isBlank(time)
                ? time + " • " + title
                : title;

            text = StringsKt.trim((CharSequence) text).toString();

            // Caps the line at 56 characters and trims any space left at the cut.
            if (!StringsKt.isBlank(text) && text.length() > 56) {
                text = StringsKt.trim((CharSequence) text.substring(0, 56)).toString();
            }

            EpgNowCache result = new EpgNowCache(text, start, end, System.currentTimeMillis());
            saveEpg(cacheKey, result);
            return result;
        }

        // Saving the empty result too records the time of this attempt, so isCacheValid holds off
        // another lookup for two minutes.
        EpgNowCache empty = new EpgNowCache("", 0, 0, System.currentTimeMillis());
        saveEpg(cacheKey, empty);
        return empty;
    }

    /**
     * Queues a background lookup for a key unless one is already registered for it. The view pair
     * is first recorded under the key in pendingLoads. The tag and the priority flag then go to
     * CachedLoadTask together with this adapter.
     */
    public final void scheduleEpgLoad(
        String cacheKey,
        List<String> candidates,
        TextView textView,
        ProgressBar epgProgress,
        String tag,
        boolean highPriority
    ) {
        // Proteção contra flood: evita enfileirar a mesma chave mais de 1 vez
        final String key = cacheKey;
        final ConcurrentHashMap<String, List<BackgroundTask>> pending = pendingLoads;

        {
            final String finalCacheKey = cacheKey;
            final List<String> finalCandidates = candidates;
            final TextView finalTextView = textView;
            final String finalTag = tag;
            final ProgressBar finalEpgProgress = epgProgress;
            final boolean finalHighPriority = highPriority;

            // compute merges a new BackgroundTask for this view pair into the key's list
            // atomically, so two binds racing on the same key see one consistent list.
            List<BackgroundTask> listeners =
                pending.compute(
                    key,
                    new ListCombiner(new BackgroundTask(finalTextView, finalEpgProgress))
                );

            // More than one entry means an earlier request for this key is still registered, so
            // only the views are added and no second task is queued.
            if (listeners != null && listeners.size() > 1) return;

            CachedLoadTask task = new CachedLoadTask(
                finalHighPriority,
                this,
                finalCacheKey,
                finalCandidates,
                finalTextView,
                finalTag,
                finalEpgProgress
            );
            executor.execute(task);
        }
    }

    /**
     * Decides whether an entry that is still shown should be reloaded in the background. An entry
     * that was never fetched always reloads. With a known window, it reloads once the program has
     * ended, has not yet started, or ends within one minute. Otherwise it reloads once the fetch
     * is two minutes old. Example: fetched at 10:00 for a program ending at 10:30, the entry is
     * kept at 10:01, and at 10:02 the age rule asks for a reload.
     */
    public final boolean needsRefresh(EpgNowCache cache, long now) {
        if (cache.fetchedAt <= 0L) return true;

        if (cache.programStart > 0L
            && cache.programEnd > cache.programStart
            && (
                now >= cache.programEnd
                || cache.programStart > now
                || cache.programEnd - now <= 60L * 1000L
            )) {
            return true;
        }

        return now - cache.fetchedAt >= shortTtlMillis;
    }

    /**
     * Decides whether an entry may be shown without waiting for a lookup. An empty result lasts
     * two minutes, an entry whose window contains now is always valid, and any other entry lasts
     * 24 hours from its fetch. Example: text for a program that ended at 18:00, fetched at 17:00,
     * is still valid at 20:00, and needsRefresh then asks for a reload because the program has
     * ended.
     */
    public final boolean isCacheValid(EpgNowCache cache, long now) {
        if (StringsKt.isBlank(cache.text)) {
            return now - cache.fetchedAt <= shortTtlMillis;
        }

        if (cache.programStart > 0L
            && cache.programEnd > cache.programStart
            && now < cache.programEnd
            && cache.programStart <= now) {
            return true;
        }

        return now - cache.fetchedAt <= staleAfterMillis;
    }

    /**
     * Reads the entry stored by saveEpg as text|||start|||end|||fetchedAt. It returns null when
     * nothing is stored, when fewer than four parts come back, or on any exception. A part that is
     * not a number becomes 0.
     */
    public final EpgNowCache readCachedEpg(String cacheKey) {
        try {
            String raw = epgPrefs.getString("epg_now_" + cacheKey, null);
            if (raw == null) return null;

            String[] parts = StringsKt.split(raw, new String[] { "|||" }, false, 0).toArray(new String[0]);

            if (parts.length < 4) return null;

            return new EpgNowCache(
                parts[0],
                StringsKt.toLongOrNull(parts[1]) != null ? StringsKt.toLongOrNull(parts[1]) : 0,
                StringsKt.toLongOrNull(parts[2]) != null ? StringsKt.toLongOrNull(parts[2]) : 0,
                StringsKt.toLongOrNull(parts[3]) != null ? StringsKt.toLongOrNull(parts[3]) : 0
            );
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Writes the entry in the format readCachedEpg parses. apply() commits asynchronously, and any
     * exception just leaves the disk copy unchanged.
     */
    public final void saveEpg(String cacheKey, EpgNowCache data) {
        try {
            String serialized = CollectionsKt.joinToString(ArraysKt.asList(new String[] {
                        data.text,
                        String.valueOf(data.programStart),
                        String.valueOf(data.programEnd),
                        String.valueOf(data.fetchedAt)
                    }), "|||", "", "", -1, "...", null);

            epgPrefs.edit().putString("epg_now_" + cacheKey, serialized).apply();
        } catch (Exception ignored) {}
    }

    /**
     * Builds the worker pool, the HTTP client, the Glide options and both caches; the list passed
     * in becomes items.
     */
    public ChannelAdapter2(LiveActivity live, ArrayList source, LiveTask epg, LiveTask infoSource) {
        super(live, 0, source);
        this.items = source;
        epgSource = epg;
        fallbackEpgSource = infoSource;

        repository = new IptvRepository(live);
        mainHandler = new Handler(Looper.getMainLooper());

        Lazy lowRamDevice = LazyKt.lazy(new MultiTask(1, this));

        // The lazily computed flag from MultiTask picks one worker thread when true and two
        // otherwise. The queue is unbounded, so extra requests wait rather than being rejected.
        int threadCount = ((Boolean) lowRamDevice.getValue()).booleanValue() ? 1 : 2;
        // Idle worker threads end after a while, so a discarded adapter leaves no threads behind.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threadCount, threadCount, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;

        // Four-second connect and read timeouts with no retry keep one slow lookup from holding a
        // worker thread for long.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit seconds = TimeUnit.SECONDS;
        builder.connectTimeout(4L, seconds);
        builder.readTimeout(4L, seconds);
        builder.retryOnConnectionFailure(false);

        httpClient = builder.build();
        currentUrl = "";
        selectedPosition = -1;

        // The launcher background drawable doubles as placeholder and error image. Animation is
        // off, and the disk cache keeps transformed resources.
        RequestOptions base = (RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions()
            .placeholder(R.drawable.ic_launcher_background))
            .error(R.drawable.ic_launcher_background))
            .dontAnimate())
            .centerCrop())
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Rounded corners of 18 pixels.
        RequestOptions transformed = base.transform(new RoundedCorners(18));
        Intrinsics.checkNotNullExpressionValue(transformed, "transform(...)");
        imageOptions = transformed;

        SharedPreferences prefs = live.getSharedPreferences("live_adapter_epg_cache_v3", 0);
        Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
        epgPrefs = prefs;
        epgCache = new LruCacheMap(140, 0.75f, true, 0);
        pendingLoads = new ConcurrentHashMap();
        staleAfterMillis = 24L * 60L * 60L * 1000L;
        shortTtlMillis = 2L * 60L * 1000L;
    }

    @Override
    public final int getCount() {
        return ((List) items).size();
    }

    @Override
    public final Object getItem(int location) {
        return (LiveItem) ((List) items).get(location);
    }

    /**
     * The id is the hash of url and name joined by "|", with null read as empty. A row therefore
     * keeps its id when the list is reordered or replaced, as long as those two values stay the
     * same; hasStableIds relies on this.
     */
    @Override
    public final long getItemId(int position) {
        LiveItem item = (LiveItem) ((List) items).get(position);

        String rawUrl = item.url;
        String safeUrl = rawUrl != null ? rawUrl : "";

        String rawName = item.name;
        String safeName = rawName != null ? rawName : "";

        return (safeUrl + "|" + safeName).hashCode();
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    /**
     * Binds one row, then for the now-playing line chooses between the memory cache, the disk
     * cache and a fresh lookup.
     */
    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");

        ViewHolder2 holder;

        if (view == null) {
            view =
                LayoutInflater.from(getContext())
                    .inflate(R.layout.channel_item_modern, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");

            holder = new ViewHolder2(
                (ImageView) view.findViewById(R.id.channelLogo),
                (TextView) view.findViewById(R.id.channelName),
                (TextView) view.findViewById(R.id.channelCategory),
                (ProgressBar) view.findViewById(R.id.channelEpgProgress),
                view.findViewById(R.id.channelItemRoot)
            );
            view.setTag(holder);
        } else {
            // A recycled view whose tag is not a ViewHolder2 gets a fresh holder built from its
            // children.
            Object holderObj = view.getTag();
            holder = (holderObj instanceof ViewHolder2)
                ? (ViewHolder2) holderObj
                : null;

            if (holder == null) {
                holder = new ViewHolder2(
                    (ImageView) view.findViewById(R.id.channelLogo),
                    (TextView) view.findViewById(R.id.channelName),
                    (TextView) view.findViewById(R.id.channelCategory),
                    (ProgressBar) view.findViewById(R.id.channelEpgProgress),
                    view.findViewById(R.id.channelItemRoot)
                );
                view.setTag(holder);
            }
        }

        ImageView imageView = holder.img;
        TextView titleView = holder.txt;
        TextView categoryView = holder.txtEpgNow;
        ProgressBar epgProgress = holder.epgProgress;
        View card = holder.root;

        // Neither the row nor any descendant can take focus, so the card reacts to clicks only.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        ViewGroup focusGroup = (view instanceof ViewGroup) ? (ViewGroup) view : null;
        if (focusGroup != null) {
            focusGroup.setDescendantFocusability(
                ViewGroup.FOCUS_BLOCK_DESCENDANTS
            );
        }

        card.setFocusable(false);
        card.setFocusableInTouchMode(false);
        card.setClickable(true);

        LiveItem item = (LiveItem) ((List) items).get(position);
        String cleanName = item.name;
        String displayName = StringsKt.trim((CharSequence) cleanName != null ? cleanName : "").toString();

        // Remove acentos, tags, qualidade, codec, áudio e marcadores de idioma do nome do canal
        String cleaned = "";
        if (displayName != null && !StringsKt.isBlank(displayName)) {
            // Example: "Canal Esporte [BR] FHD H.265 (Alt)" loses the bracket and parenthesis
            // groups, then FHD and H.265, and its spaces collapse to "Canal Esporte". Accents are
            // removed by decomposing to NFD and deleting the combining marks.
            String t = Normalizer.normalize(displayName, Normalizer.Form.NFD);
            String combiningRegex = "[\\p{InCombiningDiacriticalMarks}]";
            String stripped = Pattern.compile(combiningRegex).matcher(t).replaceAll("");
            String strippedAccent1 = stripped;
            String squareBracketRegex = "\\[[^\\]]+\\]";
            String strippedAccent2 = Pattern.compile(squareBracketRegex).matcher(strippedAccent1).replaceAll(" ");
            String bracketStripped = strippedAccent2;
            String parenRegex = "\\(([^)]+)\\)";
            String parenStripped = Pattern.compile(parenRegex).matcher(bracketStripped).replaceAll(" ");
            String qualityRegex = "(?i)\\b(fhd|full\\s*hd|fullhd|uhd|4k|8k|2k|hd|sd)\\b";
            String qualityStripped = Pattern.compile(qualityRegex).matcher(parenStripped).replaceAll(" ");
            String qualityStrippedNumeric = qualityStripped;
            String qualityNumericRegex = "(?i)\\b(1080p|1080|720p|720|480p|480|240p|240)\\b";
            String qualityNumericStripped = Pattern.compile(qualityNumericRegex).matcher(qualityStrippedNumeric).replaceAll(" ");
            String qualityNumericStrippedCodec = qualityNumericStripped;
            String codecRegex = "(?i)\\b(h\\.\\s?265|h265|hevc|x265|av1|h\\.\\s?264|h264|x264)\\b";
            String codecStripped = Pattern.compile(codecRegex).matcher(qualityNumericStrippedCodec).replaceAll(" ");
            String codecStrippedAudio = codecStripped;
            String audioRegex = "(?i)\\b(aac|ac3|eac3|ddp|dd|dolby|dts|atmos)\\b";
            String audioStripped = Pattern.compile(audioRegex).matcher(codecStrippedAudio).replaceAll(" ");
            String audioStrippedLang = audioStripped;
            String langRegex = "(?i)\\b(legendado|dublado|dual\\s*audio|dual|audio\\s*pt|audio\\s*br|pt\\-br|ptbr|br)\\b";
            String langStripped = Pattern.compile(langRegex).matcher(audioStrippedLang).replaceAll(" ");
            String langStrippedLive = langStripped;
            String liveRegex = "(?i)\\b(online|ao\\s*vivo|live)\\b";
            String liveStripped = Pattern.compile(liveRegex).matcher(langStrippedLive).replaceAll(" ");
            String liveStrippedAir = liveStripped;
            String airRegex = "(?i)\\b(tv aberta|aberta|nacional)\\b";
            String airStripped = Pattern.compile(airRegex).matcher(liveStrippedAir).replaceAll(" ");
            String airStrippedSeparators = airStripped;
            // Runs of two or more separator characters become a space; a single hyphen or bar
            // inside a name stays.
            String separatorRegex = "[|•·_\\-]{2,}";
            String separatorStripped = Pattern.compile(separatorRegex).matcher(airStrippedSeparators).replaceAll(" ");
            String whitespaceRegex = "\\s+";
            String finalStripped = Pattern.compile(whitespaceRegex).matcher(separatorStripped).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(finalStripped, "replaceAll(...)");
            cleaned = StringsKt.trim((CharSequence) finalStripped).toString();
        }

        // When this preference is true, which is its default, the cleaned name is shown; when it
        // is false, the trimmed name is shown as given.
        boolean showQuality =
            getContext().getSharedPreferences("player", 0)
                .getBoolean("show_channel_quality", true);

        String titleText = showQuality ? cleaned : displayName;

        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");

        // Uppercasing uses the device locale.
        String uppercase = titleText.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(uppercase, "toUpperCase(...)");
        titleView.setText(uppercase);
        titleView.setSingleLine(true);
        titleView.setMaxLines(1);
        titleView.setTextSize(18f);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setSelected(false);
        titleView.setHorizontallyScrolling(true);

        // The category view carries the now-playing line. It starts each bind hidden, and only
        // bindNowPlaying shows it again.
        if (categoryView != null) {
            categoryView.setTextSize(13f);
            categoryView.setMaxLines(1);
            categoryView.setEllipsize(TextUtils.TruncateAt.END);
            categoryView.setTextColor(Color.parseColor("#D0FFFFFF"));

            CharSequence current = categoryView.getText();
            if (current == null || StringsKt.isBlank(current)) {
                categoryView.setText("");
            }
            categoryView.setVisibility(View.GONE);
        }

        // The progress bar is restyled, reset and hidden on every bind, so a recycled row shows
        // nothing from its previous channel until the EPG step below rebinds it.
        if (epgProgress != null) {
            ThemeHelper themeHelper = ThemeHelper.INSTANCE;
            Context context = epgProgress.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");

            Drawable progressDrawable =
                ThemeHelper.createProgressDrawableWithDefaults(
                    themeHelper,
                    context,
                    0,
                    0,
                    14
                );

            epgProgress.setProgressDrawable(progressDrawable);
            epgProgress.setMax(1000);
            epgProgress.setProgress(0);
            epgProgress.setVisibility(View.GONE);
        }

        String logoRaw = item.logo;
        String trimmedLogo = logoRaw != null ? StringsKt.trim((CharSequence) logoRaw).toString() : null;
        final String logoUrl = trimmedLogo != null ? trimmedLogo : "";

        // The image view's tag holds the logo URL last requested, so rebinding the same URL skips
        // a new Glide request. A blank URL shows the placeholder and clears the tag.
        Object imageTag = imageView.getTag();
        String currentImageTag = imageTag instanceof String ? (String) imageTag : null;

        if (!StringsKt.isBlank(logoUrl) && Intrinsics.areEqual(currentImageTag, logoUrl) ^ true) {
            imageView.setTag(logoUrl);

            Glide.with(getContext())
                .load(logoUrl)
                .thumbnail(0.25f)
                .apply(imageOptions)
                .into(imageView);
        } else if (StringsKt.isBlank(logoUrl)) {
            imageView.setImageResource(R.drawable.ic_launcher_background);
            imageView.setTag(null);
        }

        // A row counts as selected when it matches selectedPosition or, inside a ListView, the
        // list's own selected item position.
        int selectedIndex = -1;

        if (selectedPosition == position) {
            selectedIndex = position;
        } else {
            selectedIndex = viewGroup instanceof android.widget.ListView
                ? (selectedIndex = ((android.widget.ListView) viewGroup).getSelectedItemPosition()) == position
                    ? position
                    : selectedIndex
                : selectedIndex;
        }

        boolean isSelected;

        if (selectedPosition != position) {
            if (viewGroup instanceof android.widget.ListView) {
                isSelected = selectedIndex == position;
            } else {
                isSelected = false;
            }
        } else {
            isSelected = true;
        }

        String itemUrlRaw = item.url;
        String itemUrl = StringsKt.trim((CharSequence) itemUrlRaw != null ? itemUrlRaw : "").toString();
        // A row is active when its trimmed URL equals currentUrl; selected and active rows both
        // get the emphasized background.
        boolean isActive = Intrinsics.areEqual(itemUrl, currentUrl);

        card.setSelected(isSelected);
        card.setActivated(isSelected);
        card.setAlpha(1.0f);
        card.setScaleX(1.0f);
        card.setScaleY(1.0f);

        ThemeHelper themeHelperC = ThemeHelper.INSTANCE;
        Context ctx = getContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
        final boolean emphasisState = isSelected || isActive;
        Palette palette = ThemeHelper.getThemeConfig(getContext());
        // No custom row colour is stored anywhere, so the theme's button colour fills the row.
        Integer customColor = null;

        Drawable pNew = ThemeHelper.createTintedDrawable(
            ctx,
            emphasisState,
            14,
            1,
            2,
            palette.buttonOpacityPercent,
            0.0f,
            null,
            customColor,
            192
        );
        final Drawable bgPattern = pNew;
        card.setBackground(bgPattern);

        titleView.setSelected(false);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // Clicks and long clicks go to listeners that hold this adapter, the item and its
        // position.
        card.setOnClickListener(
            new NavClickListener(
                this,
                item,
                position,
                2
            )
        );

        card.setOnLongClickListener(
            new ItemLongClickListener(
                this,
                item,
                position
            )
        );

        if (categoryView != null) {
            String displayNameForEpg = StringsKt.trim((CharSequence) item.name).toString();

            // Candidates start with the item's own epg field and its normalized name, each added
            // only if non-blank. channelAliasesWithExtras then builds the full list from the
            // display name and these extras.
            ArrayList<String> collector = new ArrayList<>();

            String rawEpgField = item.epg;
            String trimmedEpgField = StringsKt.trim((CharSequence) rawEpgField).toString();
            String safeEpgField = StringsKt.isBlank(trimmedEpgField) ? null : trimmedEpgField;

            if (safeEpgField != null) {
                collector.add(safeEpgField);
            }

            String normalizedName = EpgLookup.normalizeName(item.name);
            String safeNormalizedName = StringsKt.isBlank(normalizedName) ? null : normalizedName;

            if (safeNormalizedName != null) {
                collector.add(safeNormalizedName);
            }

            List<String> candidates =
                EpgLookup.channelAliasesWithExtras(
                    displayNameForEpg,
                    collector
                );

            // With no candidates, the line is hidden and both tags are cleared.
            if (candidates.isEmpty()) {
                bindNowPlaying(categoryView, epgProgress, null);
                categoryView.setTag(null);

                if (epgProgress != null) epgProgress.setTag(null);
            } else {
                long now = System.currentTimeMillis();

                // The normalized first candidate is the key for memory, disk and pendingLoads. The
                // token adds nanoTime, so every bind of a view gets a different tag.
                String key = EpgLookup.normalizeName((String) CollectionsKt.first(candidates));
                String token = "epg|" + key + "|" + System.nanoTime();

                categoryView.setTag(token);
                if (epgProgress != null) epgProgress.setTag(token);

                EpgNowCache cached = null;

                synchronized (epgCache) {
                    cached = (EpgNowCache) epgCache.get(key);
                }

                // A valid memory entry is shown at once, with a low-priority reload if
                // needsRefresh asks for one.
                if (cached != null && isCacheValid(cached, now)) {
                    bindNowPlaying(categoryView, epgProgress, cached);

                    if (needsRefresh(cached, now)) {
                        scheduleEpgLoad(key, candidates, categoryView, epgProgress, token, false);
                    }
                } else {
                    // A valid disk entry is copied into memory, shown, and refreshed at low
                    // priority when needed.
                    EpgNowCache disk = readCachedEpg(key);

                    if (disk != null && isCacheValid(disk, now)) {
                        synchronized (epgCache) {
                            epgCache.put(key, disk);
                        }

                        bindNowPlaying(categoryView, epgProgress, disk);

                        if (needsRefresh(disk, now)) {
                            scheduleEpgLoad(key, candidates, categoryView, epgProgress, token, false);
                        }
                    } else {
                        // Otherwise the disk entry, stale or null, goes to bindNowPlaying, and a
                        // high-priority lookup is queued. Stale text with a valid window is still
                        // shown, and a null entry hides the line.
                        bindNowPlaying(categoryView, epgProgress, disk);
                        scheduleEpgLoad(key, candidates, categoryView, epgProgress, token, true);
                    }
                }
            }
        }

        return view;
    }

    /**
     * Replaces the list, redrawing only when something visible changed. A different size always
     * notifies. For the same size, the lists are compared index by index on url, name, logo and
     * category, and if all match the new list is taken without a redraw. A difference in any other
     * field, such as epg, triggers no redraw.
     */
    public final void setItems(List newItems) {
        if (items == newItems) return;

        if (((List) items).size() != newItems.size()) {
            items = newItems;
            notifyDataSetChanged();
            return;
        }

        boolean same = true;
        IntRange range = CollectionsKt.getIndices((Collection) items);
        boolean empty = range.isEmpty();

        if (!empty) {
            IntIterator iterator = range.iterator();
            while (iterator.hasNext()) {
                int i = iterator.nextInt();

                LiveItem oldItem = (LiveItem) ((List) items).get(i);
                LiveItem newItem = (LiveItem) newItems.get(i);

                if (!Intrinsics.areEqual(oldItem.url, newItem.url)
                    || !Intrinsics.areEqual(oldItem.name, newItem.name)
                    || !Intrinsics.areEqual(oldItem.logo, newItem.logo)
                    || !Intrinsics.areEqual(oldItem.category, newItem.category)
                ) {
                    same = false;
                    break;
                }
            }
        }

        if (same) {
            items = newItems;
        } else {
            items = newItems;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the trimmed playing URL and schedules one redraw on the main thread. An unchanged URL
     * does nothing, and while refreshPending is set no second runnable is posted.
     */
    public final void onUrlChanged(String url) {
        Intrinsics.checkNotNullParameter(url, "url");

        String finalUrl = StringsKt.trim((CharSequence) url).toString();

        if (Intrinsics.areEqual(currentUrl, finalUrl)) return;

        currentUrl = finalUrl;

        if (!refreshPending) {
            refreshPending = true;
            mainHandler.post(
                new NotifyRunnable(3, this)
            );
        }
    }
}
