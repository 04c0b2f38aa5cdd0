/*
 * ListView adapter that shows one row per episode. Each row has a two-digit season and episode
 * label and a watched or resume badge, read from the "series_cache" preferences under keys built
 * from the episode URL.
 */
package com.vellenix.tv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

class EpisodeAdapter(
    context: Context,
    private val items: MutableList<EpisodeItem>
) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    private val prefs = context.getSharedPreferences("series_cache", Context.MODE_PRIVATE)
    private val ctx: Context = context

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): EpisodeItem = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Works in place on the list passed to the constructor, so the caller's list changes too.
     */
    fun setItems(newItems: List<EpisodeItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: inflater.inflate(R.layout.item_episode_row, parent, false)
        val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
        val txtVisto = view.findViewById<TextView>(R.id.txtVisto)

        val item = getItem(position)
        // Both keys depend only on the URL, so episodes that share a URL share their state.
        val conhecimentoChave = "series_done_${item.url}"
        val posChave = "series_pos_${item.url}"

        val concluido = prefs.getBoolean(conhecimentoChave, false)
        val pos = prefs.getLong(posChave, 0L)

        // padStart only widens: season 1 episode 5 gives "T01 · E05", while 123 stays "123".
        txtTitle.text = "T${item.season.toString().padStart(2, '0')} · E${item.episode.toString().padStart(2, '0')}"

        // A finished episode wins over a saved position. Every branch sets visibility and colour
        // because recycled rows keep whatever the previous item left.
        when {
            concluido -> {
                txtVisto.visibility = View.VISIBLE
                txtVisto.text = "✔ ASSISTIDO"
                txtTitle.setTextColor(0xFF9E9E9E.toInt())
            }
            pos > 0L -> {
                txtVisto.visibility = View.VISIBLE
                txtVisto.text = "⏸ CONTINUAR"
                txtTitle.setTextColor(0xFFFFFFFF.toInt())
            }
            else -> {
                txtVisto.visibility = View.GONE
                txtTitle.setTextColor(0xFFFFFFFF.toInt())
            }
        }

        // Torna a linha focavel para navegacao por D-pad.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.isClickable = true
        // The background and focus listener are set on each bind, and the listener marks the row
        // selected while it has focus.
        view.background = ctx.getDrawable(R.drawable.episode_focus_selector)
        view.setOnFocusChangeListener { v, hasFocus -> v.isSelected = hasFocus }

        return view
    }
}
