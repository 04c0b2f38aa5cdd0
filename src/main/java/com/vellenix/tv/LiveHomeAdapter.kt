/*
 * Builds channel tiles in code, with no layout file. Each tile is a vertical LinearLayout holding
 * a logo ImageView and a one-line name TextView. onCreateViewHolder creates the views and gives
 * them the ids 1 and 2, which VH then looks up. onBindViewHolder fills a tile from the LiveItem at
 * that position.
 */
package com.vellenix.tv

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

class LiveHomeAdapter(private val act: Activity, private val items: List<LiveItem>) :
    RecyclerView.Adapter<LiveHomeAdapter.VH>() {

    /**
     * The ids 1 and 2 must match the ones set in onCreateViewHolder, and the !! throws if a child
     * is missing.
     */
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val root = v as LinearLayout
        val img: ImageView  = v.findViewById(1)!!
        val txt: TextView  = v.findViewById(2)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH {
        val root = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            // The tile width is 110 dp converted to pixels, for example 275 px at density 2.5.
            layoutParams = ViewGroup.LayoutParams((110 * act.resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(6,6,6,6); isFocusable = true; isFocusableInTouchMode = true; isClickable = true
            background = act.getDrawable(R.drawable.bg_focus_red)
        }
        val img = ImageView(act).apply {
            id = 1; layoutParams = LinearLayout.LayoutParams(-1, (56 * act.resources.displayMetrics.density).toInt())
            scaleType = ImageView.ScaleType.FIT_CENTER; setPadding(12,12,12,12)
        }
        val txt = TextView(act).apply {
            id = 2; layoutParams = LinearLayout.LayoutParams(-1, -2); setTextColor(0xFFFFFFFF.toInt()); textSize = 10f
            maxLines = 1; isSelected = true; textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        root.addView(img); root.addView(txt)
        // Gaining focus scales the tile by 1.08 and brings it to the front, so the enlarged tile
        // draws over its neighbours. Losing focus resets the scale to 1.
        root.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus
            v.scaleX = if (hasFocus) 1.08f else 1f; v.scaleY = if (hasFocus) 1.08f else 1f
            if (hasFocus) v.bringToFront()
        }
        return VH(root)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(h: VH, i: Int) {
        val item = items[i]
        // Shows R.drawable.logo when the logo URL fails to load.
        Glide.with(act).load(item.logo).error(R.drawable.logo).into(h.img)
        h.txt.text = item.nome
        // A click does nothing unless the host activity is a HomeActivity.
        h.root.setOnClickListener { if (act is HomeActivity) act.abrirPlayer(item.url, item.nome, item.logo) }
    }
}
