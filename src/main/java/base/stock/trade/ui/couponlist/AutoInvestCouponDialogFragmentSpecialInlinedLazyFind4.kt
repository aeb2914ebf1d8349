/*
 * Finds the view with the stored id inside the fragment's current root view.
 */
package base.stock.trade.ui.couponlist

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment
import kotlin.jvm.internal.Lambda

class AutoInvestCouponDialogFragmentSpecialInlinedLazyFind4(private val fragment: LoaderDialogFragment, private val id: Int) : Lambda<View?>(0), () -> View? {
    /**
     * requireView() throws when the fragment has no view; findViewById yields null when no child
     * has this id.
     */
    override fun invoke(): View? =
            fragment.requireView().findViewById(id)
}
