/*
 * Declares what the page hosting a lite order-type fragment exposes to it: the container view, the
 * contract, holding and order state, the keyboard and scroll view, the estimated quantity and
 * order info, and tracking and order-review hooks.
 */
package base.stock.trade.ui.placeorder.ordertype

import android.view.ViewGroup
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.keyboard.StockKeyboardLite
import com.quaroza.stock.ui.widget.CustomNestedScrollView

interface IOrderTypeLiteHost {

    val containerView: ViewGroup

    var contract: IBContract?
    val holding: Holding?
    var contractInfo: ContractInfo?
    var orderType: OrderType

    var orderSide: OrderSide
    /**
     * The orientation is not stored on its own. Reading it takes it from orderSide, and writing
     * replaces orderSide through OrderSide.from, so the two always agree. An implementer only has
     * to supply orderSide.
     */
    var orderOrientation: OrderOrientation
        get() = orderSide.orientation
        set(value) {
            orderSide = OrderSide.from(value)
        }
    var isClose: Boolean
    val isModify: Boolean

    var stockMarket: StockMarket?
    val currency: String?

    var modifyOrder: Order?

    fun isTradingFracShare(ignoreOrderType: Boolean = false): Boolean

    val keyboard: StockKeyboardLite

    val scrollView: CustomNestedScrollView

    var tradeQuantityData: TradeQuantityData?

    var placeOrderInfo: PlaceOrderInfo?
    val isOrderInfoReady: Boolean

    val isPlaceOrderInfoReady: Boolean

    fun getEstimateQuantity(delay: Boolean = true)

    fun onActionClick(action: String, extras: Map<String, String>? = null)
    fun onActionContentEdit(action: String, extras: Map<String, String>? = null)

    fun reviewOrder(): Boolean
}
