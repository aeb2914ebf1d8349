/*
 * A placeholder fragment that create returns for every order type other than limit, market and
 * stop-limit. It inflates its own layout and answers every query with false or null and every
 * callback with nothing. The host therefore sees no amount or monetary support, no coupon, no
 * order form, no hint and no estimate request from it.
 */
package base.stock.trade.ui.placeorder.ordertype

import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.trade.ui.R
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.PlaceOrderParam

class NilOrderTypeLiteFragment : BaseOrderTypeLiteFragment() {
    override fun getFragmentLayoutRes() = R.layout.fragment_order_type_nil_lite

    override val isMonetaryOrder: Boolean
        get() = false

    override fun isMonetaryOrderSupported() = false

    override fun isAmountOrderSupported(ignoreOrderType: Boolean) = false

    override val isAmountOrder: Boolean
        get() = false

    override fun getMainSelectedCoupon(): OrderCoupon? {
        return null
    }

    override fun consumeTouchEventForHideKeyboard(rawX: Float, rawY: Float): Boolean = false
    override fun consumeInitData(initData: PlaceOrderInitData) {
    }

    override fun onDetailAndContractInfoOk() {
    }

    override fun onLoadDetailComplete() {
    }

    override fun onOrderOrientationSelected(orderOrientation: OrderOrientation, byHand: Boolean) {
    }

    override fun onOrderTypeSelected(orderType: OrderType, byHand: Boolean) {
    }

    /**
     * Both checks return false at once, without suspending and without reading any input.
     */
    override suspend fun checkOrderPriceOrAmountInvalid(): Boolean = false
    override suspend fun checkBeforeDoPlaceOrder(): Boolean = false

    override fun createOrderForm(showWarning: Boolean): Order? = null

    /**
     * Starts at 1, the code that FrequencySelectedHandler logs as one-time. The value is stored
     * here, but nothing in this class reads it.
     */
    override var selFrequencyType: Int = 1

    override fun switchProModeParam(param: PlaceOrderParam) {

    }

    override fun createEstimateQuantityParam(): Order? = null

    override fun generateOrderHint(order: Order): String? = null

    override fun validateOrderFailed(
        showWarning: Boolean,
        includingConditionOrder: Boolean,
    ): Boolean = false

    override fun showLoading(stringRes: Int) {

    }
}
