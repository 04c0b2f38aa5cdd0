/*
 * Rebuilds the episode row of a series screen from a list of episodes, one focusable card per
 * episode, and then places focus. Each card shows a thumbnail, an "E"-numbered title, a status
 * line, a progress bar and, for watched or resumable episodes, a badge. The watched, resume and
 * progress state comes from the activity's isWatched, progressPercent and three prefs values. When
 * focus is requested, the card at index is focused and scrolled into view; the fallbackFocusView
 * is focused instead when there are no cards or when any step throws. episodesLoading is cleared
 * on every exit, and because run touches views it must run on the UI thread.
 */
package app.tv;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.SeriesDetailsActivity;

import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EpisodeListUpdater implements Runnable {

    public final SeriesDetailsActivity activity;
    /**
     * Raw list whose elements are cast to EpisodeItem one by one; an element of another type
     * throws ClassCastException, which the outer catch turns into fallback focus and leaves the
     * cards built before it in place.
     */
    public final List episodes;
    /**
     * Child index of the card to focus; getChildAt returns null for an index with no child, so an
     * out-of-range value focuses nothing and skips the scroll.
     */
    public final int index;
    /**
     * Gates focus moves after a successful rebuild only; the catch block focuses the fallback view
     * whether this is true or false.
     */
    public final boolean focus;
    /**
     * Season number used in the per-season prefs key and compared with the stored last season when
     * deciding whether an episode can be resumed.
     */
    public final int season;

    public EpisodeListUpdater(SeriesDetailsActivity activity, List episodes, int index, boolean focus, int season) {
        this.activity = activity;
        this.episodes = episodes;
        this.index = index;
        this.focus = focus;
        this.season = season;
    }

    // Rebuilds the episode cards of the current season and restores focus afterwards.
    @Override
    public final void run() {
        int index = this.index;
        int season = this.season;
        SeriesDetailsActivity activity = this.activity;
        List episodes = this.episodes;
        try {
            ViewGroup container = activity.episodesContainer;
            // A null container means the activity's lateinit field was never set; the exception
            // thrown here is caught below and ends in fallback focus.
            if (container == null) {
                Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                throw null;
            }
            // Clearing first keeps a previous season's cards out of the row and makes each card's
            // child index equal its list position, which the listeners rely on.
            container.removeAllViews();
            Iterator iterator = episodes.iterator();
            int position = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int next = position + 1;
                // position only turns negative after int overflow, at which point the loop aborts
                // through the caught exception.
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                EpisodeItem episode = (EpisodeItem) item;

                FrameLayout card = new FrameLayout(activity);
                // Sizes and margins here and below are plain pixel values. The params are
                // LinearLayout ones, so the container is expected to lay cards out as a
                // LinearLayout.
                ViewGroup.MarginLayoutParams cardParams = new LinearLayout.LayoutParams(176,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                cardParams.setMarginEnd(12);
                card.setLayoutParams(cardParams);
                // Focusable in touch mode as well, so requestFocus at the end can land on a card
                // on any input mode.
                card.setFocusable(true);
                card.setFocusableInTouchMode(true);
                ThemeHelper uiStyle = ThemeHelper.INSTANCE;
                card.setBackground(ThemeHelper.roundedBackground(activity, Color.parseColor("#0F1218"), 0, 16, 1));
                card.setClipToOutline(false);
                card.setAlpha(0.96F);

                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                content.setPadding(10, 8, 10, 10);
                content.setBackground(activity.getDrawable(2131231029));

                ImageView thumbnail = new ImageView(activity);
                LinearLayout.LayoutParams thumbnailParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 78);
                thumbnailParams.topMargin = 2;
                thumbnailParams.bottomMargin = 2;
                thumbnail.setLayoutParams(thumbnailParams);
                thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                thumbnail.setAdjustViewBounds(true);

                TextView titleView = new TextView(activity);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParams.topMargin = 6;
                titleView.setLayoutParams(titleParams);
                titleView.setTextColor(Color.WHITE);
                titleView.setTextSize(11.5F);
                titleView.setMaxLines(1);
                TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
                titleView.setEllipsize(ellipsize);
                // Title example: episode 3 with title " Pilot " gives "E03 • Pilot", and a blank
                // title gives "E03". padStart only pads to two digits, so 12 stays "E12" and 123
                // stays "E123".
                boolean blankTitle = StringsKt.isBlank(episode.title);
                int number = episode.episode;
                titleView.setText(!blankTitle
                        ? "E" + StringsKt.padStart(String.valueOf(number), 2, '0') + " \u2022 " + StringsKt.trim((CharSequence) episode.title).toString()
                        : "E" + StringsKt.padStart(String.valueOf(number), 2, '0'));

                boolean watched = activity.isWatched(episode);
                SharedPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Per-season key "series_last_url_<seriesId>_s<season>"; a missing or null value
                // becomes "" so the comparisons below never see null.
                String lastSeasonUrl = prefs.getString("series_last_url_" + activity.seriesId() + "_s" + season, "");
                if (lastSeasonUrl == null) {
                    lastSeasonUrl = "";
                }
                SharedPreferences seriesPrefs = activity.prefs;
                if (seriesPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Series-wide last URL; it only counts toward resume when the stored last season
                // equals this season.
                String lastUrl = seriesPrefs.getString("series_last_url_" + activity.seriesId(), "");
                if (lastUrl == null) {
                    lastUrl = "";
                }
                SharedPreferences seasonPrefs = activity.prefs;
                if (seasonPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The -1 default means no stored season never matches, unless season itself is -1.
                int lastSeason = seasonPrefs.getInt(activity.lastSeasonKey(), -1);
                // Resume example: not watched, URL equals the series-wide last URL, but stored
                // season 2 while season is 1, so resume holds only if the URL also equals the
                // season-1 URL. Only the episode URL is normalized; the stored URLs are compared
                // as stored.
                String episodeUrl = activity.normalizeUrl(episode.url);
                // The episode can be resumed when it was the last one played in this season.
                boolean resume = !watched && (Intrinsics.areEqual(episodeUrl, lastSeasonUrl)
                        || Intrinsics.areEqual(episodeUrl, lastUrl) && lastSeason == season);

                String badgeText = watched ? "ASSISTIDO" : "CONTINUAR";
                int badgeBackground;
                if (watched) {
                    // A watched badge uses a fixed colour; otherwise the accent colour is used at
                    // alpha 84 of 255.
                    badgeBackground = Color.parseColor("#2632D74B");
                } else {
                    badgeBackground = Color.argb(84, Color.red(ThemeHelper.accentColor(activity)),
                            Color.green(ThemeHelper.accentColor(activity)), Color.blue(ThemeHelper.accentColor(activity)));
                }
                // The badge is built for every episode, but it is only attached when watched or
                // resume is true, and the visibility set below agrees with that.
                View badge = SeriesDetailsActivity.createBadge(activity, badgeText, badgeBackground,
                        watched ? Color.parseColor("#FF32D74B") : ThemeHelper.accentColor(activity));
                badge.setVisibility(!watched && !resume ? View.GONE : View.VISIBLE);

                TextView statusView = new TextView(activity);
                LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                statusParams.topMargin = 2;
                statusView.setLayoutParams(statusParams);
                statusView.setTextColor(0xB3FFFFFF);
                statusView.setTextSize(10.5F);
                statusView.setMaxLines(1);
                statusView.setEllipsize(ellipsize);
                // Text precedence: watched beats resume, and resume beats the plain default.
                statusView.setText(watched ? "Assistido" : resume ? "Continuar" : "Assistir");

                ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 6);
                progressParams.topMargin = 8;
                progressBar.setLayoutParams(progressParams);
                progressBar.setMax(100);
                progressBar.setProgressDrawable(progressBar.getResources().getDrawable(2131231327,
                        activity.getTheme()));
                ThemeHelper.applyProgressTint(progressBar, activity);
                progressBar.setProgress(0);
                // The bar starts hidden at 0; the progressPercent check below decides its final
                // state.
                progressBar.setVisibility(View.GONE);

                try {
                    // Load failures are swallowed here so one card's thumbnail error does not
                    // reach the outer catch and stop the rest of the row.
                    com.bumptech.glide.Glide.with(activity).load(2131231046).apply(activity.imageOptions)
                            .into(thumbnail);
                } catch (Exception e) {
                }

                int progress = SeriesDetailsActivity.progressPercent(activity, episode);
                // Example: watched forces a full bar even at 0%; 45 shows a bar at 45; 0 or a
                // negative value hides it.
                if (watched || progress >= 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(100);
                } else if (1 <= progress && progress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                }

                // Draws the unfocused look at start; FocusHandler updates the card when its focus
                // changes.
                SeriesDetailsActivity.applyCardFocus(activity, card, false);
                card.setOnFocusChangeListener(new FocusHandler(activity, 5, episode));
                // Click and key listeners get the list position, which matches the child index
                // because the container was cleared and cards are appended in order.
                card.setOnClickListener(new SeriesClickListener(activity, position));
                card.setOnKeyListener(new SeriesKeyListener2(activity, position));
                content.addView(thumbnail);
                content.addView(titleView);
                content.addView(statusView);
                content.addView(progressBar);
                card.addView(content);
                // Added after the content so the FrameLayout draws the badge on top of it.
                if (watched || resume) {
                    card.addView(badge);
                }
                ViewGroup episodesContainer = activity.episodesContainer;
                if (episodesContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                    throw null;
                }
                episodesContainer.addView(card);
                position = next;
            }

            ViewGroup list = activity.episodesContainer;
            if (list == null) {
                Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                throw null;
            }
            int childCount = list.getChildCount();
            boolean focus = this.focus;
            if (childCount > 0) {
                ViewGroup episodesContainer = activity.episodesContainer;
                if (episodesContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                    throw null;
                }
                // Only read when at least one card exists; an empty row falls to the fallback
                // branch below.
                View child = episodesContainer.getChildAt(index);
                if (focus) {
                    if (child != null) {
                        child.requestFocus();
                    }
                    if (child != null) {
                        activity.scrollToEpisode(child);
                    }
                }
            } else if (focus) {
                View fallback = activity.fallbackFocusView;
                if (fallback != null) {
                    fallback.requestFocus();
                }
            }
        } catch (Exception e) {
            // Any failure during the rebuild moves focus to the fallback view, ignoring the focus
            // flag, and keeps whatever cards were already added.
            View fallback = activity.fallbackFocusView;
            if (fallback != null) {
                fallback.requestFocus();
            }
        } finally {
            // Runs on success, on early throws and on caught failures alike, so the loading flag
            // never stays set after a rebuild attempt.
            activity.episodesLoading = false;
        }
    }
}
