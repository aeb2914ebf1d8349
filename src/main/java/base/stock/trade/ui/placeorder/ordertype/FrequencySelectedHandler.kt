/*
 * Handles a chosen frequency code: it closes the dialog in the shared reference, stores the code
 * on the fragment, refreshes the fragment, then logs the choice.
 */
package base.stock.trade.ui.placeorder.ordertype

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.utils.TrackUtils
import kotlin.jvm.internal.Ref

internal class FrequencySelectedHandler(
    private val dialog: Ref.ObjectRef<BaseBottomDialog?>,
    private val fragment: BasicOrderTypeLiteFragment,
) : (Int) -> Unit {
    override fun invoke(msg: Int) {
        dialog.element?.dismissAllowingStateLoss()
        fragment.selFrequencyType = msg
        fragment.updateFrequency()
        TrackUtils.onActionClick(
            "lite版下单页", "frequency_continue",
            mapOf(
                "frequency_type" to when (msg) {
                    // Any code outside 1 to 4, say 0, is logged as one-time, yet it is still
                    // stored on the fragment unchanged.
                    1 -> "one-time"
                    2 -> "daily"
                    3 -> "weekly"
                    4 -> "monthly"
                    else -> "one-time"
                }
            )
        )
    }
}
