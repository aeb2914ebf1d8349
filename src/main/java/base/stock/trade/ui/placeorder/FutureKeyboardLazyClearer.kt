/*
 * Calls clear() on a held ClearableUnsafeLazyImpl of FutureKeyboard when this BaseFragment
 * listener receives onDestroyView.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl
import com.quaroza.stock.ui.keyboard.FutureKeyboard

class FutureKeyboardLazyClearer(private val clearable: ClearableUnsafeLazyImpl<FutureKeyboard?>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
