/*
 * Declares what every lite order-type fragment offers its host page: callbacks for init data,
 * loaded details and selection changes, suspending checks run before an order is placed, tracking
 * hooks, and amount and monetary order state. The companion object picks the concrete fragment for
 * an order type. It also tells whether an existing fragment already matches a type, so the host
 * can decide whether to replace it.
 */
package base.stock.trade.ui.placeorder.ordertype

import androidx.core.widget.NestedScrollView
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.PlaceOrderParam

interface IOrderTypeLiteFragment : OrderInfoGenerator {

    /**
     * Frequency code, which FrequencySelectedHandler sets to the value picked in its dialog.
     */
    var selFrequencyType: Int
    fun onPageScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
        isUnderTouch: Boolean,
    )

    /**
     * @return true for consume the event, its child should do nothing
     */
    fun consumeTouchEventForHideKeyboard(rawX: Float, rawY: Float): Boolean

    fun consumeInitData(initData: PlaceOrderInitData)
    fun clean()

    fun onDetailAndContractInfoOk()
    fun onLoadDetailComplete() // 详情拉取完成时的回调

    fun onContractSelected(contract: IBContract?)
    fun onOrderOrientationSelected(orderOrientation: OrderOrientation, byHand: Boolean)
    fun onOrderTypeSelected(orderType: OrderType, byHand: Boolean)
    fun onLoadEstimateQuantity(tradeQuantityData: TradeQuantityData?)

    suspend fun checkOrderPriceOrAmountInvalid(): Boolean
    suspend fun checkBeforeDoPlaceOrder(): Boolean
    fun switchProModeParam(param: PlaceOrderParam)

    // CouponSelect
    fun getMainSelectedCoupon(): OrderCoupon?

    // tracker
    fun onActionClick(action: String, extras: Map<String, String>? = null)
    fun onActionContentEdit(action: String, extras: Map<String, String>? = null)

    // 下单相关状态
    val isMonetaryOrder: Boolean

    fun isMonetaryOrderSupported(): Boolean

    fun isAmountOrderSupported(ignoreOrderType: Boolean = false): Boolean
    val isAmountOrder: Boolean

    /**
     *  create estimate quantity request param
     *
     * @return order which generated from fragment's inputs
     */
    fun createEstimateQuantityParam(): Order?

    fun sendGetMaxDiscountCardMsg(couponOrderType: CouponOrderType) = Unit

    companion object {
        /**
         * Limit, market and stop-limit types get the basic fragment, and every other type gets the
         * nil fragment. The host is attached before the fragment is returned, so the fragment can
         * reach it from the start.
         */
        fun create(host: IOrderTypeLiteHost, orderType: OrderType): BaseOrderTypeLiteFragment =
            when (orderType) {
                OrderType.LMT, OrderType.MKT, OrderType.STP_LMT -> BasicOrderTypeLiteFragment()
                else -> NilOrderTypeLiteFragment()
            }.apply { setOrderTypeHost(host) }

        /**
         * Follows the same split as create. For example, moving from LMT to MKT with a basic
         * fragment gives true, so it can be kept, while moving to any other type gives false until
         * a nil fragment is in place.
         */
        fun isOrderTypeSupported(fragment: IOrderTypeLiteFragment, orderType: OrderType): Boolean =
            when (orderType) {
                OrderType.LMT, OrderType.MKT, OrderType.STP_LMT -> fragment is BasicOrderTypeLiteFragment
                else -> fragment is NilOrderTypeLiteFragment
            }
    }
}
