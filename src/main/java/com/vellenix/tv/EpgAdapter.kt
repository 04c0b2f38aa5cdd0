/*
 * Binds a fixed list of EpgItemUI to rows of item_epg2, reusing recycled row views. Each row shows
 * channel, time, title and description, and its copy button passes that row's item to the
 * listener.
 */
package com.vellenix.tv

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

class EpgAdapter(
  private val act: Activity,
  private val list: List<EpgItemUI>,
  private val listener: OnCopyListener
) : BaseAdapter() {

  interface OnCopyListener {
    fun onCopy(item: EpgItemUI)
  }

  override fun getCount(): Int = list.size
  override fun getItem(position: Int): EpgItemUI = list[position]
  /**
   * The position is used as the id, so ids are not stable if the list changes.
   */
  override fun getItemId(position: Int): Long = position.toLong()

  override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    val v = convertView ?: LayoutInflater.from(act).inflate(R.layout.item_epg2, parent, false)
    val item = list[position]

    v.findViewById<TextView>(R.id.txtChannel).text = item.channel
    v.findViewById<TextView>(R.id.txtTime).text = item.time
    v.findViewById<TextView>(R.id.txtTitle).text = item.title
    v.findViewById<TextView>(R.id.txtDesc).text = item.desc

    val btn = v.findViewById<Button>(R.id.btnCopy)
    // Set on every bind so a recycled view reports its current item, not the one it last showed.
    btn.setOnClickListener { listener.onCopy(item) }

    return v
  }
}
