/*
 * Shows positions and orders for a virtual account. Only US is offered in TradeUp mode; otherwise
 * US, HK, SI and AU, with FUT appended when the account has futures permission.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.util.AttributeSet

import base.stock.data.Region
import base.stock.tiger.trade.model.ElmeRioModel

import com.quaroza.kernel.KernelService

class POVirtualPositionsAndOrdersView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : POPositionsAndOrdersView(context, attrs, defStyleAttr) {

    /**
     * Rebuilt on each read, so a change in futures permission shows up at the next access.
     */
    override val supportedRegions: List<Region> get() {
        return when {
            KernelService.getAndroidService().isTradeUp() -> {
                return mutableListOf(Region.US)
            }
            else -> {
                val regions = mutableListOf(Region.US, Region.HK, Region.SI, Region.AU)
                if (ElmeRioModel.isCurrentAccountHasFutPermission()) {
                    regions.add(Region.FUT)
                }
                return regions
            }
        }

    }
}
