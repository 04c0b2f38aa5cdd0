/*
 * RecyclerView adapter for a mixed favourites list. It draws each poster with Glide and opens a
 * screen by item type: movies go to PlayerActivity, series to SeriesDetailsActivity and channels
 * to LiveActivity.
 */
package com.vellenix.tv

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

class FavoritesAdapter(
    private val ctx: Context,
    private val lista: List<Any>
) : RecyclerView.Adapter<FavoritesAdapter.Holder>() {

    class Holder(val view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.imgPoster)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(ctx).inflate(R.layout.item_poster, parent, false)
        return Holder(v)
    }

    override fun getItemCount(): Int = lista.size

    override fun onBindViewHolder(holder: Holder, position: Int) {

        val item = lista[position]

        when (item) {

            is MovieItem -> {

                Glide.with(ctx)
                    .load(item.logo)
                    .into(holder.img)

                holder.view.setOnClickListener {

                    // The movie is looked up by name when the row is clicked, and the stored URL,
                    // name and logo are used instead of the favourite's own fields. No match, or a
                    // blank URL, makes the click do nothing.
                    val repo = IPTVRepo(ctx)

                    // buscar filme
                    val m = repo.getMovieByNameLike(item.nome)
                        ?: return@setOnClickListener

                    val url = m.url

                    if (url.isBlank()) return@setOnClickListener

                    val it = Intent(ctx, PlayerActivity::class.java)

                    it.putExtra("url", url)
                    it.putExtra("title", m.nome)

                    it.putExtra("logo", m.logo)
                    // The same logo fills both the logo and cover extras.
                    it.putExtra("cover", m.logo)

                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when ctx is not an Activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    ctx.startActivity(it)
                }
            }

            // 🎬 Série
            is SeriesItem -> {

                Glide.with(ctx)
                    .load(item.logo)
                    .into(holder.img)

                holder.view.setOnClickListener {

                    val it = Intent(ctx, SeriesDetailsActivity::class.java)

                    // Series details are opened by name, poster and category alone.
                    it.putExtra("serie", item.nome)

                    it.putExtra("poster", item.logo)

                    it.putExtra("category", item.category)

                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    ctx.startActivity(it)
                }
            }

            // 📺 Canal
            is LiveItem -> {

                Glide.with(ctx)
                    .load(item.logo)
                    .into(holder.img)

                holder.view.setOnClickListener {

                    val it = Intent(ctx, LiveActivity::class.java)

                    // Only the channel name is passed, and LiveActivity receives it as
                    // play_channel.
                    it.putExtra("play_channel", item.nome)

                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    ctx.startActivity(it)
                }
            }
        }
    }
}
