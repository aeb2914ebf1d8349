/*
 * Every invoke resolves the stored id against the fragment's root view, yielding null when nothing
 * matches.
 */
package base.stock.trade.ui

import android.view.View
import androidx.annotation.IdRes
import base.stock.app.BaseFragment

class OmnibusTBSGFundTradeFragmentLazyFind28(private val fragment: BaseFragment, @IdRes private val id: Int) : Function0<View?> {

    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
