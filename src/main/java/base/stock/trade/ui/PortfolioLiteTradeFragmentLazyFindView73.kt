/*
 * Looks up the stored id in the fragment's current root view on each call, giving null when no
 * view carries that id.
 */
package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

import kotlin.jvm.internal.Lambda

class PortfolioLiteTradeFragmentLazyFindView73(val fragment: BaseFragment, val id: Int) : Lambda<View?>(0), Function0<View?> {

    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
