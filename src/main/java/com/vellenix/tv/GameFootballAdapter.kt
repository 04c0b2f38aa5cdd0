/*
 * Renders football match rows from LiveItem objects. Each item's nome packs league, date, match,
 * time, status and channel into one string split by bullet marks, while its epg, url and logo
 * fields carry the home, away and channel logos. Every getView call parses that string, colours
 * the time by status and makes the row focusable, so that a click or D-pad press looks up the
 * named live channel and starts the TV player with its url. While at least one observer is
 * registered, a main-thread runnable re-notifies the list every 30 seconds. setItems requests that
 * loop, and an observer registered later starts it.
 */
package com.vellenix.tv

import android.content.Context
import android.content.Intent
import android.database.DataSetObserver
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

/**
 * items is the caller's own mutable list, not a copy, so setItems clears and refills the list the
 * caller holds as well.
 */
class GameFootballAdapter(
    private val ctx: Context,
    private val items: MutableList<LiveItem>
) : BaseAdapter() {

    /**
     * startTick runs after the refill even when no ListView is attached yet, because it records
     * tickWanted and the loop then starts on the next observer registration.
     */
    fun setItems(novos: List<LiveItem>) {
        items.clear()
        items.addAll(novos)
        notifyDataSetChanged()
        startTick()
    }

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any = items[position]
    /**
     * The id is just the position, so ids move with the rows whenever setItems changes the list.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    private val uiHandler = Handler(Looper.getMainLooper())
    private var tickRunning = false
    private var tickWanted = false
    /**
     * Counts the registered observers; the refresh loop may only be posted while this is above
     * zero.
     */
    private var observers = 0

    /**
     * If setItems already asked for the loop (tickWanted), attaching an observer starts it, and
     * startTick ignores the call when it is already running.
     */
    override fun registerDataSetObserver(observer: DataSetObserver) {
        super.registerDataSetObserver(observer)
        observers++
        if (tickWanted) startTick()
    }

    /**
     * tickWanted is left true here, so re-attaching the list later restarts the refresh.
     */
    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        super.unregisterDataSetObserver(observer)
        observers--
        if (observers <= 0) {
            // Passing null removes every pending runnable and message on uiHandler, which cancels
            // the reposted 30 s runnable.
            uiHandler.removeCallbacksAndMessages(null)
            tickRunning = false
        }
    }

    // Redesenha a lista a cada 30 s para atualizar status/horário
    private fun startTick() {
        // Only one runnable is posted at a time, and only while an observer is registered;
        // tickRunning is reset when the last observer leaves.
        tickWanted = true
        if (tickRunning || observers <= 0) return
        tickRunning = true
        // The first run happens on the next main-loop pass, then the same instance reposts itself
        // through this with a 30_000 ms delay.
        uiHandler.post(object : Runnable {
            override fun run() {
                // Exceptions from the refresh are discarded so the reposting below still happens.
                try { notifyDataSetChanged() } catch (e: Exception) { }
                uiHandler.postDelayed(this, 30_000L)
            }
        })
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A recycled convertView keeps whatever state its last row left, which is why every text,
        // visibility, colour and listener below is set on each call.
        val v = convertView ?: LayoutInflater
            .from(ctx)
            .inflate(R.layout.item_game_football_premium, parent, false)

        val item = items[position]

        // =================================================
        // VIEWS
        // =================================================
        val txtCasa = v.findViewById<TextView>(R.id.txtTimeCasa)
        val txtFora = v.findViewById<TextView>(R.id.txtTimeFora)
        val txtHora = v.findViewById<TextView>(R.id.txtDataHora)
        val txtLiga = v.findViewById<TextView>(R.id.txtLiga)
        val txtCanal = v.findViewById<TextView>(R.id.txtCanal)
        val txtAviso = v.findViewById<TextView>(R.id.txtAvisoHora)

        val imgCanal = v.findViewById<ImageView>(R.id.imgCanal)
        val imgCasa = v.findViewById<ImageView>(R.id.imgTimeCasa)
        val imgFora = v.findViewById<ImageView>(R.id.imgTimeFora)

        // =================================================
        // LEITURA DO FORMATO
        // logo = CANAL
        // nome = LIGA •• DATA • JOGO • HORA • STATUS • CANAL
        // epg = TIME CASA
        // url = TIME FORA
        // =================================================

        val dados = parse(item.nome)

        // dados comes from parse(item.nome) on each call, e.g. status "45'" with hora "16:00"
        // shows "16:00 • 45'", while an empty status shows only "16:00".
        txtLiga.text = dados.liga
        txtCasa.text = dados.casa
        txtFora.text = dados.fora
        txtHora.text = if (dados.status.isNotBlank()) "${dados.hora} • ${dados.status}" else dados.hora
        txtCanal.text = dados.canal

        // Null logo fields become empty strings so the blank checks below hide the matching image.
        val logoCasa = item.epg ?: ""
        val logoFora = item.url ?: ""
        val logoCanal = item.logo ?: ""

        // logos de times e do canal
        if (imgCasa != null) {
            // findViewById returns null when the layout lacks the id, so each logo is optional,
            // and both branches set visibility so a recycled row never keeps a previous state.
            if (logoCasa.isNotBlank()) { imgCasa.visibility = View.VISIBLE; ImageLoader.load(imgCasa, logoCasa) } else { imgCasa.visibility = View.GONE }
        }
        if (imgFora != null) {
            if (logoFora.isNotBlank()) { imgFora.visibility = View.VISIBLE; ImageLoader.load(imgFora, logoFora) } else { imgFora.visibility = View.GONE }
        }
        if (imgCanal != null) {
            if (logoCanal.isNotBlank()) { imgCanal.visibility = View.VISIBLE; ImageLoader.load(imgCanal, logoCanal) } else { imgCanal.visibility = View.GONE }
        }

        // =================================================
        // STATUS AO VIVO
        // =================================================
        when {

            // The apostrophe test comes first, so a status containing both "'" and "FIM" is shown
            // as live.
            dados.status.contains("'") -> {

                txtAviso.visibility = View.VISIBLE
                txtAviso.text = "AO VIVO"

                txtHora.setTextColor(Color.parseColor("#7CFFB2"))
            }

            dados.status.contains("FIM") -> {

                txtAviso.visibility = View.VISIBLE
                txtAviso.text = "FINALIZADO"

                txtHora.setTextColor(Color.parseColor("#AAAAAA"))
            }

            else -> {

                // Any other status hides the notice and restores white text, undoing a colour a
                // recycled row may carry.
                txtAviso.visibility = View.GONE

                txtHora.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }

        // =================================================
        // TV / CLICK / FOCUS / DPAD
        // =================================================

        v.isFocusable = true
        v.isFocusableInTouchMode = true
        v.isClickable = true

        // Mirroring focus into selected and activated lets state-based drawables or colours in the
        // layout follow the focused row.
        v.setOnFocusChangeListener { view, hasFocus ->
            view.isSelected = hasFocus
            view.isActivated = hasFocus
        }

        // As a local function it captures this row's dados and logoCanal, so each listener opens
        // the channel of the row it was bound to, and the lookup runs again on every press.
        fun abrirCanal() {
            // The row's url holds the away team's logo, so the stream is the live channel named
            // in the row (dados.canal).
            val urlFinal = try { IPTVRepo(ctx).getLiveChannelByName(dados.canal)?.url } catch (_: Exception) { null }

            // A channel that is not found, or has a blank url, only shows a toast; nothing is
            // launched.
            if (urlFinal.isNullOrBlank()) {
                Toast.makeText(ctx, "Canal não encontrado", Toast.LENGTH_SHORT).show()
                return
            }

            try {
                // The player gets the resolved url plus the row's channel name and logo, with
                // play_list_enabled set to false.
                val intent = Intent(ctx, PlayerActivityTv::class.java)
                intent.putExtra("play_list_enabled", false)
                intent.putExtra("url", urlFinal)
                intent.putExtra("canal_nome", dados.canal)
                intent.putExtra("canal_logo", logoCanal)
                ctx.startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(ctx, "Erro ao abrir canal", Toast.LENGTH_SHORT).show()
            }
        }

        v.setOnClickListener {
            abrirCanal()
        }

        // Only ACTION_DOWN is acted on, and returning true consumes that press for center and
        // enter, while every other key or action returns false and is left to default handling.
        v.setOnKeyListener { _, keyCode, event ->

            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false

            when (keyCode) {

                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER -> {
                    abrirCanal()
                    true
                }

                else -> false
            }
        }

        return v
    }


    // =================================================
    // PARSE
    // =================================================
    private fun parse(raw: String): GameInfo {

        // Example: "Copa •• Hoje • A x B • 16:00 • 45' • Canal 1" gives liga "Copa", data "Hoje",
        // jogo "A x B", hora "16:00", status "45'" and canal "Canal 1". Any missing piece becomes
        // "" through getOrNull.
        val bloco = raw.split("••")

        val liga = bloco.getOrNull(0)?.trim().orEmpty()

        val resto = bloco.getOrNull(1)?.trim().orEmpty()

        val partes = resto.split("•")

        val data = partes.getOrNull(0)?.trim().orEmpty()

        val jogo = partes.getOrNull(1)?.trim().orEmpty()

        val hora = partes.getOrNull(2)?.trim().orEmpty()

        val status = partes.getOrNull(3)?.trim().orEmpty()

        val canal = partes.getOrNull(4)?.trim().orEmpty()

        // Teams split on lowercase x and only the first two pieces are read. A match with no x
        // leaves fora empty.
        val times = jogo.split("x")

        val casa = times.getOrNull(0)?.trim().orEmpty()
        val fora = times.getOrNull(1)?.trim().orEmpty()

        return GameInfo(
            liga,
            data,
            casa,
            fora,
            hora,
            status,
            canal
        )
    }

    /**
     * Holds the parsed fields, each trimmed and never null, so an absent part is always "".
     */
    private data class GameInfo(
        val liga: String,
        val data: String,
        val casa: String,
        val fora: String,
        val hora: String,
        val status: String,
        val canal: String
    )
}
