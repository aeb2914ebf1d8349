/*
 * Supplies BaseDropdownPopupWindow with a CommonPopupWindowAdapter for each list, so every entry
 * must extend CommonPopupWindowItem.
 */
package com.quaroza.stock.ui.dialogs

import android.content.Context
import android.view.View

import com.quaroza.stock.ui.widget.BaseDropdownAdapter
import com.quaroza.stock.ui.widget.BaseDropdownPopupWindow

class CommonPopupWindow<T : CommonPopupWindowItem>(context: Context) : BaseDropdownPopupWindow<T>(context) {

    /**
     * Goes straight to the base class showAsDropDown, bypassing any subclass override of it.
     */
    fun showAsDropDownNotCenter(anchor: View) {
        super.showAsDropDown(anchor)
    }

    /**
     * Each call builds a fresh adapter from the given list, listener and selected index.
     */
    override fun newAdapter(list: List<T>, listener: ((T, Int) -> Unit)?, indexSelected: Int): BaseDropdownAdapter<T, *> {
        // Reset the width shared by all adapters before building a new one
        CommonPopupWindowAdapter.adaptiveWidth = 0
        return CommonPopupWindowAdapter<T>(list, listener, indexSelected)
    }
}
