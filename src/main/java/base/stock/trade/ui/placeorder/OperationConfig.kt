package base.stock.trade.ui.placeorder

import com.quaroza.kernel.data.trade.OrderType

/**
 * Operation settings that the place-order screens read.
 */
object OperationConfig {

    /**
     * Fractional-share trading: the order type a new order starts with, null while none is
     * configured.
     */
    class Fractional(var initialOrderType: OrderType? = null)

    val fractional = Fractional()
}
