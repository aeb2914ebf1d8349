/*
 * Maps the selected item string to its index in choice and passes that index to callback.
 */
package com.quaroza.quote.ui

import com.quaroza.stock.ui.widget.KeyValueSpinnerParent

class KeyValueItemSelectedListener(
    val callback: (Int) -> Unit,
    private val choice: List<String>
) : KeyValueSpinnerParent.OnItemSelectedListener {
    override fun onItemSelected(item: String) {
        // An item missing from choice gives -1, and duplicated strings resolve to their first
        // index.
        callback(choice.indexOf(item))
    }
}
