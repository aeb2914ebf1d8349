/*
 * Describes whether one item requires the checked and selected states on or off. It converts these
 * into the state array that StateListDrawable.addState expects.
 */
package base.stock.tools.drawable

import android.util.StateSet

class StateListDrawableBuildProperty {
    var checked: Boolean? = null

    var selected: Boolean? = null

    fun getStateListArray(): IntArray {
        val list = arrayListOf<Int>()
        checked?.let {
            // A negated attribute id means the state must be off. For example, checked=true and
            // selected=false give [state_checked, -state_selected].
            list.add(if (it) android.R.attr.state_checked else -android.R.attr.state_checked)
        }
        selected?.let {
            list.add(if (it) android.R.attr.state_selected else -android.R.attr.state_selected)
        }
        // With neither state set, the item matches any state.
        return if (list.isEmpty()) {
            StateSet.WILD_CARD
        } else {
            list.toIntArray()
        }
    }
}
