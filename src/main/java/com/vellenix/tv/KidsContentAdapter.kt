/*
 * Backs a list of kids content whose rows are either movies or live channels, each showing a title
 * and a logo loaded through Glide. setItems replaces the data and refreshes the list; getView
 * recycles row views and chooses the image transform by row type.
 */
package com.vellenix.tv

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class KidsContentAdapter(
    private val act: Activity,
    private var items: List<Item>
) : BaseAdapter() {

    /**
     * Sealed so the when in getView and key must cover exactly these two cases.
     */
    sealed class Item {
        data class Movie(val item: MovieItem) : Item()
        data class Live(val item: LiveItem) : Item()

        /**
         * The m: or l: prefix keeps a movie and a live channel with the same url from sharing a
         * key.
         */
        fun key(): String {
            return when (this) {
                is Movie -> "m:" + this.item.url
                is Live -> "l:" + this.item.url
            }
        }
    }

    fun setItems(newItems: List<Item>) {
        // Copies into a new list, so later edits to the caller's list do not reach the adapter
        // until the next setItems.
        items = newItems.toMutableList()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Item? = items.getOrNull(position)
    /**
     * Ids are positions, so they do not stay with an item when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as is; only when none is offered is the layout inflated.
        val v = convertView ?: LayoutInflater.from(act)
            .inflate(R.layout.item_kids_content, parent, false)

        val img = v.findViewById<ImageView>(R.id.imgKidsThumb)
        val txt = v.findViewById<TextView>(R.id.txtKidsTitle)

        // Unlike getItem, indexing here throws for a position outside the list.
        val it = items[position]

        when (it) {
            is Item.Movie -> {
                txt.text = it.item.nome
                // Movie posters are only rounded, so the view's own scaling decides any cropping.
                Glide.with(act)
                    .load(it.item.logo)
                    .transform(RoundedCorners(18))
                    .into(img)
            }
            is Item.Live -> {
                txt.text = it.item.nome
                Glide.with(act)
                    .load(it.item.logo)
                    .transform(FitCenter(), RoundedCorners(18))          // <-- MANTER LOGO SEM CORTE
                    .into(img)
            }
        }

        return v
    }
}
