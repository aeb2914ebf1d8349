/*
 * On each call, searches the fragment's root view for the stored id and returns the match, or null
 * if nothing matches.
 */
package base.stock.trade.ui.order

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class OrderPreviewFragmentSpecialInlinedLazyFind7(private val fragment: BaseFragment, private val id: Int): Lambda<View?>(0), Function0<View?> {
    override fun invoke(): View? {
				return fragment.requireView().findViewById<View?>(id)
			}
}
