package base.stock.trade.ui.placeorder.ordertype

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import base.stock.Contexts
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.keyboard.StockKeyboardLite
import com.quaroza.stock.ui.widget.CustomNestedScrollView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The lite order screen picks its order-type panel through IOrderTypeLiteFragment.create; the
 * panel must come back attached to the host, with its view inflated, or the screen can't show it.
 */
@RunWith(RobolectricTestRunner::class)
class OrderTypeLitePanelTest {

    private class Host(override val containerView: ViewGroup) : IOrderTypeLiteHost {
        override var contract: IBContract? = null
        override val holding: Holding? = null
        override var contractInfo: ContractInfo? = null
        override var orderType: OrderType = OrderType.STP
        override var orderSide: OrderSide = OrderSide.BUY
        override var isClose = false
        override val isModify = false
        override var stockMarket: StockMarket? = null
        override val currency: String? = null
        override var modifyOrder: Order? = null
        override fun isTradingFracShare(ignoreOrderType: Boolean) = false
        override val keyboard: StockKeyboardLite get() = throw UnsupportedOperationException()
        override val scrollView: CustomNestedScrollView get() = throw UnsupportedOperationException()
        override var tradeQuantityData: TradeQuantityData? = null
        override var placeOrderInfo: PlaceOrderInfo? = null
        override val isOrderInfoReady = false
        override val isPlaceOrderInfoReady = false
        override fun getEstimateQuantity(delay: Boolean) {}
        override fun onActionClick(action: String, extras: Map<String, String>?) {}
        override fun onActionContentEdit(action: String, extras: Map<String, String>?) {}
        override fun reviewOrder() = false
    }

    @Test
    fun orderTypesWithoutInputsGetTheEmptyPanelReadyToShow() {
        val app = RuntimeEnvironment.getApplication()
        Contexts.init(app, null)
        val panel = IOrderTypeLiteFragment.create(Host(FrameLayout(app)), OrderType.STP)

        assertTrue(panel is NilOrderTypeLiteFragment)
        assertTrue(IOrderTypeLiteFragment.isOrderTypeSupported(panel, OrderType.STP))
        // Limit, market and stop-limit orders need the basic panel with price and quantity.
        assertFalse(IOrderTypeLiteFragment.isOrderTypeSupported(panel, OrderType.LMT))
        assertNotNull(panel.onCreateView(LayoutInflater.from(app), null, null))
    }
}
