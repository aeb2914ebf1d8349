package base.stock.trade.ui.placeorder

import base.stock.data.contract.Contract
import base.stock.tools.NumberUtil
import base.stock.tools.io.PrefUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * Settings of the quick order sheet and the orders it builds.
 */
object FastOrderPanelUtil {
    private val KEY_PREF_QUANTITY = PrefUtil.genKey("trade_settings__", "fast_order_pref_quantity")
    private val KEY_DECIDER_ENABLE = PrefUtil.genKey("trade_settings__", "fast_order_decider_enable")

    /** Whether the sheet opens with the quantity field rather than the amount field. */
    @JvmStatic
    fun isPrefQuantity(): Boolean = PrefUtil.getBoolean(KEY_PREF_QUANTITY, true)

    @JvmStatic
    fun setPrefQuantity(prefQuantity: Boolean) = PrefUtil.putBoolean(KEY_PREF_QUANTITY, prefQuantity)

    /** Whether quantity input is handed to the order decider; off unless switched on. */
    @JvmStatic
    fun getDeciderEnable(): Boolean = PrefUtil.getBoolean(KEY_DECIDER_ENABLE, false)

    @JvmStatic
    fun setDeciderEnable(enable: Boolean) = PrefUtil.putBoolean(KEY_DECIDER_ENABLE, enable)

    /**
     * A day order for the contract: a buy or a sell at the price, of the quantity. A fractional
     * quantity is sent as a scaled integer, for example 1.25 shares as 125 at scale 2. direction is
     * CALL or PUT for an option order, as the option contract itself carries it; from is the
     * order's source tag.
     */
    @JvmStatic
    fun createOmsOrder(
        buy: Boolean, price: Double, orderType: OrderType, quantity: Double, contract: Contract,
        direction: OptionDirection?, from: String,
    ): Order {
        val scale = if (NumberUtil.isInteger(quantity)) 0 else decimalCount(quantity)
        val scaled = (quantity * 10.0.pow(scale)).roundToLong()
        val limit = if (orderType.isMarket()) 0.0 else price
        val orientation = if (buy) OrderOrientation.BUY else OrderOrientation.SELL
        return Order(
            contract as? IBContract ?: IBContract(contract), 0, 0, orientation, orderType,
            price, limit, 0.0, 0.0,
            OrderTrailType.NULL, scaled, scale,
            0, scale, 0.0,
            0.0, 0.0, OrderValidTime.DAY,
            false, null, 0, 0, OrderStatus.ApiPending,
            false, null, 0, 0, 0, 0.0, OrderValidTime.DAY,
            true, 0, 0.0, OrderValidTime.DAY, null, 0.0, null, OrderValidTime.DAY
        ).also { it.from = from }
    }

    private fun decimalCount(value: Double): Int =
        java.math.BigDecimal.valueOf(value).stripTrailingZeros().scale().coerceIn(0, 8)
}
