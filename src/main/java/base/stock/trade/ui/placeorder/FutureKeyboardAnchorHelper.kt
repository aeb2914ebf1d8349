/*
 * Gives the futures keyboard the activity's scroll view as the scroll container for any edited
 * field.
 */
package base.stock.trade.ui.placeorder

import android.widget.EditText

import androidx.core.widget.NestedScrollView

import com.quaroza.stock.ui.keyboard.FutureKeyboard

class FutureKeyboardAnchorHelper(
        private val activity: BasePlaceOrderActivity
) : FutureKeyboard.AnchorEditorToKeyboardHelper {

        /**
         * The nullable cast turns a null scrollView into null, but a non-null view of another type
         * throws ClassCastException.
         */
        override fun getEditorScrollContainer(keyboard: FutureKeyboard, editText: EditText): NestedScrollView? =
                activity.scrollView as NestedScrollView?

}
