/*
 * Returns the view with the stored id from the fragment's root view, searched afresh on every
 * invoke; null when absent.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import base.stock.app.BaseFragment

import kotlin.jvm.internal.Lambda

class `QuickPlaceFutureOrderFragment$special$$inlined$lazyFind$34`(
    private val thisLazyFind: BaseFragment,
    private val id: Int
) : Lambda<View?>(0), Function0<View?> {

    override fun invoke(): View? {
        return thisLazyFind.requireView().findViewById(id)
    }
}
