/*
 * Click listener that passes its fixed row index to an optional item listener.
 */
package com.quaroza.stockdetail.ui.adapter

import android.view.View

internal class ShareHolderRowClickListener(private val listener: OnItemClickListener?, private val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        listener?.onItemClick(index)
    }
}
