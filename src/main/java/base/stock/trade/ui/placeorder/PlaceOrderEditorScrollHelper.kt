/*
 * Tells the stock keyboard which container to scroll to keep an edited field in view: always the
 * activity's scroll view, cast to NestedScrollView whatever the keyboard or field.
 */
package base.stock.trade.ui.placeorder

import android.widget.EditText

import androidx.core.widget.NestedScrollView

import com.quaroza.stock.ui.keyboard.StockKeyboard

internal class PlaceOrderEditorScrollHelper(activity: BasePlaceOrderActivity) : StockKeyboard.AnchorEditorToKeyboardHelper {
    private var mActivity = activity

    override fun getEditorScrollContainer(keyboard: StockKeyboard, editText: EditText): NestedScrollView {
        return mActivity.scrollView as NestedScrollView
    }
}
