/*
 * Each call searches the fragment's root view for the given id, returning null when no view
 * matches.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.app.BaseFragment

/**
 * 特殊的InlinedLazyFind处理类
 */
class `QuickPlaceOrderFragment$special$$inlined$lazyFind$70`(private val fragment: BaseFragment, private val id: Int) : () -> View? {
    override fun invoke(): View? {
        // requireView throws IllegalStateException when the fragment currently has no view.
        return fragment.requireView().findViewById<View>(id)
    }
}
