/*
 * A RecyclerView adapter that shows a list of integers as centred rows, each a plain TextView 40dp
 * high in the medium font. The row text comes from the textFormat function given to the
 * constructor. The adapter hands that same function to every ViewHolder, so binding only calls it
 * with the row's number.
 */
package com.quaroza.stock.ui.widget

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

internal class ScrollAdapter(private val textFormat: (count: Int) -> String)
    : RecyclerView.Adapter<ScrollAdapter.ViewHolder>() {

    /**
     * Backs data; reading data returns this same mutable list, so changing it directly skips
     * notifyDataSetChanged.
     */
    val list: MutableList<Int> = mutableListOf()

    /**
     * Setting copies the items, so later changes to the caller's list are not shown. Every row is
     * rebound.
     */
    var data: List<Int>
        get() = list
        set(data) {
            list.clear()
            list.addAll(data)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(parent.context)
        // -1 is MATCH_PARENT, so each row fills the list's width.
        textView.layoutParams = ViewGroup.LayoutParams(-1, DensityUtil.dp2px(40F))
        textView.gravity = Gravity.CENTER
        textView.typeface = ResourceUtil.getMediumFont(parent.context)
        return ViewHolder(textView, textFormat)
    }

    override fun getItemCount(): Int = list.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    class ViewHolder(private val textView: TextView, private val textFormat: (count: Int) -> String)
        : RecyclerView.ViewHolder(textView) {
        /**
         * The formatter alone decides the text, for example a count of 5 shown with a unit suffix.
         */
        fun bind(data: Int) {
            textView.text = textFormat(data)
        }
    }
}
