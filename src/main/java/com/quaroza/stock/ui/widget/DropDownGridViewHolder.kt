/*
 * Binds one DropdownGridWindow.ItemData to a grid cell that has an icon and a label, and forwards
 * taps on the cell to the optional listener.
 */
package com.quaroza.stock.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import com.quaroza.common.ui.R

class DropDownGridViewHolder(view: View, val listener: ((DropdownGridWindow.ItemData) -> Unit)?) :
    RecyclerView.ViewHolder(view) {

    /**
     * The !! makes construction throw if the item layout lacks either view.
     */
    private val imageView: ImageView = itemView.findViewById<ImageView>(R.id.image)!!
    private val textView: TextView = itemView.findViewById<TextView>(R.id.text)!!

    fun onBind(data: DropdownGridWindow.ItemData) {
        // A zero or negative id clears the icon or the text, so a recycled cell does not keep the
        // previous item's content.
        if (data.iconId > 0) {
            imageView.setImageDrawable(ResourceUtil.getDrawable(data.iconId))
        } else {
            imageView.setImageDrawable(null)
        }
        if (data.textId > 0) {
            textView.setText(data.textId)
        } else {
            textView.text = ""
        }
        // Set again on every bind, so a tap reports the item currently bound rather than the one
        // the cell first showed.
        itemView.setOnClickListener { listener?.invoke(data) }
    }
}
