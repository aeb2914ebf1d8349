/*
 * On each call, fetches the fragment's view through requireView and searches it for the stored id.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class RequireViewFinder31(
        private val fragment: BaseFragment,
        private val id: Int
) : Lambda<View?>(0), () -> View? {
    override fun invoke(): View? {
        return fragment.requireView().findViewById<View>(id)
    }
}
