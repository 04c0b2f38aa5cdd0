/*
 * Shows a list of app.tv.StandingItem2 standings rows in a RecyclerView that a TV remote can
 * navigate. onCreateViewHolder inflates each row once, makes it focusable and adds a focus
 * listener that swaps between two rounded backgrounds and scales the row. onBindViewHolder then
 * copies the item's text fields into the views held by VH and loads the crest image with Glide.
 * The row count always follows the size of the list passed in.
 */
package com.vellenix.tv

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class ClassificacaoAdapter(
    private val items: List<app.tv.StandingItem2>
) : RecyclerView.Adapter<ClassificacaoAdapter.VH>() {

    /**
     * VH looks up each child view once, so every later bind reuses these references instead of
     * searching the layout again.
     */
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val txtPosicao: TextView = v.findViewById(R.id.txtPosicao)
        val imgEscudo: ImageView = v.findViewById(R.id.imgEscudo)
        val txtTime: TextView = v.findViewById(R.id.txtTime)
        val txtPontos: TextView = v.findViewById(R.id.txtPontos)

        val txtJogos: TextView = v.findViewById(R.id.txtJogos)
        val txtVitorias: TextView = v.findViewById(R.id.txtVitorias)
        val txtEmpates: TextView = v.findViewById(R.id.txtEmpates)
        val txtDerrotas: TextView = v.findViewById(R.id.txtDerrotas)
        val txtSaldo: TextView = v.findViewById(R.id.txtSaldo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_classificacao, parent, false)

        // focável pelo D-PAD
        v.isFocusable = true
        // Allowing focus in touch mode lets a row keep focus even when the device is in touch
        // mode, so the highlight still shows.
        v.isFocusableInTouchMode = true

        // Fundo base (contorno transparente) / foco (contorno vermelho)
        val normal = GradientDrawable().apply {
            cornerRadius = 16f
            setColor(Color.parseColor("#151515"))
            setStroke(2, Color.TRANSPARENT)
        }
        // Both drawables use the same fill and corner radius, so on focus only the stroke changes,
        // from 2px transparent to 4px red, and the card does not appear to change colour.
        val focused = GradientDrawable().apply {
            cornerRadius = 16f
            setColor(Color.parseColor("#151515"))
            setStroke(4, Color.RED)
        }

        // The normal background is set here because the listener below runs only when focus
        // changes, not on inflation.
        v.background = normal
        v.setOnFocusChangeListener { view, hasFocus ->
            view.background = if (hasFocus) focused else normal
            // 1.02f makes the focused row 2% larger, so a 500px-wide row draws about 510px wide,
            // scaled around its pivot.
            view.scaleX = if (hasFocus) 1.02f else 1.0f
            view.scaleY = if (hasFocus) 1.02f else 1.0f
        }

        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // RecyclerView passes a position from 0 to getItemCount() minus 1, so it can index the
        // list directly.
        val item = items[position]

        holder.txtPosicao.text = item.posicao
        holder.txtTime.text = item.time
        holder.txtPontos.text = item.pontos

        holder.txtJogos.text = item.jogos
        holder.txtVitorias.text = item.vitorias
        holder.txtEmpates.text = item.empates
        holder.txtDerrotas.text = item.derrotas
        holder.txtSaldo.text = item.saldo

        // dontAnimate skips Glide's fade-in, so a recycled row shows its new crest at once.
        Glide.with(holder.itemView.context)
            .load(item.escudo)
            .dontAnimate()
            .into(holder.imgEscudo)
    }

    override fun getItemCount() = items.size
}
