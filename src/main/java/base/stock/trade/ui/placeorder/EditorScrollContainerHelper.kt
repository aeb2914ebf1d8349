/*
 * Tells the odd-lot keyboard which scroll view to move so the edited field stays visible: it
 * returns the owner's scroll view, cast to NestedScrollView, for any keyboard and field passed in.
 */
package base.stock.trade.ui.placeorder

import android.widget.EditText

import androidx.core.widget.NestedScrollView

import base.stock.trade.ui.keyboard.OddLotKeyboard

class EditorScrollContainerHelper internal constructor(private val owner: OmnibusPlaceOrderActivity) :
    OddLotKeyboard.AnchorEditorToKeyboardHelper {
    override fun getEditorScrollContainer(keyboard: OddLotKeyboard, editText: EditText): NestedScrollView {
        return owner.scrollView as NestedScrollView
    }
}
