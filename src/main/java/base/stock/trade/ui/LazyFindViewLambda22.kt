/*
 * Looks up the view with this id in the fragment's root view on every invocation.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

class LazyFindViewLambda22(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke() = fragment.requireView().findViewById<View>(id)
}
