/*
 * Binds a list of FootballGame to item_game rows in a RecyclerView, showing championship, "home vs
 * away", time and date as text, with both team crests loaded through Glide. One shared set of
 * request options shows the default channel drawable while loading, on error and for a null model.
 * A blank image URL leaves that crest empty and INVISIBLE, so it still takes its space. The
 * adapter never changes jogos.
 */
package com.vellenix.tv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GamesAdapter(
    private val context: Context,
    private val jogos: List<FootballGame>
) : RecyclerView.Adapter<GamesAdapter.GameViewHolder>() {

    // -----------------------------------------
    // OPÇÕES DE IMAGEM (PLACEHOLDER / ERRO)
    // -----------------------------------------
    private val glideOpts by lazy { RequestOptions()
        .placeholder(R.drawable.ic_channel_default)
        .error(R.drawable.ic_channel_default)
        .fallback(R.drawable.ic_channel_default)
        .dontAnimate() }

    /**
     * Views are looked up once per holder so each bind skips findViewById.
     */
    class GameViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val txtCampeonato: TextView = view.findViewById(R.id.txtCampeonato)
        val txtTimes: TextView = view.findViewById(R.id.txtTimes)
        val txtHora: TextView = view.findViewById(R.id.txtHora)
        val txtData: TextView = view.findViewById(R.id.txtData)
        val imgTimeCasa: ImageView = view.findViewById(R.id.imgTimeCasa)
        val imgTimeFora: ImageView = view.findViewById(R.id.imgTimeFora)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GameViewHolder {

        // Passing parent with false gives correct layout params while leaving attachment to the
        // RecyclerView.
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.item_game, parent, false)

        return GameViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: GameViewHolder,
        position: Int
    ) {

        val jogo = jogos[position]

        holder.txtCampeonato.text = jogo.campeonato
        holder.txtTimes.text =
            "${jogo.timeCasa} vs ${jogo.timeFora}"
        holder.txtHora.text = jogo.horaJogo
        holder.txtData.text = jogo.dataJogo

        // VISIBLE is set again because a recycled holder may have been made INVISIBLE by an
        // earlier row.
        if (jogo.imagemCasa.isNotBlank()) {
            holder.imgTimeCasa.visibility = View.VISIBLE
            Glide.with(context)
                .load(jogo.imagemCasa)
                .apply(glideOpts)
                .into(holder.imgTimeCasa)
        } else {
            // Clearing the drawable stops a recycled holder from showing the previous row's crest,
            // and INVISIBLE keeps the crest's space so the text stays aligned.
            holder.imgTimeCasa.setImageDrawable(null)
            holder.imgTimeCasa.visibility = View.INVISIBLE
        }

        if (jogo.imagemFora.isNotBlank()) {
            holder.imgTimeFora.visibility = View.VISIBLE
            Glide.with(context)
                .load(jogo.imagemFora)
                .apply(glideOpts)
                .into(holder.imgTimeFora)
        } else {
            holder.imgTimeFora.setImageDrawable(null)
            holder.imgTimeFora.visibility = View.INVISIBLE
        }

        // Clique sem ação, apenas torna o item clicável
        holder.itemView.setOnClickListener { }
    }

    override fun getItemCount(): Int = jogos.size
}
