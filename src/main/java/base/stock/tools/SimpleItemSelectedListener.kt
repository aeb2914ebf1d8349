/*
 * Base item-selected listener whose onNothingSelected does nothing, so subclasses only implement
 * onItemSelected.
 */
package base.stock.tools

import android.widget.AdapterView

abstract class SimpleItemSelectedListener : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
