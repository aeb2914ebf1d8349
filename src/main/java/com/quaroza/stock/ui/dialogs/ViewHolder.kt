/*
 * Binds one row of a popup list: it shows the item's display text, colors and marks the selected
 * row, and sets the row's width from its measured text. Each bind can raise the width stored in
 * CommonPopupWindowAdapter.adaptiveWidth, which is shared by every holder through the class name,
 * so a row's divider stretches to the widest text bound so far. Taps pass the bound item and
 * position to the optional listener.
 */
package com.quaroza.stock.ui.dialogs

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R

import kotlin.math.max

class ViewHolder<T : CommonPopupWindowItem> internal constructor(view: View, val listener: ((T, Int) -> Unit)?) : RecyclerView.ViewHolder(view) {

    private val layoutContent: LinearLayout
    private val divider: View
    private val textField: TextView
    private val imageMark: ImageView

    init {
        layoutContent = itemView.findViewById(R.id.layout_content)
        divider = itemView.findViewById(R.id.divider)
        textField = itemView.findViewById(R.id.text_field)
        imageMark = itemView.findViewById(R.id.image_mark)
    }

    fun onBind(data: T, position: Int, isSelected: Boolean) {
        val text = data.getDisplayText()

        if (!TextUtils.isEmpty(text)) {
            // Row width is the text width measured at 14sp plus 33sp of extra space; at a 3.0
            // scale factor, 120px of text gives 120 + 99 = 219px.
            var w = TextViewUtil.measureTextWidth(text, DensityUtil.sp2px(14F)).toInt()
            w += DensityUtil.sp2px(33F)
            // adaptiveWidth only ever grows here, so it keeps the widest row across binds and is
            // not reset when a row is rebound with shorter text.
            CommonPopupWindowAdapter.adaptiveWidth = max(CommonPopupWindowAdapter.adaptiveWidth, w)
            ViewUtil.setViewWidth(layoutContent, w)
            ViewUtil.setViewWidth(divider, max(CommonPopupWindowAdapter.adaptiveWidth, w))
        } else {
            // Null or empty text falls back to a fixed 100dp for both the content and the divider,
            // and leaves adaptiveWidth unchanged.
            ViewUtil.setViewWidth(layoutContent, DensityUtil.dp2px(100F))
            ViewUtil.setViewWidth(divider, DensityUtil.dp2px(100F))
        }

        // The first row has no divider, so dividers only separate rows.
        divider.visibleOrGone(position != 0)

        textField.text = text
        val attr = if (isSelected) android.R.attr.textColorPrimary else android.R.attr.textColorSecondary
        textField.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, attr))

        // INVISIBLE rather than GONE keeps the mark's space, so text stays aligned whether or not
        // a row is selected.
        imageMark.visibleOrInvisible(isSelected)

        itemView.setOnClickListener { listener?.invoke(data, position) }
    }
}
