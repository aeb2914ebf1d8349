/*
 * Returns, on each invocation, the view with the given id found under fragment.requireView();
 * nothing is cached here.
 */
package base.stock.trade.ui.asset

import android.view.View
import base.stock.app.BaseFragment

class SecurityAssetLazyFind1(
    private val fragment: BaseFragment,
    private val id: Int
) : () -> View {

    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
