/*
 * Calls refreshComplete on the given frame layout each time it is invoked.
 */
package base.stock.trade.ui.contra.outstandingpositions

import com.quaroza.stock.ui.widget.FixedPtrClassicFrameLayout

internal class RefreshCompleter(private val layout: FixedPtrClassicFrameLayout) : () -> Unit {
    override fun invoke() = layout.refreshComplete()
}
