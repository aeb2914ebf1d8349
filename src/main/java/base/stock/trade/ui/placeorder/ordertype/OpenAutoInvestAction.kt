/*
 * Click action that dismisses the held bottom dialog if there is one, opens the RI trade page for
 * the fragment's stock, and records the click.
 */
package base.stock.trade.ui.placeorder.ordertype

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IStockRINavigations

import kotlin.jvm.internal.Ref

class OpenAutoInvestAction(private val dialog: Ref.ObjectRef<BaseBottomDialog?>,
                           private val fragment: BasicOrderTypeLiteFragment) : () -> Unit {

    override fun invoke() {
        dialog.element?.dismissAllowingStateLoss()
        // Requires stockMarket to be a StockDetail, or else the cast throws.
        IStockRINavigations.startStockRITradePage(fragment.context, fragment.stockMarket as StockDetail)
        TrackUtils.onActionClick("lite版下单页", "advanced_settings_auto_invest")
    }

}
