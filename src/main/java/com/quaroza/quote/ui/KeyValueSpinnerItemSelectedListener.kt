/*
 * Passes the selected item's index in the choice list to the callback, which gets -1 if the item
 * is absent and the first index if it is duplicated.
 */
package com.quaroza.quote.ui

import com.quaroza.stock.ui.widget.KeyValueSpinnerParent

class KeyValueSpinnerItemSelectedListener(private val callback: (Int) -> Unit, private val choice: List<String>) : KeyValueSpinnerParent.OnItemSelectedListener {
    override fun onItemSelected(item: String) {
        callback.invoke(choice.indexOf(item))
    }
}
