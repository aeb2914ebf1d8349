/*
 * Initializer that looks up the id inside the fragment's current root view, fetched through
 * requireView() per call.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

internal class LazyFindRequireView7(private val fragment: BaseFragment, private val id: Int) :
    Function0<View> {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
