package base.stock.trade.ui.placeorder.ordertype

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tiger.trade.vm.factory.CouponViewModelFactory
import base.stock.tools.isVisible
import base.stock.tools.unwrapTigerContext
import base.stock.trade.ui.DigiccyProductInfoAdapter
import base.stock.trade.ui.R
import base.stock.trade.ui.widget.ChooseCouponCardView
import base.stock.trade.ui.widget.EstimateQuantityView
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalOmnibus
import base.stock.trade.ui.widget.TimeInForceView
import base.stock.trade.ui.widget.TradingHourView
import base.stock.widget.PrefItemView
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.ArrowToggleView
import com.quaroza.stock.ui.widget.ExpandCollapseLayout
import kotlin.LazyThreadSafetyMode

internal class BasicOrderTypeLiteFragment : BaseOrderTypeLiteFragment() {

    private var enableAutoCheckInputErrorByInput: Boolean = false
    private var isOrderPriceInputTouchOnce: Boolean = false

    private val vStopPriceLayout: View by lazyFind(R.id.layout_stop_price)
    private val vStopPriceKey: TextView by lazyFind(R.id.stop_price_key)
    private val vStopPrice: AdjustNumEditText by lazyFind(R.id.stop_price)
    private val vOrderPriceLayout: View by lazyFind(R.id.layout_order_price)
    private val vOrderPriceKey: TextView by lazyFind(R.id.order_price_key)
    private val vOrderPrice: AdjustNumEditText by lazyFind(R.id.order_price)
    private val vOrderQuantityAmountLayout: View by lazyFind(R.id.layout_order_quantity_amount)
    val vOrderQuantityKey: TextView by lazyFind(R.id.order_quantity_key)
    private val vOrderQuantityKeyExtra: TextView by lazyFind(R.id.order_quantity_key_extra)
    val vToggleQuantityAmount: ArrowToggleView by lazyFind(R.id.toggle_quantity_amount)
    val vOrderQuantity: AdjustNumEditText by lazyFind(R.id.order_quantity)
    private val vOrderAmount: AdjustNumEditText by lazyFind(R.id.order_amount)

    val vPositionQuantity: TextView by lazyFind(R.id.position_quantity)

    private val vLayoutMoreSettings: View by lazyFind(R.id.layout_more_settings)
    private val vMoreSettingsTitle: View by lazyFind(R.id.more_settings_title)
    private val vMoreSettingsIc: View by lazyFind(R.id.more_settings_ic)
    private val vMoreSettingsExpand: ExpandCollapseLayout by lazyFind(R.id.more_settings_expand)
    private val vMoreSettings: ViewGroup by lazyFind(R.id.more_settings)
    private val vLayoutFrequency: View by lazyFind(R.id.layout_frequency)
    private val vFrequencyType: TextView by lazyFind(R.id.frequency_type)
    private val vTimeInForce: TimeInForceView by lazyFind(R.id.time_in_force)
    private val vTradingHour: TradingHourView by lazyFind(R.id.trading_hours)

    private val basicOrderAddi: PlaceOrderBasicOrderAdditionalOmnibus by lazyFind(R.id.basic_order_addi)

    private val chooseCouponCardView: ChooseCouponCardView by lazyFind(R.id.choose_coupon_card)

    private val vLayoutEstimated: View by lazyFind(R.id.layout_estimated)
    private val vLayoutEstimatedShares: View by lazyFind(R.id.layout_estimated_shares)
    private val vLayoutEstimatedCredit: View by lazyFind(R.id.layout_estimated_credit)
    private val vEstimatedSharesText: TextView by lazyFind(R.id.estimated_shares_text)
    private val vEstimatedShares: TextView by lazyFind(R.id.estimated_shares)
    private val vEstimatedCreditTextContainer: View by lazyFind(R.id.estimated_credit_text_container)
    private val vEstimatedCreditText: TextView by lazyFind(R.id.estimated_credit_text)
    private val vEstimatedCreditTextTag: TextView by lazyFind(R.id.estimated_credit_text_tag)
    private val vEstimatedCreditTextExtra: TextView by lazyFind(R.id.estimated_credit_text_extra)
    private val vEstimatedCreditTextExplainIcon: ImageView by lazyFind(R.id.ic_estimated_credit_explain)
    private val vEstimatedCredit: TextView by lazyFind(R.id.estimated_credit)
    private val vAvailableCashAndMaxBuyingPowerForContract: View by lazyFind(R.id.available_cash_and_max_buying_power_for_contract)
    private val vAvailableCash: View by lazyFind(R.id.available_cash)
    private val vAvailableCashValueContainer: View by lazyFind(R.id.available_cash_value_container)
    private val availableCashValueIcon: ImageView by lazyFind(R.id.ic_available_cash_value_explain)
    private val vAvailableCashValue: TextView by lazyFind(R.id.available_cash_value)

    private val vMaxBuyingPowerForContract: View by lazyFind(R.id.max_buying_power_for_contract)
    private val vMaxBuyingPowerForContractTitle: TextView by lazyFind(R.id.max_buying_power_for_contract_title)
    private val vMaxBuyingPowerForContractValueContainer: View by lazyFind(R.id.max_buying_power_for_contract_value_container)
    private val vMaxBuyingPowerForContractValueExplain: View by lazyFind(R.id.max_buying_power_for_contract_value_explain)
    private val vMaxBuyingPowerForContractValue: TextView by lazyFind(R.id.max_buying_power_for_contract_value)

    private val vEstimateQuantity: EstimateQuantityView by lazyFind(R.id.estimate_quantity_view)


    private val layoutCryptoProductInfo: View by lazyFind(R.id.layout_crypto_product_info)
    private val prefCryptoProductInfo: PrefItemView by lazyFind(R.id.pref_crypto_product_info)
    private val recyclerCryptoProductInfo: RecyclerView by lazyFind(R.id.recycler_crypto_product_info)
    private val digiccyProductInfoAdapter: DigiccyProductInfoAdapter = DigiccyProductInfoAdapter()

    private val layoutCryptoRiskDisclosure: View by lazyFind(R.id.layout_crypto_risk_disclosure)
    private val prefCryptoRiskDisclosure: PrefItemView by lazyFind(R.id.pref_crypto_risk_disclosure)
    private val textCryptoRiskDisclosure: TextView by lazyFind(R.id.text_crypto_risk_disclosure)

    private var priceShortcut: PriceShortcut = PriceShortcut.Nil
    override var selFrequencyType: Int = 1

    override val fragmentLayoutRes: Int
        get() = R.layout.fragment_order_type_basic_lite

    // Walks up the context chain to find the hosting BaseStockActivity
    private val couponViewModel: CouponViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        // The view model is requested from the hosting BaseStockActivity, so it is scoped to that
        // activity and shared with anything else that asks it for CouponViewModel. Each context
        // level is unwrapped first, so a wrapper is looked through before the activity type check.
        // The first access needs fragmentView to exist. With LazyThreadSafetyMode.NONE there is no
        // locking, so that first access must not race across threads.
        var context: Context? = fragmentView.context.unwrapTigerContext()
        while (context != null) {
            if (BaseStockActivity::class.java.isAssignableFrom(context.javaClass)) {
                return@lazy ViewModelProvider(context as BaseStockActivity as ViewModelStoreOwner, CouponViewModelFactory()).get(CouponViewModel::class.java)
            }
            // The walk stops when the context is not a ContextWrapper, so a chain with no activity
            // ends here.
            val baseContext = (context as? ContextWrapper)?.baseContext ?: break
            context = baseContext.unwrapTigerContext()
        }
        // Reached only when no BaseStockActivity is found on the chain. Callers get a
        // NullPointerException instead of a null view model.
        throw NullPointerException("null cannot be cast to non-null type com.quaroza.stock.ui.BaseStockActivity")
    }


    /**
     * Bound to the main looper, so messages are handled on the UI thread whatever thread sends
     * them.
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages that arrive after the fragment is detached or while its activity is
            // finishing are dropped, so no work runs for a screen that is going away.
            if (activity == null || activity!!.isFinishing) {
                return
            }
            when (msg.what) {
                // Only 4100 is acted on, and it fetches the best coupon for the main order. Any
                // other message code is ignored.
                4100 -> getMaxDiscountCard(CouponOrderType.MainOrder)
            }
        }
    }


    /**
     * 止损价格
     */
    private val stopPriceFromEdit: Double
        get() {
            // isShown is true only when the view and all its ancestors are visible and the view is
            // attached. A field hidden for the current order type therefore reads as 0.0 instead
            // of a stale typed value.
            return if (vStopPrice.isShown) vStopPrice.displayValue else 0.0
        }

    /**
     * 委托价格
     */
    private val priceFromEdit: Double
        get() {
            return if (vOrderPrice.isShown) vOrderPrice.displayValue else 0.0
        }

    /**
     * 委托数量
     */
    private val quantityFromEdit: Double
        get() {
            return if (vOrderQuantity.isShown) vOrderQuantity.displayValue else 0.0
        }

    /**
     * 委托金额
     */
    private val amountFromEdit: Double
        get() {
            return if (vOrderAmount.isShown) vOrderAmount.displayValue else 0.0
        }

    private val validTime: OrderValidTime
        get() {
            // A hidden time-in-force selector always yields DAY, whatever it last held.
            return if (vTimeInForce.isVisible) vTimeInForce.validTime else OrderValidTime.DAY
        }

    private val canOvernightTrading: Boolean
        get() {
            return ElmeRioModel.canOvernightTrading(contractInfo, orderType)
        }

    private val tradingHour: TradingHour
        get() {
            // A hidden trading-hour selector always yields regular trading hours only.
            return if (vTradingHour.isVisible) vTradingHour.tradingHour else TradingHour.RTH
        }

    /**
     * This is true whenever the chosen session is not RTH-only. Because a hidden selector yields
     * RTH, it is false in that case.
     */
    private val isOutsideRth: Boolean get() = !tradingHour.onlyRTH


}
