/*
 * Fills a LinearLayout with one inflated R.layout.item_plano row per JSON plan, rather than acting
 * as a RecyclerView adapter. The selected index is read through selectedIndexProvider as each row
 * is built. Both clicks and focus gains report the row's index through onSelectIndex.
 */
package com.vellenix.tv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import org.json.JSONObject

class PlanoAdapter(
    private val ctx: Context,
    private val planos: List<JSONObject>,
    private val selectedIndexProvider: () -> Int,
    private val onSelectIndex: (Int) -> Unit
) {
    fun createViews(container: LinearLayout) {
        // Clears the old rows so that repeated calls rebuild the list instead of appending to it.
        // A row's selected state is set only during this rebuild.
        container.removeAllViews()
        planos.forEachIndexed { index, plano ->
            val nome = plano.optString("nome", "Plano")
            // A plan without "dias" shows "0 dias".
            val dias = plano.optInt("dias", 0)
            val v = LayoutInflater.from(ctx).inflate(R.layout.item_plano, container, false)
            v.findViewById<TextView>(R.id.txtNome).text = nome
            v.findViewById<TextView>(R.id.txtDias).text = "$dias dias"
            v.findViewById<TextView>(R.id.txtValor).visibility = View.GONE

            // Only the first plan gets the star.
            val showStar = (index == 0)
            v.findViewById<ImageView>(R.id.imgStarPopular)
                .visibility = if (showStar) View.VISIBLE else View.GONE

            val isSelected = (index == selectedIndexProvider())
            v.isSelected = isSelected
            v.setOnClickListener { onSelectIndex(index) }
            v.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) onSelectIndex(index) }
            container.addView(v)
        }
    }
}
