/*
 * Drives the lite place-order form for basic order types: stop price, limit price, share quantity
 * or cash amount, time in force, trading hours, recurring frequency, coupons, estimates and crypto
 * info blocks. Callbacks from the base fragment (contract, order type, side, quote detail and
 * estimate loads) recompute defaults and show or hide the inputs. Text watchers on the inputs
 * refresh the estimates and the additional-order widget. After onDetailAndContractInfoOk they also
 * revalidate on each edit, and coupon lookups are delayed through a main-thread handler. Shared
 * state lives in the views themselves: the toggle's selection defines amount mode, priceShortcut
 * defines which quote the price follows, and hidden inputs read as zero. On submit,
 * checkBeforeDoPlaceOrder runs suspend checks in a fixed order, and buildOrder turns the visible
 * inputs into an Order.
 */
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
import android.text.Editable
import android.view.Gravity
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.TradeDialogs
import base.stock.widget.OnFocusChangeListenerNode
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.drawable.PaddingLineDrawable
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.utils.NonRecursiveTextWatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.graphics.Color
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.visibleOrGone
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.interfaces.MaxTradeQtyType
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.keyboard.StockKeyboardLite
import kotlin.math.abs
import base.stock.data.Currency
import base.stock.data.config.ColorConfigs
import base.stock.tools.StringUtil
import base.stock.tools.isFraction
import base.stock.tools.isPercentage
import base.stock.tools.parseFraction
import base.stock.tools.parsePercentage
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.utils.ImpressionExposure
import kotlin.math.floor
import base.stock.tiger.trade.TradeCons
import base.stock.tools.NumberUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.orDefault
import base.stock.tools.visible
import base.stock.trade.ui.placeorder.PlaceOrderLiteHelper
import base.stock.trade.ui.placeorder.SetFrequencyDialogFragment
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockDetail
import kotlin.math.min
import base.stock.tools.isGone
import base.stock.tools.setTextColorAttr
import base.stock.trade.utils.TradeCountStepHelper
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.PlaceOrderParam
import base.stock.data.SegType
import base.stock.tiger.trade.makeGetCouponCardListParams
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tools.ColorUtil
import base.stock.tools.format
import base.stock.tools.formatFloor
import base.stock.tools.formatUp
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stock.utils.formatCurrency
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaroza.stock.ui.dialogs.DeferredDrawerDialog
import com.quaroza.stock.ui.dialogs.DrawerDialog
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.data.omnibus.containsFreeCard
import base.stock.tiger.trade.data.omnibus.makeRebateReqs
import base.stock.tiger.trade.utils.OrderFinancingHintGenerator
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.OrderLeg
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderStatus
import kotlin.math.pow
import kotlin.math.roundToLong
import android.graphics.Rect
import android.view.ViewParent
import android.widget.ScrollView
import base.stock.tools.view.Toasts
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.utils.UIUtils
import kotlin.jvm.internal.Ref

class BasicOrderTypeLiteFragment : BaseOrderTypeLiteFragment(), View.OnClickListener {

    companion object {
        /**
         * What code of the delayed max-discount-card lookup that sendGetMaxDiscountCardMsg posts.
         * mainHandler matches the same value written as the literal 4100.
         */
        private const val MSG_GET_COUPON_CARD = 4100
    }

    /** 为 true 时, 输入框内容变化会触发 checkInputError. */
    private var enableAutoCheckInputErrorByInput: Boolean = false

    /**
     * Set on the first finger-up on the order-price field and never cleared in this class. Once
     * set, onLoadDetailComplete stops refilling a bond's reference price over what the user typed.
     */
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

    /**
     * Created once with the fragment and attached to the crypto product-info list in
     * updateCryptoProductInfo. loadProfile fills it after the digital-currency profile loads.
     */
    private val digiccyProductInfoAdapter: DigiccyProductInfoAdapter = DigiccyProductInfoAdapter()

    private val layoutCryptoRiskDisclosure: View by lazyFind(R.id.layout_crypto_risk_disclosure)

    private val prefCryptoRiskDisclosure: PrefItemView by lazyFind(R.id.pref_crypto_risk_disclosure)

    private val textCryptoRiskDisclosure: TextView by lazyFind(R.id.text_crypto_risk_disclosure)

    /**
     * Which quote the order price follows: bid, ask, latest, or Nil for a typed price.
     * setPriceShortcut changes it, renderTextPrice labels the price field from it, and
     * onLoadDetailComplete uses it to refill the price from fresh quote detail.
     */
    private var priceShortcut: PriceShortcut = PriceShortcut.Nil

    /**
     * Selected recurring-buy frequency. updateFrequency shows its name, and the frequency sheet's
     * selection callback replaces it.
     */
    override var selFrequencyType: Int = 1

    override fun getFragmentLayoutRes(): Int = R.layout.fragment_order_type_basic_lite

    // Walks up the context chain to find the hosting BaseStockActivity
    private val couponViewModel: CouponViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        // The view model is requested with the activity as ViewModelStoreOwner, so it lives in the
        // activity's store and is shared by everything scoped to that activity rather than to this
        // fragment. Each wrapper is peeled through ContextWrapper.baseContext. If the chain ends
        // without a BaseStockActivity, the lazy throws. LazyThreadSafetyMode.NONE adds no locking,
        // so it is only meant to be read from the main thread, after fragmentView exists.
        var context: Context? = fragmentView.context.unwrapTigerContext()
        while (context != null) {
            if (BaseStockActivity::class.java.isAssignableFrom(context.javaClass)) {
                return@lazy ViewModelProvider(context as BaseStockActivity as ViewModelStoreOwner, CouponViewModelFactory()).get(CouponViewModel::class.java)
            }
            val baseContext = (context as? ContextWrapper)?.baseContext ?: break
            context = baseContext.unwrapTigerContext()
        }
        throw NullPointerException("null cannot be cast to non-null type com.quaroza.stock.ui.BaseStockActivity")
    }

    /**
     * Bound to the main looper. A delayed coupon lookup that fires after the activity is gone or
     * finishing is dropped here, before it touches the views or the view model.
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (activity == null || activity!!.isFinishing) {
                return
            }
            when (msg.what) {
                // 4100 is the MSG_GET_COUPON_CARD code that sendGetMaxDiscountCardMsg posts. Only
                // the main-order lookup is sent through this handler.
                4100 -> getMaxDiscountCard(CouponOrderType.MainOrder)
            }
        }
    }

    /**
     * 止损价格
     */
    private val stopPriceFromEdit: Double
        get() {
            // isShown is false when the view or any ancestor is not visible. A stop price hidden
            // for a non-stop order type therefore reads as 0.0, and buildOrder sends 0.0 as the
            // stop price.
            return if (vStopPrice.isShown) vStopPrice.displayValue else 0.0
        }

    /**
     * 委托价格
     */
    private val priceFromEdit: Double
        get() {
            // A market order hides the price layout, so this reads 0.0 there. getPriceCompat then
            // falls back to quotes for market orders instead of using this value.
            return if (vOrderPrice.isShown) vOrderPrice.displayValue else 0.0
        }

    /**
     * 委托数量
     */
    private val quantityFromEdit: Double
        get() {
            // Reads 0.0 in amount mode, where updateInputQuantityVisibility hides this field.
            // getQuantityCompat derives the quantity from the amount instead.
            return if (vOrderQuantity.isShown) vOrderQuantity.displayValue else 0.0
        }

    /**
     * 委托金额
     */
    private val amountFromEdit: Double
        get() {
            // Reads 0.0 in share mode, which is why getQuantityCompat divides it by the price only
            // when isAmountOrder holds.
            return if (vOrderAmount.isShown) vOrderAmount.displayValue else 0.0
        }

    private val validTime: OrderValidTime
        get() {
            // A hidden time-in-force row means the order is treated as DAY. checkOvernightTIF,
            // updateTradingHoursVisibility and buildOrder all read this value.
            return if (vTimeInForce.isVisible) vTimeInForce.validTime else OrderValidTime.DAY
        }

    private val canOvernightTrading: Boolean
        get() {
            // Recomputed on every read from the current contract info and order type. The supplier
            // lambda given to TradingHourView therefore always reflects the latest selection.
            return ElmeRioModel.canOvernightTrading(contractInfo, orderType)
        }

    private val tradingHour: TradingHour
        get() {
            // A hidden trading-hours row falls back to regular hours. That makes isOutsideRth
            // false, so checkFracShareOutsideRTH passes without a prompt.
            return if (vTradingHour.isVisible) vTradingHour.tradingHour else TradingHour.RTH
        }

    private val isOutsideRth: Boolean get() = !tradingHour.onlyRTH

    /**
     * Builds a new drawable on every read: 4dp corners, a 1dp stroke and the theme's colorA3.
     * initView assigns it as the frequency value's frame.
     */
    private val itemValueFrameBackground: RoundedRectColorDrawable
        get() = RoundedRectColorDrawable(0, DensityUtil.dp2px(context, 4f), ResourceUtil.getColorFromTheme(requireContext(), R.attr.colorA3), DensityUtil.dp2px(context, 1f))

    private val maxQtyTypeNames : List<MaxTradeQtyType>
        get() {
            // Max-quantity choices offered by the quantity keyboard, decided by the sign of the
            // position. A margin buyer holding +200 or nothing gets [CASH, FINANCING], while one
            // short -200 gets the position type, because buying covers. A margin seller holding 0
            // or short gets [MARGIN], and a long holder gets the position type. Missing quantity
            // data counts as position 0.
            val positionQty = tradeQuantityData?.run {
                when (orderOrientation) {
                    OrderOrientation.BUY -> scaledPositionQty()
                    else -> this.positionQty.toDouble()
                }
            } ?: 0.0

            // Cash accounts skip the sign test. Buys get CASH, with BUY_POWER placed ahead of it
            // when contra is in use, and every other side gets the position type.
            val isCashAccount = contract?.let { ElmeRioDataModel.getAssets(it).isCashAccount } ?: false
            return if (isCashAccount) {
                when (orderOrientation) {
                    // BUY_POWER is listed before CASH, and only when
                    // TigerAccountModel.isUsingContra() is set.
                    OrderOrientation.BUY -> listOfNotNull(
                        if (TigerAccountModel.isUsingContra()) MaxTradeQtyType.BUY_POWER else null,
                        MaxTradeQtyType.CASH
                    )
                    else -> listOf(positionTradeType)
                }
            } else when (orderOrientation) {
                OrderOrientation.BUY ->
                    when {
                        positionQty >= 0 -> listOf(MaxTradeQtyType.CASH, MaxTradeQtyType.FINANCING)
                        else -> listOf(positionTradeType)
                    }
                else ->
                    when {
                        positionQty <= 0 -> listOf(MaxTradeQtyType.MARGIN)
                        else -> listOf(positionTradeType)
                    }
            }
        }

    private val positionTradeType :MaxTradeQtyType
    get() {
        // Long and short are split only when the available-position feature applies. A null or
        // non-BUY holding orientation gives POSITION_SHORT. Otherwise the generic POSITION type is
        // used.
        return when {
            this.shouldShowAvailablePositionFeature() -> when(holding?.orientation) {
                OrderOrientation.BUY -> MaxTradeQtyType.POSITION_LONG
                else -> MaxTradeQtyType.POSITION_SHORT
            }
            else -> MaxTradeQtyType.POSITION
        }
    }

    /**
     * Wires listeners once on the inflated layout. Everything here depends only on views.
     * Contract-dependent values are filled later by onContractSelected, consumeInitData and
     * onDetailAndContractInfoOk.
     */
    override fun initView() {
        vStopPriceKey.setOnClickListener(this)
        // Keeps the system soft keyboard from opening on these four fields. The custom
        // StockKeyboardLite is attached from each field's touch listener instead.
        KeyboardUtil.setNotAutoShowSoftInput(vStopPrice.editText, vOrderPrice.editText, vOrderQuantity.editText, vOrderAmount.editText)

        vStopPrice.setShowFrame(true)
        vStopPrice.setTextMedium(false)
        vStopPrice.setHint("0")
        vStopPrice.showQuickChangeLabels(false)
        vStopPrice.setEditTextGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        // The stop price keeps its step when its value changes. Order price and quantity instead
        // recompute their step from the new value through setStepUpdater.
        vStopPrice.setAdjustStepWhenPriceUpdate(false)
        // Each change revalidates only after onDetailAndContractInfoOk has switched auto-checking
        // on. Programmatic fills during setup therefore do not light up error frames.
        vStopPrice.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(editable: Editable) {
                if (enableAutoCheckInputErrorByInput) checkInputError(true)
                updateBasicOrderAddi()
            }
        })
        // Returning false leaves the touch to the EditText, so cursor placement and focus still
        // work. On finger-up the custom price keyboard is attached and the edit is tracked.
        vStopPrice.editText.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                showKeyboardForStopPrice()
                onActionContentEdit("编辑止损价")
            }
            false
        }

        vOrderPrice.setShowFrame(true)
        vOrderPrice.setTextMedium(false)
        vOrderPrice.setHint("0")
        vOrderPrice.showQuickChangeLabels(false)
        vOrderPrice.setEditTextGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        vOrderPrice.setAdjustStepWhenPriceUpdate(true)
        // Tick sizes depend on the price level, so the step is recomputed from the current value
        // each time the value changes.
        vOrderPrice.setStepUpdater { price -> getPriceStep(price) }

        // Kept in the closure so that each new keystroke cancels the previous coupon-refresh
        // coroutine before it launches another. Rapid typing therefore leaves at most one of these
        // running for this field.
        var vOrderPriceTextChangedJob: Job? = null
        vOrderPrice.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(editable: Editable) {
                if (enableAutoCheckInputErrorByInput) checkInputError(true)
                updateBasicOrderAddi()
                updateEstimatedShares()
                // A combo's net price can move between debit and credit as it is typed, so the
                // debit/credit label is redrawn on every edit.
                if (contract?.isMLEG.orFalse()) {
                    renderEstimatedCreditText()
                }
                vOrderPriceTextChangedJob?.cancel()
                vOrderPriceTextChangedJob = lifecycleScope.launch {
                    DelayedCouponRefresh(this@BasicOrderTypeLiteFragment).execute()
                }
            }
        })
        // A tap marks the price as touched by the user and drops any bid, ask or last shortcut. A
        // typed value is therefore not overwritten by the next quote update in
        // onLoadDetailComplete.
        vOrderPrice.editText.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                isOrderPriceInputTouchOnce = true
                cleanPriceShortcut()
                showKeyboardForPrice()
                onActionContentEdit("修改价格")
            }
            false
        }
        // Registered under the "place-order" key in a chain of focus listeners. This node must
        // forward to next, or other listeners on the same field would stop running.
        OnFocusChangeListenerNode.addOnFocusChangeListenerNode(vOrderPrice.editText, object : OnFocusChangeListenerNode() {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Combos allow a sign on the keyboard, so a zero can be left with a minus sign.
                // Kotlin == on Double uses IEEE equality, where 0.0 == -0.0, so any zero is
                // rewritten as plain 0.0 when focus leaves.
                if (contract?.isMLEG.orFalse() && !hasFocus && vOrderPrice.displayValue == -0.0) {
                    vOrderPrice.setNum(0.0)
                }
                next?.onFocusChange(v, hasFocus)
            }
        }, "place-order")
        animToggleQuantityAmount()

        vOrderQuantityKey.setOnClickListener(this)
        vToggleQuantityAmount.setOnClickListener(this)

        vOrderQuantity.setShowFrame(true)
        vOrderQuantity.setTextMedium(false)
        vOrderQuantity.setHint("")
        vOrderQuantity.showQuickChangeLabels(false)
        vOrderQuantity.setEditTextGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        vOrderQuantity.setAdjustStepWhenPriceUpdate(true)
        vOrderQuantity.setStepUpdater { qty -> getCountStep(qty) }
        var vOrderQuantityTextChangedJob: Job? = null
        vOrderQuantity.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(editable: Editable) {
                if (enableAutoCheckInputErrorByInput) checkInputError(true)
                updateBasicOrderAddi()
                // Quantity edits change the estimated credit directly. Estimated shares only
                // matter in amount mode, so they are refreshed from price and amount edits
                // instead.
                updateEstimatedCredit()

                vOrderQuantityTextChangedJob?.cancel()
                vOrderQuantityTextChangedJob = lifecycleScope.launch {
                    DelayedCreditRefresh(this@BasicOrderTypeLiteFragment).execute()
                }
            }
        })
        vOrderQuantity.editText.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                showKeyboardForQuantity()
                onActionContentEdit("修改数量")
            }
            false
        }

        vOrderAmount.setShowFrame(true)
        vOrderAmount.setTextMedium(false)
        vOrderAmount.setHint("0")
        vOrderAmount.showQuickChangeLabels(false)
        vOrderAmount.setEditTextGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        var vOrderAmountTextChangedJob: Job? = null
        vOrderAmount.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(editable: Editable) {
                if (enableAutoCheckInputErrorByInput) checkInputError(true)
                // The amount changes the master quantity derived in getQuantityCompat. The
                // additional-order widget is therefore told explicitly, besides being refreshed.
                notifyBasicOrderAddiMasterOrderQtyChanged()
                updateEstimatedShares()
                updateEstimatedCredit()

                vOrderAmountTextChangedJob?.cancel()
                vOrderAmountTextChangedJob = lifecycleScope.launch {
                    DelayedQuantityEstimate(this@BasicOrderTypeLiteFragment).execute()
                }
            }
        })
        vOrderAmount.editText.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                showKeyboardForAmount()
            }
            false
        }

        // All four inputs share a 36dp content height, converted to pixels for the current
        // density.
        vStopPrice.setMainContentHeight(DensityUtil.dp2px(context, 36f))
        vOrderPrice.setMainContentHeight(DensityUtil.dp2px(context, 36f))
        vOrderQuantity.setMainContentHeight(DensityUtil.dp2px(context, 36f))
        vOrderAmount.setMainContentHeight(DensityUtil.dp2px(context, 36f))

        vMoreSettingsTitle.setOnClickListener(this)
        // The offset scales the arrow's rotation, so 0.5 gives 90 degrees and 1 gives 180.
        vMoreSettingsExpand.onExpandListener = { _, offset -> vMoreSettingsIc.rotation = offset * 180 }
        // The expanded state persists through TradePrefs and is written back by
        // onMoreSettingsClick, so the section reopens as the user left it.
        if (TradePrefs.getTradeLiteMoreSettingsExpand()) {
            vMoreSettingsExpand.expand(false)
        } else {
            vMoreSettingsExpand.collapse(false)
        }

        // The lambda hands the view the current contractInfo on each call, so a later contract
        // switch is seen without re-initialising the view.
        vTimeInForce.initView({ contractInfo }, object : TimeInForceView.OnTimeInForceSelectedListener {
            override fun onTimeInForceSelected(view: TimeInForceView, tif: OrderValidTime, isByHand: Boolean) {
                // The GTC choice is saved whether the change came from the user or from code such
                // as setTimeInForce.
                TradePrefs.setValidTimeGTC(tif == OrderValidTime.GTC)
                // In the TU app a GTC validity forces regular hours and locks the hours row, so
                // trading-hours state is re-evaluated after every time-in-force change.
                updateTradingHoursVisibility()
                if (isByHand) {
                    if (contract?.isBond.orFalse()) {
                        TrackUtils.onActionDropDownSelection("债券下单页", "bond_order_time_in_force")
                    } else {
                        onActionClick("time-in-force", mutableMapOf("TIF_type" to tif.name))
                    }
                }
            }
        })
        vTradingHour.initView({ canOvernightTrading }, object : TradingHourView.OnTradingHourSelectedListener {
            override fun onTradingHourSelected(view: TradingHourView, tradingHour: TradingHour, isByHand: Boolean) {
                if (isByHand) {
                    // Only user choices are saved, and only for cacheable sessions, stored as the
                    // extended-hours flag that consumeInitData and validateTradingHours read back.
                    if (tradingHour.isCacheable) {
                        TradePrefs.setOutsideRthEnable(!tradingHour.onlyRTH)
                    }
                    // Choosing the overnight session by hand while the validity is not DAY
                    // switches time in force off GTC. checkOvernightTIF covers the reverse case at
                    // submit time.
                    if (tradingHour.tradingSessionType == "OVERNIGHT" && validTime != OrderValidTime.DAY) {
                        setTimeInForce(false)
                    }
                    onActionClick("trading-hours", mutableMapOf("trading_hours_type" to if (!tradingHour.onlyRTH) "Extended hours" else "Market hours"))
                }
                updateBasicOrderAddi()
            }
        })
        vFrequencyType.post {
            vFrequencyType.background = itemValueFrameBackground
        }
        initBasicOrderAddi()
        initChooseCouponCard()
        vLayoutEstimated.background = PaddingLineDrawable(vLayoutEstimated.context, 2).apply {
            setPadding(0)
            setMode(true)
        }
        renderEstimatedCreditText()
        layoutCryptoProductInfo.background = PaddingLineDrawable(vLayoutEstimated.context, 2).apply {
            setPadding(0)
            setMode(true)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both the quantity label and the arrow flip between quantity and amount. The flip
            // happens only when amount orders are supported for the current contract, order type
            // and side.
            R.id.order_quantity_key, R.id.toggle_quantity_amount -> if (isAmountOrderSupported()) {
                toggleQuantityAmount(!isAmountSelected(), true)
                onActionClick("dollar_share_toggle")
            }
            R.id.stop_price_key -> {
                // isFastClick(false) drops rapid repeat taps, so the order-type chart dialog opens
                // only once.
                if (!ViewUtil.isFastClick(false)) {
                    TradeDialogs.showOrderTypeChartDialog(v.context, orderType, orderOrientation)
                    if (orderType == OrderType.STP_LMT) {
                        onActionClick("查看止损单内容")
                    }
                }
            }
            R.id.more_settings_title -> onMoreSettingsClick()
            else -> super.onClick(v)
        }
    }

    override fun consumeTouchEventForHideKeyboard(rawX: Float, rawY: Float): Boolean {
        // True only when the touch lands outside the stop, price and quantity inputs and the
        // additional-order widget also reports the point as outside its own inputs.
        return !ViewUtil.isPointInsideView(rawX, rawY, vStopPrice) &&
                !ViewUtil.isPointInsideView(rawX, rawY, vOrderPrice) &&
                !ViewUtil.isPointInsideView(rawX, rawY, vOrderQuantity) &&
                basicOrderAddi.consumeTouchEventForHideKeyboard(rawX.toDouble(), rawY.toDouble())
    }

    override fun onPageScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int, isUnderTouch: Boolean) {
        super.onPageScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY, isUnderTouch)
        // A scroll can bring the trading-hours row or the more-settings title into a position
        // where the one-time overnight hint fits on screen, so showOvernightHint is retried here.
        showOvernightHint()
    }

    override fun clean() {
        super.clean()
    }

    override fun onContractSelected(contract: IBContract?) {
        // Runs on each contract switch. Labels, input bounds, position text, buying power and info
        // blocks are redrawn, and updateBasicOrderAddi(true) clears any chosen additional order.
        super.onContractSelected(contract)
        renderTextPrice(true)
        renderTextQuantity()
        updateMinAndMax()
        renderPositionAmount()
        updateAvailableCashAndMaxBuyingPowerForContract()
        updateEstimateQuantity()
        renderEstimatedCreditText()
        updateBasicOrderAddi(true)
        this.chooseCouponCardView.notifyContractChanged()
        updateCryptoProductInfo()
        if (contract?.isDigiccy.orFalse()) {
            // 加密货币: 隐藏更多设置标题, 并展开更多设置
            vMoreSettingsTitle.gone()
            vMoreSettingsExpand.expand(false)
        }
    }

    /**
     * New max-quantity data changes the position text, the keyboard's max tips, the buying-power
     * block and the estimate view, so all four are refreshed.
     */
    override fun onLoadEstimateQuantity(data: TradeQuantityData?) {
        super.onLoadEstimateQuantity(data)
        renderPositionAmount(true)
        renderKeyboardTips()
        updateAvailableCashAndMaxBuyingPowerForContract()
        updateEstimateQuantity()
    }

    override fun onOrderTypeSelected(orderType: OrderType, byHand: Boolean) {
        // The amount toggle is fixed first because isAmountOrder reads its selection, and every
        // later step depends on quantity or amount mode. Stop types show the stop layout, and
        // market types hide the price layout.
        if (byHand) {
            fixToggleQuantityAmountViewState()
        }
        vStopPriceLayout.visibleOrGone(orderType.hasStop())
        vOrderPriceLayout.visibleOrGone(!orderType.isMarket())
        cleanPriceShortcut()
        updateInputPrice()
        // Passing true keeps a quantity the user has already entered when only the order type
        // changes.
        updateInputQuantity(true)
        updateInputQuantityVisibility()
        updateFrequency()
        updateTimeInForceVisibility()
        // A switch by hand can leave a stored overnight session that the new order type cannot
        // trade. validateTradingHours then falls back according to the extended-hours preference.
        if (byHand) validateTradingHours()
        updateTradingHoursVisibility()
        updateBasicOrderAddi(true)
        updateOrderCouponTypes()
        sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
        updateEstimatedSharesAndEstimatedCreditVisibility()
        updateEstimatedShares()
        updateEstimatedCredit()

        if (byHand) {
            showOvernightHint()
        }
    }

    override fun onOrderOrientationSelected(orderOrientation: OrderOrientation, byHand: Boolean) {
        // A combo switched by hand keeps its typed price, because getPriceCompat applies the
        // side's sign later. Other contracts, and programmatic switches, restart from the new
        // side's default price.
        if (contract?.isMLEG() != true || !byHand) {
            cleanPriceShortcut()
            updateInputPrice()
        }
        if (byHand) {
            fixToggleQuantityAmountViewState()
            if (contract?.isMLEG() != true) {
                // A side switch by hand refills the quantity for closing (see cleanInputQuantity)
                // instead of keeping the previous side's quantity. Combos keep theirs.
                cleanInputQuantity()
            }
        }
        updateInputQuantityVisibility()
        renderPositionAmount()
        updateFrequency()

        updateTradingHoursVisibility()
        updateBasicOrderAddi(true)
        sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
        updateEstimatedSharesAndEstimatedCreditVisibility()
        renderEstimatedCreditText()
        updateEstimatedCredit()

        // With true, this only hides the cash and buying-power block for non-buy sides and
        // returns. A buy keeps the block as it was.
        updateAvailableCashAndMaxBuyingPowerForContract(true)
        updateEstimateQuantity()
        getEstimateQuantity(false)
    }

    override fun isAmountOrderSupported(ignoreOrderType: Boolean): Boolean {
        // In modify mode the answer is fixed by the original order: a monetary order stays an
        // amount order, and a missing modifyOrder gives false. Otherwise it needs contract
        // support, an order type that allows amounts (skipped when ignoreOrderType is set), a buy,
        // and fractional-share trading.
        if (isModify()) {
            return modifyOrder?.isMonetaryOrder() ?: return false
        }
        return (contractInfo?.monetaryOrderSupported ?: false) && (ignoreOrderType || orderType.isAmountOrderSupported())
            && orderOrientation == OrderOrientation.BUY
            && this.isTradingFracShare()
    }

    override val isAmountOrder: Boolean get() {
        // Amount mode is the toggle's selection, honoured only while amounts are supported. A
        // toggle left selected after switching to sell therefore reads as share mode.
        if (isModify()) {
            return modifyOrder?.isMonetaryOrder() ?: return false
        }
        return isAmountOrderSupported() && isAmountSelected()
    }

    override fun isMonetaryOrderSupported(): Boolean {
        // Same shape as isAmountOrderSupported, but it tests the order type's monetary support and
        // has no switch for ignoring the order type.
        if (isModify()) {
            return modifyOrder?.isMonetaryOrder() ?: return false
        }
        return (contractInfo?.monetaryOrderSupported ?: false) && orderType.isMonetaryOrderSupported()
            && orderOrientation == OrderOrientation.BUY
            && this.isTradingFracShare()
    }

    override val isMonetaryOrder: Boolean get() {
        if (isModify()) {
            return modifyOrder?.isMonetaryOrder() ?: return false
        }
        return isMonetaryOrderSupported() && isAmountSelected()
    }

    private fun showKeyboardForStopPrice() {
        // Stop-limit orders get a percent shortcut row based on the latest price and the side. The
        // enter key moves on to the limit-price keyboard, so the keyboards chain stop, then price,
        // then quantity.
        vStopPrice.editText.requestFocus()
        val config = if (orderType ==  OrderType.STP_LMT) {
            StockKeyboard.PercentModShortcutConfig(vStopPrice, orderOrientation == OrderOrientation.BUY, this.latestPrice)
        } else null

        StockKeyboardLite.AttachParams().also {
            it.type = StockKeyboardLite.Type.PRICE
            it.percentModShortcutConfig = config
            it.enterText = ResourceUtil.getString(R.string.common_next)
            it.enterTextColor = Color.WHITE
            it.enterBkgRes = TradeUiUtils.displayBackgroundResourceDrawable(orderOrientation, context)
            it.onActionClickListener = object : StockKeyboardLite.OnActionClickListener {
                override fun onActionClick(keyboard: StockKeyboardLite, view: View): Boolean {
                    showKeyboardForPrice()
                    return true
                }
            }
            it.keyboardAnchor = vStopPriceLayout
        }.let {
            getVKeyboard().attachTo(vStopPrice.editText, it)
        }
    }

    private fun showKeyboardForPrice() {
        vOrderPrice.editText.requestFocus()
        // The enter key chains to the quantity or the amount keyboard, depending on the mode.
        // Price shortcuts are offered only for non-crypto contracts when the remote config value
        // is the string "true". Options, combos and bonds relabel the latest-price key as mid.
        getVKeyboard().attachTo(vOrderPrice.editText,
            StockKeyboardLite.AttachParams().apply {
                type = StockKeyboardLite.Type.PRICE
                enablePriceShortcut = (contract?.isDigiccy() != true) && (SDKFeatureConfig.config.showPlaceOrderKeyBoardPriceType == "true")
                enableSign = contract?.isMLEG() == true
                if (contract?.isOption() == true || contract?.isMLEG() == true || contract?.isBond() == true){
                    latestPriceActionText = ResourceUtil.getString(R.string.common_mid_1)
                }
                keyboardAnchor = vOrderPriceLayout
                enterText = ResourceUtil.getString(R.string.common_next)
                enterTextColor = Color.WHITE
                enterBkgRes = TradeUiUtils.displayBackgroundResourceDrawable(orderOrientation, context)
                onActionClickListener = object : StockKeyboardLite.OnActionClickListener {
                    override fun onActionClick(keyboard: StockKeyboardLite, view: View): Boolean {
                        showKeyboardForQuantityCompat()
                        return true
                    }

                    override fun onPriceShortcutClick(keyboard: StockKeyboardLite, type: PriceShortcut) {
                        setPriceShortcut(type)
                        // Tracking records Ask1 and Bid1 by name and every other shortcut as mid1.
                        this@BasicOrderTypeLiteFragment.onActionClick("选择建议价", mutableMapOf<String, String>(
                            "suggestedPrice" to when (type) {
                                PriceShortcut.Ask1 -> "ask1"
                                PriceShortcut.Bid1 -> "bid1"
                                else -> "mid1"
                            }
                        ))
                    }
                }
            })
    }

    /**是否应该显示可用仓位相关功能：改单、期货、可用仓位无数据、A股、组合单时不显示*/
    fun shouldShowAvailablePositionFeature() =
        !isModify()
            && contract?.isFuture() != true
            && tradeQuantityData?.tradableQty != null
            && contract?.isCn() != true
            && contract?.isMLEG() != true

    /**按类型获取最大可交易数量（取绝对值）*/
    private fun getMaxTradeQty(typeName: MaxTradeQtyType?): Double {
        // Missing quantity data yields 0.0, and every result is made non-negative by abs. MARGIN
        // on an SI contract under an SGP license is 0.0. An A-share POSITION uses the holding's
        // usableSalable. The long and short position types both use the tradable quantity.
        return tradeQuantityData?.run {
            abs(when (typeName) {
                MaxTradeQtyType.CASH -> scaledTradeQty()
                MaxTradeQtyType.FINANCING -> scaledFinancingQty()
                MaxTradeQtyType.BUY_POWER -> getContraTradingQtyDouble()
                MaxTradeQtyType.MARGIN -> when {
                    contract?.isSi() == true && AccountKernelModel.isSgpLicense() -> 0.0
                    else -> scaledFinancingQty()
                }
                MaxTradeQtyType.POSITION -> when {
                    contract?.isCn() == true && holding != null -> abs(holding!!.usableSalable)
                    else -> scaledPositionQty(true)
                }
                MaxTradeQtyType.POSITION_LONG -> getTradableQtyDouble(true)
                MaxTradeQtyType.POSITION_SHORT -> getTradableQtyDouble(true)
                else -> 0.0
            })
        } ?: 0.0
    }

    private fun getMaxQtyTips(type: MaxTradeQtyType?): String {
        // Builds the keyboard label "max to buy/sell: n". Types without a case here, such as
        // POSITION_LONG and POSITION_SHORT, and missing data show "--".
        val s = ResourceUtil.getString(if (orderOrientation == OrderOrientation.BUY) R.string.common_max_qty_to_buy else R.string.mobile_comm_common_est_max_qty_sell) + ": "
        return s + (tradeQuantityData?.run {
            when (type) {
                MaxTradeQtyType.CASH -> getTradeQtyString()
                MaxTradeQtyType.FINANCING -> getFinancingQtyString()
                MaxTradeQtyType.BUY_POWER -> getContraTradingQtyString()
                MaxTradeQtyType.MARGIN -> when {
                    contract?.isSi() == true && AccountKernelModel.isSgpLicense() -> "--"
                    else -> getFinancingQtyString()
                }
                MaxTradeQtyType.POSITION -> when {
                    contract?.isCn() == true && holding != null -> holding!!.usableSalableString
                    else -> getPositionQtyString(true)
                }
                else -> return@run null
            }
        } ?: "--")
    }

    private fun showKeyboardForQuantityCompat() {
        // Picks the input the price keyboard's enter key moves to, according to the current mode.
        if (isAmountOrder) {
            showKeyboardForAmount()
        } else {
            showKeyboardForQuantity()
        }
    }

    internal fun showKeyboardForQuantity() {
        // Decimals are accepted only when the count supports them and the additional-order panel
        // is collapsed. Max-quantity types and tips are left out for combos and crypto. For those,
        // the keyboard gets no max choices.
        vOrderQuantity.editText.requestFocus()
        getVKeyboard().attachTo(vOrderQuantity.editText, StockKeyboardLite.AttachParams().apply {
            keyboardAnchor = vOrderQuantityAmountLayout
            type = StockKeyboardLite.Type.QUANTITY
            showOrderQtySetting = false
            decimalSupported = isTradingCountSupportingDecimal() && !basicOrderAddi.isExpanded()
            if (!contract?.isMLEG.orFalse() && !contract?.isDigiccy.orFalse()) {
                maxTradeQtyTypeNames = this@BasicOrderTypeLiteFragment.maxQtyTypeNames
                maxQtyTip = { maxQtyType ->
                    getMaxQtyTips(maxQtyType)
                }
            }
            enterText = ResourceUtil.getString(R.string.common_preview_2)
            enterTextColor = Color.WHITE
            enterBkgRes = TradeUiUtils.displayBackgroundResourceDrawable(orderOrientation, context)
            availablePositionHelper = object : StockKeyboardLite.AvailablePositionToCloseLogicHelper {
                override fun onAvailablePositionViewShow() {
                    TrackUtils.onImpressionExposure(ImpressionExposure(
                        "lite版下单页",
                        "可用持仓",
                        mapOf(
                            "requirement_id" to 428,
                            "track_sign" to "atrade.b16532.exposure.impression"
                        )
                    ))
                }

                override val availablePositionText: CharSequence
                    get() = getAvailablePositionText(true)
            }
            onActionClickListener = object : StockKeyboardLite.OnActionClickListener {

                override fun onActionClick(keyboard: StockKeyboardLite, view: View): Boolean {
                    // A successful review hides the keyboard. Otherwise the keyboard stays and the
                    // edited field is anchored to it, so the user can correct the input.
                    if (!ViewUtil.isFastClick(false)) {
                        if (reviewOrder()) {
                            keyboard.hideKeyboardWithAnimation()
                        } else {
                            keyboard.anchorEditorToKeyboard()
                        }
                    }
                    return true
                }

                override fun onTradeAmountPercentClick(keyboard: StockKeyboardLite, percent: String, maxTradeQtyTypeName: MaxTradeQtyType?) {
                    // A percent button first resolves to a fraction, then is applied to the
                    // maximum of the selected type.
                    val quantityPercentValue = getValueFromQuantityStr(percent)
                    handleOrderQuantity(quantityPercentValue, maxTradeQtyTypeName)
                    onActionClick(
                        "选择仓位",
                        mutableMapOf(
                            "allocationCalc" to percent
                        )
                    )
                }

                override fun onMaxQtyClick() {
                    TrackUtils.onActionClick("lite版下单页", "maxQty_settings")
                }
            }
        })
    }

    fun getValueFromQuantityStr(quantityText: String): Double {
        // Labels that are neither a percentage nor a fraction count as 1.0, so handleOrderQuantity
        // uses the full maximum.
        return when {
            quantityText.isPercentage() -> quantityText.parsePercentage()
            quantityText.isFraction() -> quantityText.parseFraction(1.0)
            else -> 1.0
        }
    }

    private fun handleOrderQuantity(quantityPercentValue: Double, maxTradeQtyType: MaxTradeQtyType?) {
        // Buys floor to whole units after scaling, e.g. a max of 37.6 at 50% gives 18.8 and then
        // 18. Sells keep fractions when trading fractional shares (18.8); otherwise they floor (37
        // at 50% gives 18). A sell at 100% keeps the maximum unfloored. Bonds then drop the
        // remainder below a face-value multiple, e.g. 2500 with face value 1000 gives 2000.
        var maxTradeQty = getMaxTradeQty(maxTradeQtyType)
        if (orderOrientation == OrderOrientation.BUY) {
            if (quantityPercentValue.compareTo(1.0) != 0) {
                maxTradeQty *= quantityPercentValue
            }
            maxTradeQty = floor(maxTradeQty)
        } else {
            if (quantityPercentValue.compareTo(1.0) != 0) {
                if (isTradingFracShare()) {
                    maxTradeQty *= quantityPercentValue
                } else {
                    maxTradeQty = floor(maxTradeQty * quantityPercentValue)
                }
            }
        }
        //债券取整
        if (contract?.isBond.orFalse()) {
            contractInfo?.bondResp?.faceValue?.let { faceValue ->
                maxTradeQty -= maxTradeQty % faceValue
            }
        }
        vOrderQuantity.updateStepAndSetNum(true, maxTradeQty)
    }

    fun getAvailablePositionText(fromKeyboard: Boolean = false): CharSequence {
        // Builds "buy/sell to close: n". A holding with SELL orientation is short and is closed by
        // buying. When called from the keyboard, the quantity part is coloured by that
        // orientation.
        val text = ResourceUtil.getString(if (holding?.orientation == OrderOrientation.SELL) R.string.mobile_comm_common_buy_to_close_position else R.string.mobile_comm_common_sell_to_close_position) + ": " +
                tradeQuantityData?.getTradableQtyString(true)
        return if (fromKeyboard) {
            StringUtil.getColorTextSpannable(
                text,
                ColorConfigs.getColor(holding?.orientation == OrderOrientation.SELL),
                false,
                tradeQuantityData?.getTradableQtyString(true))
        } else text
    }

    private fun renderKeyboardTips() {
        // Refreshes the keyboard's max tips only if the keyboard is currently attached to the
        // quantity field.
        getVKeyboard().takeIf { it.isAttached(vOrderQuantity.editText) }?.also {
            it.renderMaxCashOrMarginQty()
        }
    }

    private fun showKeyboardForAmount() {
        // Quick buttons show the currency symbol plus 5, 50, 100 and 200. A tap writes the bare
        // number, e.g. position 2 sets the amount to 100.
        vOrderAmount.editText.requestFocus()
        getVKeyboard().attachTo(vOrderAmount.editText, StockKeyboardLite.AttachParams().apply {
            type = StockKeyboardLite.Type.PRICE
            keyboardAnchor = vOrderQuantityAmountLayout
            val dollarsInt = intArrayOf(5, 50, 100, 200)
            val dollarsStr = Currency.getCurrencyByName(currency).symbol.let { symbol ->
                Array(dollarsInt.size) {
                    symbol + dollarsInt[it]
                }
            }
            dollarsText = dollarsStr
            enterText = ResourceUtil.getString(R.string.common_preview_2)
            enterTextColor = Color.WHITE
            enterBkgRes = TradeUiUtils.displayBackgroundResourceDrawable(orderOrientation, context)
            onActionClickListener = object : StockKeyboardLite.OnActionClickListener {

                override fun onActionClick(keyboard: StockKeyboardLite, view: View): Boolean {
                    if (!ViewUtil.isFastClick(false) && reviewOrder()) {
                        keyboard.hideKeyboardWithAnimation()
                    }
                    return true
                }

                override fun onDollarsClick(keyboard: StockKeyboardLite, pos: Int) {
                    // A button position outside the four presets sets the amount to 0.
                    vOrderAmount.setNum((dollarsInt.getOrNull(pos) ?: 0).toDouble())
                }
            }
        })
    }

    private fun setPriceShortcut(type: PriceShortcut) {
        // With quotes that are not real-time, the shortcut fills the price once but is not stored,
        // so the label stays and later quote loads do not refill it. With real-time quotes, a new
        // type is stored, the label redrawn, the price filled, and focus cleared unless it is Nil.
        // Picking the stored type again does nothing.
        if (AskBidPriceViewModel.notRealtime(this.contract)) {
            takeInputPriceShortcut(type)
        } else if (type != priceShortcut) {
            priceShortcut = type
            renderTextPrice()
            takeInputPriceShortcut()
            if (type != PriceShortcut.Nil) {
                vOrderPrice.editText.clearFocus()
            }
        }
    }

    private fun cleanPriceShortcut() {
        // Called whenever the user types a price or the order type or side changes, so the price
        // stops following a quote.
        setPriceShortcut(PriceShortcut.Nil)
    }

    /**
     * Returns true only when the given shortcut type is not Nil. The price is then read for that
     * type, which may differ from the stored one.
     */
    private fun takeInputPriceShortcut(type: PriceShortcut = priceShortcut): Boolean {
        if (type != PriceShortcut.Nil) {
            vOrderPrice.updateStepAndSetNum(true, getPrice(type))
            return true
        }
        return false
    }

    private fun updateInputPrice(updateStopPrice: Boolean = true, updatePrice: Boolean = true) {
        // Fills default prices for the current order type, and the flags let callers fill only one
        // field. LMT uses the absolute mid for combos, ask on bond buys and bid on bond sells (NaN
        // or missing gives 0.0), and otherwise the latest price. Other types clear the limit to
        // 0.0. The stop is 0.0 except for STP_LMT.
        var outPrice: Double
        var stopPrice = 0.0

        when (orderType) {
            OrderType.LMT -> {
                outPrice = when {
                    contract?.isMLEG.orFalse() -> {
                        (stockMarket as? MlegMarket)?.let { abs(it.midPrice) } ?: 0.0
                    }
                    contract?.isBond.orFalse() -> {
                        if (orderOrientation == OrderOrientation.BUY) {
                            stockMarket?.askPrice?.let {
                                if (!it.isNaN()) {
                                    it
                                } else {
                                   0.0
                                }
                            } ?: 0.0
                        } else {
                            stockMarket?.bidPrice?.let {
                                if (!it.isNaN()) {
                                    it
                                } else{
                                    0.0
                                }
                            } ?: 0.0
                        }
                    }
                    else -> getPrice(PriceShortcut.LatestPrice)
                }
            }
            OrderType.STP_LMT -> {
                // stop price 5 steps and limit price 6 steps away from the latest price, in the order's direction
                val sign = orderOrientation.sign()
                // Worked case with a sign of +1, latest price 10.00 and increase unit 0.01: stop
                // 10.05 and limit 10.06. With -1 they become 9.95 and 9.94.
                val priceStep = getPriceStep(latestPrice)
                stopPrice = latestPrice + sign * 5 * priceStep.increaseUnit
                outPrice = latestPrice + sign * 6 * priceStep.increaseUnit
            }
            else -> {
                outPrice = 0.0
            }
        }
        if (updateStopPrice) {
            vStopPrice.updateStepAndSetNum(true, stopPrice)
        }
        if (updatePrice) {
            // An unchanged price is not rewritten, which avoids firing the price text watcher and
            // its revalidation, estimate refresh and coupon refresh.
            if(outPrice == vOrderPrice.displayValue){
                return
            }
            vOrderPrice.updateStepAndSetNum(true, outPrice)
        }
    }

    fun isShowToggleQuantityAmount(): Boolean {
        // The toggle is hidden in modify mode and while the additional-order panel is expanded,
        // even when amounts are supported.
        return isAmountOrderSupported() && !isModify() && !basicOrderAddi.isExpanded()
    }

    fun isAmountSelected(): Boolean {
        return vToggleQuantityAmount.isSelected
    }

    private fun fixToggleQuantityAmountViewState(): Boolean {
        // Aligns the toggle with the preferred mode for the current order type. Returns true only
        // when the selection actually changed.
        val isAmountNew = getPlaceOrderLiteQuantityMode(orderType) == "place_order_lite_dollars"
        if (isAmountNew != vToggleQuantityAmount.isSelected) {
            vToggleQuantityAmount.isSelected = isAmountNew
            return true
        }
        return false
    }

    private fun getPlaceOrderLiteQuantityMode(orderType: OrderType): String {
        // Modify mode mirrors the order. Otherwise a mode stored for this order type wins. With
        // none stored, new users in dollars mode start with amounts when the type supports
        // monetary orders. Types without amount support always use quantity.
        if (isModify()) {
            return if (isAmountOrder) "place_order_lite_dollars" else "place_order_lite_quantity"
        }
        return if (orderType.isAmountOrderSupported() && isAmountOrderSupported(true)) {
            TradePrefs.getPlaceOrderLiteQuantityMode(orderType) ?: if (orderType.isMonetaryOrderSupported() && TradePrefs.isNewUserInDollarsMode()) "place_order_lite_dollars" else "place_order_lite_quantity"
        } else "place_order_lite_quantity"

    }

    fun toggleQuantityAmount(toAmount: Boolean, byHand: Boolean = false) {
        // Amount mode is granted only when supported, then every dependent view and the coupon
        // lookup are refreshed. Only user toggles are saved for the order type, so switches from
        // modify or init data leave the preference alone.
        val selected = isAmountOrderSupported() && toAmount
        vToggleQuantityAmount.isSelected = selected
        animToggleQuantityAmount()
        updateInputQuantityVisibility()
        updateTradingHoursVisibility()
        updateFrequency()
        updateBasicOrderAddi()
        sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
        updateEstimatedSharesAndEstimatedCreditVisibility()
        updateEstimatedShares()
        updateEstimatedCredit()
        getEstimateQuantity()
        if (byHand) {
            TradePrefs.setPlaceOrderLiteQuantityMode(orderType, if (selected) "place_order_lite_dollars" else "place_order_lite_quantity")
        }
    }

    private fun animToggleQuantityAmount() {
        vToggleQuantityAmount.startPlay()
    }

    private fun updateInputQuantityVisibility() {
        // The quantity and amount inputs are mutually exclusive, chosen by isAmountOrder, and the
        // labels are redrawn to match.
        renderTextQuantity()
        renderPositionAmount()
        vToggleQuantityAmount.visibleOrGone(isShowToggleQuantityAmount())
        vOrderQuantity.visibleOrGone(!isAmountOrder)
        vOrderAmount.visibleOrGone(isAmountOrder)
    }

    private fun updateInputQuantity(byOrderTypeSelected: Boolean = false) {
        if (byOrderTypeSelected && vOrderQuantity.getDisplayValue() > 0) {
            // 该方法被切换委托类型调用且已经输入了股数时,不用重置股数为初始值
            return
        }
        if (isModify()) {
            val order = modifyOrder!!
            vOrderQuantity.updateStepAndSetNum(true, order.scaledTotalQuantity)
        } else if (KernelService.getAndroidService().isTradeUp()) {
            vOrderQuantity.updateStepAndSetNum(true, 1.0)
        } else {
            // For a new order, selling a fractional position such as 12.5 fills 12.5, selling all.
            // Selling a whole position of 100, or having none, fills one count step. A bond sale
            // fills the smaller of the face value and the position.
            val position = holding?.getScaledPosition() ?: 0.0
            if (orderOrientation == OrderOrientation.SELL) {
                if (contract?.isBond().orFalse()) { // 债券专属逻辑
                    contractInfo?.bondResp?.faceValue?.toDouble()?.let { bondFaceValue ->
                        vOrderQuantity.updateStepAndSetNum(true, min(bondFaceValue, position))
                    }
                }
                // 持仓数量为小数时,默认卖出全部持仓
                else if (position > 0 && !NumberUtil.isInteger(position)) {
                    vOrderQuantity.updateStepAndSetNum(true, position)
                } else {
                    vOrderQuantity.updateStepAndSetNum(true, getCountStep(0.0).mechanicalIncreaseUnit)
                }
            } else if (contract?.isBond().orFalse()) { // 债券专属逻辑
                contractInfo?.bondResp?.faceValue?.toDouble()?.let { bondFaceValue ->
                    vOrderQuantity.updateStepAndSetNum(true, bondFaceValue)
                }
            } else if (contract?.isDigiccy().orFalse()) { // 加密货币专属逻辑
                val countStep = getCountStep(0.0)
                // Crypto gets no prefilled quantity, only a hint showing one count step at its
                // increase precision.
                vOrderQuantity.hint = NumberUtil.formatNumber(countStep.mechanicalIncreaseUnit, countStep.increaseStep)
            } else if (contract != null) {
                vOrderQuantity.updateStepAndSetNum(true, getCountStep(0.0).mechanicalIncreaseUnit)
            }
        }
        // The amount field is always reset to the minimum initial amount, except when the early
        // return above is taken.
        updateInputAmount()
    }

    private fun updateInputAmount() {
        vOrderAmount.setNum(TradeCons.getMonetaryOrderInitAmount())
    }

    private fun cleanInputQuantity() {
        // Fills the quantity that closes the position on the chosen side. Selling with +30 fills
        // 30, and buying with -30 fills 30. Any other case empties the field, and the amount is
        // always emptied.
        val position = holding?.getScaledPosition() ?: 0.0
        if (orderOrientation == OrderOrientation.SELL) {
            if (position > 0) {
                vOrderQuantity.updateStepAndSetNum(true, position)
            } else {
                vOrderQuantity.setText("")
            }
        } else {
            if (position < 0) {
                vOrderQuantity.updateStepAndSetNum(true, -position)
            } else {
                vOrderQuantity.setText("")
            }
        }
        vOrderAmount.setText("")
    }

    private fun updateMoreSettingVisibility() {
        // The whole more-settings block is hidden when none of its children is visible. It is
        // called after each child's visibility changes.
        var visible = false
        repeat(vMoreSettings.childCount) { idx ->
            if (vMoreSettings.getChildAt(idx).isVisible()) {
                visible = true
                return@repeat
            }
        }
        vLayoutMoreSettings.visibleOrGone(visible)
    }

    private fun onMoreSettingsClick() {
        if (vMoreSettingsExpand.isExpand) {
            vMoreSettingsExpand.collapse()
        } else {
            vMoreSettingsExpand.expand()
        }
        TradePrefs.setTradeLiteMoreSettingsExpand(vMoreSettingsExpand.isExpand)
        onActionClick("more-settings")
    }

    private fun isSupportFrequency(): Boolean {
        // The non-null market check here is what the later stockMarket!! calls in
        // updateFrequency rely on.
        return orderType.isMarket()
                && isMonetaryOrder
                && contract?.isStock() == true
                && stockMarket != null
                && stockMarket is StockDetail
                && QuoteTime.isDuringMarket(stockMarket?.region)
                && orderOrientation == OrderOrientation.BUY
                && KernelService.getStockRIService().isAccountSupportStockRI()
                && !isModify()
    }

    fun updateFrequency() {
        // Shows the frequency row with the selected type's name for the current server time and
        // region, and binds the row's tap to the frequency sheet.
        if (isSupportFrequency()) {
            vLayoutFrequency.visible()
            vFrequencyType.text = PlaceOrderLiteHelper.getFrequencyTypeName(selFrequencyType,
                QuoteTime.serverTime, stockMarket!!.region)
            vLayoutFrequency.setOnClickListener {
                if (ViewUtil.isFastClick(false)) return@setOnClickListener
                // dialog is assigned right after the fragment is built and before show. Both
                // callbacks only run from the shown sheet, so they find it non-null.
                var dialog: BaseBottomDialog? = null
                val fragment = SetFrequencyDialogFragment.newInstance(
                    selFrequencyType,
                    stockMarket!!.symbol.orEmpty(),
                    contract?.market.orEmpty(),
                    stockMarket!!.region,
                    {
                        dialog!!.dismiss()
                    },
                    { selFreq: Int ->
                        selFrequencyType = selFreq
                        vFrequencyType.text = PlaceOrderLiteHelper.getFrequencyTypeName(selFrequencyType,
                            QuoteTime.serverTime, stockMarket!!.region)
                        dialog!!.dismiss()
                    })
                dialog = BaseBottomDialog.newInstance(fragment)
                dialog!!.show(childFragmentManager, "")
                TrackUtils.onActionDropDownSelection("lite版下单页", "frequency")
            }
        } else {
            vLayoutFrequency.gone()
        }
        updateMoreSettingVisibility()
    }

    fun setTimeInForce(gtc: Boolean) {
        vTimeInForce.setTimeInForce(gtc)
    }

    private fun updateTimeInForceVisibility() {
        // These cases are grouped as DAY-only: limit, stop-limit, combos, bonds and crypto. They
        // show the row, so the DAY validity is visible.
        val onlyDay = orderType == OrderType.LMT
                || orderType == OrderType.STP_LMT
                || contract?.isMLEG() == true
                || contract?.isBond().orFalse()
                || contract?.isDigiccy().orFalse()
        if (isModify()) {
            // In modify mode the row appears for DAY-only cases or an order that is already GTC,
            // and it is always disabled.
            val isReady = onlyDay
                    || modifyOrder?.isGtc(TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual())
                    .orFalse()
            vTimeInForce.visibleOrGone(isReady)
            vTimeInForce.setEnabled(false)
        } else {
            // For new orders the row is visible for DAY-only cases or when the contract does not
            // support DAY. It is selectable unless the contract reports that it cannot do both DAY
            // and GTC.
            vTimeInForce.visibleOrGone(onlyDay || contractInfo?.supportTimeInForceDay() == false)
            vTimeInForce.setEnabled(contractInfo?.supportTimeInForceDayAndGtc() != false)
        }

        updateMoreSettingVisibility()
    }

    fun setTradingHours(tradingHour: TradingHour) {
        vTradingHour.setTradingHour(tradingHour)
    }

    private fun validateTradingHours() {
        // A stored overnight session is dropped when the current order type cannot trade
        // overnight. TradingHour.from rebuilds the session from the extended-hours preference.
        if (tradingHour.tradingSessionType == "OVERNIGHT"
            && canOvernightTrading.not()
        ) {
            setTradingHours(TradingHour.from(null, TradePrefs.isOutsideRthEnable().not()))
        }
    }

    private fun updateTradingHoursVisibility() {
        // A US limit order on a stock in share mode shows the row. The same order in amount mode,
        // a market order, an OTC stock or a non-US contract hides it, and so does a missing
        // contract.
        contract?.let { ct ->
            // 仅美股股票（非OTC）支持盘前盘后的交易时段
            val shouldShow = ct.isUs() && ct.isStock()
                    && ((stockMarket as? StockDetail)?.isOTC() != true)
                    && orderType.isMarket().not()
                    && (orderType.isLimit().not() || isAmountOrder.not())

            if (isModify()) {
                // Modify mode also shows it for an order already outside regular hours, but never
                // for a fractional quantity, e.g. 2.5 shares.
                vTradingHour.visibleOrGone(
                    (shouldShow || modifyOrder?.outsideRth.orDefault(false))
                            && NumberUtil.isInteger(modifyOrder?.scaledTotalQuantity ?: 0.0)
                )
            } else {
                vTradingHour.visibleOrGone(shouldShow)
            }
        } ?: vTradingHour.gone()

        if (SDKFeatureConfig.getConfig().isTUApp) {
            if (validTime == OrderValidTime.GTC) {
                // GTC时固定为常规时段, 并禁用交易时段的选择
                vTradingHour.setTradingHour(TradingHour.RTH)
                vTradingHour.setEnabled(false)
            } else {
                vTradingHour.setEnabled(true)
            }
        } else {
            // Outside the TU app, the hours are locked in modify mode and free otherwise.
            vTradingHour.setEnabled(isModify().not())
        }
        updateMoreSettingVisibility()
    }

    private fun toShowOvernightHint(): Boolean {
        // The hint needs four things: a view, an order type that can trade overnight, a quote in
        // an overnight session, and the "OverNightPopupTry" preference equal to "1".
        if (view == null) return false
        if (canOvernightTrading.not()) return false
        if (stockMarket?.isOvernightTrading().orFalse().not()) return false
        val tag = TradePrefs.getCommon("OverNightPopupTry")
        if (tag != "1") { return false }
        return true
    }

    private fun showOvernightHint() {
        // The R.id.text_hint tag stops a second schedule: "pending" blocks new calls until the
        // delayed run resets it to empty after 1200 ms, and then every gate is checked again.
        val hintTag = vTradingHour.getTag(R.id.text_hint) as? String
        if (hintTag.isNullOrEmpty().not()) return
        if (toShowOvernightHint().not()) return
        vTradingHour.setTag(R.id.text_hint, "pending")
        vTradingHour.postDelayed({
            vTradingHour.setTag(R.id.text_hint, "")
            if (toShowOvernightHint().not()) return@postDelayed
            val horiOffset: Int
            val targetView: View
            if (vTradingHour.isShown) {
                targetView = vTradingHour
                horiOffset = 0
            } else {
                // 交易时段未显示时, 以更多设置标题为锚点并做水平偏移
                targetView = vMoreSettingsTitle
                horiOffset = DensityUtil.dp2px(context, -12.0f)
            }
            val location = intArrayOf(0, 0).also { targetView.getLocationOnScreen(it) }
            val posBottom = location[1] + DensityUtil.dp2px(context, 120.0f)
            // The hint is shown only if the anchor plus 120dp fits on screen. A skipped attempt is
            // retried on a later scroll. Once shown, the preference becomes "0", so the hint never
            // appears again.
            if (posBottom <= AndroidUtil.getScreenHeight()) {
                // 展示完一次后标记不再展示
                TradePrefs.setCommon("OverNightPopupTry", "0")
                val hintText = ResourceUtil.getString(R.string.mobile_comm_common_days_overnight_experience)
                val marginTOP = DensityUtil.dp2px(context, 12.0f)
                TradeUiUtils.showHint(targetView, hintText, Gravity.TOP or Gravity.RIGHT, horiOffset, marginTOP)
            }
        }, 1200)
    }

    override fun onLoadDetailComplete() {
        // When quote detail refreshes, a stored shortcut refills the price from the new quote and
        // nothing else runs.
        if (takeInputPriceShortcut()) return
        // 债券在用户未触碰过价格输入框且非改单时, 自动填入参考价
        if (contract?.isBond().orFalse() && !isOrderPriceInputTouchOnce && !isModify()) {
            updateInputPrice(false, true)
        }
    }

    override fun onDetailAndContractInfoOk() {
        // Both contract info and quote are now loaded. From here on, edits revalidate their
        // inputs. A bond opened for anything but closing resets its quantity to the face value.
        renderOptionContracts()
        updateTimeInForceVisibility()
        updateTradingHoursVisibility()
        updateFrequency()
        checkLifeTimeFree()
        updateInputQuantityVisibility()
        // 债券非平仓时按面值初始化数量
        if (contract?.isBond().orFalse() && !isClose()) {
            updateInputQuantity()
        }
        // 此后输入框内容变化时自动校验输入错误
        enableAutoCheckInputErrorByInput = true
        showOvernightHint()
        checkCryptoETFRiskTips()
    }

    override fun consumeInitData(initData: PlaceOrderInitData) {
        // Modify mode fills every input from the order being changed and returns. Combo limit
        // prices are shown without their sign.
        if (isModify()) {
            val modifyOrder = modifyOrder!!
            // fill value
            vStopPrice.updateStepAndSetNum(true, modifyOrder.auxPrice)
            vOrderPrice.updateStepAndSetNum(true,
                    if (modifyOrder.isMLEG) abs(modifyOrder.limitPrice) else modifyOrder.limitPrice)
            if (modifyOrder.isAmountOrder()) {
                toggleQuantityAmount(true)
                vOrderAmount.setNum(modifyOrder.totalCashAmount)
            } else {
                updateQuantityStep()
                updateInputQuantity()
            }
            // Restores the order's GTC flag and trading session into their rows.
            setTimeInForce(modifyOrder.isGtc(TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()))
            setTradingHours(modifyOrder.getTradingHour())
            return
        }

        // set stop / limit price input value.
        val showStop: Boolean
        val showLimit: Boolean
        run {
            val initialStopPrice = initData.initialStopPrice
            // NaN or 0 means no initial stop was given, and the flag lets updateInputPrice fill
            // the default. A given price is written here and protected from the default.
            if (initialStopPrice.isNaN() || initialStopPrice == 0.0) {
                showStop = true
            } else {
                vStopPrice.updateStepAndSetNum(true, initialStopPrice)
                showStop = false
            }
        }
        run {
            val initialPrice = initData.initialPrice
            if (initialPrice.isNaN() || initialPrice == 0.0) {
                showLimit = true
            } else {
                vOrderPrice.updateStepAndSetNum(true, initialPrice)
                showLimit = false
            }
        }
        // With an initial limit of 12.3 and no stop, this becomes updateInputPrice(true, false),
        // which fills only the stop default.
        updateInputPrice(showStop, showLimit)

        // set order quantity input value
        if (initData.initRequestMonetary) { // 有输入了金额的情况
            toggleQuantityAmount(true)
            val initAmount = initData.initAmount
            if (initAmount.isNaN() || initAmount == 0.0) {
                updateInputAmount()
            } else {
                vOrderAmount.setNum(initAmount)
            }
        } else {
            val initQuantity = initData.initQuantity
            // NaN, 0, or any value at or below -1073741824.0 counts as no initial quantity. The
            // stored quantity mode then picks the amount or the quantity default.
            if (initQuantity.isNaN() || initQuantity <= -1073741824.0 || initQuantity == 0.0) {
                if (getPlaceOrderLiteQuantityMode(orderType) == "place_order_lite_dollars") {
                    // 支持股票金额，以纯金额Mode打开
                    toggleQuantityAmount(true)
                    updateInputAmount()
                } else {
                    // 支持股票数量，以纯数量Mode打开
                    updateInputQuantity()
                }
            } else {
                if (isTradingFracShare()) {
                    // Fractional traders get the fractional count step before the value is
                    // written.
                    vOrderQuantity.setStep(TradeCountStepHelper.getFractionalShareCountStep(), true)
                }
                vOrderQuantity.updateStepAndSetNum(true, initQuantity)
            }
        }

        // set timeInForce
        if (contractInfo?.supportTimeInForceDayAndGtc() == false) {
            // Contracts that cannot offer both DAY and GTC get GTC only if they support GTC, and
            // DAY otherwise. All others take the saved preference, read with the bond flag as its
            // argument.
            setTimeInForce(contractInfo?.supportTimeInForceGtc().orFalse())
        } else {
            setTimeInForce(TradePrefs.isValidTimeGTC(contract?.isBond().orFalse()))
        }

        // set trading hours
        setTradingHours(TradingHour.from(null, !TradePrefs.isOutsideRthEnable()))
    }

    override fun switchProModeParam(param: PlaceOrderParam) {
        // Hands the current inputs to the pro-mode form: the amount for amount orders, and the
        // derived quantity otherwise.
        param.price = priceFromEdit
        param.stopPrice = stopPriceFromEdit
        if (isAmountOrder) {
            param.isRequestAmount = true
            param.amount = amountFromEdit
        } else {
            param.quantity = getQuantityCompat()
        }
    }

    private fun updatePriceStep() {
        vOrderPrice.setStep(getPriceStep(vOrderPrice.getDisplayValue()), true)
    }

    private fun updateQuantityStep() {
        vOrderQuantity.setStep(getCountStep(vOrderQuantity.getDisplayValue()), true)
    }

    private fun updateMinAndMax() {
        // Futures and combos allow negative prices down to -1e7, and other contracts start at 0.
        // Quantity is capped at 1e9 and amount at Int.MAX_VALUE.
        val minTick = if (contract?.isFuture().orFalse() || contract?.isMLEG().orFalse()) -1e7 else 0.0
        vOrderPrice.setMin(minTick)
        vOrderPrice.setMax(1e7)
        vStopPrice.setMin(minTick)
        vStopPrice.setMax(1e7)
        vOrderQuantity.setMax(1e9)
        vOrderAmount.setMax(Int.MAX_VALUE.toDouble())
    }

    private fun renderTextPrice(forceUpdate: Boolean = false) {
        // Redraws when forced, or when the shortcut differs from the one last drawn, which is kept
        // in the R.id.tag_type tag. An initial null tag with Nil skips the redraw and leaves the
        // layout's text.
        if (forceUpdate || (vOrderPriceKey.getTag(R.id.tag_type) != null || priceShortcut != PriceShortcut.Nil) && vOrderPriceKey.getTag(R.id.tag_type) != priceShortcut) {
            vOrderPriceKey.setTag(R.id.tag_type, priceShortcut)
            when (priceShortcut) {
                PriceShortcut.Bid1 -> {
                    // Bid uses the colour for +1 and ask the colour for -1 from ColorConfigs, so
                    // the label carries the side's colour.
                    vOrderPriceKey.setTextColor(ColorConfigs.getColor(1.0))
                    vOrderPriceKey.setText(R.string.mobile_comm_common_follow_bid)
                }
                PriceShortcut.Ask1 -> {
                    vOrderPriceKey.setTextColor(ColorConfigs.getColor(-1.0))
                    vOrderPriceKey.setText(R.string.mobile_comm_common_follow_ask)
                }
                else -> {
                    if (priceShortcut == PriceShortcut.LatestPrice) {
                        vOrderPriceKey.setTextColorAttr(android.R.attr.textColorPrimary)
                        // For bonds the latest-price shortcut is labelled as mid, matching the
                        // keyboard's relabelled key.
                        vOrderPriceKey.setText(if (contract?.isBond().orFalse()) R.string.common_mid_1 else R.string.mobile_comm_common_last_price)
                    } else {
                        vOrderPriceKey.setTextColorAttr(android.R.attr.textColorPrimary)
                        if (contract?.isMLEG().orFalse()) {
                            vOrderPriceKey.setText(R.string.mobile_comm_common_net_price)
                        } else {
                            vOrderPriceKey.setText(R.string.common_limit_price)
                        }
                    }
                }
            }
        }
    }

    private fun renderTextQuantity() {
        // Options count contracts, bonds count nominal value, and other contracts count amount or
        // quantity by mode. The link colour marks the label as tappable while the toggle is
        // available.
        when {
            contract?.isOption().orFalse() -> {
                vOrderQuantityKey.setText(R.string.common_contracts)
            }
            contract?.isBond().orFalse() -> {
                vOrderQuantityKey.setText(R.string.mobile_comm_common_nominal_value)
            }
            else -> {
                vOrderQuantityKey.setText(if (isAmountOrder) R.string.mobile_comm_common_amount else R.string.mobile_comm_common_order_quantity)
            }
        }
        vOrderQuantityKey.setTextColor(ResourceUtil.getColorFromTheme(vOrderQuantityKey.context, if (isShowToggleQuantityAmount()) android.R.attr.textColorLink else android.R.attr.textColorPrimary))
    }

    private fun renderOptionContracts() {
        if (stockMarket?.isOption().orFalse()) {
            // Shows the option multiplier as, for example, "x100", with up to two decimals.
            vOrderQuantityKeyExtra.setText(ResourceUtil.getString(R.string.common_s_shares, "x" + NumberUtil.formatNumber(stockMarket?.multiplier!!, 0, 2)))
            visible(vOrderQuantityKeyExtra)
        } else {
            vOrderQuantityKeyExtra.text = ""
            gone(vOrderQuantityKeyExtra)
        }
    }

    private fun renderPositionAmount(fromEstimateQuantity: Boolean? = null) {
        // A call that follows a quantity estimate only matters when that data changes the text:
        // for combos, or when the available-position feature is shown.
        if (fromEstimateQuantity == true && !contract?.isMLEG().orFalse() && !shouldShowAvailablePositionFeature()) {
            return
        }
        if (contract?.isMLEG().orFalse()) {
            tradeQuantityData?.let {
                vPositionQuantity.text = ResourceUtil.getString(R.string.mobile_comm_common_positions_to_close) + " " + it.getTradableQtyString()
                visible(vPositionQuantity)
            } ?: gone(vPositionQuantity)
        } else if (holding != null) {
            val usableSalable = holding!!.usableSalableString
            // A-share sells show the usable-sellable count. Amount mode shows market value, or
            // usable-sellable for A-shares when not on omnibus or in TradeUp. Bonds show the
            // face-value position. Otherwise the available-to-close or the plain position text is
            // shown.
            if (contract != null && contract!!.isCn() && orderOrientation == OrderOrientation.SELL) {
                vPositionQuantity.text = ResourceUtil.getString(R.string.mobile_comm_common_ashare_post_t1, usableSalable)
            } else {
                val text = if (isAmountOrder) {
                    ResourceUtil.getString(R.string.mobile_comm_common_market_value) + " " + (if (contract?.isCn().orFalse() && (!KernelService.getTradeService().isUsingOmnibus() || KernelService.getAndroidService().isTradeUp())) holding!!.usableSalableString else holding!!.marketValueString)
                } else if (contract?.isBond().orFalse()) {
                    ResourceUtil.getString(R.string.mobile_comm_common_positions_nv) + ": " + holding!!.positionString
                } else if (shouldShowAvailablePositionFeature()) {
                    getAvailablePositionText()
                } else {
                    ResourceUtil.getString(R.string.common_positions_s_1, holding!!.positionString)
                }
                vPositionQuantity.text = text
            }
            // Hidden when the scaled position is exactly zero.
            visibleOrGone(vPositionQuantity, holding!!.scaledPosition != 0.0)
        } else {
            gone(vPositionQuantity)
        }
    }

    private fun initBasicOrderAddi() {
        // The widget reads master-order state through this fetcher when it needs it, so it always
        // sees the current inputs and mode.
        basicOrderAddi.init(true, object : PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher {
            override fun getMasterOrderOrientation(): OrderOrientation? {
                return orderOrientation
            }

            override fun getMasterOrderQty(): Double {
                return getQuantityCompat()
            }

            override fun getMasterOrderQtyScale(): Int {
                return getQuantityScale(getQuantityCompat())
            }

            override fun getMasterPrice(): Double {
                // A market order has no price input, so the master price is the latest quote.
                return if (orderType.isMarket()) latestPrice else getPriceCompat()
            }

            override fun isMasterPriceInputEmpty(): Boolean {
                return orderType.hasLimit() && vOrderPrice.getEditText().text.toString().trim().isEmpty()
            }

            override fun getAllOrderType(): OrderType? {
                return orderType
            }

            override fun isMonetaryOrder(): Boolean {
                return isAmountOrder
            }

            override fun showKeyboard(price: Double, ane: AdjustNumEditText, onHideListener: () -> Unit) {
                ane.getEditText().requestFocus()
                getVKeyboard().attachTo(ane.getEditText(), StockKeyboardLite.AttachParams().apply {
                    type = StockKeyboardLite.Type.PRICE
                    enterTextColor = Color.WHITE
                    enterBkgRes = TradeUiUtils.displayBackgroundResourceDrawable(orderOrientation, context)
                    onKeyboardHideListener = onHideListener
                })
            }

            override fun getContract(): IBContract? {
                return this@BasicOrderTypeLiteFragment.contract
            }

            override fun getContractInfo(): ContractInfo? {
                return this@BasicOrderTypeLiteFragment.contractInfo
            }

            override fun getStockMarket(): StockMarket? {
                return this@BasicOrderTypeLiteFragment.stockMarket
            }

            override fun getCurrency(): String? {
                return this@BasicOrderTypeLiteFragment.currency
            }

            override fun couponViewModel(): CouponViewModel? {
                return this@BasicOrderTypeLiteFragment.couponViewModel
            }
        })
        // Expanding hides the toggle and turns off decimal entry, so the inputs are refreshed at
        // both ends of the animation.
        basicOrderAddi.setOnBeginExpand {
            updateInputQuantityVisibility()

        }
        basicOrderAddi.setOnEndExpand {
            updateInputQuantityVisibility()
        }
        basicOrderAddi.setOnExpandListener { _, _ ->
            fullVisibleBasicOrderAddi()
        }
        basicOrderAddi.onOrderTypeSelectedListener = { _, _ ->
            updateOrderCouponTypes()
        }
        updateBasicOrderAddi()
    }

    /**
     * 刷新 BasicOrderAddi 并通知其主订单数量已变化
     */
    private fun notifyBasicOrderAddiMasterOrderQtyChanged() {
        updateBasicOrderAddi()
        basicOrderAddi.notifyMasterOrderQtyChanged()
    }

    private fun updateBasicOrderAddi(resetToNone: Boolean = false) {
        // When true, the widget's chosen type is cleared before it is shown or hidden.
        if (resetToNone) {
            basicOrderAddi.selectNone()
        }
        if (isSupportBasicOrderAddi()) {
            visible(basicOrderAddi)
            basicOrderAddi.update()
        } else {
            gone(basicOrderAddi)
        }
    }

    // scrolls so that the expanded additional order view is fully visible
    private fun fullVisibleBasicOrderAddi() {
        // Scrolls by how far the widget's bottom passes the scroll view. Top 900 plus height 300
        // in a 1000-high view scrolls 200. Posting waits for the expanded measurement.
        if (basicOrderAddi.isExpanded()) {
            basicOrderAddi.post {
                val locationInTopView = TradeUiUtils.getLocationInTopView(
                        getVScrollView(), basicOrderAddi)
                val needToUp = (locationInTopView[1] + basicOrderAddi.measuredHeight
                        - getVScrollView().measuredHeight)
                if (needToUp > 0) {
                    getVScrollView().scrollBy(0, needToUp)
                }
            }
        }
    }

    /**
     * @return 下单前附加订单检查是否通过；附加订单隐藏或未选择类型时直接返回 true
     */
    private fun checkBasicOrderAddiBeforePlaceOrder(): Boolean {
        if (isGone(basicOrderAddi)) {
            return true
        }
        if (basicOrderAddi.orderType == null) {
            return true
        }
        return basicOrderAddi.checkBeforePlaceOrder(true)
    }

    private fun initChooseCouponCard() {
        chooseCouponCardView.config(CouponOrderType.MainOrder, couponViewModel, object : ChooseCouponCardView.ChooseCouponConfig {
            override fun isModify(): Boolean {
                return this@BasicOrderTypeLiteFragment.isModify()
            }

        }, true)
    }

    fun getPriceCompat(): Double {
        var result = when {
            orderType.hasLimit() -> {
                // Combo limit prices are signed by side: 1.5 on a buy stays 1.5, 1.5 on a sell
                // becomes -1.5, and 0 stays 0.
                if (contract?.isMLEG.orFalse()) {
                    if (priceFromEdit == 0.0) {
                        priceFromEdit
                    } else if (orderOrientation == OrderOrientation.BUY) {
                        priceFromEdit
                    } else {
                        -priceFromEdit
                    }
                } else {
                    priceFromEdit
                }
            }
            orderType.isMarket -> {
                // Market orders estimate from quotes. Options use ask when buying and bid when
                // selling if that quote is above zero, and otherwise the latest price.
                if (contract?.isOption.orFalse()) {
                    if (orderOrientation == OrderOrientation.BUY) {
                        // option buy price fetch from ask
                        val optionAskPrice = stockMarket?.askPrice
                        if (optionAskPrice != null && optionAskPrice > 0) {
                            optionAskPrice
                        } else {
                            latestPrice
                        }
                    } else {
                        // option sell price fetch from bid
                        val optionBidPrice = stockMarket?.bidPrice
                        if (optionBidPrice != null && optionBidPrice > 0) {
                            optionBidPrice
                        } else {
                            latestPrice
                        }
                    }
                } else {
                    latestPrice
                }
            }
            else -> latestPrice
        }
        return result
    }

    fun getQuantityCompat(): Double {
        // Amount mode derives shares: an amount of 100 at price 30 is 3.333..., rounded up at the
        // digit count getQuantityScale gives. A zero price yields 0.0 rather than dividing.
        val result = if (isAmountOrder) {
            val priceCompat = getPriceCompat()

            if (priceCompat == 0.0) {
                0.0
            } else {
                val quantity = amountFromEdit / priceCompat
                NumberUtil.parseDouble(quantity.formatUp(0, getQuantityScale(quantity)))
            }
        } else {
            quantityFromEdit
        }
        return result
    }

    fun getEstimatedCredit(): Double {
        // Price times quantity, scaled by kind. An option at 1.2 times 2 with multiplier 100 gives
        // 240. A combo uses the first leg's multiplier, or 100. A bond at 100 times 2000 with
        // multiplier 0.01, plus interest 5 per face value 1000, gives 2000 + 10 = 2010. Missing
        // bond data gives 0.0.
        val result: Double
        val price = getPriceCompat()
        val quantity = getQuantityCompat()
        var estimatedCredit = price * quantity
        result = if (stockMarket?.isOption.orFalse() && contractInfo?.multiplier != null) {
            estimatedCredit *= contractInfo!!.multiplier
            estimatedCredit
        } else if (stockMarket?.isMLEG.orFalse()) {
            val mleg = contractInfo?.legs?.firstOrNull()
            val multiplier = mleg?.multiplier ?: 100.0
            estimatedCredit *= multiplier
            estimatedCredit
        } else if (contract?.isBond.orFalse()) {
            val multiplier = contractInfo?.multiplier
            val interestPerFaceValue = contractInfo?.bondResp?.interestPerFaceValue
            val faceValue = contractInfo?.bondResp?.faceValue
            if (multiplier == null || interestPerFaceValue == null || faceValue == null) {
                0.0
            } else {
                val interest = interestPerFaceValue * (getQuantityCompat() / faceValue)
                estimatedCredit * multiplier + interest
            }
        } else {
            estimatedCredit
        }
        return result
    }

    private fun isDiscountCardSupported() = ChooseCouponCardView.isDiscountCardSupported()

    private fun updateOrderCouponTypes() {
        // Lists the main order plus whatever coupon order types the additional-order widget adds,
        // and hands the list to the view model.
        val couponOrderTypes = mutableListOf(CouponOrderType.MainOrder)
        basicOrderAddi.getCouponOrderTypes(couponOrderTypes)
        couponViewModel.setCouponOrderTypes(couponOrderTypes)
    }

    private fun checkLifeTimeFree() {
        // Queries lifetime-free commission for this market, security type and currency. In modify
        // mode it also loads the coupon card already attached to the order.
        if (isDiscountCardSupported()) {
            couponViewModel.checkLifeTimeFreeCommission(
                    contractInfo?.market ?: "",
                    contract?.secTypeString ?: "",
                    contractInfo?.currency ?: ""
            )

            modifyOrder?.let {
                couponViewModel.getOrderCouponCardInfo(it.orderId.toString())
            }
        }
    }

    override fun sendGetMaxDiscountCardMsg(couponOrderType: CouponOrderType) {
        // Coupons are off in modify mode and when unsupported, so the entry is hidden. A message
        // is queued only if none is pending, so the lookup runs 500 ms after the first change in a
        // burst, not after the last.
        if (!isDiscountCardSupported() || isModify()) {
            chooseCouponCardView.setSelectEntryVisible(false)
            return
        }
        when (couponOrderType) {
            CouponOrderType.MainOrder -> {
                if (!mainHandler.hasMessages(MSG_GET_COUPON_CARD))
                    mainHandler.sendEmptyMessageDelayed(MSG_GET_COUPON_CARD, 500) // 输入 500ms 后再去请求
            }
            else -> {}
        }
    }

    private fun getMaxDiscountCard(couponOrderType: CouponOrderType) {
        // An estimated credit of zero, e.g. no quantity or price yet, hides the coupon entry
        // instead of querying. createOrderForm(false) validates without warnings, and a null form
        // skips the request.
        if (!isDiscountCardSupported() || isModify()) {
            chooseCouponCardView.setSelectEntryVisible(false)
            return
        }
        if (contractInfo != null) {
            var estimatedCredit = 0.0
            val order = when (couponOrderType) {
                CouponOrderType.MainOrder -> {
                    estimatedCredit = getEstimatedCredit()
                    if (estimatedCredit == 0.0) {
                        chooseCouponCardView.setSelectEntryVisible(false)
                        return
                    }
                    createOrderForm(false)
                }
                else -> null
            }
            order?.let {
                // The parameters are stored in the view model before the request. The fractional
                // flag is whether the scaled total is whole, e.g. 2.5 shares gives true.
                val getParams = makeGetCouponCardListParams(
                        it,
                        contractInfo?.market ?: it.region.name,
                        !NumberUtil.isInteger(it.scaledTotalQuantity),
                        false,
                        it.scaledTotalQuantity,
                        estimatedCredit)
                couponViewModel.getCouponListParam(couponOrderType).value = getParams
                couponViewModel.getMaxDiscountCard(getParams, couponOrderType)
            }
        }
    }

    private fun updateEstimatedSharesAndEstimatedCreditVisibility() {
        vLayoutEstimatedShares.visibleOrGone(isAmountOrder)
        vLayoutEstimatedCredit.visibleOrGone(!isAmountOrder)
    }

    private fun renderEstimatedCreditText() {
        // Options label the estimate as debit when buying and credit when selling. Combos show a
        // coloured tag. Bonds add an explanation icon that opens a bottom sheet. Everything else
        // shows a plain estimated total.
        when {
            contract?.isOption.orFalse() -> {
                vEstimatedCreditText.setText(if (orderOrientation == OrderOrientation.BUY) R.string.common_estimated_debit_1 else R.string.common_estimated_credit_1)
                vEstimatedCreditTextTag.gone()
                vEstimatedCreditTextExtra.gone()
                vEstimatedCreditTextExplainIcon.gone()
                vEstimatedCreditTextContainer.setOnClickListener(null)
            }
            contract?.isMLEG.orFalse() -> {
                vEstimatedCreditText.setText(R.string.mobile_comm_common_est)

                // 价格为正，或价格为0且下“买单”时为支出；否则为收取权利金
                val priceCompat = getPriceCompat()
                if (priceCompat > 0.0 ||
                        (priceCompat == 0.0 && orderOrientation == OrderOrientation.BUY)) {
                    vEstimatedCreditTextTag.background =
                            RoundedRectColorDrawable(
                                    0,
                                    DensityUtil.dp2px(context, 2.0f),
                                    ColorUtil.getAlphaColor(0.5f, ColorConfigs.getColor(-1.0)),
                                    DensityUtil.dp2px(context, 0.5f))
                    vEstimatedCreditTextTag.setTextColor(ColorConfigs.getColor(-1.0))
                    vEstimatedCreditTextTag.text = ResourceUtil.getString(R.string.mobile_comm_common_debit)
                    vEstimatedCreditTextExtra.text = "(" + ResourceUtil.getString(R.string.mobile_comm_common_youpay) + ")"
                } else {
                    vEstimatedCreditTextTag.background =
                            RoundedRectColorDrawable(
                                    0,
                                    DensityUtil.dp2px(context, 2.0f),
                                    ColorUtil.getAlphaColor(0.5f, ColorConfigs.getColor(1.0)),
                                    DensityUtil.dp2px(0.5f))
                    vEstimatedCreditTextTag.setTextColor(ColorConfigs.getColor(1.0))
                    vEstimatedCreditTextTag.text = ResourceUtil.getString(R.string.mobile_comm_common_credit)
                    vEstimatedCreditTextExtra.text = "(" + ResourceUtil.getString(R.string.mobile_comm_common_youget) + ")"
                }
                vEstimatedCreditTextTag.visible()
                vEstimatedCreditTextExtra.visible()
                vEstimatedCreditTextExplainIcon.gone()
                vEstimatedCreditTextContainer.setOnClickListener(null)
            }
            contract?.isBond.orFalse() -> {
                vEstimatedCreditText.setText(R.string.mobile_comm_common_estimated_total)
                vEstimatedCreditTextTag.gone()
                vEstimatedCreditTextExtra.gone()
                vEstimatedCreditTextExplainIcon.visible()

                vEstimatedCreditTextContainer.setOnClickListener {
                    commonBottomSheet { }.show(context)
                }
            }
            else -> {
                vEstimatedCreditText.setText(R.string.mobile_comm_common_estimated_total)
                vEstimatedCreditTextTag.gone()
                vEstimatedCreditTextExtra.gone()
                vEstimatedCreditTextExplainIcon.gone()
                vEstimatedCreditTextContainer.setOnClickListener(null)
            }
        }
    }

    private fun updateEstimatedShares() {
        val quantity = getQuantityCompat()
        vEstimatedShares.text = NumberUtil.formatNumber(quantity, 0, getQuantityScale(quantity))
    }

    internal fun updateEstimatedCredit() {
        // The absolute value makes combo credits, which have a negative net price, show as
        // positive figures. The debit or credit tag carries the direction.
        vEstimatedCredit.text = format(Math.abs(getEstimatedCredit())).formatCurrency(Currency.getCurrencyByName(currency))
    }

    private fun updateAvailableCashAndMaxBuyingPowerForContract(onlyCheckOrderOrientationBuy: Boolean = false) {
        // 检查是否订单方向为买
        if (onlyCheckOrderOrientationBuy) {
            if (orderOrientation != OrderOrientation.BUY) {
                vAvailableCashAndMaxBuyingPowerForContract.gone()
            }
            return
        }
        if (contract == null || tradeQuantityData == null || orderOrientation != OrderOrientation.BUY || contract?.isMLEG.orFalse()) {
            vAvailableCashAndMaxBuyingPowerForContract.gone()
            return
        }

        // valuevisible available fund
        currency?.let {
            // Cash accounts on FdOrNd convert the main asset's available funds into the contract
            // currency. Other cash accounts read the omnibus asset for the contract's segment in
            // that currency. formatFloor never rounds the figure up. Margin accounts use
            // availableCash from the quantity data.
            val amount = if (ElmeRioDataModel.getAssets(contract).isCashAccount) {
                formatFloor(if(TigerAccountModel.isUsingFdOrNd()) {
                    val asset = ElmeRioDataModel.getMainAssets()
                    ExchangeModel.exchange(
                            asset.availableFunds.toDouble(),
                            asset.currency.name,
                            it
                    )
                } else {
                    ElmeRioDataModel.getOmnibusAsset(SegType.fromContract(contract!!), Currency.getCurrencyByName(it)).availableFunds
                })
            } else {
                format(tradeQuantityData?.availableCash)
            }.formatCurrency(Currency.getCurrencyByName(it))
            // An empty formatted figure hides the cash row. Crypto shows the figure without the
            // explanation icon and its tap.
            if (amount.isNullOrEmpty()) {
                vAvailableCash.gone()
            } else {
                vAvailableCash.visible()
                vAvailableCashValue.text = amount

                // 数字货币时不显示问号及其交互
                if (contract?.isDigiccy == true) {
                    availableCashValueIcon.gone()
                    vAvailableCashValueContainer.setOnClickListener(null)
                } else {
                    availableCashValueIcon.visible()
                    vAvailableCashValueContainer.setOnClickListener {
                        commonBottomSheet(AvailableCashValueExplanationSheet()).show(context)
                    }
                }
            }
        } ?: vAvailableCash.gone()

        // value visible max buying power
        if (ElmeRioDataModel.getAssets(contract).isCashAccount && !TigerAccountModel.isUsingContra()) {
            vMaxBuyingPowerForContract.gone()
        } else {
            // max buy power
            val maxBuyingPowerForContract = format(
                    tradeQuantityData?.let {
                        // NaN buying power falls back to the financing cash amount.
                        if (!it.availableBuyingPower.isNaN()) {
                            it.availableBuyingPower
                        } else {
                            it.financingCashAmount
                        }
                    }).formatCurrency(Currency.getCurrencyByName(currency))

            if (maxBuyingPowerForContract.isNotEmpty()) {
                vMaxBuyingPowerForContract.visible()

                // The title names the instrument. Combos use the symbol plus the combo name, with
                // an Order's combo description first. Options use symbol and right, bonds their
                // description, and everything else the full symbol.
                val symbol = if (contract?.isMLEG().orFalse()) {
                    val mlegName = when (contract) {
                        is Order -> {
                            (contract as Order).comboTypeDesc ?: (contract as Order).mlegName
                        }
                        else -> {
                            contract?.mlegName
                        }
                    }
                    StockLogoHelper.getStockSymbol(contract!!) + " " + mlegName
                } else if (contract?.isOption.orFalse()) {
                    contract?.pureSymbol + " " + contract?.right
                } else if (contract?.isBond.orFalse()) {
                    contractInfo?.majorDescription ?: ""
                } else {
                    contract?.fullSymbol
                } ?: ""
                vMaxBuyingPowerForContractTitle.text =
                        if (TigerAccountModel.isUsingContra()) {
                            getString(R.string.mobile_comm_common_buying_power)
                        } else {
                            getString(R.string.mobile_comm_common_max_bp_for, symbol)
                        }
                vMaxBuyingPowerForContractValue.text = maxBuyingPowerForContract

                // The explanation icon and its sheet appear only when contra is in use and the
                // contract cannot be contra-traded.
                if (contractInfo?.canContraTrading.orFalse() || !TigerAccountModel.isUsingContra()) {
                    vMaxBuyingPowerForContractValueExplain.gone()
                    vMaxBuyingPowerForContractValueContainer.setOnClickListener(null)
                } else {
                    vMaxBuyingPowerForContractValueExplain.visible()
                    vMaxBuyingPowerForContractValueContainer.setOnClickListener {
                        commonBottomSheet(MaxBuyingPowerValueExplanationSheet()).show(it.context)
                    }
                }
            } else {
                vMaxBuyingPowerForContract.gone()
            }
        }

        // The outer block is visible if either row is visible.
        vAvailableCashAndMaxBuyingPowerForContract.visibleOrGone(vAvailableCash.isVisible() || vMaxBuyingPowerForContract.isVisible())
    }

    private fun showBuyingPowerNotice(view: View) {
        val context = view.context
        DrawerDialog.Builder(context)
                .setContent(ResourceUtil.getString(R.string.mobile_comm_common_buying_power_notice))
                .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_ok), null)
                .show()
    }

    private fun updateEstimateQuantity() {
        vEstimateQuantity.setData(contract, contractInfo, orderSide, tradeQuantityData)
    }

    private fun showAvailableCashDialog(view: View) {
        // Lists available cash per currency, with the order's currency moved first: [HKD, USD]
        // with currency USD becomes [USD, HKD]. Cash accounts read the SEC omnibus asset and skip
        // blank currencies. An empty list opens nothing.
        if (ViewUtil.isFastClick()) return
        val currencyList = if (ElmeRioDataModel.getAssets(contract).isCashAccount) {
            ElmeRioDataModel.getOmnibusAsset(SegType.SEC, null).assetsByCurrency.filter { !it.currency.isNullOrBlank() }.map {
                it.currency!! to it.availableEE
            }
        } else {
            tradeQuantityData?.assetsByCurrency?.map {
                it.currency!! to it.availableCash
            }
        }?.toMutableList()
        currencyList?.let { ccyList ->
            if (ccyList.isEmpty()) return
            // 当前币种排在首位
            val cnyCurrency = ArrayList<Pair<String, Double?>>()
            ccyList.forEach { pair ->
                if (pair.first == currency) {
                    cnyCurrency.add(0, pair)
                } else {
                    cnyCurrency.add(pair)
                }
            }
            val inflate = LayoutInflater.from(context).inflate(R.layout.layout_place_order_available_cash_dialog, null)
            val rvList: RecyclerView = inflate.findViewById(R.id.available_cash_list)
            rvList.layoutManager = LinearLayoutManager(context)
            val adapter = AvailableCashAdapter(cnyCurrency)
            rvList.adapter = adapter

            BaseBottomDialog.newInstance {
                customView = inflate
            }.show(childFragmentManager, "")
            TrackUtils.onActionClick("lite版下单页", "可用现金", mapOf("symbol_type" to contract?.secTypeString, "account_type" to TrackUtils.getCurrentAccountStatsName()))
        }
    }

    private fun updateCryptoProductInfo() {
        // Crypto shows the product-info and risk-disclosure blocks and loads the profile. Other
        // contracts hide product info and let checkCryptoETFRiskTips decide the disclosure.
        if (contract?.isDigiccy() == true) {
            recyclerCryptoProductInfo.adapter = digiccyProductInfoAdapter
            recyclerCryptoProductInfo.isNestedScrollingEnabled = false
            recyclerCryptoProductInfo.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Zero animator durations make list updates appear at once, without item animations.
            recyclerCryptoProductInfo.itemAnimator?.addDuration = 0
            recyclerCryptoProductInfo.itemAnimator?.removeDuration = 0
            recyclerCryptoProductInfo.itemAnimator?.changeDuration = 0
            recyclerCryptoProductInfo.itemAnimator?.moveDuration = 0
            layoutCryptoProductInfo.visible()
            layoutCryptoRiskDisclosure.visible()
            loadProfile()
        } else {
            layoutCryptoProductInfo.gone()
            checkCryptoETFRiskTips()
        }

        // Each listener passes the current visibility, which the toggle then inverts.
        prefCryptoProductInfo.setOnClickListener { toggleCryptoProductInfo(recyclerCryptoProductInfo.isVisible()) }
        prefCryptoRiskDisclosure.setOnClickListener { toggleCryptoRiskDisclosure(textCryptoRiskDisclosure.isVisible()) }
    }

    private fun checkCryptoETFRiskTips() {
        // The disclosure shows for crypto or when contract info asks for crypto-derivative tips.
        // Only the latter replaces the text with the ETF notice.
        layoutCryptoRiskDisclosure.visibleOrGone(contract?.isDigiccy() == true || contractInfo?.showCryptoDerivativeTips() == true)
        if (contractInfo?.showCryptoDerivativeTips() == true) {
            textCryptoRiskDisclosure.text = getString(R.string.mobile_comm_common_etf_notice)
        }
    }

    private fun toggleCryptoProductInfo(isVisible: Boolean) {
        // The parameter is the current visibility: true collapses the section and shows the down
        // arrow, and false expands it with the up arrow.
        recyclerCryptoProductInfo.visibleOrGone(!isVisible)
        prefCryptoProductInfo.setImageRight(ResourceUtil.getDrawableFromTheme(context,
                if (isVisible) R.attr.arrowDownIcon else R.attr.arrowUpIcon))
    }

    private fun toggleCryptoRiskDisclosure(isVisible: Boolean) {
        textCryptoRiskDisclosure.visibleOrGone(!isVisible)
        prefCryptoRiskDisclosure.setImageRight(ResourceUtil.getDrawableFromTheme(context,
                if (isVisible) R.attr.arrowDownIcon else R.attr.arrowUpIcon))
    }

    private suspend fun checkAmount(): Boolean {
        // An amount below the minimum initial amount opens a dialog. Its positive button raises
        // the amount to that minimum, and the result is whether the positive button was chosen.
        if (isAmountOrder && amountFromEdit < TradeCons.getMonetaryOrderInitAmount()) {
            return DeferredDrawerDialog.Builder(context)
                    .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_atleast_oneusd))
                    .setContent(ResourceUtil.getString(R.string.mobile_comm_common_min_usd_adjust))
                    .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_update_to_oneusd)) { _, _ ->
                        vOrderAmount.setNum(TradeCons.getMonetaryOrderInitAmount())
                    }
                    .setNegativeButton(ResourceUtil.getString(R.string.common_cancel), null)
                    .show()
                    .isPositive()
        }
        return true
    }

    private suspend fun checkOvernightTIF(): Boolean {
        // 夜盘时段下的 GTC 单需用户确认
        val isOvernight = tradingHour.tradingSessionType == "OVERNIGHT"
        // The sheet's positive action runs DisableOvernightTifAction. Any result other than true,
        // including dismissal, stops the order.
        if (isOvernight && validTime == OrderValidTime.GTC) {
            val result = commonBottomSheet {
                content = ResourceUtil.getString(R.string.mobile_comm_common_days_overnight_day)
                setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_days_switch_day)) {
                    DisableOvernightTifAction(this@BasicOrderTypeLiteFragment)(it)
                }
                setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_cancel)) { }
            }.show(activity).await()
            return result == true
        }
        return true
    }

    private suspend fun checkFracShareOutsideRTH(): Boolean {
        // 修改单不做 outsideRth 校验。
        if (isModify() || !isOutsideRth || !isTradingFracShare() || isAmountOrder
                || NumberUtil.isInteger(getQuantityCompat())) {
            return true
        }
        val result = commonBottomSheet {
            content = ResourceUtil.getString(if (tradingHour.tradingSessionType == "OVERNIGHT") {
                R.string.mobile_comm_common_days_overnight_fractional
            } else {
                R.string.mobile_comm_common_fractional_supported_regular_trading
            })
            setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_switch_rth_only)) {
                SwitchToRthAction(this@BasicOrderTypeLiteFragment)(it)
            }
            setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_edit_order_amount)) {
                vOrderAmount.requestFocus()
            }
        }.show(activity).await()
        return result == true
    }

    override suspend fun checkBeforeDoPlaceOrder(): Boolean {
        // 检查数量或金额是否合法
        if (!checkAmount()) {
            return false
        }

        if (!checkOvernightTIF()) {
            return false
        }

        if (!checkFracShareOutsideRTH()) {
            return false
        }

        return checkBasicOrderAddiBeforePlaceOrder()
    }

    /** 获取当前的报单表单
     * @param showWarning 是否需要显示错误提示
     */
    override fun createOrderForm(showWarning: Boolean): Order? {
        // Returns null when validation fails. With showWarning, the failing inputs are framed and
        // scrolled into view, or a toast is shown.
        if (validateOrderFailed(showWarning)) {
            return null
        }
        return buildOrder()
    }

    override fun createEstimateQuantityParam(): Order? {
        // Lighter than createOrderForm: only missing data, unready order info and price errors
        // block. A quantity estimate can therefore be requested before a valid quantity is typed.
        if (verifyDataFailed(false)) return null
        if (!isOrderInfoReady()) {
            return null
        }
        if (checkPriceInputError()) {
            return null
        }
        return buildOrder()
    }

    override fun getMainSelectedCoupon(): OrderCoupon? {
        // Modify mode reads the free card attached to the existing order. New orders read the card
        // selected for the main order.
        return if (isModify()) {
            couponViewModel.orderCouponCardValue.containsFreeCard()
        } else {
            couponViewModel.getSelectedDiscountCard(CouponOrderType.MainOrder)?.free_card
        }
    }

    private fun buildOrder(): Order {
        // New orders use the placement info's id, or 0.
        val orderId = if (isModify()) {
            modifyOrder!!.orderId
        } else {
            placeOrderInfo?.orderId ?: 0L
        }
        val quantity = getQuantityCompat()
        val quantityScale = if (!NumberUtil.isInteger(quantity)) {
            getQuantityScale(quantity)
        } else {
            0
        }
        // A fractional quantity is sent as a scaled long: 2.5 shares has scale 1 and becomes 25. A
        // whole quantity such as 3.0 keeps scale 0 and becomes 3.
        val multiple = if (quantityScale != 0) quantity * 10.0.pow(quantityScale) else quantity
        val order = Order(
            stockMarket as IBContract, 0L, orderId,
            orderOrientation,
            orderType,
            latestPrice,
            if (contract?.isMLEG().orFalse()) getPriceCompat() else priceFromEdit,
            stopPriceFromEdit,
            0.0,
            null,
            multiple.roundToLong(), // 传入long
            quantityScale, //设置精度参数
            0L, 0,
            0.0, 0.0, 0.0, validTime,
            isOutsideRth, tradingHour.tradingSessionType, 0L,
            0L, OrderStatus.ApiPending, false, null, 0, 0L, 0L, 0.0,
            OrderValidTime.DAY, false, 0L, 0.0, OrderValidTime.DAY, null, 0.0, "",
            validTime
        )

        // Both transforms can apply to one order. The monetary one also carries the typed amount.
        if (isAmountOrder) {
            order.evolvedIntoAmountOrder()
        }

        if (isMonetaryOrder) {
            order.evolvedIntoMonetaryOrder(amountFromEdit)
        }
        order.modify = isModify()
        if (stockMarket is StockDetail) {
            order.exchange = (stockMarket as StockDetail).exchange
        } else if (stockMarket is WIDetail) {
            order.setStrike((stockMarket as WIDetail).strike)
        }
        order.currency = currency
        // Rebate requests are attached only while the coupon entry is visible. Modify mode uses
        // the card already on the order.
        if (chooseCouponCardView.isSelectEntryVisible()) {
            if (modifyOrder == null) {
                order.rebateReqs =
                    couponViewModel.getSelectedDiscountCard(CouponOrderType.MainOrder)
                        ?.makeRebateReqs()
            } else {
                order.rebateReqs = couponViewModel.orderCouponCardValue.makeRebateReqs()
            }
        }
        // Orders from the additional-order widget are attached only when it produced any.
        val attachedOcaOrders = basicOrderAddi.createOrders()
        if (attachedOcaOrders.isNotEmpty()) {
            order.attachedOcaOrders = attachedOcaOrders
        }
        if (isModify()) {
            order.parentId = modifyOrder!!.parentId
            order.attrList = modifyOrder!!.attrList
        }

        // Modify mode keeps the original combo definition. New orders take the combo key, name and
        // legs from the contract.
        if (isModify()) {
            // modify order legs
            order.comboType = modifyOrder?.comboType
            order.comboTypeDesc = modifyOrder?.comboTypeDesc
            order.orderLegs = modifyOrder?.orderLegs
        } else {
            // place order legs
            order.comboType = contract?.mlegKey
            order.comboTypeDesc = contract?.mlegName
            order.orderLegs = contract?.mlegLegs?.map { OrderLeg.fromContractLeg(it) }
        }

        if (contract?.isMLEG().orFalse()) {
            // legs order volume & amount
            order.setMultiplier(contractInfo?.legs?.firstOrNull()?.multiplier ?: 100.0)
            order.limitPrice = priceFromEdit

        } else {
            // The multiplier comes from contract info, else the quote, else 1.
            order.setMultiplier(contractInfo?.multiplier ?: stockMarket?.multiplier ?: 1.0)
        }

        if (orderSide == OrderSide.CDP_SELL) {
            // CDP sells are tagged with the "CDP" attribute.
            order.evolvedIntoAttr("CDP")
        }

        return order
    }

    override fun generateOrderHint(order: Order): String {
        return OrderFinancingHintGenerator.getOrderHint(order)!!
    }

    private fun checkInputError(
        showWarning: Boolean = false,
        shimmerError: Boolean = false,
        autoScroll: Boolean = false
    ): Boolean {
        var hasError = false
        // Price errors are checked first. hasError then stops later fields from scrolling, so only
        // the first invalid field is scrolled into view.
        hasError = checkPriceInputError(showWarning, shimmerError, autoScroll)
        // Amount mode validates the amount as a positive number. Share mode validates the
        // quantity.
        if (isAmountOrder) {
            val qErrorMsg = ViewUtil.verifyPositiveNumberWithHintAndReturnError(
                vOrderAmount.editText,
                vOrderAmount.displayValueString,
                false,
                ignoreSignWhenVerifyPrice(),
                false
            )
            if (!qErrorMsg.isNullOrBlank()) {
                if (showWarning) {
                    vOrderAmount.showErrorFrame = true
                    vOrderAmount.errorMsg = qErrorMsg
                }
                if (shimmerError) {
                    vOrderAmount.shimmerError()
                }
                if (!hasError && autoScroll) {
                    scrollToVisible(vOrderQuantityAmountLayout)
                }
                hasError = true
            } else {
                vOrderAmount.showErrorFrame = false
                vOrderAmount.errorMsg = null
            }
        } else {
            val qErrorMsg = ViewUtil.verifyPositiveNumberWithHintAndReturnError(
                vOrderQuantity.editText,
                vOrderQuantity.displayValueString,
                false,
                ignoreSignWhenVerifyPrice(),
                false
            )
            val intErrorMsg = ViewUtil.verifyIntegerWithHintAndReturnError(vOrderQuantity.editText, false, false)
            // Counts that allow decimals use the positive-number check. Other counts use the
            // integer check, with the generic empty-input message replaced by a quantity-specific
            // one.
            if (isTradingCountSupportingDecimal() && !qErrorMsg.isNullOrBlank()) {
                if (showWarning) {
                    vOrderQuantity.showErrorFrame = true
                    vOrderQuantity.errorMsg = qErrorMsg
                }
                if (shimmerError) {
                    vOrderQuantity.shimmerError()
                }
                if (!hasError && autoScroll) {
                    scrollToVisible(vOrderQuantityAmountLayout)
                }
                hasError = true

            } else if (!isTradingCountSupportingDecimal() && !intErrorMsg.isNullOrBlank()) {
                val orderErrorMsg =
                    if (intErrorMsg == ResourceUtil.getString(R.string.common_input_cannot_be_null)) {
                        ResourceUtil.getString(R.string.common_quantity_must_be_greater_than)
                    } else {
                        intErrorMsg
                    }
                if (showWarning) {
                    vOrderQuantity.showErrorFrame = true
                    vOrderQuantity.errorMsg = orderErrorMsg
                }
                if (shimmerError) {
                    vOrderQuantity.shimmerError()
                }
                if (!hasError && autoScroll) {
                    scrollToVisible(vOrderQuantityAmountLayout)
                }
                hasError = true

            } else if (contract?.isBond().orFalse()) {
                if (vOrderQuantity.editText.toString().isNotBlank()) {
                    // With face value 1000, a quantity of 500 reports the minimum face value, 1500
                    // reports the multiple rule because 1500 % 1000 = 500, and 2000 passes.
                    contractInfo?.bondResp?.faceValue?.let { faceValue ->
                        if (vOrderQuantity.displayValue < faceValue) {
                            // 显示最小面值
                            if (showWarning) {
                                vOrderQuantity.showErrorFrame = true
                                vOrderQuantity.errorMsg = ResourceUtil.getString(
                                    R.string.mobile_comm_common_treasury_minmum_face_value,
                                    faceValue
                                )
                            }
                            if (shimmerError) {
                                vOrderQuantity.shimmerError()
                            }
                            if (!hasError && autoScroll) {
                                scrollToVisible(vOrderQuantityAmountLayout)
                            }
                            hasError = true

                        } else if (vOrderQuantity.displayValue.toInt() % faceValue != 0) {
                            // 显示倍数面值
                            if (showWarning) {
                                vOrderQuantity.showErrorFrame = true
                                vOrderQuantity.errorMsg = ResourceUtil.getString(
                                    R.string.mobile_comm_common_treasury_multiple_face_value,
                                    faceValue
                                )
                            }
                            if (shimmerError) {
                                vOrderQuantity.shimmerError()
                            }
                            if (!hasError && autoScroll) {
                                scrollToVisible(vOrderQuantityAmountLayout)
                            }
                            hasError = true

                        } else {
                            vOrderQuantity.showErrorFrame = false
                            vOrderQuantity.errorMsg = null
                        }
                    } ?: run {
                        vOrderQuantity.showErrorFrame = false
                        vOrderQuantity.errorMsg = null
                    }
                } else {
                    vOrderQuantity.showErrorFrame = false
                    vOrderQuantity.errorMsg = null
                }
            } else {
                // Valid input clears the error frame and message even when showWarning is false,
                // so fixed fields lose their old errors.
                vOrderQuantity.showErrorFrame = false
                vOrderQuantity.errorMsg = null
            }
        }
        return hasError
    }

    /**
     * return true if input price error
     */
    private fun checkPriceInputError(
        showWarning: Boolean = false,
        shimmerError: Boolean = false,
        autoScroll: Boolean = false
    ): Boolean {
        var hasError = false
        val stopErrorMsg = ViewUtil.verifyPositiveNumberWithHintAndReturnError(
            vStopPrice.editText,
            vStopPrice.displayValueString,
            false,
            ignoreSignWhenVerifyPrice(),
            false
        )
        // A stop error counts only for order types with a stop. Otherwise the frame is cleared.
        if (orderType.hasStop() && !stopErrorMsg.isNullOrBlank()) {
            if (showWarning) {
                vStopPrice.showErrorFrame = true
                vStopPrice.errorMsg = stopErrorMsg
            }
            if (shimmerError) {
                vStopPrice.shimmerError()
            }
            if (!hasError && autoScroll) {
                scrollToVisible(vStopPriceLayout)
            }
            hasError = true
        } else {
            vStopPrice.showErrorFrame = false
            vStopPrice.errorMsg = null
        }
        val limitErrorMsg = ViewUtil.verifyPositiveNumberWithHintAndReturnError(
            vOrderPrice.editText,
            vOrderPrice.displayValueString,
            false,
            ignoreSignWhenVerifyPrice(),
            false
        ).let {
            // The generic "must be greater than" message is swapped for the price-specific text.
            if (it == ResourceUtil.getString(R.string.common_value_must_be_greater_than)) {
                ResourceUtil.getString(R.string.common_price_must_be_greater_than)
            } else {
                it
            }
        }
        // A limit error counts only for order types with a limit, so a market order's hidden price
        // field never blocks.
        if (orderType.hasLimit() && !limitErrorMsg.isNullOrBlank()) {
            if (showWarning) {
                vOrderPrice.showErrorFrame = true
                vOrderPrice.errorMsg = limitErrorMsg
            }
            if (shimmerError) {
                vOrderPrice.shimmerError()
            }
            if (!hasError && autoScroll) {
                scrollToVisible(vOrderPriceLayout)
            }
            hasError = true
        } else {
            vOrderPrice.showErrorFrame = false
            vOrderPrice.errorMsg = null
        }
        return hasError
    }

    override fun showLoading(stringRes: Int) {}

    // Marks the input as erroneous; only the first error scrolls its view into sight.
    private fun handlePriceInputError(
            showError: Boolean,
            shimmer: Boolean,
            scrolled: Ref.BooleanRef,
            autoScroll: Boolean,
            fragment: BasicOrderTypeLiteFragment,
            adjustEdit: AdjustNumEditText,
            view: View,
            errorMsg: String? = null
    ) {
        if (showError) {
            adjustEdit.setShowErrorFrame(true)
            adjustEdit.setErrorMsg(errorMsg)
        }
        if (shimmer) {
            adjustEdit.shimmerError()
        }
        if (!scrolled.element && autoScroll) {
            fragment.scrollToVisible(view)
        }
        scrolled.element = true
    }

    private fun verifyDataFailed(showWarning: Boolean): Boolean {
        // Contract and quote must both be loaded. With showWarning, a toast names the
        // quote-loading failure.
        if (contract == null || stockMarket == null) {
            if (showWarning)
                Toasts.show(R.string.common_failed_to_load_quotes_please)
            return true
        }
        return false
    }

    override fun validateOrderFailed(showWarning: Boolean, includingConditionOrder: Boolean): Boolean {
        if (verifyDataFailed(showWarning))
            return true
        if (!isOrderInfoReady()) {
            if (showWarning)
                Toasts.show(R.string.mobile_comm_common_notification_switch_common_error)
            return true
        }
        // Showing warnings also shimmers the fields and scrolls to the first error.
        if (checkInputError(showWarning, showWarning, showWarning)) {
            return true
        }
        if (isModify()) {
            val order = modifyOrder!!
            // Modifying a completed order closes the activity.
            if (order.isComplete) {
                if (showWarning)
                    Toasts.show(R.string.common_order_completed)
                activity?.finish()
                return true
            } else if (isMonetaryOrder) {
                val amount = amountFromEdit
                // A new amount or quantity must exceed what is already filled. With 40 shares
                // filled, 40 fails and 41 passes.
                if (amount <= (modifyOrder?.filledCashAmount ?: 0.0)) {
                    if (showWarning) {
                        Toasts.show(R.string.common_the_modified_order_amount_cannot)
                        ViewUtil.invalidEditText(vOrderAmount.editText)
                    }
                    return true
                }
            } else {
                val quantity = quantityFromEdit
                if (quantity <= modifyOrder!!.filledQuantity) {
                    if (showWarning) {
                        Toasts.show(R.string.common_quantity_of_orders_shouldnt_be)
                        ViewUtil.invalidEditText(vOrderQuantity.editText)
                    }
                    return true
                }
            }
        }
        return false
    }

    private fun scrollToVisible(view: View) {
        // getLocalVisibleRect reports a non-zero top when part of the view is clipped. Both
        // branches scroll the nearest NestedScrollView or ScrollView up by the absolute value of
        // that top, e.g. top 150 scrolls by -150.
        val rect = Rect()
        view.getLocalVisibleRect(rect)
        if (rect.top != 0) {
            var parent: ViewParent? = view.parent
            while (parent != null) {
                if (parent is NestedScrollView) {
                    parent.scrollBy(0, if (rect.top > 0) -rect.top else rect.top)
                    return
                } else if (parent is ScrollView) {
                    parent.scrollBy(0, if (rect.top > 0) -rect.top else rect.top)
                    return
                }
                parent = parent.parent
            }
        }
    }

    /**
     * True when the field is shown and the value is not a whole multiple of its step. 10.005 with
     * unit 0.01 is invalid, and 10.05 is valid.
     */
    protected fun isInputInvalid(adjustNumEditText: AdjustNumEditText, v: Double) =
        adjustNumEditText.isShown && !NumberUtil.isIntegerMultiple(
            v, adjustNumEditText.step.increaseUnit
        )

    protected fun addLineFeed(s: String, separator: Boolean): String {
        // Adds a line break only after an earlier entry, so the first message has no leading
        // break.
        return if (separator) s + "\n" else s
    }

    protected fun getLimitPriceString() =
        if (vOrderPrice.editText.isShown) vOrderPrice.rawDisplayValueString else ""

    protected fun getStopPriceString() =
        if (vStopPrice.editText.isShown) vStopPrice.rawDisplayValueString else ""

    // Returns true when every input fits its step, otherwise whether the user confirms the warning sheet.
    override suspend fun checkOrderPriceOrAmountInvalid(): Boolean {
        // The lot unit comes from the count step at the entered quantity. Crypto and amount orders
        // skip the lot check.
        val reduceUnit = getCountStep(quantityFromEdit).reduceUnit
        val volumeInvalid = (!contract?.isDigiccy.orFalse() && !isAmountOrder
                && !NumberUtil.isIntegerMultiple(quantityFromEdit, reduceUnit))
        // stopPriceInvalid tests the order-price field, and triggerPriceInvalid tests the
        // stop-price field.
        val stopPriceInvalid = isInputInvalid(vOrderPrice, priceFromEdit)
        val triggerPriceInvalid = isInputInvalid(vStopPrice, stopPriceFromEdit)
        val basicOrderAddiTakeProfitPriceVariationAlert = basicOrderAddi.showBasicOrderAddiTakeProfitPriceVariationAlert()
        val basicOrderAddiStopLossPriceVariationAlert = basicOrderAddi.showBasicOrderAddiStopLossPriceVariationAlert()
        val basicOrderAddiStopLossLimitPriceVariationAlert = basicOrderAddi.showBasicOrderAddiStopLossLimitPriceVariationAlert()
        if (!volumeInvalid && !stopPriceInvalid && !triggerPriceInvalid
                && !basicOrderAddiTakeProfitPriceVariationAlert
                && !basicOrderAddiStopLossPriceVariationAlert
                && !basicOrderAddiStopLossLimitPriceVariationAlert
        ) {
            return true
        }
        // sellCountInvalid records that the message already has an entry, which drives the line
        // breaks between entries.
        var sellCountInvalid = false
        val message = Ref.ObjectRef<String>().apply {
            element = ""
        }
        if (volumeInvalid) {
            sellCountInvalid = true
            message.element += ResourceUtil.getString(
                R.string.common_cdatatrading_volume_must_be_multiple,
                reduceUnit, vOrderQuantity.numberInt
            )
        }
        if (stopPriceInvalid) {
            message.element = addLineFeed(message.element, sellCountInvalid)
            message.element += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                vOrderPrice.increaseUnitString, getLimitPriceString()
            )
            sellCountInvalid = true
        }
        if (basicOrderAddiTakeProfitPriceVariationAlert) {
            message.element = addLineFeed(message.element, sellCountInvalid)
            message.element += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                basicOrderAddi.adjustTakeProfitTrigger.increaseUnitString, basicOrderAddi.adjustTakeProfitTrigger.displayValue
            )
            sellCountInvalid = true
        }
        if (basicOrderAddiStopLossPriceVariationAlert) {
            message.element = addLineFeed(message.element, sellCountInvalid)
            message.element += ResourceUtil.getString(
                R.string.common_cdatas_font_colorfccsfont_font,
                stockMarket!!.fullName, basicOrderAddi.adjustStopLossTrigger.increaseUnitString, basicOrderAddi.adjustStopLossTrigger.displayValue
            )
            sellCountInvalid = true
        }
        if (basicOrderAddiStopLossLimitPriceVariationAlert) {
            message.element = addLineFeed(message.element, sellCountInvalid)
            message.element += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                basicOrderAddi.adjustStopLossLimitPrice.increaseUnitString, basicOrderAddi.adjustStopLossLimitPrice.displayValue
            )
            sellCountInvalid = true
        }
        if (triggerPriceInvalid) {
            message.element = addLineFeed(message.element, sellCountInvalid)
            message.element += ResourceUtil.getString(
                R.string.common_cdatas_font_colorfccsfont_font,
                stockMarket!!.fullName,
                vStopPrice.increaseUnitString, getStopPriceString()
            )
        }
        // Returns true only when the user taps place order. Cancel or dismissal returns false.
        return commonBottomSheet {
            setTitle(R.string.common_tip)
            content = message.element
            setNegativeButton(R.string.common_cancel)
            setPositiveButton(R.string.common_place_order)
        }.show(context).await() == true
    }

    private fun loadProfile() {
        // scheduleUIResumed ties the load to this fragment's UI. When product info arrives, the
        // list is filled and both crypto sections are expanded, because false is the
        // current-visibility argument.
        if (contract?.isDigiccy == true) {
            scheduleUIResumed(FundamentalModel.loadDigiccyProfile(contract), this).whenComplete { r, _ ->
                r?.productInfo?.let {
                    digiccyProductInfoAdapter.setData(it)
                    toggleCryptoProductInfo(false)
                    toggleCryptoRiskDisclosure(false)
                }
            }
        }
    }

    private fun isSupportBasicOrderAddi(): Boolean {
        return false
    }

    /**
     * Rows of currency and available cash for the available-cash sheet, in the order given.
     */
    class AvailableCashAdapter(private val list: List<Pair<String, Double?>>) : RecyclerView.Adapter<AvailableCashAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_place_order_available_cash_dialog, parent, false))
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position])
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val region: ImageView by lazy { itemView.findViewById<ImageView>(R.id.region) }
            private val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
            private val value: TextView by lazy { itemView.findViewById<TextView>(R.id.value) }

            fun bind(data: Pair<String, Double?>) {
                // Shows the currency's national flag, an "available in currency" title, and the
                // formatted amount.
                region.setImageResource(UIUtils.getNationalFlag(Currency.getCurrencyByName(data.first).region))
                title.text = itemView.context.getString(R.string.mobile_comm_common_available_xcurrency, data.first)
                value.text = data.second.format()
            }
        }
    }
}

