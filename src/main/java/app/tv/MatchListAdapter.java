/*
 * Turns a list of sport games into Home's games row. The constructor sorts the games once into its
 * own list, using chained comparators built over this adapter and the status and time helpers
 * below. Each bind fills the item_home_game views from one game, loads its five images and
 * attaches click, key and focus handlers built from this adapter and the game.
 */
package app.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.R;

import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * The games row on Home: live games first, then upcoming, then finished, by kick-off time. A game
 * opens the live channel that shows it (HomeActivity.openGameChannel).
 */
public final class MatchListAdapter extends RecyclerView.Adapter<PosterViewHolder> {
    public final HomeActivity activity;
    public final List<SportGameItem> items;

    public MatchListAdapter(HomeActivity activity, List<SportGameItem> games) {
        this.activity = activity;
        // sortedWith returns a new list, so later changes to the caller's list do not reach this
        // adapter and the order set here is kept.
        this.items = CollectionsKt.sortedWith(games, new SortComparator2(new SortComparator2(new SortComparator(6, this), 4, this), 5, this));
    }

    /** 0 live, 1 not started yet, 2 finished or unknown. */
    public static int getStatusBucket(MatchListAdapter adapter, SportGameItem game) {
        int code = adapter.getStatusCode(game);
        // Codes 0 and 1 give bucket 0, code 2 gives 1, and codes 3 and 4 give 2; a game at
        // "Intervalo" (code 1) therefore ranks with the live games.
        return code <= 1 ? 0 : code == 2 ? 1 : 2;
    }

    /** 0 ao vivo, 1 intervalo, 2 agendado, 3 encerrado, 4 anything else. */
    public final int getStatusCode(SportGameItem game) {
        String status = game.status.trim().toLowerCase(Locale.ROOT);
        // The first match wins, so "Fim do intervalo" gives 1 through "intervalo" before the "fim"
        // check is reached.
        if (status.contains("vivo") || status.contains("andamento")) return 0;
        if (status.contains("intervalo")) return 1;
        if (status.contains("agendado") || status.contains("breve")) return 2;
        if (status.contains("encerrado") || status.contains("fim")) return 3;
        return 4;
    }

    /** Kick-off time; a game without one goes last. */
    public static String getSortKey(MatchListAdapter adapter, SportGameItem game) {
        // Compared as text, "99:99" sorts after a real kick-off time such as "21:30".
        return StringsKt.isBlank(game.horario) ? "99:99" : game.horario;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterViewHolder(this, LayoutInflater.from(activity).inflate(R.layout.item_home_game, parent, false));
    }

    @Override
    public void onBindViewHolder(PosterViewHolder holder, int position) {
        SportGameItem game = items.get(position);
        // Only the first channel is shown; with no channels the channel name is empty and the
        // thumbnail is cleared.
        SportChannel channel = game.canais.isEmpty() ? null : (SportChannel) game.canais.get(0);
        holder.titleView.setText(game.time1 + " x " + game.time2);
        holder.subtitleView.setText(game.competicao);
        holder.timeView.setText(game.horario);
        holder.durationView.setText(channel != null ? channel.name : "");
        holder.statusView.setText(game.status);
        load(holder.thumbnailView, channel != null ? channel.imgUrl : "");
        load(holder.logoView, game.imgCompeticaoUrl);
        load(holder.badgeView, game.imgTime1Url);
        load(holder.arrowView, game.imgTime2Url);
        // Listeners are set again on every bind, so a recycled holder always acts on the game it
        // now shows.
        holder.itemView.setOnClickListener(new ClickHandler(this, 9, game));
        holder.itemView.setOnKeyListener(new ActionKeyListener(this, 2, game));
        holder.itemView.setOnFocusChangeListener(new FocusChangeHandler(7, this));
    }

    /** A blank URL clears the view, so its layout background (the no-signal art) shows. */
    public final void load(ImageView view, String url) {
        // clear also cancels a pending load, so a recycled view does not receive the previous
        // game's image.
        if (!StringsKt.isBlank(url)) Glide.with(activity).load(url).into(view);
        else Glide.with(activity).clear(view);
    }
}
