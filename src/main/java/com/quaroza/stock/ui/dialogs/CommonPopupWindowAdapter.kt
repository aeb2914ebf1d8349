/*
 * Turns CommonPopupWindowItem entries into rows inflated from list_item_common_popup_window, and
 * gives each holder the click listener.
 */
package com.quaroza.stock.ui.dialogs

import android.view.View
import android.view.ViewGroup

import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.stock.ui.widget.BaseDropdownAdapter

internal class CommonPopupWindowAdapter<T : CommonPopupWindowItem>
(list: List<T>, listener: ((T, Int) -> Unit)?, indexSelected: Int) : BaseDropdownAdapter<T, ViewHolder<T>>(list, listener, indexSelected) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<T> {
        val view: View = ViewUtil.newInstance(parent, R.layout.list_item_common_popup_window)
        return ViewHolder<T>(view, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
        // Only the row whose position equals indexSelected is flagged as selected.
        holder.onBind(list[position], position, position == indexSelected)
    }

    companion object {
        /**
         * As a companion field, one value is shared by all adapter instances, and
         * CommonPopupWindow resets it to 0 before building each adapter.
         */
        var adaptiveWidth = 0
    }

}
