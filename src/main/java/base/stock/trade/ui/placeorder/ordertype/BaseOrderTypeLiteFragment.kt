/*
 * A base for lite order-type fragments that keep no order state of their own and read contract,
 * market, order and quantity data from one host through read-only accessors. The host comes from
 * setOrderTypeHost, either directly or from onAttach when the context is the host. That call
 * inflates the view into the host's container and runs initView, and onCreateView then hands back
 * the same view. Any accessor, lazyFind lookup or onCreateView used before a host is set hits an
 * uninitialized lateinit property and throws. The price helpers turn the host's quote data into
 * latest, ask, bid and mid prices for the keyboard shortcuts.
 */
package base.stock.trade.ui.placeorder.ordertype

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.core.widget.NestedScrollView

import base.stock.data.contract.Contract
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tools.orFalse
import base.stock.tools.removeSelfFromParent
import base.stock.tools.view.ViewUtil
import base.stock.trade.utils.PriceStepHelper
import base.stock.trade.utils.TradeCountStepHelper

import com.quaroza.kernel.data.BaseContractInfo
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.keyboard.StockKeyboardLite
import com.quaroza.stock.ui.widget.CustomNestedScrollView

abstract class BaseOrderTypeLiteFragment : BaseLoaderFragment(), IOrderTypeLiteFragment, View.OnClickListener {
    private lateinit var orderTypeHost: IOrderTypeLiteHost
    protected lateinit var fragmentView: View

    // Only the first host is kept; it also inflates the fragment view.
    internal fun setOrderTypeHost(host: IOrderTypeLiteHost) {
        // Later calls do nothing, so the view is inflated and initView runs once. initView runs
        // after fragmentView is set, so subclasses can resolve lazyFind views there.
        if (!this::orderTypeHost.isInitialized) {
            orderTypeHost = host
            fragmentView = ViewUtil.newInstance(host.containerView, getFragmentLayoutRes())
            initView()
        }
    }

    /**
     * The lookup waits for first access, which must come after the host has set fragmentView. NONE
     * mode skips locking, so these properties should be read from one thread only.
     */
    protected fun <T : View?> lazyFind(id: Int): Lazy<T> {
        return lazy(mode = LazyThreadSafetyMode.NONE) {
            fragmentView.findViewById(id)
        }
    }

    protected fun getVScrollView(): CustomNestedScrollView {
        return orderTypeHost.scrollView
    }

    protected fun getVKeyboard(): StockKeyboardLite {
        return orderTypeHost.keyboard
    }

    protected val modifyOrder: Order? get() {
        return orderTypeHost.modifyOrder
    }

    protected fun isModify(): Boolean {
        return orderTypeHost.isModify
    }

    protected fun isClose(): Boolean {
        return orderTypeHost.isClose
    }

    protected val contract: IBContract? get() {
        return orderTypeHost.contract
    }

    internal val stockMarket: StockMarket? get() {
        return orderTypeHost.stockMarket
    }

    protected val contractInfo: ContractInfo? get() {
        return orderTypeHost.contractInfo
    }

    protected val placeOrderInfo: PlaceOrderInfo? get() {
        return orderTypeHost.placeOrderInfo
    }

    protected fun isPlaceOrderInfoReady(): Boolean {
        return orderTypeHost.isPlaceOrderInfoReady
    }

    protected fun isOrderInfoReady(): Boolean {
        return orderTypeHost.isOrderInfoReady
    }

    internal val tradeQuantityData: TradeQuantityData? get() {
        return orderTypeHost.tradeQuantityData
    }

    protected val holding: Holding? get() {
        return orderTypeHost.holding
    }

    protected val currency: String? get() {
        return orderTypeHost.currency
    }

    //最新价格
    protected val latestPrice: Double get() {
        // The let block always returns, so run is reached only when stockMarket is null. With no
        // market and no contract the price is 0.0.
        stockMarket?.let {
            return if (it is StockDetail) {
                it.realLatestPrice
            } else {
                it.latestPrice
            }
        } ?: run {
            return contract?.latestPrice ?: 0.0
        }
    }

    protected fun getPrice(type: PriceShortcut): Double {
        when (type) {
            // The latest price is used only when the market or its ask or bid price is null, not
            // when a quoted side is zero.
            PriceShortcut.Ask1 -> {
                return stockMarket?.askPrice ?: latestPrice
            }
            PriceShortcut.Bid1 -> {
                return stockMarket?.bidPrice ?: latestPrice
            }
            else -> {
                // Mid price where both sides are quoted
                val market = stockMarket
                // Both the MLEG flag and the MlegMarket type must hold before the market's own
                // midPrice is used.
                return if (market?.isMLEG.orFalse() && market is MlegMarket) {
                    market.midPrice
                } else if (market?.isOption == true) {
                    // For options, ask 1.20 and bid 1.00 give 1.10. If only one side is above
                    // zero, that side is returned.
                    if (market.askPrice > 0 && market.bidPrice > 0) {
                        return (market.askPrice + market.bidPrice) / 2
                    } else if (market.askPrice > 0) {
                        return market.askPrice
                    } else if (market.bidPrice > 0) {
                        return market.bidPrice
                    } else {
                        // This is the market's own latestPrice, not latestPrice, so
                        // realLatestPrice is not used here.
                        market.latestPrice
                    }

                } else if (market?.isBond == true) {
                    // For bonds the mid is used only when both sides are above zero. A one-sided
                    // quote falls back to the market's latestPrice, not to the quoted side.
                    if (market.askPrice > 0 && market.bidPrice > 0) {
                        return (market.askPrice + market.bidPrice) / 2
                    } else {
                        market.latestPrice
                    }
                } else {
                    // All other markets, and a null market, use latestPrice.
                    return latestPrice
                }
            }
        }
    }

    protected val orderType: OrderType get() {
        return orderTypeHost.orderType
    }

    protected val orderSide: OrderSide get() {
        return orderTypeHost.orderSide
    }

    protected val orderOrientation: OrderOrientation get() {
        return orderTypeHost.orderOrientation
    }

    protected fun isTradingFracShare(): Boolean {
        return orderTypeHost.isTradingFracShare()
    }

    /**
     * This is true only for future or MLEG contracts. It is false for other contracts or a null
     * contract.
     */
    protected fun ignoreSignWhenVerifyPrice(): Boolean {
        return contract?.let {
            if (it.isFuture || it.isMLEG) {
                true
            } else {
                false
            }
        } ?: run {
            false
        }
    }

    protected fun isTradingCountSupportingDecimal(): Boolean {
        return isTradingFracShare()
    }

    protected fun getPriceStep(price: Double): Contract.Step {
        // The cast needs contractInfo to be null or a BaseContractInfo, otherwise it throws
        // ClassCastException.
        return PriceStepHelper.getPriceStep(price, contract, stockMarket, contractInfo as BaseContractInfo?)
    }

    protected fun getCountStep(quantity: Double): Contract.Step {
        return TradeCountStepHelper.getCountStep(quantity, contract, stockMarket, contractInfo, isTradingFracShare())
    }

    /**
     * The scale is the reduceStep of the count step for this quantity, so it follows
     * fractional-share trading through getCountStep.
     */
    protected fun getQuantityScale(quantity: Double): Int {
        return getCountStep(quantity).reduceStep
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the context is not a host, setOrderTypeHost must already have been called, or
        // onCreateView will fail on fragmentView.
        if (context is IOrderTypeLiteHost) {
            setOrderTypeHost(host = context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view was inflated early into the host's container and may still have a parent.
        // Android will not add a view that has a parent to another parent, so it is detached
        // first.
        fragmentView.removeSelfFromParent()
        return fragmentView
    }

    @LayoutRes
    protected abstract fun getFragmentLayoutRes(): Int

    /**
     * This is an empty hook called once from setOrderTypeHost, with the host and fragmentView
     * already available.
     */
    protected open fun initView() {
    }

    /**
     * The delay flag, true by default, is passed to the host unchanged.
     */
    internal fun getEstimateQuantity(delay: Boolean = true) {
        orderTypeHost.getEstimateQuantity(delay)
    }

    protected fun reviewOrder(): Boolean {
        return orderTypeHost.reviewOrder()
    }

    /**
     * The click handler and the hooks below are empty defaults for subclasses to override.
     */
    override fun onClick(v: View) {
    }

    override fun sendGetMaxDiscountCardMsg(type: CouponOrderType) {
        super.sendGetMaxDiscountCardMsg(type)
    }

    override fun onContractSelected(contract: IBContract?) {

    }

    override fun onLoadEstimateQuantity(tradeQuantityData: TradeQuantityData?) {
    }

    /**
     * Content-edit and click actions are passed to the host with their extras.
     */
    override fun onActionContentEdit(action: String, extras: Map<String, String>?) {
        orderTypeHost.onActionContentEdit(action, extras)
    }

    override fun onActionClick(action: String, extras: Map<String, String>?) {
        orderTypeHost.onActionClick(action, extras)
    }

    override fun onPageScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int, isUnderTouch: Boolean) {
    }

    override fun getContext(): Context {
        // This returns the inflated view's context, so it works before the fragment is attached
        // once a host is set.
        return fragmentView.context ?: super.getContext()
    }

    override fun clean() {
    }
}
