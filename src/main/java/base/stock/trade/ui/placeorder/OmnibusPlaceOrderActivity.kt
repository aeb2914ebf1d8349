/*
 * Runs the order-entry screen that places or modifies orders for stocks, options, warrants,
 * futures, crypto and multi-leg contracts, with condition, trailing, attached, bracket, TWAP/VWAP,
 * amount and HK odd-lot variants. Three stacked type dialogs drive it: dialogOrderType holds the
 * category read by getAllOrderType, masterDialogOrderType the main-order layout, and
 * commissionDialogOrderType the executable type read by orderType, and their listeners cascade
 * into one another. Broadcast events registered in onCreateEventHandler deliver contract info,
 * quotes, order lists and estimates, which reset steps and type lists. On submit a chain of checks
 * runs, createMainOrder builds the order tree, and pretrade preview comes before confirmation.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.StockDialogBuilder
import com.quaroza.kernel.navigations.Navigations
import android.widget.EditText
import java.math.BigDecimal
import android.widget.RadioButton
import base.stock.trade.ui.widget.CustomSwitch
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalMasterOrderOmnibusPro
import base.stock.trade.ui.widget.WapAdvancedSettingView
import com.quaroza.stock.ui.widget.ArrowToggleView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.keyboard.OddLotKeyboard
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.utils.NonRecursiveTextWatcher
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RadioGroup
import base.stock.trade.ui.widget.ChooseCouponCardView
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalOmnibus
import base.stock.trade.ui.widget.TimeInForceView
import base.stock.trade.ui.widget.TradingHourView
import com.quaroza.stock.ui.widget.SingleChoiceView
import kotlin.math.abs
import android.graphics.RectF
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isVisible
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.data.trade.PlaceOrderLiteParam
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.stock.data.GuideTarget
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.OnInnerClickListener
import com.quaroza.stock.ui.widget.guide.FracShareGuideFragment
import androidx.drawerlayout.widget.DrawerLayout
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.widget.OnFocusChangeListenerNode
import com.quaroza.kernel.data.ComboPosition
import android.view.MotionEvent
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.orFalse
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import com.quaroza.kernel.data.trade.Operator
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.StockKeyboard
import base.stock.data.Currency
import com.quaroza.kernel.ui.commonBottomSheet
import android.graphics.Paint
import android.text.InputType
import base.stock.tiger.trade.TradeCons
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.widget.OrderSideView
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.stock.ui.drawable.PaddingLineDrawable
import androidx.core.view.GravityCompat
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.view.Toasts
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.stock.navigation.IQuoteNavigations
import android.graphics.drawable.ColorDrawable
import android.widget.PopupWindow
import androidx.core.widget.NestedScrollView
import base.stock.tools.isGone
import kotlin.math.max
import base.stock.tiger.trade.TradeConfigs
import base.stock.tools.data.CollectionUtil
import base.stock.trade.utils.PriceStepHelper
import base.stock.trade.utils.TradeCountStepHelper
import com.quaroza.kernel.data.BaseContractInfo
import base.stock.consts.Event
import base.stock.tiger.trade.makeGetCouponCardListParams
import base.stock.tiger.trade.model.AutoRepayHelper
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeConnectModel
import android.content.Intent
import android.text.TextUtils
import base.stock.data.Region
import base.stock.data.contract.FutureContract
import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.data.omnibus.containsFreeCard
import base.stock.tools.component.IntentUtil
import base.stock.trade.ui.TradeDialogsKt
import base.stock.trade.ui.TradePermissionDialogs
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.oauth.AccountKernelModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.GsonHelper
import base.stock.tools.orDefault
import base.stock.tools.visibleOrInvisible
import base.stock.trade.ui.isInvalidOmnibusTrade
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.retrofit.awaitOrNull
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.stock.navigation.IAuthNavigations
import base.stock.tiger.trade.data.omnibus.makeRebateReqs
import base.stock.trade.ui.DeferredTradeDialogs
import base.stock.trade.ui.LocalPretradeExtra
import base.stock.trade.utils.OtcCloseHelper
import com.quaroza.kernel.data.trade.OddLotsOrder
import com.quaroza.stock.ui.dialogs.DeferredDrawerDialog
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tools.data.RandomUtils
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.trade.OrderStatus
import kotlin.math.pow
import kotlin.math.roundToLong
import com.quaroza.kernel.data.trade.Condition
import com.quaroza.kernel.data.trade.ConditionType
import com.quaroza.kernel.data.trade.Conjunction
import com.quaroza.kernel.data.trade.OrderLeg
import android.view.KeyEvent
import base.stock.tools.TimeUtil
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.trade.OrderTrailType
import base.stock.widget.dialog.CommonDialog
import kotlin.math.roundToInt
import base.stock.tools.LanguageUtil
import android.content.BroadcastReceiver
import android.content.Context
import com.quaroza.kernel.data.trade.OddLots

/** Directions for adjustAnimator. */
private const val REDUCE = -1
/**
 * adjustAnimator multiplies delta by direction times times before adding it. With delta 0.01 and
 * times 1, INCREASE adds 0.01 to the editor's value and REDUCE subtracts 0.01, and the result is
 * then clamped at zero.
 */
private const val INCREASE = 1

/**
 * Extends the shared place-order base class. contract, contractInfo, stockMarket, modifyOrder,
 * dialogOrderType and the main price and count editors come from the base class. This class adds
 * the condition, attached (additional), bracket, trailing, amount and basic-attachment sections,
 * and it overrides the hooks the base calls to validate input and build orders. It is declared
 * open, so other screens can extend it in turn.
 */
open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    /**
     * Quantity keyboard for non-future contracts. Whichever watcher is attached,
     * adjustOddLotTextWatcher or bracketOddLotTextWatcher, decides which count editor receives the
     * typed digits. It also decides which price the context callback in initView reports through
     * getDisplayValue. Code that attaches the keyboard to a count editor therefore removes the
     * other watcher and adds its own first, as showKeyboardForAdjustTradingCount and the bracket
     * touch handler do.
     */
    internal val oddLotKeyboard: OddLotKeyboard by lazy { findViewById(R.id.odd_lot_keyboard) }

    /**
     * Turns odd-lot keyboard input into the trading count, from an amount in money mode.
     */
    val adjustOddLotTextWatcher by lazy { AdjustOddLotTextWatcher(this) }

    /**
     * The same for the bracket order's quantity.
     */
    internal val bracketOddLotTextWatcher by lazy { BracketOddLotTextWatcher(this) }

    /**
     * Runs on every change to the bracket quantity. The bracket total is recomputed first, so the
     * value and the coupon request match the new count. The count step is then recalculated, and
     * the input is logged for tracking.
     */
    private val bracketTradingCountWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            updateBracketTotalValue()
            val isFrac = false
            // Passing false makes updateBracketTradeCountStep take its branch that sizes the step
            // from the current bracket quantity, not the branch that sizes it from the maximum
            // tradable count at the latest price.
            updateBracketTradeCountStep(isFrac!!)
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("数量输入"), false)
        }
    }

    /**
     * Order matters here. The step is set from the new price before the error mark is cleared, so
     * the editor checks the value against the tick that applies at that price. The bracket total
     * and the bracket deviation pop-up are then refreshed from the updated value.
     */
    private val adjustBracketLimitUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            updatePriceStep(
                adjustBracketLimitPrice,
                bracketLimitPrice,
                true,
                isBracketLimitPriceMinTickUpdated
            )
            ViewUtil.clearErrorStatus(adjustBracketLimitPrice.getEditText())
            updateBracketTotalValue()
            popupBracketLimitPriceWarning(adjustBracketLimitPrice)
        }
    }

    /**
     * Same flow for the bracket trigger price. The last call passes a null editor, and
     * popupPriceWarning returns early for a null editor after hiding priceWarning. So a trigger
     * edit hides the main price pop-up while the bracket trigger pop-up is shown.
     */
    private val adjustBracketStopUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            updatePriceStep(
                adjustBracketStopPrice,
                bracketStopPrice,
                true,
                isBracketStopPriceMinTickUpdated
            )
            ViewUtil.clearErrorStatus(adjustBracketStopPrice.getEditText())
            updateBracketTotalValue()
            popupBracketTriggerPriceWarning(adjustBracketStopPrice)
            popupPriceWarning(null, true)
        }
    }

    /**
     * When a long press on a bracket editor ends, the bracket limit price is checked again; the
     * total-value listener recomputes the total.
     */
    private val onBracketCancelLongClickListener by lazy {
        BracketCancelLongClickListener(this)
    }

    /**
     * Registered in initView on the bracket limit-price, stop-price and quantity editors. The end
     * of a long press on any of the three therefore recomputes the bracket total.
     */
    private val onBracketTotalValueCancelLongClickListener by lazy {
        TotalValueCancelLongClickListener(this)
    }

    /**
     * stopPriceWatcher detaches this watcher while the trend buttons nudge the value, so those
     * nudges do not run it. On user edits it sets the tick step for the new price and clears the
     * error mark. It then refreshes the basic attachment panel with false, which keeps a chosen
     * attachment instead of resetting it to none, and logs the input.
     */
    private val adjustConditionUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            updatePriceStep(adjustConditionPrice, conditionPrice, false, isConditionPriceMinTickUpdated)
            ViewUtil.clearErrorStatus(adjustConditionPrice.getEditText())
            updateBasicOrderAddi(false)
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("触发价输入"), false)
        }
    }

    /**
     * After the step and the deviation pop-up are updated, a coupon request for the attached order
     * is sent again. The attached order's value, computed by getAdditionalTotalValue, is built
     * from this limit price, so a new price can change which coupon applies.
     */
    private val adjustAdditionalLimitUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            updatePriceStep(
                adjustAdditionalLimitPrice,
                addiLimitPrice,
                true,
                isAddiLimitPriceMinTickUpdated
            )
            ViewUtil.clearErrorStatus(adjustAdditionalLimitPrice.getEditText())
            popupAdditionalPriceWarning(adjustAdditionalLimitPrice)
            sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
        }
    }

    /**
     * When the attached order trails by percentage, the editor switches to PercentOptions instead
     * of a price tick, since a percentage has no price step. Otherwise the step follows the typed
     * price, with false passed as the third argument. In both cases the error mark is cleared and
     * the attached order's coupon request is sent again.
     */
    private val adjustAdditionalStopUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            if (addiTrailType.isPercent) {
                adjustAdditionalStopPrice.setOptions(AdjustNumEditText.PercentOptions)
            } else {
                updatePriceStep(
                    adjustAdditionalStopPrice,
                    addiStopPrice,
                    false,
                    isAddiStopPriceMinTickUpdated
                )
            }
            ViewUtil.clearErrorStatus(adjustAdditionalStopPrice.getEditText())
            sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
        }
    }

    /**
     * When a long press on the additional limit price ends, its price warning is checked again.
     */
    private val onAdditionalCancelLongClickListener by lazy {
        AdditionalCancelLongClickListener(this)
    }

    /**
     * Tracks taps on the trigger price's + and - buttons.
     */
    /** Set once the user changes the trail type while modifying a trailing order. */
    private var modifyTrailValueInflated = false

    /** True while the amount keyboard is up for the focused amount field. */
    private val isInInputMode: Boolean
        get() = stockKeyboard.isShown && adjustAmount.editText.hasFocus()

    /**
     * Attached to the condition-price editor in initView. The plus and minus buttons log the same
     * tracking label, so the log does not record which direction was pressed.
     */
    private val onTriggerPriceStatsListener by lazy {
        object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() = PlaceOrderProHelper.onActionClick(contract, "调整触发价加减符号")
            override fun onClickReduce() = PlaceOrderProHelper.onActionClick(contract, "调整触发价加减符号")
        }
    }

    // Watches quantity input to detect fractional share entry
    private val checkIsFracInputTextWatcher: TextWatcher = CheckIsFracInputTextWatcher()

    private var hasCommissionCard = false

    /**
     * Written only by updateRthTips. It is reset to false whenever a non-zero timestamp is checked
     * for an HK or SI contract, and set to true only when that timestamp falls in the HK
     * pre-market session.
     */
    private var isHKOutsideRthTime = false

    /**
     * Latest buying-power and position estimate. onLoadOmnibusEstimateQuantity replaces it on each
     * successful estimate event, and it is null until the first one. Readers such as position,
     * calcMaxTradeNum, calcMaxTradeAmount and getMaxShortSellingCount then fall back to 0.0, so
     * maxima read as zero until an estimate arrives.
     */
    private var tradeQuantityData: TradeQuantityData? = null

    /**
     * Quote header for multi-leg contracts. updateViewWhenContractSwitched shows it in place of
     * basePanelView when the contract is multi-leg, and hides it, including its profit-and-loss
     * curve link, for every other contract.
     */
    private val vQuoteViewMleg: POMultiLegQuoteView by lazyFind(R.id.quote_view_mleg)

    private val orderTypeLayoutBar: View by lazy { findViewById(R.id.order_type_layout_bar) }

    private val layoutOrderTypeDesc: View by lazy { findViewById(R.id.omnibus_place_layout_order_type_desc) }

    internal val orderTypeDesc: TextView by lazy { findViewById(R.id.order_type_desc) }

    private val orderTypeDescMore: View by lazy { findViewById(R.id.order_type_desc_more) }

    /**
     * Its selected state is the quantity-versus-amount mode. isAmountSelected reads it, and
     * isAmountOrder and isMonetaryOrder combine it with their support checks. It is set by
     * fixToggleQuantityAmountViewState, toggleQuantityAmount, the label click, the lite-type
     * choice in updateOrderType, and the launch or modify setup in initView.
     */
    private val vToggleQuantityAmount: ArrowToggleView by lazy { findViewById(R.id.v_toggle_quantity_amount) }

    private val layoutAdjustAmount: View by lazy { findViewById(R.id.layout_adjust_amount) }

    /**
     * Amount editor, shown instead of the quantity editor in amount mode. Its value is read
     * through getTotalAdjustAmount when a monetary order is built, when checkAmount compares it
     * with the minimum, and when a modification's amount is checked against the filled cash
     * amount.
     */
    private val adjustAmount: AdjustNumEditText by lazy { findViewById(R.id.adjust_amount) }

    // =================================[Started]主订单Layout===============================================================
    // 条件单
    private val conditionOrderLayout: View by lazyFind(R.id.place_order_condition_order_layout)

    /**
     * Trigger price for condition orders. conditionPrice reads it as 0.0 while it is hidden, and
     * isConditionPriceInvalid treats that 0.0 as a missing trigger.
     */
    private val adjustConditionPrice: AdjustNumEditText by lazyFind(R.id.place_order_condition_order_input)

    /**
     * Its checked button decides the condition operator. conditionOperator returns Operator.GE
     * when the rise-up button is checked and Operator.LE otherwise. createMainOrder writes that
     * operator into the order's price condition.
     */
    private val conditionPriceTrendGroup: RadioGroup by lazyFind(R.id.place_order_condition_order_trend_group)

    private val conditionPriceRiseUp: RadioButton by lazy { findViewById(R.id.condition_order_price_rise_up_to) }

    private val conditionPriceFallDown: RadioButton by lazy { findViewById(R.id.condition_order_price_fall_down_to) }

    // 委托单
    private val commissionOrderLayout: View by lazyFind(R.id.place_order_commission_order_layout)

    private val commissionOrderLabel: TextView by lazy { findViewById(R.id.commission_order_label) }

    private val commissionOrderType: TextView by lazy { findViewById(R.id.commission_order_type) }

    private val commissionOrderTypeLayout: View by lazy { findViewById(R.id.commission_order_type_layout) }

    /**
     * Lowest of the three type dialogs. Its selection is what orderType returns, so it sets the
     * executable type of the main order, and LMT is used when nothing is selected. The master
     * dialog's listener refills its list and picks its selection, and its own listener refreshes
     * views, the P&L curve binding and time in force.
     */
    private val commissionDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by quickLazy {
        PlaceOrderSelectOrderTypeDialog(this)
    }

    // 主订单
    private val masterOrderLayout: View by lazyFind(R.id.place_order_master_order_layout)

    private val masterOrderLabel: TextView by lazy { findViewById(R.id.master_order_label) }

    private val masterOrderTypeView: TextView by lazy { findViewById(R.id.master_order_type) }

    /**
     * Middle-level type: CONDITION, STOP_PROFIT, a trail type or a plain type, with LMT when
     * nothing is selected. The master listener reads it to pick the layout, and createMainOrder
     * reads it to decide whether a price condition is added. isOutsideRthShown also reads it to
     * hide the session switch for conditional masters.
     */
    private val masterOrderType: OrderType
        get() {
            return masterDialogOrderType.selOrderType ?: OrderType.LMT
        }

    private val masterOrderTypeLayout: View by lazy { findViewById(R.id.master_order_type_layout) }

    /**
     * Its listener, set in initView, shows or hides the condition, bracket and trail sections and
     * refills commissionDialogOrderType. A choice here therefore always cascades into the
     * executable type read by orderType.
     */
    private val masterDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by quickLazy {
        PlaceOrderSelectOrderTypeDialog(this)
    }

    // 子订单的OrderType选择器
    private val additionalDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by quickLazy {
        PlaceOrderSelectOrderTypeDialog(this, isOmnibusAdditional = true)
    }

    // 附加订单的OrderType选择器
    private val bracketDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by quickLazy {
        PlaceOrderSelectOrderTypeDialog(this)
    }

    // =================================[End]===============================================================================

    // =================================[Start]的附加订单字段=================================================================
    private val additionalLayout: View by lazyFind(R.id.place_order_additional_layout)

    private val additionalOrderTypeExplain: TextView by lazy { findViewById(R.id.additional_order_type_explain) }

    private val additionalOrderTypeView: TextView by lazy { findViewById(R.id.additional_order_type) }

    /**
     * With no type chosen in the dialog, the additional order is treated as LMT. This default
     * drives the warning rules.
     */
    private val additionalOrderType: OrderType get() = additionalDialogOrderType.selOrderType ?: OrderType.LMT

    private val additionalOrderTypeLayout: View by lazy { findViewById(R.id.additional_order_type_layout) }

    private val bracketOrderStopLayout: View by lazy { findViewById(R.id.bracket_order_stop_layout) }

    private val bracketOrderTypeLayout: View by lazy { findViewById(R.id.bracket_order_type_layout) }

    /**
     * Shows the attached order's side. updateAddiOrientation sets it to the opposite of the main
     * order's orientation, which is also the side createAdditionalOrder uses.
     */
    private val additionalOrientation: TextView by lazy { findViewById(R.id.layout_bracket_order_type_desc) }

    internal val adjustAdditionalLimitPrice: AdjustNumEditText by lazyFind(R.id.place_order_additional_deal_limit_price)

    private val adjustAdditionalStopPrice: AdjustNumEditText by lazyFind(R.id.place_order_additional_deal_stop_value)

    private val additionalTradingCount: TextView by lazy { findViewById(R.id.additional_trading_count) }

    private val additionalTimeInForceView: TimeInForceView by lazy { findViewById(R.id.additional_time_in_force_view) }

    private val additionalMinTick: TextView by lazy { findViewById(R.id.additional_min_tick) }

    private val additionalMinTick2: TextView by lazyFind(R.id.text_min_tick_future_stp_lmt_additional)

    private val additionalTypeTrigger: TextView by lazyFind(R.id.text_place_order_type_trigger_additional)

    private val additionalPriceDiffLayout: View by lazyFind(R.id.layout_place_order_price_diff_additional)

    private val additionalLayoutLimit: View by lazyFind(R.id.layout_place_order_limit_additional)

    private val additionalLayoutStop: View by lazyFind(R.id.layout_place_order_stop_additional)

    private val additionalStopText: TextView by lazy { findViewById(R.id.additional_stop_text) }

    private val additionalSwitchOutsideRth: TradingHourView by lazy { findViewById(R.id.additional_switch_outside_rth) }

    private val additionalOrderTypeParentLayout: View by lazy { findViewById(R.id.additional_order_type_parent_layout) }

    private val additionalOrderOrientationLayout: View by lazyFind(R.id.place_order_additional_orientation_layout)

    private val addiPriceWarning: TextView by lazy { findViewById(R.id.basic_order_addi_price_warning) }

    /**
     * Basic attachment panel. Its createOrders output becomes the main order's OCA orders, and its
     * alert checks feed checkOrderPriceOrAmountInvalid. It reads the master order's data through
     * the IDataFetcher set in initBasicOrderAddi.
     */
    private val basicOrderAddi: PlaceOrderBasicOrderAdditionalOmnibus by lazy { findViewById(R.id.basic_order_addi) }

    /**
     * Spacer made visible while the basic attachment panel expands, so the scroll view has room to
     * scroll the panel into place. It is hidden again when expansion ends.
     */
    private val tmpViewForBasicOrderAddiScroll: View by lazy { findViewById(R.id.tmp_view_for_basic_order_addi_scroll) }

    /**
     * Sticky summary of the master order shown over the expanded basic attachment panel.
     * updateBasicOrderAddiMasterOrderView fills it with the main order's prices and count and
     * offsets it as the page scrolls.
     */
    private val basicOrderAddiMasterOrderView: PlaceOrderBasicOrderAdditionalMasterOrderOmnibusPro by lazy { findViewById(R.id.basic_order_addi_master_order_view) }

    // ============================[End]的附加订单字段======================================================================

    // ================================[Start]的附加订单字段===================================================================
    private val bracketOrderLayout: View by lazyFind(R.id.place_order_bracket_order_layout)

    private val bracketOrderTypeParentLayout: View by lazy { findViewById(R.id.bracket_order_type_parent_layout) }

    private val bracketOrderTypeView: TextView by lazy { findViewById(R.id.bracket_order_type) }

    private val bracketOrderType: OrderType get() = bracketDialogOrderType.selOrderType ?: OrderType.LMT

    private val bracketOrderExplain: TextView by lazy { findViewById(R.id.bracket_order_explain) }

    private val bracketOrderStopTitle: TextView by lazy { findViewById(R.id.bracket_order_stop_title) }

    private val adjustBracketStopPrice: AdjustNumEditText by lazyFind(R.id.place_order_bracket_deal_stop_value)

    private val bracketTriggerText: TextView by lazyFind(R.id.text_place_order_type_trigger_bracket)

    private val bracketMinTick: TextView by lazyFind(R.id.text_min_tick_future_stp_lmt_bracket)

    private val bracketOrderLmtLayout: View by lazy { findViewById(R.id.bracket_order_lmt_layout) }

    private val bracketOrderLmtTitle: TextView by lazy { findViewById(R.id.bracket_order_lmt_title) }

    internal val adjustBracketLimitPrice: AdjustNumEditText by lazyFind(R.id.place_order_bracket_deal_limit_price)

    private val bracketTotalValueLayout: View by lazyFind(R.id.place_order_bracket_total_value_layout)

    private val bracketTotalValue: TextView by lazy { findViewById(R.id.bracket_total_value) }

    private val bracketTotalValueLabel: TextView by lazy { findViewById(R.id.bracket_total_value_label) }

    private val bracketSwitchOutsideRth: TradingHourView by lazy { findViewById(R.id.bracket_switch_outside_rth) }

    /**
     * Single pop-up shared by the bracket limit-deviation, trigger-distance and total-cost
     * warnings. Each of the three methods writes its own text and position to it, so the last
     * caller decides what is shown.
     */
    private val bracketPriceWarning: TextView by lazyFind(R.id.layout_place_order_bracket_price_warning)

    internal val bracketTradingCount: AdjustNumEditText by lazy { findViewById(R.id.bracket_trading_count) }

    private val bracketPriceDiffLayout: View by lazyFind(R.id.layout_place_order_price_diff_bracket)

    private val bracketPrefPrices: View by lazyFind(R.id.place_order_bracket_price_trigger) //止损/获利

    private val bracketPrefQuantities: View by lazyFind(R.id.place_order_bracket_quantity_trigger) //止损/获利

    // =====================================[END]的附加订单字段===================================================================

    private val trailOrderLayout: View by lazyFind(R.id.place_order_trail_order_layout)

    /**
     * Position 0 of this switch is the amount trail and any other position is the percentage
     * trail, as read by trailType.
     */
    private val trailOrderSwitch: CustomSwitch by lazyFind(R.id.place_order_trail_type_switch)

    private val trailOrderLabel: TextView by lazy { findViewById(R.id.trail_order_label) }

    private val trailEstimatedTriggerPrice: TextView by lazy { findViewById(R.id.trail_estimated_trigger_price) }

    private val addiTrailOrderLayout: View by lazyFind(R.id.place_order_additional_trail_order_layout)

    private val addiTrailOrderSwitch: CustomSwitch by lazyFind(R.id.place_order_additional_trail_type_switch)

    private val addiTrailOrderLabel: TextView by lazyFind(R.id.place_order_additional_trail_type_label)

    private val addiTrailEstimatedTriggerPrice: TextView by lazy { findViewById(R.id.addi_trail_estimated_trigger_price) }

    private val wapTabLayout: SingleChoiceView by lazyFind(R.id.wap_limit_market_single_choice)

    private val wapAdvancedSettingLayout: WapAdvancedSettingView by lazy { findViewById(R.id.wap_advanced_setting_layout) }

    private val chooseCouponCardView: ChooseCouponCardView by lazy { findViewById(R.id.choose_coupon_card_view) }

    private val chooseAdditionalCouponCardView: ChooseCouponCardView by lazy { findViewById(R.id.choose_additional_coupon_card_view) }

    private val cryptoTipsView: View by lazy { findViewById(R.id.crypto_tips_view) }

    private val cryptoTipsMoreTv: TextView by lazy { findViewById(R.id.crypto_tips_more_tv) }

    /**
     * Reads 0.0 while the editor is hidden, so totals and orders built from a hidden field carry
     * 0. The setter applies the step for the new price before writing the text. With no contract
     * it clears and disables the editor and stops there. Interest-rate futures use FutureUtils'
     * interest format, other futures contract.formatPrice, and everything else setNum.
     */
    private var addiLimitPrice: Double
        get() = if (adjustAdditionalLimitPrice.editText.isShown) adjustAdditionalLimitPrice.displayValue else 0f.toDouble()
        set(price) {
            updatePriceStep(adjustAdditionalLimitPrice, price, true, isAddiLimitPriceMinTickUpdated)
            if (contract == null) {
                adjustAdditionalLimitPrice.setText("")
                adjustAdditionalLimitPrice.setEnabled(false)
                return
            }
            adjustAdditionalLimitPrice.setEnabled(true)
            when {
                contract!!.isInterestFuture -> adjustAdditionalLimitPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
                contract!!.isFuture -> adjustAdditionalLimitPrice.setText(contract!!.formatPrice(price))
                else -> adjustAdditionalLimitPrice.setNum(price)
            }
        }

    /**
     * Holds either a price or, for a percentage trail, a percentage. For a percentage the setter
     * switches the editor to PercentOptions and writes the value through NumberUtil.formatNumber
     * with 2 as the digit count. Futures use their own price formats, and other contracts go
     * through updateStepAndSetNum. A null contract clears and disables the editor.
     */
    private var addiStopPrice: Double
        get() = if (adjustAdditionalStopPrice.editText.isShown) adjustAdditionalStopPrice.displayValue else 0f.toDouble()
        set(price) {
            if (addiTrailType.isPercent) adjustAdditionalStopPrice.setOptions(AdjustNumEditText.PercentOptions)
            else updatePriceStep(adjustAdditionalStopPrice, price, true, isAddiStopPriceMinTickUpdated)
            if (contract == null) {
                adjustAdditionalStopPrice.setText("")
                adjustAdditionalStopPrice.setEnabled(false)
                return
            }
            adjustAdditionalStopPrice.setEnabled(true)
            when {
                addiTrailType.isPercent -> adjustAdditionalStopPrice.setText(NumberUtil.formatNumber(price, 2))
                contract!!.isInterestFuture -> adjustAdditionalStopPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
                contract!!.isFuture -> adjustAdditionalStopPrice.setText(contract!!.formatPrice(price))
                else -> adjustAdditionalStopPrice.updateStepAndSetNum(true, price)
            }
        }

    /**
     * Falls back to DAY whenever the attached order's time-in-force view is hidden.
     */
    private val additionalValidTime: OrderValidTime
        get() = if (additionalTimeInForceView.isVisible) additionalTimeInForceView.validTime else OrderValidTime.DAY

    /**
     * RTH unless the attached order's session switch is visible. updateAddiViews hides that
     * switch, so while it stays hidden the attached order is regular-hours only and
     * isAdditionalOutsideRth is false.
     */
    private val isAdditionalTradingHour: TradingHour
        get() {
            return if (additionalSwitchOutsideRth.isVisible) {
                additionalSwitchOutsideRth.tradingHour
            } else {
                TradingHour.RTH
            }
        }

    private val isAdditionalOutsideRth: Boolean
        get() = !isAdditionalTradingHour.onlyRTH

    /**
     * Bracket limit price with the same rules as addiLimitPrice: 0.0 while hidden, and the setter
     * steps, formats by contract kind, or clears and disables the editor when there is no
     * contract. updateBracketPrice writes it.
     */
    private var bracketLimitPrice: Double
        get() = if (adjustBracketLimitPrice.editText.isShown) adjustBracketLimitPrice.displayValue else 0f.toDouble()
        set(price) {
            updatePriceStep(adjustBracketLimitPrice, price, true, isBracketLimitPriceMinTickUpdated)
            if (contract == null) {
                adjustBracketLimitPrice.setText("")
                adjustBracketLimitPrice.setEnabled(false)
                return
            }
            adjustBracketLimitPrice.setEnabled(true)
            when {
                contract!!.isInterestFuture -> adjustBracketLimitPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
                contract!!.isFuture -> adjustBracketLimitPrice.setText(contract!!.formatPrice(price))
                else -> adjustBracketLimitPrice.setNum(price)
            }
        }

    /**
     * Bracket trigger price with the same read and write rules. updateBracketPrice writes it
     * together with bracketLimitPrice, and popupPriceWarning compares the main limit against it
     * for brackets.
     */
    private var bracketStopPrice: Double
        get() = if (adjustBracketStopPrice.editText.isShown) adjustBracketStopPrice.displayValue else 0f.toDouble()
        set(price) {
            updatePriceStep(adjustBracketStopPrice, price, true, isBracketStopPriceMinTickUpdated)
            if (contract == null) {
                adjustBracketStopPrice.setText("")
                adjustBracketStopPrice.setEnabled(false)
                return
            }
            adjustBracketStopPrice.setEnabled(true)
            when {
                contract!!.isInterestFuture -> adjustBracketStopPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
                contract!!.isFuture -> adjustBracketStopPrice.setText(contract!!.formatPrice(price))
                else -> adjustBracketStopPrice.setNum(price)
            }
        }

    /**
     * Bracket quantity as displayed. It feeds the bracket total, the bracket order's quantity, the
     * lot-multiple check, and the step recalculated by updateBracketTradeCountStep.
     */
    internal val totalBracketQuantity: Double
        get() {
            return bracketTradingCount.displayValue
        }

    /**
     * RTH unless the bracket session switch is visible. isBracketOutsideRthShown decides that
     * visibility, and initBracketViews starts the switch on outside-hours.
     */
    private val isBracketTradingHour: TradingHour
        get() {
            return if (bracketSwitchOutsideRth.isVisible) {
                bracketSwitchOutsideRth.tradingHour
            } else {
                TradingHour.RTH
            }
        }

    private val isBracketOutsideRth: Boolean
        get() = !isBracketTradingHour.onlyRTH

    /**
     * Fractional US shares and crypto both allow decimal counts. The odd-lot keyboard's dot key
     * and the count hints read this to decide whether decimals may be typed.
     */
    override fun isTradingCountSupportingDecimal(): Boolean = isTradingFracShare() || isTradingDigiccy

    /**
     * false when there is no contract.
     */
    private val isTradingDigiccy get() = contract?.isDigiccy().orFalse()

    override val orderType: OrderType
        get() {
            return commissionDialogOrderType.selOrderType ?: OrderType.LMT
        }

    /**
     * NULL while the trail section is hidden, so non-trailing orders carry OrderTrailType.NULL.
     * Otherwise switch position 0 gives AMOUNT and any other position PERCENT.
     */
    override val trailType: OrderTrailType
        get() {
            if (trailOrderLayout.isVisible) {
                return if (trailOrderSwitch.getSelectedItemPosition() == 0) {
                    OrderTrailType.AMOUNT
                } else OrderTrailType.PERCENT
            }
            return OrderTrailType.NULL
        }

    /**
     * Same mapping for the attached order's trail switch, and NULL while that section is hidden.
     */
    private val addiTrailType: OrderTrailType
        get() {
            return if (addiTrailOrderLayout.isVisible) {
                if (addiTrailOrderSwitch.getSelectedItemPosition() == 0) {
                    OrderTrailType.AMOUNT
                } else {
                    OrderTrailType.PERCENT
                }
            } else {
                OrderTrailType.NULL
            }
        }

    /**
     * When the attached order trails, the attached stop editor holds the trail amount or
     * percentage, so this simply reads addiStopPrice.
     */
    private val addiTrailValue: Double
        get() {
            return addiStopPrice
        }

    /**
     * 0.0 while the condition section is hidden.
     */
    private val conditionPrice: Double
        get() = if (adjustConditionPrice.editText.isShown) adjustConditionPrice.displayValue else 0.0

    override fun isModifyAdditional(): Boolean = modifyOrder?.isAdditional.orFalse()

    /**
     * When modifying, mirrors the monetary flag of the order being changed. Otherwise all four
     * must hold: the contract info allows monetary orders, the chosen category supports them, the
     * side is BUY, and fractional US shares are being traded. A SELL therefore never qualifies.
     */
    private val isMonetaryOrderSupported: Boolean
        get() =
            if (isModify) {
                modifyOrder?.isMonetaryOrder().orFalse()
            } else {
                contractInfo?.monetaryOrderSupported.orFalse() &&
                        getAllOrderType().isMonetaryOrderSupported() &&
                        orderOrientation == OrderOrientation.BUY &&
                        isTradingFracShare()
            }

    /**
     * Needs both the support check and the amount toggle. It differs from isAmountOrder only in
     * the type predicate: isMonetaryOrderSupported on the category here, isAmountOrderSupported on
     * it there. createMainOrder applies both flags independently.
     */
    override fun isMonetaryOrder(): Boolean =
            if (isModify) {
                modifyOrder?.isMonetaryOrder().orFalse()
            } else {
                isMonetaryOrderSupported && isAmountSelected
            }

    /**
     * Decides which of the count and amount editors is shown, the labels, the max-buy texts, and
     * whether createMainOrder turns the order into an amount order. When modifying, this and
     * isMonetaryOrder both mirror the original order's monetary flag.
     */
    override fun isAmountOrder(): Boolean =
        if (isModify) {
            modifyOrder?.isMonetaryOrder().orFalse()
        } else {
            isAmountOrderSupported() && isAmountSelected
        }

    private val isAmountSelected: Boolean
        get() = vToggleQuantityAmount.isSelected

    /**
     * OTC markets never show the bracket session switch. Otherwise it is shown only for US
     * contracts that are not futures, options, warrants or odd-lot sells, and whose bracket type
     * has a limit, such as a US stock with an LMT bracket. With no contract it returns true.
     */
    private val isBracketOutsideRthShown: Boolean
        get() {
            if (stockMarket?.isOTC == true) {
                return false
            }
            return contract?.run {
                !(isFuture || isHkOddLotsSell || !isUs || isOption || isWI || !bracketOrderType.hasLimit())
            } ?: true
        }

    override fun getTotalAdjustAmount(): Double {
        return adjustAmount.displayValue
    }

    /**
     * Holdings and today's-orders panel. initView wires its tab, market and item clicks, and the
     * order-list events feed its daily lists.
     */
    override val positionsAndOrdersView: POPrimePositionsAndOrdersView by lazy {
        findViewById(R.id.place_order_holdings_and_orders_view)
    }

    /**
     * Short-selling capacity from the latest estimate, 0.0 before any estimate arrives.
     */
    override fun getMaxShortSellingCount(): Double {
        return tradeQuantityData?.scaledFinancingQty() ?: 0.0
    }

    /**
     * Absolute size of the estimated position, so a short of -50 reads as 50. getPurchaseTypes and
     * popupPriceWarning use signPosition where the direction of the position matters.
     */
    override val position: Double get() {
        return abs(tradeQuantityData?.scaledPositionQty() ?: 0.0)
    }

    /**
     * Picks the estimated count for the active mode (contra, financing or cash) and divides it by
     * times. The price argument is not used. Example: a scaled trade quantity of 300 with times 3
     * gives 100. Before any estimate the count is 0.0, so the result is 0.
     */
    override fun calcMaxTradeNum(price: Double, times: Double): Double {
        val tradeNum = when {
            isBp() -> tradeQuantityData?.getContraTradingQtyDouble()
            isFinancing() -> tradeQuantityData?.scaledFinancingQty()
            else -> tradeQuantityData?.scaledTradeQty()
        } ?: 0.0
        return tradeNum / times
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
    }

    /**
     * Shows the fractional-share guide over the second right action of the fake action bar. The
     * highlight spans the action text widened by 10dp on each side and reaches down by popupHeight
     * plus 15dp. With the text at x 900, width 120 and 10dp equal to 30px, the rectangle runs from
     * 870 to 1050. A tap inside it dismisses the guide.
     */
    internal fun showFracShareGuide(popupWidth: Int, popupHeight: Int) {
        val actionRight2 = fakeActionBar.actionTextRight2
        val loc = IntArray(2)
        actionRight2.getLocationOnScreen(loc)
        // Highlight area around the right action text, extended downwards by the popup height
        val left = loc[0] - DensityUtil.dp2px(this, 10f)
        val right = loc[0] + actionRight2.width + DensityUtil.dp2px(this, 10f)
        val top = loc[1]
        val bottom = loc[1] + popupHeight + DensityUtil.dp2px(this, 15f)
        val targetRect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        val fragment = FracShareGuideFragment.newInstance(3)
        fragment.guideTarget = GuideTarget(targetRect, DensityUtil.dp2px(this, 8f).toFloat(),
                object : OnInnerClickListener {
                    override fun onClick() {
                        fragment.dismissAllowingStateLoss()
                    }
                })
        fragment.show(supportFragmentManager, FracShareGuideFragment::class.java.simpleName)
    }

    /**
     * Futures read the cash balance of the futures segment asset in the preferred asset currency.
     * Every other contract uses the estimate's cash buying amount, which is null before an
     * estimate arrives. The contract is dereferenced with !!, so it must be set.
     */
    override fun getCashByCurrency(): Double? {
        return if (contract!!.isFuture) {
            val asset: OmnibusAsset = ElmeRioDataModel.getOmnibusAsset(SegType.FUT, TradePrefs.getAssetCurrency())
            asset.cashBalance
        } else {
            tradeQuantityData?.buyOnCashAmountByCurrency
        }
    }

    /**
     * Picks the amount for the active mode: contraTradingAmount when isBp(), financingCashAmount
     * when isFinancing(), otherwise trade cash. With no quantity data yet the amount is 0.0, so the
     * result is 0. Example: 10000.0 with times 2.0 gives 5000.0. Being Double division, a zero
     * times gives Infinity, or NaN when the amount is also 0.
     */
    private fun calcMaxTradeAmount(times: Double): Double {
        val maxAmount = (if (isBp()) tradeQuantityData?.contraTradingAmount
        else if (isFinancing()) tradeQuantityData?.financingCashAmount
        else tradeQuantityData?.tradeCashAmount) ?: 0.0
        return maxAmount / times
    }

    /**
     * Adds to the base rule. The session switch is hidden for condition categories, for attached
     * orders whose master is a condition, and for OTC markets; otherwise the base decision
     * applies.
     */
    override fun isOutsideRthShown(): Boolean {
        return (!getAllOrderType().isCondition
                && !(getAllOrderType().isAdditional && masterOrderType.isCondition)
                && !(stockMarket?.isOTC ?: false) && super.isOutsideRthShown())
    }

    override fun getContentViewRes(): Int = R.layout.activity_place_order_omnibus

    /**
     * The lite-mode switch appears only when the feature flag does not hide it, the screen is not
     * modifying, and ITradeNavigations reports lite mode supported for this contract type, quote
     * kind and type. While modifying the original order's type would be passed, but the !isModify
     * term already hides the switch.
     */
    override fun updateTradingModeView() {
        val actionTextRight2: View = fakeActionBar.actionTextRight2
        actionTextRight2.visibleOrGone(FeaturesConfigModel.isFalse("OrderPagePLSwitchHide")
                && !isModify && ITradeNavigations.isPlaceOrderLiteSupported(
                PlaceOrderLiteParam(BasePlaceOrderActivity.forcePro(intent),
                        contract?.secType,
                        isGreyMarketQuote(),
                        isModify,
                        if (isModify) modifyOrder?.getType() else getAllOrderType(),
                        isHkOddLotsSell)))
    }

    /**
     * Re-syncs every section to the current contract, or clears them all when it is null. initView
     * calls it last, and it runs again after contract changes. The closing steps, which refresh
     * time-in-force visibility, ask/bid style, position info, estimates, the type list, holdings
     * region, purchase chooser, risk icon and coupon cards, run whichever branch was taken.
     */
    override fun updateViewWhenContractSwitched() {
        updateTradingModeView()
        renderSubTitle()
        basePanelView.setIBContract(contract)
        vQuoteViewMleg.setData(contract, null)

        // Multi-leg contracts swap the chart panel for the leg quote view and hide the order-type
        // bar. The profit-and-loss curve link is hidden for closing combos, as decided by
        // ComboPosition.isCloseCombo.
        if (contract?.isMLEG() == true) {
            basePanelView.gone()
            vQuoteViewMleg.visible()
            vQuoteViewMleg.vTextProfitAndLossCurve.visibleOrGone(
                !ComboPosition.isCloseCombo(contract)
            )
            orderTypeLayoutBar.gone()
        } else {
            basePanelView.visible()
            vQuoteViewMleg.gone()
            vQuoteViewMleg.vTextProfitAndLossCurve.gone()
            orderTypeLayoutBar.visible()
        }

        poSecondaryInfoBottomDialog.contract = contract
        ViewUtil.setVisibleOrGone(textOpenAccount, false)

        // While modifying or selling odd lots the contract cannot change here, so the search
        // drawer is locked closed and the chart panel ignores interaction. Otherwise both are
        // unlocked.
        if (isModify || isHkOddLotsSell) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            basePanelView.enableInteract(false)
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            basePanelView.enableInteract(true)
        }
        updateAccountSwitchItems()
        ViewUtil.setVisibleOrGone(switchOutsideRth, isOutsideRthShown())
        updateOutsideRth()
        updateBasicOrderAddi(true)

        // Every price editor, including the attached and bracket ones, gets the same minimum from
        // getEditableMinNumber.
        adjustLimitPrice.setMin(getEditableMinNumber())
        adjustConditionPrice.setMin(getEditableMinNumber())
        adjustStopPrice.setMin(getEditableMinNumber())

        adjustAdditionalLimitPrice.setMin(getEditableMinNumber())
        adjustAdditionalStopPrice.setMin(getEditableMinNumber())
        adjustBracketLimitPrice.setMin(getEditableMinNumber())
        adjustBracketStopPrice.setMin(getEditableMinNumber())

        // The condition price is cleared on every contract switch, so a trigger typed for the
        // previous contract does not stay in the field.
        adjustConditionPrice.editText.setText("")

        additionalOrderTypeExplain.setOnClickListener {
            AdditionalOrderTypeExplainDialog().show(
                supportFragmentManager,
                "AdditionalOrderTypeExplainDialog"
            )
        }

        if (contract != null) {

            marketTradeView.updateContract(contract!!, true)
            marketTradeView.activity = activity
            marketTradeView.registerLifeCycle(this.lifecycle)

            loadFutureDetails(contract)

            poPnlCurveView.setDependentCountEditor(adjustTradingCount)

            adjustLimitPrice.isEnabled = true
            adjustConditionPrice.isEnabled = true
            adjustStopPrice.isEnabled = true

            // Quantity editors are enabled here only for new orders. For modifications initView
            // sets their input state from whether the order is attached or partially settled.
            if (!isModify) {
                adjustTradingCount.isEnabled = true
                bracketTradingCount.isEnabled = true
            }

            adjustAdditionalLimitPrice.isEnabled = true
            adjustAdditionalStopPrice.isEnabled = true
            adjustBracketLimitPrice.isEnabled = true
            adjustBracketStopPrice.isEnabled = true

            ViewUtil.setVisibleOrGone(optionCountLayout, contract!!.isOption)

            setInterestAndDecimal(adjustLimitPrice, contract)
            setInterestAndDecimal(adjustConditionPrice, contract)
            setInterestAndDecimal(adjustStopPrice, contract)
            setInterestAndDecimal(adjustAdditionalLimitPrice, contract)
            setInterestAndDecimal(adjustAdditionalStopPrice, contract)
            setInterestAndDecimal(adjustBracketLimitPrice, contract)
            setInterestAndDecimal(adjustBracketStopPrice, contract)
            // True for stocks in the listed markets and for crypto, options, warrants and
            // multi-leg contracts, which the inline comment says reuse stock stepping. Futures and
            // stocks outside those markets get false. The same flag goes to all seven price
            // editors.
            val stockKeyboardStep = contract!!.run {
                (isStock && (this.isUs || this.isUk || this.isAu || this.isNz || this.isHk || this.isSi || this.isCn)
                    || isDigiccy || isOption || isWI || isMLEG) // 虚拟货币用证券的步进逻辑；期权和窝轮用证券的步进逻辑；组合交易用证券的步进逻辑
            }
            adjustLimitPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustConditionPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustStopPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustAdditionalLimitPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustAdditionalStopPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustBracketLimitPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustBracketStopPrice.adjustStepWhenPriceUpdate = stockKeyboardStep

            // When modifying, both count editors take the scale and step of the original order, so
            // an order placed with scale 5 keeps five decimals, and the odd-lot keyboard uses the
            // same scale. New orders start at a step of 1.0.
            if (isModify) {
                adjustTradingCount.setStep(
                    Contract.Step(
                        modifyOrder!!.totalQuantityScale,
                        modifyOrder!!.getTradeCountStep()
                    ), true
                )
                bracketTradingCount.setStep(
                    Contract.Step(
                        modifyOrder!!.totalQuantityScale,
                        modifyOrder!!.getTradeCountStep()
                    ), true
                )
                adjustTradingCount.setNum(modifyOrder!!.scaledTotalQuantity)
                oddLotKeyboard.step = modifyOrder!!.totalQuantityScale
            } else {
                setCountStep(1.0)
                setBracketCountStep(1.0)
            }

            // Side switching is blocked when modifying, for warrants and for odd-lot sells, and
            // the strike-through text explains that switching is not supported.
            val canSwitchOrientation = !isModify && !contract!!.isWI && !isHkOddLotsSell
            ViewUtil.setEnabled(switchOrientation, canSwitchOrientation)
            switchOrientation.showStrikeThruText(
                false,
                !canSwitchOrientation,
                ResourceUtil.getString(R.string.common_does_not_support_switching_order)
            )
            // Time in force is always editable when modifying. For new orders, options, warrants
            // and HK contracts with grey-market support lock it: an HK stock whose
            // greyMarketSupported is true is disabled, while a US stock stays enabled. The
            // grey-market time note shows only for that HK case.
            ViewUtil.setEnabled(
                timeInForceView,
                isModify || !contract!!.isOption && !contract!!.isWI && (!contract!!.isHk || contractInfo?.greyMarketSupported != true)
            )
            textGreyLimitTime.visibleOrGone(contract!!.isHk && contractInfo?.greyMarketSupported == true)

            // 如果切换标的期货，需要注册touchListener
            if (contract!!.isFuture) {
                adjustLimitPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        oddLotKeyboard.showKeyboardWithAnimation()
                    } else {
                        oddLotKeyboard.hideKeyboardWithAnimation()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustConditionPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        oddLotKeyboard.showKeyboardWithAnimation()
                    } else {
                        oddLotKeyboard.hideKeyboardWithAnimation()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustStopPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        oddLotKeyboard.showKeyboardWithAnimation()
                    } else {
                        oddLotKeyboard.hideKeyboardWithAnimation()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustTradingCount.editText.setOnTouchListener { v, event ->
                    ObtRecorderDelegate.trackViewEntryPoint(v)
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        oddLotKeyboard.showKeyboardWithAnimation()
                    } else {
                        oddLotKeyboard.hideKeyboardWithAnimation()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                bracketTradingCount.editText.setOnTouchListener { v, event ->
                    ObtRecorderDelegate.trackViewEntryPoint(v)
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        oddLotKeyboard.showKeyboardWithAnimation()
                    } else {
                        oddLotKeyboard.hideKeyboardWithAnimation()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                // Future price editors take the step for the quote's latest price. Without a quote
                // the steps stay as they were.
                if (stockMarket != null) {
                    adjustLimitPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustConditionPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustStopPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustAdditionalLimitPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustAdditionalStopPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustBracketLimitPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustBracketStopPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                }
                //步进器全部初始化为1
                adjustTradingCount.setStep(Contract.Step(0, 1.0), true)
                bracketTradingCount.setStep(Contract.Step(0, 1.0), true)

                //区分附加单的价格与数量输入面板
                adjustAdditionalLimitPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        oddLotKeyboard.showKeyboardWithAnimation()
                    } else {
                        oddLotKeyboard.hideKeyboardWithAnimation()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustAdditionalStopPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        oddLotKeyboard.showKeyboardWithAnimation()
                    } else {
                        oddLotKeyboard.hideKeyboardWithAnimation()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustBracketLimitPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        oddLotKeyboard.showKeyboardWithAnimation()
                    } else {
                        oddLotKeyboard.hideKeyboardWithAnimation()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustBracketStopPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        oddLotKeyboard.showKeyboardWithAnimation()
                    } else {
                        oddLotKeyboard.hideKeyboardWithAnimation()
                    }
                    basePanelView.hideKeyboard()
                    false
                }
            } else {
                // For non-futures, touching a price editor calls changeVisibilityForHKAShares on
                // the odd-lot keyboard, shows its confirm button, and hides the chart panel
                // keyboard; returning false keeps normal handling.
                adjustStopPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }

                adjustLimitPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }

                // For multi-leg contracts, leaving the limit price rewrites a zero value as 0.0.
                // Because 0.0 and -0.0 compare equal as doubles, this runs for either zero, so a
                // negative zero does not stay in the field.
                OnFocusChangeListenerNode.addOnFocusChangeListenerNode(adjustLimitPrice.editText, object : OnFocusChangeListenerNode() {
                    override fun onFocusChange(v: View?, hasFocus: Boolean) {
                        if (contract?.isMLEG == true) {
                            if (!hasFocus) {
                                if (adjustLimitPrice.getDisplayValue() == -0.0) {
                                    adjustLimitPrice.setNum(0.0)
                                }
                            }
                        }
                    }
                }, "place-order")

                adjustConditionPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }

                // Quantity touch handlers are installed for new orders and for modifications of
                // orders that are neither attached nor partially settled, the same cases in which
                // initView leaves quantity input enabled.
                if (!isModify || !modifyOrder!!.isAdditional && !modifyOrder!!.isPartiallySettled) {
                    adjustTradingCount.editText.setOnTouchListener { v, event ->
                        ObtRecorderDelegate.trackViewEntryPoint(v)
                        if (event.xPrecision == 0f && event.yPrecision == 0f) {
                            oddLotKeyboard.showKeyboardWithAnimation()
                        } else {
                            oddLotKeyboard.hideKeyboardWithAnimation()
                        }
                        basePanelView.hideKeyboard()
                        false
                    }

                    bracketTradingCount.editText.setOnTouchListener { v, event ->
                        ObtRecorderDelegate.trackViewEntryPoint(v)
                        if (event.xPrecision == 0f && event.yPrecision == 0f) {
                            oddLotKeyboard.showKeyboardWithAnimation()
                        } else {
                            oddLotKeyboard.hideKeyboardWithAnimation()
                        }
                        basePanelView.hideKeyboard()
                        false
                    }
                }
                adjustAdditionalLimitPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }
                adjustAdditionalStopPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }
                adjustBracketLimitPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }
                adjustBracketStopPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }
            }

            // For options, warrants and multi-leg contracts, margin accounts get only the preview
            // in the secondary sheet. Cash accounts and every other contract also get the
            // other-info section.
            if (contract!!.isOption || contract!!.isWI || contract!!.isMLEG) { // 期权&窝轮
                if (!ElmeRioDataModel.getAssets(contract).isCashAccount) {
                    poSecondaryInfoBottomDialog.showOnlyPreview()
                } else {
                    poSecondaryInfoBottomDialog.showOtherInfoAndPreview()
                }
            } else {
                poSecondaryInfoBottomDialog.showOtherInfoAndPreview()
            }
            // 港股-小手单适配
            if (isHkOddLotsSell){
                tvOrderTypeLayout.isEnabled = false
                adjustLimitPrice.setInputEnabled(false)
                adjustTradingCount.setInputEnabled(false)
                bracketTradingCount.setInputEnabled(false)
                prefPrices.gone()
                prefQuantities.gone()
                adjustLimitPrice.textLabel.visible()
                adjustLimitPrice.textLabel.setOnClickListener {
                    HkOddLotsNoticeDialog2(this).show()
                }
                adjustLimitPrice.setLabel(ResourceUtil.getString(R.string.common_todays_closing_price), ResourceUtil.getDrawableFromTheme(this, R.attr.explanationIcon))
                tipsOfTradingHkOddLots.visible()
                tipsOfTradingHkOddLots.setOnClickListener {
                    HkOddLotsNoticeDialog2(this).show()
                }
                ivPopupOtherInfo.gone()
            } else {
                tvOrderTypeLayout.isEnabled = !isModify
                adjustLimitPrice.setInputEnabled(true)
                adjustLimitPrice.textLabel.gone()
                adjustLimitPrice.textLabel.setOnClickListener(null)
                adjustLimitPrice.setLabel("", null)
                tipsOfTradingHkOddLots.gone()
                ivPopupOtherInfo.visible()
            }
            ivPopupOtherInfo.isEnabled = true
            adjustLimitPrice.setHint(R.string.common_enter_the_price)
            adjustConditionPrice.setHint(null)
            adjustStopPrice.setHint(R.string.common_enter_the_price)
            adjustTradingCount.setHint(R.string.common_quantity)
            bracketTradingCount.setHint(R.string.common_quantity)
        } else {
            adjustLimitPrice.setHint(null)
            adjustConditionPrice.setHint(null)
            adjustStopPrice.setHint(null)
            adjustTradingCount.setHint(null)
            bracketTradingCount.setHint(null)
            ivPopupOtherInfo.isEnabled = false
            clearAdjustNumEditText(adjustLimitPrice)
            clearAdjustNumEditText(adjustConditionPrice)
            clearAdjustNumEditText(adjustStopPrice)
            clearAdjustNumEditText(adjustTradingCount)
            clearAdjustNumEditText(bracketTradingCount)
            clearAdjustNumEditText(adjustAdditionalLimitPrice)
            clearAdjustNumEditText(adjustAdditionalStopPrice)
            clearAdjustNumEditText(adjustBracketLimitPrice)
            clearAdjustNumEditText(adjustBracketStopPrice)
            oddLotKeyboard.clear()
            ViewUtil.setVisibleOrGone(optionCountLayout, false)
            ViewUtil.setVisibleOrGone(holdingInfoLayout, false)
            timeInForceView.setTimeInForce(TradePrefs.isValidTimeGTC())
            timeInForceView.isEnabled = true
            basePanelView.clear()
            poPnlCurveView.setDependentPriceEditor(adjustLimitPrice)
            poPnlCurveView.setDependentCountEditor(adjustTradingCount)
            poPnlCurveView.setTitleVisible(false)
            poPnlCurveView.setContentVisible(false)
            ViewUtil.setEnabled(switchOrientation, true)
            switchOrientation.showStrikeThruText(false)
            switchOrientation.reset()
        }

        updateTIFVisibility()
        poAskBidView.updateStyle(contract)

        updatePositionInfo()
        updateMaxBuyAndShortSellingCounts()
        updateSpinnerOrderType()

        if (shouldHoldingsAndOrdersFollowContractRegion) {
            positionsAndOrdersView.selectRegion(contract)
        }

        updatePositionChooser()

        // 如果切换了标的，需要及时更新操作栏风险列表图标
        updateActionBarRiskIcon()

        chooseCouponCardView.notifyContractChanged()
        chooseAdditionalCouponCardView.notifyContractChanged()
    }

	private fun onContractSwitchedExplainClick(view: View) {
		ITradeNavigations.startTradeExplainPage(context)
	}

	/**
	 * Future-keyboard variant of the limit-price touch. The tap is logged on ACTION_UP, and the
	 * ask/bid refresh of the input stops before the fast-click guard, so a rejected tap still
	 * stops it. The flag after the keyboard type is the negation of OrderType.isOmnibusSupportMkt.
	 * Passing null hides the bracket trigger pop-up before the main pop-up is evaluated.
	 */
	private fun onLimitPriceTouch(view: View, event: MotionEvent): Boolean {
		if (event.actionMasked == MotionEvent.ACTION_UP) {
			PlaceOrderProHelper.onActionContentEdit(contract,"修改价格")
		}
		stopRefreshAskBidInput()
		if (ViewUtil.isFastClick()) return false
		hideAllKeyboards()
		
		futureKeyboard.updatePriceShortcut(latestPrice, adjustLimitPrice)
		futureKeyboard.setAttachText(adjustLimitPrice.editText,
				if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo), enablePriceShortcut = true
		)
		futureKeyboard.showPriceType(false)
		
		popupBracketTriggerPriceWarning(null)
		popupPriceWarning(adjustLimitPrice, true)
		return false
	}

	/**
	 * A disabled or unfocusable trigger editor only hides keyboards and blocks the system
	 * keyboard. Otherwise the future keyboard attaches with a percent shortcut whose direction
	 * follows the trend choice, passing true when the operator is GE.
	 */
	private fun onConditionPriceTouch(view: View, event: MotionEvent): Boolean {
		if (ViewUtil.isFastClick()) return false
		if (!adjustConditionPrice.editText.isEnabled || !adjustConditionPrice.editText.isFocusable) {
			hideAllKeyboards()
			//禁用软键盘的自动弹出
			KeyboardUtil.setNotAutoShowSoftInput(adjustConditionPrice.editText)
			return false
		}

		TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),AppBehaviorCons.Trade.getPlaceOrderAction("触发价输入框"), false)
		hideAllKeyboards()
		futureKeyboard.updatePriceShortcut(latestPrice, adjustConditionPrice)
		futureKeyboard.setAttachText(adjustConditionPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo),
				percentModShortcutConfig = StockKeyboard.PercentModShortcutConfig(adjustConditionPrice, conditionOperator() == Operator.GE, latestPrice))
		futureKeyboard.showPriceType(false)

		return false
	}

	/**
	 * Percentage trails use the stock keyboard in price mode, since the value is a percent; amount
	 * trails and stops use the future keyboard. In both branches the percent shortcut is offered
	 * only for STP and STP_LMT, with the buy side as direction.
	 */
	private fun onStopPriceTouch(view: View, event: MotionEvent): Boolean {
		adjustStopPrice.updateSuffixState(true, false)
		adjustAdditionalStopPrice.updateSuffixState()
		if (ViewUtil.isFastClick()) return false
		hideAllKeyboards()
		//此时监听的是百分比
		if (trailType.isPercent) {
			stockKeyboard.setType(StockKeyboard.Type.PRICE)
			val originPrice = if (orderType == OrderType.STP || orderType == OrderType.STP_LMT)
				StockKeyboard.PercentModShortcutConfig(adjustStopPrice, isBuy, latestPrice)
			else
				null
			stockKeyboard.updatePrices(latestPrice, adjustStopPrice, percentModShortcutConfig = originPrice)
		} else {
			futureKeyboard.updatePriceShortcut(latestPrice, adjustStopPrice)
			val originPrice = if (orderType == OrderType.STP || orderType == OrderType.STP_LMT)
				StockKeyboard.PercentModShortcutConfig(adjustStopPrice, isBuy, latestPrice)
			else
				null
			futureKeyboard.setAttachText(adjustStopPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo),
					percentModShortcutConfig = originPrice
			)
			futureKeyboard.showPriceType(false)
		}
		popupPriceWarning(adjustStopPrice, true)
		return false
	}

	/**
	 * Logs on ACTION_UP and schedules the stop editors' suffix refresh 300 ms later, both before
	 * the fast-click guard, so they run even for rapid taps. The keyboard then opens through
	 * showKeyboardForAdjustTradingCount.
	 */
	private fun onTradingCountTouch(view: View, event: MotionEvent): Boolean {
		if (event.actionMasked == MotionEvent.ACTION_UP) {
			PlaceOrderProHelper.onActionContentEdit(contract,"修改数量")
		}
		adjustTradingCount.postDelayed({
			adjustStopPrice.updateSuffixState()
			adjustAdditionalStopPrice.updateSuffixState()
		}, 300)
		if (ViewUtil.isFastClick()) return false
		showKeyboardForAdjustTradingCount()
		
		
		popupPriceWarning(adjustTradingCount, false)
		return false
	}

	/**
	 * Attaches the future keyboard in quantity mode to the bracket count, with the flag after the
	 * type set to false.
	 */
	private fun onBracketTradingCountTouch(view: View, event: MotionEvent): Boolean {
		if (ViewUtil.isFastClick()) return false
		hideAllKeyboards()
		futureKeyboard.setAttachText(bracketTradingCount.editText, FutureKeyboard.Type.QUANTITY, false)
		return false
	}

	private fun onAdditionalLimitPriceTouch(view: View, event: MotionEvent): Boolean {
		if (ViewUtil.isFastClick()) return false
		
		hideAllKeyboards()
		futureKeyboard.updatePriceShortcut(latestPrice, adjustAdditionalLimitPrice)
		futureKeyboard.setAttachText(adjustAdditionalLimitPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo))
		futureKeyboard.showPriceType(false)
		
		popupAdditionalPriceWarning(adjustAdditionalLimitPrice)
		return false
	}

	/**
	 * The attached order goes the opposite way to the main order, so its percent shortcut uses
	 * !isBuy, while the main and bracket stops use isBuy.
	 */
	private fun onAdditionalStopPriceTouch(view: View, event: MotionEvent): Boolean {
		adjustStopPrice.updateSuffixState()
		adjustAdditionalStopPrice.updateSuffixState(true, false)
		if (ViewUtil.isFastClick()) return false
		
		hideAllKeyboards()
		futureKeyboard.updatePriceShortcut(latestPrice, adjustAdditionalStopPrice)
		
		
		val originPrice = if (additionalOrderType == OrderType.STP || additionalOrderType == OrderType.STP_LMT)
			StockKeyboard.PercentModShortcutConfig(adjustAdditionalStopPrice, !isBuy, latestPrice)
		else
			null
		futureKeyboard.setAttachText(adjustAdditionalStopPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo),
				percentModShortcutConfig = originPrice
		)
		futureKeyboard.showPriceType(false)
		return false
	}

	/**
	 * Opens the future keyboard on the bracket limit price and refreshes its deviation warning
	 * against the main limit price.
	 */
	private fun onBracketLimitPriceTouch(view: View, event: MotionEvent): Boolean {
		if (ViewUtil.isFastClick()) return false
		hideAllKeyboards()
		futureKeyboard.updatePriceShortcut(latestPrice, adjustBracketLimitPrice)
		futureKeyboard.setAttachText(adjustBracketLimitPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo))
		futureKeyboard.showPriceType(false)
		popupBracketLimitPriceWarning(adjustBracketLimitPrice)
		return false
	}

	/**
	 * Bracket legs use the main orientation, so the shortcut direction is isBuy. Afterwards the
	 * trigger-distance pop-up is shown for this editor and the main price pop-up is hidden by the
	 * null argument.
	 */
	private fun onBracketStopPriceTouch(view: View, event: MotionEvent): Boolean {
		if (ViewUtil.isFastClick()) return false
		
		hideAllKeyboards()
		futureKeyboard.updatePriceShortcut(latestPrice, adjustBracketStopPrice)
		
		val originPrice = if (bracketOrderType == OrderType.STP || bracketOrderType == OrderType.STP_LMT)
			StockKeyboard.PercentModShortcutConfig(adjustBracketStopPrice, isBuy, latestPrice)
		else null
		futureKeyboard.setAttachText(adjustBracketStopPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo),
				percentModShortcutConfig = originPrice
		)
		futureKeyboard.showPriceType(false)
		popupBracketTriggerPriceWarning(adjustBracketStopPrice)
		popupPriceWarning(null, true)
		return false
	}

	/**
	 * Stock-keyboard variant of the stop touch. Only the main stop editor's suffix state is
	 * refreshed, not the attached one.
	 */
	private fun onStopPriceTouchAlt(view: View, event: MotionEvent): Boolean {
		adjustStopPrice.updateSuffixState(true, false)
		if (ViewUtil.isFastClick()) return false
		
		hideAllKeyboards()
		stockKeyboard.setType(StockKeyboard.Type.PRICE)
		
		val originPrice = if (orderType == OrderType.STP || orderType == OrderType.STP_LMT)
			StockKeyboard.PercentModShortcutConfig(adjustStopPrice, isBuy, latestPrice)
		else null
		stockKeyboard.updatePrices(latestPrice, adjustStopPrice, percentModShortcutConfig = originPrice)
		popupPriceWarning(adjustStopPrice, true)
		return false
	}

	/**
	 * Stock-keyboard variant of the limit touch. The third argument is true unless the quote
	 * market is a unit-share market. Multi-leg contracts pass true as the fourth and get the
	 * latest-price action text from AskBidPriceViewModel.
	 */
	private fun onLimitPriceTouchAlt(view: View, event: MotionEvent): Boolean {
		if (event.actionMasked == MotionEvent.ACTION_UP) {
			PlaceOrderProHelper.onActionContentEdit(contract,"修改价格")
		}
		stopRefreshAskBidInput()
		if (ViewUtil.isFastClick()) return false
		hideAllKeyboards()
		stockKeyboard.setType(StockKeyboard.Type.PRICE)
		stockKeyboard.updatePrices(
				latestPrice,
				adjustLimitPrice,
				!getQuoteMarket().isUnitShare(),
				contract?.isMLEG.orFalse(),
				latestPriceActionText = AskBidPriceViewModel.latestPriceActionText(contract)
		)
		popupPriceWarning(adjustLimitPrice, true)
		
		popupBracketTriggerPriceWarning(null)
		return false
	}

    /**
     * Variant taking the activity explicitly. Unlike the member version it logs the touch before
     * checking whether the editor is enabled, and it uses the stock keyboard with a percent
     * shortcut whose direction follows the trend.
     */
    private fun onConditionPriceTouch (activity: OmnibusPlaceOrderActivity,
                                       view: View, event: MotionEvent): Boolean {
        if (ViewUtil.isFastClick()) {
            return false
        }
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),
                AppBehaviorCons.Trade.getPlaceOrderAction("触发价输入框"), false)
        if (!activity.adjustConditionPrice.editText.isEnabled || !activity.adjustConditionPrice.editText.isFocusable) {
            activity.hideAllKeyboards()
            KeyboardUtil.setNotAutoShowSoftInput(activity.adjustConditionPrice.editText)
            return false
        }
        activity.hideAllKeyboards()
        activity.stockKeyboard.setType(StockKeyboard.Type.PRICE)
        activity.stockKeyboard.updatePrices(
                activity.latestPrice,
                activity.adjustConditionPrice,
                percentModShortcutConfig = StockKeyboard.PercentModShortcutConfig(activity.adjustConditionPrice,
                        activity.conditionOperator() == Operator.GE,
                        activity.latestPrice))
        return false
    }

    /**
     * Calling popupTotalCostWarning with 0.0 hides priceWarning in every branch of that method, so
     * the quantity warning that follows starts from a hidden pop-up.
     */
    private fun onTradingCountTouch (activity: OmnibusPlaceOrderActivity,
                                      view: View,
                                      event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            PlaceOrderProHelper.onActionContentEdit(activity.contract, "修改数量")
        }
        activity.also{
            it.adjustTradingCount.postDelayed({
                it.adjustStopPrice.updateSuffixState()
                it.adjustAdditionalStopPrice.updateSuffixState()
            }, 300)
        }

        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.showKeyboardForAdjustTradingCount()
        activity.popupTotalCostWarning(.0)
        activity.popupPriceWarning(activity.adjustTradingCount, false)
        return false
    }

    /**
     * Points the odd-lot keyboard at the bracket count: the main watcher is removed and the
     * bracket watcher added before attachTo, so digits update bracketTradingCount. The funds come
     * from the securities segment asset. popupBracketTotalCostWarning with 0.0 hides the bracket
     * pop-up.
     */
    private fun onBracketTradingCountTouch(activity: OmnibusPlaceOrderActivity,
                                           view: View,
                                           event: MotionEvent): Boolean {
        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.hideAllKeyboards()
        KeyboardUtil.setNotAutoShowSoftInput(activity.bracketTradingCount.editText)
        val asset = ElmeRioDataModel.getOmnibusSecAsset()
        val currency = Currency.getCurrencyByName(activity.getCurrency())
        activity.oddLotKeyboard.removeTextWatcher(activity.adjustOddLotTextWatcher)
        activity.oddLotKeyboard.addTextWatcher(activity.bracketOddLotTextWatcher)
        activity.oddLotKeyboard.attachTo(activity.bracketTradingCount.editText,
            currency,
            activity.availableFundsForKeyboard(asset, currency),
            activity.showDotWhenEnteringCount())
        activity.popupBracketTotalCostWarning(.0)
        return false
    }

    /**
     * Stock-keyboard handler for the attached limit price, which then refreshes the attached
     * deviation pop-up.
     */
    private fun onAdditionalLimitPriceTouch(activity: OmnibusPlaceOrderActivity,
                                            view: View,
                                            event: MotionEvent): Boolean {
        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.hideAllKeyboards()
        activity.stockKeyboard.setType(StockKeyboard.Type.PRICE)
        activity.stockKeyboard.updatePrices(
                activity.latestPrice,
                activity.adjustAdditionalLimitPrice)
        activity.popupAdditionalPriceWarning(activity.adjustAdditionalLimitPrice)
        return false
    }

    /**
     * Stock-keyboard handler for the attached stop. The percent shortcut is offered for STP and
     * STP_LMT and points the opposite way to the main side.
     */
    private fun onAdditionalStopPriceTouch(activity: OmnibusPlaceOrderActivity,
                                           view: View,
                                           event: MotionEvent): Boolean {
        activity.adjustStopPrice.updateSuffixState()
        activity.adjustAdditionalStopPrice.updateSuffixState(true, false)
        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.hideAllKeyboards()
        activity.stockKeyboard.setType(StockKeyboard.Type.PRICE)
        val percentModShortcutConfig = when(activity.additionalOrderType) {
            OrderType.STP, OrderType.STP_LMT -> {
                StockKeyboard.PercentModShortcutConfig(
                        activity.adjustAdditionalStopPrice, !activity.isBuy,
                        activity.latestPrice)
            }
            else -> {
                null
            }
        }
        activity.stockKeyboard.updatePrices(
                activity.latestPrice,
                activity.adjustAdditionalStopPrice,
                percentModShortcutConfig = percentModShortcutConfig)
        return false
    }

    private fun onBracketLimitPriceTouch(activity: OmnibusPlaceOrderActivity,
                                         view: View, event: MotionEvent): Boolean {
        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.hideAllKeyboards()
        activity.stockKeyboard.setType(StockKeyboard.Type.PRICE)
        activity.stockKeyboard.updatePrices(
                activity.latestPrice,
                activity.adjustBracketLimitPrice)
        activity.popupBracketLimitPriceWarning(activity.adjustBracketLimitPrice)
        return false
    }

    /**
     * Stock-keyboard handler for the bracket trigger. After attaching, it shows the
     * trigger-distance warning for this editor and hides the main price pop-up.
     */
    private fun onBracketStopPriceTouch(activity: OmnibusPlaceOrderActivity,
                                        view: View,
                                        event: MotionEvent): Boolean {
        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.hideAllKeyboards()
        activity.stockKeyboard.setType(StockKeyboard.Type.PRICE)
        val percentModShortcutConfig = when(activity.bracketOrderType) {
            OrderType.STP, OrderType.STP_LMT -> {
                StockKeyboard.PercentModShortcutConfig(
                        activity.adjustBracketStopPrice, activity.isBuy,
                        activity.latestPrice)
            }

            else -> {
                null
            }
        }
        activity.stockKeyboard.updatePrices(
                activity.latestPrice,
                activity.adjustBracketStopPrice,
                percentModShortcutConfig = percentModShortcutConfig)
        activity.popupBracketTriggerPriceWarning(activity.adjustBracketStopPrice)
        activity.popupPriceWarning(editText = null, isPrice = true)
        return false
    }

    private fun onHkOddLotsHintClick(activity: OmnibusPlaceOrderActivity,
                                     view: View) {
        activity.onClickHKOddLotsHint()
    }

    /**
     * The explanation sheet for the maximum buying power shown on this screen.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun bottomSheetContent(activity: OmnibusPlaceOrderActivity): StockDialogBuilder.() -> Unit = {
        setTitle(R.string.common_buying_power)
        setContent(R.string.common_maximum_buying_power_is_the)
        setPositiveButton(R.string.common_i_know)
    }

    /**
     * Returns the buying-power sheet content built for this activity.
     */
    private fun initView39Sheet() = bottomSheetContent(this)

    private fun onCommonBottomSheetClick (activity: OmnibusPlaceOrderActivity,
                                          view: View) {
        commonBottomSheet(bottomSheetContent(activity)).show(activity)
    }

    /**
     * Funds shown by the odd-lot keyboard. When contra is in use, the estimate's available buying
     * power wins if it is a number; a missing estimate maps to NaN and falls through. Cash
     * accounts then show the cash balance in the requested currency, and margin accounts convert
     * buying power with getExchangeRate, so 10000 at a rate of 7.8 becomes 78000.
     */
    private fun availableFundsForKeyboard(asset: OmnibusAsset,
                                          currency: Currency): Double {
        if (TigerAccountModel.isUsingContra() &&
                !(tradeQuantityData?.availableBuyingPower ?: Double.NaN).isNaN()) {
            return tradeQuantityData!!.availableBuyingPower
        }

        return if (asset.isCashAccount) {
            asset.getCashBalanceByCurrency(currency, true)
        } else {
            asset.availableBuyingPower * asset.getExchangeRate(asset.currency, currency)
        }
    }

    /**
     * 金额下单时会显示金额键盘，
     * 否则，默认还只走数量
     */
    internal fun showKeyboardForAdjustTradingCountCompat() {
        if (isAmountOrder()) {
            showKeyboardForAdjustAmount()
        } else {
            showKeyboardForAdjustTradingCount()
        }
    }

    /**
     * Focuses the amount editor and opens the stock keyboard in price mode with a reference price
     * of 0.0.
     */
    private fun showKeyboardForAdjustAmount() {
        hideAllKeyboards()
        adjustAmount.editText.requestFocus()
        stockKeyboard.setType(StockKeyboard.Type.PRICE)
        stockKeyboard.updatePrices(
            .0,
            adjustAmount)
    }

    /**
     * Futures use the future keyboard in quantity mode and return early. Otherwise the watchers
     * are swapped so the odd-lot keyboard writes to the main count, and funds come from the
     * contract's segment asset. The switch key folds when amount orders are supported and switches
     * otherwise.
     */
    private fun showKeyboardForAdjustTradingCount() {
        hideAllKeyboards()
        adjustTradingCount.editText.requestFocus()
        if (contract?.isFuture().orFalse()) {
            futureKeyboard.setAttachText(adjustTradingCount.editText, FutureKeyboard.Type .QUANTITY, false)
            return
        }
        oddLotKeyboard.removeTextWatcher(bracketOddLotTextWatcher)
        oddLotKeyboard.addTextWatcher(adjustOddLotTextWatcher)
        val asset = ElmeRioDataModel.getOmnibusAsset (SegType.fromContract(contract), null)
        val currency = Currency.getCurrencyByName(this.getCurrency())
        oddLotKeyboard.attachTo(adjustTradingCount.editText,
            currency,
            availableFundsForKeyboard(asset, currency),
            showDotWhenEnteringCount(),
            if (isAmountOrderSupported()) OddLotKeyboard.SwitchKeyMode.FOLD else OddLotKeyboard.SwitchKeyMode.SWITCH)
    }

    /**
     * Time in force is hidden for auction types, TWAP, VWAP, odd-lot sells, and US option market
     * orders. A US option MKT order hides it, while a US option LMT order shows it.
     */
    override fun updateTIFVisibility() {
        val tifViewVisible = !orderType.isAtAuction() && !getAllOrderType().isTWAP()
            && !getAllOrderType().isVWAP() && !isHkOddLotsSell &&
                !(contract?.isUsOption().orFalse() && getAllOrderType().isMarket())
        timeInForceView.visibleOrGone(tifViewVisible)
    }

    /**
     * Wires every listener and input limit once, then restores the launch quantity or amount or
     * the order being modified. It ends by syncing views through updateViewWhenContractSwitched,
     * the submit button, and the type, attached and bracket sections, so the initial state passes
     * through the same update paths as later changes.
     */
    override fun initView() {
        vQuoteViewMleg.vTextProfitAndLossCurve.setOnClickListener {
            initViewLambda24(this, it)
            PlaceOrderProHelper.onActionClick(contract, "盈亏曲线")
        }
        searchDrawerView.registerLifeCycle(lifecycle)
        hkPreOrderTips.setOnClickListener(this)
        prefQuantities.setOnClickListener(this)
        prefPrices.setOnClickListener(this)
        bracketOrderTypeLayout.setOnClickListener(this)
        bracketPrefPrices.setOnClickListener(this)
        bracketPrefQuantities.setOnClickListener(this)
        initFakeActionBar()
        initBasicOrderAddi()
        orderTypeExplainTV.setOnClickListener(this)
        // init oddLotKeyboard
        oddLotKeyboard.onContextInteractCallback = object : OddLotKeyboard.OnContextInteractCallback {

            override fun getDisplayValue(): Double {
                return when (oddLotKeyboard.textWatcher) {
                    adjustOddLotTextWatcher -> {
                        limitPrice
                    }
                    bracketOddLotTextWatcher -> {
                        bracketLimitPrice
                    }
                    else -> {
                        latestPrice
                    }
                }
            }
        }
        // The dot key works only when counts may be decimal.
        oddLotKeyboard.onDotClickListener = object : OddLotKeyboard.OnDotClickListener {
            override fun isDotClickable(): Boolean {
                return isTradingCountSupportingDecimal()
            }
        }
        quarterBuy.setOnClickListener(this)
        aThirdBuy.setOnClickListener(this)
        halfBuy.setOnClickListener(this)
        allInBuy.setOnClickListener(this)
        // A trend change nudges the trigger by 0.01 while the watcher is detached. Rising turns
        // 10.00 into 9.99 and falling turns it into 10.01, while 0 stays 0 because adjustAnimator
        // never goes below zero. The watcher is then reattached and the total refreshed.
        conditionPriceTrendGroup.setOnCheckedChangeListener { _, checkedId: Int ->
            when (checkedId) {
                R.id.condition_order_price_rise_up_to -> {
                    stopPriceWatcher()
                    adjustConditionPrice.setStep(stockStep, false)
                    adjustAnimator(adjustConditionPrice.editText, REDUCE, 0.01.bd(), 1, null)
                    startPriceWatcher()
                }
                R.id.condition_order_price_fall_down_to -> {
                    stopPriceWatcher()
                    adjustConditionPrice.setStep(stockStep, true)
                    adjustAnimator(adjustConditionPrice.editText, INCREASE, 0.01.bd(), 1, null)
                    startPriceWatcher()
                }
                else -> {
                    // nothing
                }
            }
            updateTotalValue()
        }
        positionsAndOrdersView.setTabSelectedListener {
            if (it == 0) {
                PlaceOrderProHelper.onActionClick(contract, "持仓")
            } else {
                PlaceOrderProHelper.onActionClick(contract, "今日订单")
            }
        }
        positionsAndOrdersView.setMarketTriggerClickListener {
            PlaceOrderProHelper.onActionClick(contract, "持仓今日订单模块-切换证券类型")
        }
        // Ignored when modifying or selling odd lots. A holding row switches to its contract
        // unless it already matches, and an order row that is not a cash exchange opens the
        // order-action dialog. Both stop the holdings panel from following the contract's region.
        positionsAndOrdersView.setOnContractItemClickListener(object : OnContractItemClickListener {
            override fun onContractItemClick(contract: IBContract) {
                if (!isModify && !isHkOddLotsSell) {
                    if (contract is Holding) {
                        val isContractMatch = contractMatch(contract)
                        if (!isContractMatch) {
                            shouldHoldingsAndOrdersFollowContractRegion = false
                            startCheckContract(contract)
                        }
                    } else if (contract is Order && !contract.isCashExchange) {
                        shouldHoldingsAndOrdersFollowContractRegion = false
                        val d = TradeDialogs.showOrderAction(this@OmnibusPlaceOrderActivity, contract, true,
                                false, null, null)
                        d.show()
                    }
                }
            }
        })
        // Search results are passed to startCheckContract.
        searchDrawerView.setOnItemClickListener { item ->
            startCheckContract(item)
        }
        // Entries are checked by initViewLambda28, which returns false for warrant chains, BK
        // entries and indexes.
        searchDrawerView.setFilterStockListener { initViewLambda28(it) }
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
                searchDrawerView.onDrawerClose()
            }

            override fun onDrawerOpened(drawerView: View) {
                searchDrawerView.onDrawerOpened()
                searchDrawerView.setCurrentContract(contract)
            }
        })
        // The search provider is queried after each text change, while focus and keyword handling
        // run during the change.
        searchDrawerView.setOnEditListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                searchStockProvider.onQueryTextChange(searchDrawerView.keyWord)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchDrawerView.handleFocusAndKeyword()
            }

        })
        tvOrderTypeLayout.setOnClickListener(this)
        // Each type selector hides all keyboards before opening its dialog.
        masterOrderTypeLayout.setOnClickListener {
            hideAllKeyboards()
            masterDialogOrderType.show()
        }
        commissionOrderTypeLayout.setOnClickListener {
            hideAllKeyboards()
            commissionDialogOrderType.show()
        }
        additionalOrderTypeLayout.setOnClickListener {
            hideAllKeyboards()
            additionalDialogOrderType.show()
        }
        btnSubmit.setOnClickListener(this)
        ivPopupOtherInfo.setOnClickListener(this)
        textOpenAccount.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        textOpenAccount.setOnClickListener(this)

        initCustomSwitch(trailOrderSwitch)
        initCustomSwitch(addiTrailOrderSwitch)
        // time in force
        timeInForceView.background = PaddingLineDrawable(this, 8).apply {
            setPadding(0)
        }
        timeInForceView.setTimeInForce(TradePrefs.isValidTimeGTC())
        timeInForceView.initView({
            return@initView contractInfo
        }, object : TimeInForceView.OnTimeInForceSelectedListener {
            override fun onTimeInForceSelected(view: TimeInForceView, validTime: OrderValidTime, byHand: Boolean) {
                if (byHand) {
                    PlaceOrderProHelper.onActionClick(contract, "选择有效期")
                }
                if (KernelService.getAndroidService().isTradeUp && TigerAccountModel.getActualCurrentStatus().isMarsco) {
                    updateOutsideRth()
                }
                if (byHand) {
                    TradePrefs.setValidTimeGTC(validTime == OrderValidTime.GTC)
                }
            }
        })
        switchOutsideRth.background = PaddingLineDrawable(this, 8).apply {
            setPadding(0)
        }
        // The session switch starts on when outside-hours trading was saved as enabled or the
        // contract is HK. Hand changes on HK contracts toggle the pre-order tips, and other
        // contracts save the choice when the hour is cacheable. Choosing the overnight session
        // while time in force is not DAY sets time in force back to non-GTC.
        switchOutsideRth.outsideRth = TradePrefs.isOutsideRthEnable() || contract?.isHk.orFalse()
        switchOutsideRth.initView({
            return@initView getCanOvernightTrading()
        }, object : TradingHourView.OnTradingHourSelectedListener {
            override fun onTradingHourSelected(view: TradingHourView, tradingHour: TradingHour, byHand: Boolean) {
                if (byHand) {
                    if (contract?.isHk.orFalse()) {
                        if (!tradingHour.onlyRTH) {
                            ViewUtil.setVisibleOrGone(hkPreOrderTips, true)
                        } else {
                            ViewUtil.setVisibleOrGone(hkPreOrderTips, false)
                        }
                    } else {
                        if (tradingHour.isCacheable) {
                            TradePrefs.setOutsideRthEnable(!tradingHour.onlyRTH)
                        }
                    }
                    // 只有 day 的时候才能选择隔夜
                    if (tradingHour.tradingSessionType == "OVERNIGHT" &&
                            getValidTime() != OrderValidTime.DAY) {
                        timeInForceView.setTimeInForce(false)
                    }
                    PlaceOrderProHelper.onActionClick(contract, "选择盘前盘后")
                }
                updateBasicOrderAddi(false)
            }

        })
        // When modifying a trailing order, the switch starts on its trail type: 1 for percent, 0
        // for amount.
        if (isModify && modifyOrder?.isTrail().orFalse()) {
            trailOrderSwitch.setSelected(if (modifyOrder?.trailType?.isPercent.orFalse()) 1 else 0)
        }
        // Any trail-type change sets modifyTrailValueInflated, closes keyboards, and rebuilds the
        // trail editor, its display and the total.
        trailOrderSwitch.setOnItemCheckedListener { _, _ ->
            modifyTrailValueInflated = true
            hideAllKeyboards()
            updateTrailViews()
            updateTrailDisplay()
            updateTotalValue()
            PlaceOrderProHelper.onActionClick(contract, "跟踪止损单-跟踪类型")
        }
        // The attached trail switch refreshes its editor and display, then sends the attached
        // order's coupon request again.
        addiTrailOrderSwitch.setOnItemCheckedListener { _, _ ->
            hideAllKeyboards()
            updateAdditionalTrailViews()
            updateAdditionalTrailDisplay()
            sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
        }

        initQuickPurchase()
        initAddiViews()
        initBracketViews()
        // The label and arrow share one handler that logs the title tap and flips the amount
        // toggle's selection.
        val viewClickListenerStub = View.OnClickListener {
            onTradeCountStatsListener.onClickTitle()
            vToggleQuantityAmount.isSelected = !vToggleQuantityAmount.isSelected
        }
        labelTradingCount.setOnClickListener(viewClickListenerStub)
        vToggleQuantityAmount.setOnClickListener(viewClickListenerStub)
        // Amount editor limits: the maximum is 2147483647, the step is the default, and the
        // starting value is the monetary-order minimum from TradeCons.
        adjustAmount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, "0.01")
        adjustAmount.setMax(2147483647.0)
        adjustAmount.setStep(Contract.Step.DEFAULT)
        adjustAmount.setNum(TradeCons.getMonetaryOrderInitAmount())
        adjustAmount.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable) {
                updateTotalValue()
            }
        })
        // A tap released while not in input mode hides every keyboard; returning false keeps the
        // editor's own touch handling.
        adjustAmount.editText.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && !isInInputMode) {
                hideAllKeyboards()
            }
            false
        }
        // disable default soft-keyboard
        KeyboardUtil.setNotAutoShowSoftInput(adjustAmount.editText)
        adjustLimitPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustConditionPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
        bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
        adjustStopPrice.setAutoShrinkSizeWhenHintTooLong(true)

        adjustTradingCount.editText.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
        bracketTradingCount.editText.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
        adjustLimitPrice.setHint(R.string.common_enter_the_price)
        adjustConditionPrice.setHint(null)
        adjustStopPrice.setHint(R.string.common_enter_the_price)
        adjustTradingCount.setHint(R.string.common_quantity)
        bracketTradingCount.setHint(R.string.common_quantity)
        // Quantity editors are capped at 1e9 and main price editors at 1e7. The attached and
        // bracket price editors get 1e7 in updateAddiViews and updateBracketViews.
        adjustTradingCount.setMax(1E9)
        bracketTradingCount.setMax(1E9)
        adjustLimitPrice.setMax(1E7)
        adjustConditionPrice.setMax(1E7)
        adjustStopPrice.setMax(1E7)
        // The fractional-input watcher is added before the count watcher, so Android calls it
        // first on each change.
        adjustTradingCount.addTextChangedListener(checkIsFracInputTextWatcher)
        adjustTradingCount.addTextChangedListener(adjustTradeCountWatcher)
        bracketTradingCount.addTextChangedListener(bracketTradingCountWatcher)
        adjustLimitPrice.addTextChangedListener(adjustLimitUnitWatcher)
        adjustConditionPrice.addTextChangedListener(adjustConditionUnitWatcher)
        adjustStopPrice.addTextChangedListener(adjustStopValueWatcher)
        // The condition editor's fetcher returns latestPrice through initViewLambda36.
        adjustConditionPrice.setIncreaseOrReduceInitPriceFetcher {
            return@setIncreaseOrReduceInitPriceFetcher initViewLambda36(this)
        }

        // The main stop editor gets three button listeners: the shared modify listener, a tracking
        // logger and the trail modify listener.
        adjustStopPrice.addOnBtnModifyListener(btnModifyListener)
        adjustStopPrice.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickReduce() {
                PlaceOrderProHelper.onActionClick(contract, "跟踪止损单-调整价差加减符号")
            }

            override fun onClickIncrease() {
                PlaceOrderProHelper.onActionClick(contract, "跟踪止损单-调整价差加减符号")
            }
        })
        adjustStopPrice.addOnBtnModifyListener(btnTrailModifyListener)

        // Limit plus/minus taps stop the ask/bid refresh, refresh the max counts for the new
        // price, and then forward to the shared modify listener.
        adjustLimitPrice.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickReduce() {
                stopRefreshAskBidInput()
                updateMaxBuyAndShortSellingCounts()
                btnModifyListener.onClickReduce()
                PlaceOrderProHelper.onActionClick(contract, "调整价格加减符号")
            }

            override fun onClickIncrease() {
                stopRefreshAskBidInput()
                updateMaxBuyAndShortSellingCounts()
                btnModifyListener.onClickIncrease()
                PlaceOrderProHelper.onActionClick(contract, "调整价格加减符号")
            }
        })

        // End-of-long-press listeners. The limit and count editors share the total-value listener,
        // the attached limit rechecks its warning, and the bracket limit, stop and count share the
        // bracket total listener.
        adjustStopPrice.addOnCancelLongClickListener(onStopCancelLongClickListener)
        adjustLimitPrice.addOnCancelLongClickListener(onLimitCancelLongClickListener)
        adjustLimitPrice.addOnStartLongClickListener(onStartLongClickListener)
        adjustLimitPrice.addOnCancelLongClickListener(onTotalValueCancelLongClickListener)
        adjustTradingCount.addOnCancelLongClickListener(onTotalValueCancelLongClickListener)
        adjustAdditionalLimitPrice.addOnCancelLongClickListener(onAdditionalCancelLongClickListener)

        adjustBracketLimitPrice.addOnCancelLongClickListener(onBracketCancelLongClickListener)
        adjustBracketLimitPrice.addOnCancelLongClickListener(onBracketTotalValueCancelLongClickListener)
        adjustBracketStopPrice.addOnCancelLongClickListener(onBracketTotalValueCancelLongClickListener)
        bracketTradingCount.addOnCancelLongClickListener(onBracketTotalValueCancelLongClickListener)
        // Plus/minus on either count editor logs through onTradeCountStatsListener and closes the
        // odd-lot keyboard if it is open.
        adjustTradingCount.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() {
                onTradeCountStatsListener.onClickIncrease()
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
            }

            override fun onClickReduce() {
                onTradeCountStatsListener.onClickReduce()
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
            }
        })
        bracketTradingCount.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() {
                onTradeCountStatsListener.onClickIncrease()
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
            }

            override fun onClickReduce() {
                onTradeCountStatsListener.onClickReduce()
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
            }
        })
        adjustConditionPrice.addOnBtnModifyListener(onTriggerPriceStatsListener)

        ViewUtil.validAttrOnTextChange(adjustTradingCount.editText, R.attr.textColorPrimaryNormal)
        ViewUtil.validAttrOnTextChange(bracketTradingCount.editText, R.attr.textColorPrimaryNormal)
        ViewUtil.validAttrOnTextChange(adjustLimitPrice.editText, android.R.attr.textColorPrimary)
        ViewUtil.validAttrOnTextChange(adjustConditionPrice.editText, android.R.attr.textColorPrimary)
        ViewUtil.validAttrOnTextChange(adjustStopPrice.editText, android.R.attr.textColorPrimary)
        // Starts on the initial side or BUY. On a change the type list is rebuilt only when the
        // side moves into or out of CDP. The attached side, submit button, amount toggle, steps,
        // fields, estimates, coupon requests and attachments are then refreshed, and all keyboards
        // close.
        switchOrientation.setOrderSide(initialOrientation ?: OrderSide.BUY)
        switchOrientation.setOnOrderSideSelectedListener { view: OrderSideView, orderSide: OrderSide, byHand: Boolean ->
            vQuoteViewMleg.onOrderOrientationSelected(orderOrientation, byHand)
            if ((view.orderSidePre.isCDP && !orderSide.isCDP) || (!view.orderSidePre.isCDP && orderSide.isCDP)) {
                updateOrderType()
            }
            updateAddiOrientation()
            updateSubmitButton()
            // 切换到CDP 逻辑
            if (byHand && orderSide.isCDP) {
                onCDPSelected()
            }
            fixToggleQuantityAmountViewState()
            updateInputQuantityVisibility()
            updateTradeCountStep(false)
            updateAllChangeableFields(false, !contract?.isMLEG.orFalse() || !byHand)
            updateMaxBuyAndShortSellingCounts()
            showPnlCurvePanel()
            PlaceOrderProHelper.onActionClick(
                    contract,
                    "切换订单方向",
                    mutableMapOf<String, String>().apply {
                        this["orderDirection"] = if (isBuy) "买入" else "卖出"
                    })
            updatePositionChooser()
            chooseCouponCardView.setSelectEntryVisible(false)
            chooseAdditionalCouponCardView.setSelectEntryVisible(false)
            sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
            sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
            updatePositionInfo()
            stockKeyboard.hideKeyboardWithAnimation()
            futureKeyboard.hideKeyboardWithAnimation()
            oddLotKeyboard.hideKeyboardWithAnimation()
            updateBasicOrderAddi(true)
            if (contract?.isMLEG.orFalse()) {
                loadDetailData()
            }
            // The price warning is posted, so it measures positions after the layout changes made
            // above.
            priceWarning.post {
                popupPriceWarning(null, true)
            }
        }
        // Category listener; null selections are ignored. It updates the label, coupons and WAP
        // tab, then fills the master dialog for the chosen category. When modifying, the lists are
        // kept and only the selections change.
        dialogOrderType.onOrderTypeSelectedListener = (object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {

            override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
            }

            override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                if (data == null) return
                dialog.dismiss()
                hideAllKeyboards()
                // The amount toggle is re-synced only when the label text actually changes to a
                // different type.
                if (!tvOrderType.text.isNullOrEmpty() && tvOrderType.text !=
                        data.text()) {
                    fixToggleQuantityAmountViewState()
                }
                tvOrderType.text = data.text(isModifyAdditional())
                PlaceOrderProHelper.onActionDropDownSelection(
                        contract,
                        "切换订单类型",
                        mutableMapOf<String, String>().apply {
                            this["order_type"] = orderType.value
                        })
                chooseCouponCardView.setSelectEntryVisible(false)
                chooseAdditionalCouponCardView.setSelectEntryVisible(false)
                updateOrderCouponTypes()
                sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
                val orderType: OrderType = getAllOrderType()
                wapTabLayout.visibleOrGone(orderType.isTWAP || orderType.isVWAP)
                updateTIFVisibility()
                if (byHand) {
                    validateTradingHours()
                }
                updateBasicOrderAddi(true)
                // Attached orders: the master list drops composite, WAP, trail and auction types.
                // The attached list comes from the contract's attachable child types converted
                // through text(true), and LMT is preselected when present, else index 0; a list of
                // [STP, LMT] selects index 1.
                if (orderType.isAdditional) {
                    chooseAdditionalCouponCardView.visible()
                    if (!isModify) {
                        masterDialogOrderType.setData(dialogOrderType.orderTypes.filter {
                            it != OrderType.ADDITIONAL && it != OrderType.BRACKET && it != OrderType.TWAP && it != OrderType.VWAP && !it.isTrail && !it.isAtAuction
                        })
                    }
                    if (masterDialogOrderType.orderTypes.isNotEmpty()) {
                        masterDialogOrderType.setSelection(0)
                    }
                    if (!isModify) {
                        contractInfo?.availableAttachChildOrderTypes()?.run {
                            additionalDialogOrderType.setData(map { name -> OrderType.fromName(name) }
                                    .map { it.text(true) }.map { OrderType.fromName(it, true) })
                        }
                    }
                    var selection = additionalDialogOrderType.orderTypes.map { it.text(true) }.indexOf(OrderType.LMT.text(true))
                    if (selection < 0) {
                        selection = 0
                    }
                    if (additionalDialogOrderType.orderTypes.isNotEmpty()) {
                        additionalDialogOrderType.setSelection(selection)
                    }
                    updateOrderTypeSectionVisibility(additionalDialogOrderType.orderTypes.isNotEmpty(), false, additionalDialogOrderType.orderTypes.isNotEmpty(), false)
                    sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
                } else if (orderType.isCondition) {
                    chooseAdditionalCouponCardView.gone()
                    updateOrderTypeSectionVisibility(false, false, false, false)
                    if (!isModify) {
                        contractInfo?.availableConditionalOrderTypes()?.run {
                            masterDialogOrderType.setData(this.map { name -> OrderType.fromName(name) }
                                    .map { it.text() }.toMutableList().apply {
                                        if (contractInfo?.conditionalOrderSupported().orFalse()) {
                                            add(OrderType.CONDITION.text())
                                        }
                                    }.map { OrderType.fromName(it) })
                        }
                    }
                    if (masterDialogOrderType.orderTypes.isNotEmpty()) {
                        var selection = masterDialogOrderType.orderTypes.indexOf(OrderType.CONDITION)
                        if (selection < 0 || selection >= masterDialogOrderType.orderTypes.size) {
                            selection = 0
                        }
                        masterDialogOrderType.setSelection(selection)
                    }
                } else if (orderType.isBracket) {
                    chooseAdditionalCouponCardView.visible()
                    updateOrderTypeSectionVisibility(true, true, false, false)
                    if (!isModify) {
                        masterDialogOrderType.setData(listOf(OrderType.STOP_PROFIT))
                        commissionDialogOrderType.setData(listOf(OrderType.STOP_PROFIT))
                    }
                    if (masterDialogOrderType.orderTypes.isNotEmpty()) {
                        masterDialogOrderType.setSelection(0)
                    }
                } else {
                    chooseAdditionalCouponCardView.gone()
                    updateOrderTypeSectionVisibility(false, false, false, false)
                    if (!isModify) {
                        masterDialogOrderType.setData(dialogOrderType.orderTypes.filter {
                            it != OrderType.CONDITION && it != OrderType.ADDITIONAL && it != OrderType.BRACKET
                        })
                    }
                    var selection = masterDialogOrderType.orderTypes.indexOf(data)
                    if (selection <= 0) {
                        selection = 0
                    }
                    masterDialogOrderType.setSelection(selection)
                    sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
                }
                // Hand choices made while trading fractional shares are saved as the lite-mode
                // type.
                if (byHand && isTradingFracShare()) {
                    TradePrefs.setPlaceOrderLiteType(data.name)
                }
                priceWarning.post {
                    popupPriceWarning(null, true)
                }
            }
        })
        // master order type dialog
        masterDialogOrderType.onOrderTypeSelectedListener = (object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {

            override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
            }

            // Master listener. The label reads as the order type for stop-profit and as the master
            // order otherwise, and the arrow and click are restored before the branch below may
            // remove them.
            override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                if (data == null) return
                dialog.dismiss()
                masterDialogOrderType.orderTypes.indexOf(data)
                hideAllKeyboards()
                masterOrderTypeView.text = data.text()
                if (masterOrderType.isStopProfit) {
                    masterOrderLabel.text = ResourceUtil.getString(R.string.common_order_type_)
                } else {
                    masterOrderLabel.text = ResourceUtil.getString(R.string.common_master_order)
                }
                masterOrderTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceUtil.getDrawableResId(this@OmnibusPlaceOrderActivity, R.attr.arrowDownIcon), 0)
                masterOrderTypeLayout.isClickable = true
                when {
                    // Condition master: shows the trigger section and fills the executable list
                    // with the conditional types, selecting the first.
                    masterOrderType.isCondition -> {
                        updateConditionLayout(true)
                        if (!isModify) {
                            contractInfo?.availableConditionalOrderTypes()?.run {
                                commissionDialogOrderType.setData(this.map { name -> OrderType.fromName(name) }
                                        .map { it.text() }.map { OrderType.fromName(it) })
                            }
                        }
                        if (commissionDialogOrderType.orderTypes.isNotEmpty()) {
                            commissionDialogOrderType.setSelection(0)
                        }
                    }
                    // Stop-profit master: the selector becomes a fixed label, the bracket list is
                    // filled with OCA types, and the bracket section shows only when that list is
                    // not empty.
                    masterOrderType.isStopProfit -> {
                        masterOrderTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        masterOrderTypeLayout.isClickable = false
                        updateConditionLayout(false)
                        if (!isModify) {
                            contractInfo?.availableOcaOrderTypes()?.run {
                                bracketDialogOrderType.setData(map { name -> OrderType.fromName(name) }.map { it.text() }
                                        .map { OrderType.fromName(it) })
                            }
                        }
                        commissionDialogOrderType.setSelection(data)
                        updateOrderTypeSectionVisibility(true, bracketDialogOrderType.orderTypes.isNotEmpty(), false, false)
                    }
                    // Trail master: only the trail section shows, and the executable list gets the
                    // plain types with the same trail type selected.
                    masterOrderType.isTrail -> {
                        updateOrderTypeSectionVisibility(false, false, false, true)
                        updateConditionLayout(false)
                        if (!isModify) {
                            commissionDialogOrderType.setData(dialogOrderType.orderTypes.filter {
                                it != OrderType.CONDITION && it != OrderType.ADDITIONAL && it != OrderType.BRACKET
                            })
                        }
                        commissionDialogOrderType.setSelection(data)
                    }
                    else -> {
                        updateConditionLayout(false)
                        if (!isModify) {
                            commissionDialogOrderType.setData(dialogOrderType.orderTypes.filter {
                                it != OrderType.CONDITION && it != OrderType.ADDITIONAL && it != OrderType.BRACKET
                            })
                        }
                        commissionDialogOrderType.setSelection(data)
                    }
                }
                chooseCouponCardView.setSelectEntryVisible(false)
                sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
                showOvernightHint()
            }

        })
        // 佣金订单类型
        commissionDialogOrderType.onOrderTypeSelectedListener = (object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {

            override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
            }

            // Executable-type listener. It refreshes views, binds the P&L curve to the limit
            // editor only for limit types, resets the bracket type to the first entry for
            // stop-profit, and refreshes time in force and session tips.
            override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                if (data == null) return
                dialog.dismiss()
                hideAllKeyboards()
                commissionOrderType.text = data.text()
                updateAddiTypeList()
                updateViewsByType()
                if (orderType.isLimit) {
                    poPnlCurveView.setDependentPriceEditor(adjustLimitPrice)
                } else if (orderType.isStopProfit) {
                    poPnlCurveView.setDependentPriceEditor(null)
                    if (bracketDialogOrderType.orderTypes.isNotEmpty()) {
                        bracketDialogOrderType.setSelection(0)
                    }
                } else {
                    poPnlCurveView.setDependentPriceEditor(null)
                }
                showPnlCurvePanel()
                updateTIFWhenOmnibus()
                updateRthTips(contractInfo?.timestamp ?: 0L)
            }

        })
        // 附加订单类型
        additionalDialogOrderType.onOrderTypeSelectedListener = (object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {

            override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
            }

            // Attached-type listener: refreshes the side, the copied quantity, the fields for the
            // new type and the attached coupon.
            override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                if (data == null) return
                dialog.dismiss()
                hideAllKeyboards()
                additionalOrderTypeView.text = data.text(true)
                updateAddiOrientation()
                updateAdditionalTradingCount()
                updateViewsByAdditionalOrderType()
                chooseAdditionalCouponCardView.setSelectEntryVisible(false)
                sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
            }

        })
        // 括号订单类型
        bracketDialogOrderType.onOrderTypeSelectedListener = (object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {
            override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
            }

            // Bracket-type listener: refreshes the bracket fields and total, then passes null to
            // all three pop-up methods, which hides the bracket pop-up and the main price pop-up.
            override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                if (data == null) return
                dialog.dismiss()
                hideAllKeyboards()
                bracketOrderTypeView.text = data.text()
                updateViewsByBracketOrderType()
                updateBracketTotalValue()
                popupBracketTriggerPriceWarning(null)
                popupPriceWarning(null, true)
                popupBracketLimitPriceWarning(null)
                chooseAdditionalCouponCardView.setSelectEntryVisible(false)
                sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
            }
        })

        // Launch values: a positive quantity, a request for amount mode, and a positive, non-NaN
        // amount.
        if (initQuantity > 0) {
            setCount(initQuantity)
        }
        if (initRequestMonetary) {
            vToggleQuantityAmount.isSelected = true
        }
        if (!initAmount.isNaN() && initAmount > 0) {
            setAmount(initAmount)
        }
        // Modification setup. The category is locked, quantity input is disabled for attached or
        // partially settled orders, a GTC order locks time in force on GTC, quantity steps follow
        // the order's scale, and the original amount or count is restored.
        if (isModify) {
            ViewUtil.setEnabled(tvOrderTypeLayout, false)
            if (isModifyAdditional() || isModifyPartiallySettled) {
                prefQuantities.gone()
                bracketPrefQuantities.gone()
                adjustTradingCount.setInputEnabled(false)
                bracketTradingCount.setInputEnabled(false)
            } else {
                prefQuantities.visible()
                bracketPrefQuantities.visible()
                adjustTradingCount.setInputEnabled(true)
                bracketTradingCount.setInputEnabled(true)
            }
            if (modifyOrder!!.isGtc(true)) {
                timeInForceView.setTimeInForce(true)
                timeInForceView.isEnabled = false
            } else {
                timeInForceView.setTimeInForce(false)
            }
            updateOutsideRthWhenModify()
            adjustTradingCount.setStep(Contract.Step(modifyOrder!!.totalQuantityScale, modifyOrder!!.getTradeCountStep()), true)
            bracketTradingCount.setStep(Contract.Step(modifyOrder!!.totalQuantityScale, modifyOrder!!.getTradeCountStep()), true)
            oddLotKeyboard.step = modifyOrder!!.totalQuantityScale
            if (modifyOrder!!.isMonetaryOrder()) {
                vToggleQuantityAmount.isSelected = true
                setAmount(modifyOrder!!.totalCashAmount)
            } else {
                setCount(modifyOrder!!.scaledTotalQuantity)
            }
            updateModifyInputPrice()
            // A condition order restores the first condition's price. The trigger is editable only
            // while the order is pending trigger, and the opposite trend is disabled, so the
            // direction cannot change.
            if (modifyOrder!!.isCondition) {
                val condition = modifyOrder!!.conditions[0]
                setConditionPrice(condition.value)
                adjustConditionPrice.setInputEnabled(modifyOrder!!.status!!.isPendingTrigger)
                if (condition != null && condition.isGE()) {
                    conditionPriceRiseUp.isChecked = true
                    conditionPriceFallDown.isEnabled = false
                } else {
                    conditionPriceFallDown.isChecked = true
                    conditionPriceRiseUp.isEnabled = false
                }
            }
        }
        // Coupon cards for the main and attached orders share couponViewModel and report modify
        // mode through this callback.
        chooseCouponCardView.config(CouponOrderType.MainOrder, couponViewModel, object : ChooseCouponCardView.ChooseCouponConfig {
            override fun isModify(): Boolean =
                this@OmnibusPlaceOrderActivity.isModify

        })
        chooseAdditionalCouponCardView.config(CouponOrderType.AdditionalOrder, couponViewModel, object : ChooseCouponCardView.ChooseCouponConfig {
            override fun isModify(): Boolean =
                this@OmnibusPlaceOrderActivity.isModify

        })
        // When modifying, the coupon info already attached to the order is requested by its id.
        modifyOrder?.run {
            couponViewModel.getOrderCouponCardInfo(orderId.toString())
        }
        cryptoTipsMoreTv.setOnClickListener {
            Navigations.startInnerBrowser(this, ResourceUtil.getString(R.string.tap_invest_crypto_trade_notice_link), false, false)
        }
        updateViewWhenContractSwitched()
        updateSubmitButton()
        updateViewsByType()
        updateAddiViews()
        updateBracketViews()
    }

    // Opens the option combo analysis dialog for a multi-leg contract
    private fun initViewLambda24(activity: OmnibusPlaceOrderActivity, view: View) {
        if (ViewUtil.isFastClick(false)) {
            return
        }
        val priceCompat = activity.priceCompat
        val totalQuantityCompat = activity.getTotalQuantityCompat()
        val totalValue = activity.totalValue
        val isMleg = activity.contract?.isMLEG().orFalse()
        if (!isMleg && priceCompat == 0.0 || totalQuantityCompat == 0.0) {
            Toasts.show(R.string.mobile_comm_common_limit_price_quantity_required)
            return
        }
        if (!activity.contract?.isMLEG().orFalse()) {
            return
        }
        val stockSymbol = activity.contract?.mlegLegs?.firstOrNull()?.stockSymbol ?: return
        val stockDetail = KernelService.getQuoteService().getStockDetail(stockSymbol) ?: return
        var latestPrice = stockDetail.latestPrice
        val optionDetail = activity.contract?.mlegLegs?.firstOrNull()?.key?.let {
            KernelService.getQuoteService().getOptionDetail(it)
        }
        if (optionDetail != null && (optionDetail.isIndexOption() || optionDetail.getIsOld())) {
            if (optionDetail.stockQuotes.isNotEmpty()) {
                latestPrice = optionDetail.stockQuotes[0].latestPrice
            }
        }
        if (!activity.contract?.mlegLegs.isNullOrEmpty()) {
            val market = activity.stockMarket as? MlegMarket
            IQuoteNavigations.showOptionComboAnalysisDialog(
                activity.supportFragmentManager,
                activity.contract!!.mlegLegs,
                latestPrice,
                true,
                true,
                priceCompat - (market?.midPrice ?: 0.0),
                totalQuantityCompat.toInt(),
                -totalValue
            )
        }
    }

    /**
     * The condition-price watcher is detached while the trend buttons change the step and nudge
     * the value, so that change is not handled as user input.
     */
    private fun stopPriceWatcher() {
        adjustConditionPrice.editText.removeTextChangedListener(adjustConditionUnitWatcher)
    }

    /**
     * Reattaches the watcher removed by stopPriceWatcher.
     */
    private fun startPriceWatcher() {
        adjustConditionPrice.editText.addTextChangedListener(adjustConditionUnitWatcher)
    }

    /** The step the condition-price editor uses at its current price. */
    private val stockStep: Contract.Step
        get() = adjustConditionPrice.step

    /**
     * BigDecimal.valueOf goes through Double.toString, so 0.01 becomes exactly 0.01 rather than
     * the long binary expansion that the BigDecimal(Double) constructor would keep.
     */
    private fun Double.bd(): BigDecimal = BigDecimal.valueOf(this)

    /**
     * Moves the number in editText by delta, times times, in the given direction (REDUCE or
     * INCREASE), never below zero, then runs onEnd.
     */
    private fun adjustAnimator(editText: EditText, direction: Int, delta: BigDecimal, times: Int, onEnd: (() -> Unit)?) {
        // Text that does not parse as a number counts as zero.
        val current = editText.text?.toString()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        // "1.50" with REDUCE, delta 0.01 and times 1 becomes 1.49. "0.005" would reach -0.005 and
        // is clamped to 0.
        val moved = current.add(delta.multiply(BigDecimal(direction * times))).max(BigDecimal.ZERO)
        // stripTrailingZeros with toPlainString writes 1.490 as "1.49" and 100.00 as "100" rather
        // than "1E+2".
        editText.setText(moved.stripTrailingZeros().toPlainString())
        // Keeps the cursor at the end of the new text.
        editText.setSelection(editText.text.length)
        onEnd?.invoke()
    }

    /**
     * Trend radio handler: closes all three keyboards and logs which direction was picked.
     */
    private fun initViewLambda25(activity: OmnibusPlaceOrderActivity, group: RadioGroup, i: Int) {
        activity.stockKeyboard.hideKeyboardWithAnimation()
        activity.futureKeyboard.hideKeyboardWithAnimation()
        activity.oddLotKeyboard.hideKeyboardWithAnimation()
        if (i == R.id.condition_order_price_rise_up_to) {
            PlaceOrderProHelper.onActionClick(activity.contract, "条件订单-趋势“涨至”")
        } else if (i == R.id.condition_order_price_fall_down_to) {
            PlaceOrderProHelper.onActionClick(activity.contract, "条件订单-趋势“跌至”")
        }
    }

    /**
     * Switches only when the chosen contract differs, then closes the drawer on a later pass of
     * the message loop after hiding its keyboard.
     */
    private fun initViewLambda27(activity: OmnibusPlaceOrderActivity, contract: IBContract) {
        if (!activity.contractMatch(contract)) {
            activity.shouldHoldingsAndOrdersFollowContractRegion = false
            activity.startCheckContract(contract)
        }
        activity.searchDrawerView.hideKeyboard()
        activity.searchDrawerView.postDelayed({
            activity.drawerLayout.closeDrawer(GravityCompat.END)
        }, 0)
    }

    /**
     * false for warrant chains, BK entries and indexes.
     */
    private fun initViewLambda28(market: IBContract): Boolean {
        return !market.isWIChain() && !market.isBK() && !market.isIndex()
    }

    private fun initViewLambda29(activity: OmnibusPlaceOrderActivity, view: View) {
        activity.masterDialogOrderType.show()
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("订单筛选"), false)
    }

    private fun initViewLambda30(activity: OmnibusPlaceOrderActivity, view: View) {
        activity.commissionDialogOrderType.show()
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("订单筛选"), false)
    }

    private fun initViewLambda31(activity: OmnibusPlaceOrderActivity, view: View) {
        activity.additionalDialogOrderType.show()
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("订单筛选"), false)
    }

    /**
     * Switches the amount mode by hand only when amount orders are supported.
     */
    private fun initViewLambda34(activity: OmnibusPlaceOrderActivity, view: View) {
        if (activity.isAmountOrderSupported()) {
            activity.toggleQuantityAmount(!activity.isAmountSelected, true)
        }
    }

    /**
     * Opens the amount keyboard on ACTION_DOWN; returning false keeps default handling.
     */
    private fun initViewLambda35(activity: OmnibusPlaceOrderActivity, view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            activity.showKeyboardForAdjustAmount()
        }
        return false
    }

    private fun initViewLambda36(activity: OmnibusPlaceOrderActivity): Double {
        return activity.latestPrice
    }

    private fun initViewLambda38(activity: OmnibusPlaceOrderActivity, view: View) {
        commonBottomSheet(initView39Sheet()).show(activity)
    }

    /**
     * Adds the order-type note, the quantity/amount visibility and the WAP setup to the base
     * refresh.
     */
    override fun updateViewsByType() {
        super.updateViewsByType()
        updateOrderTypeDesc()
        updateInputQuantityVisibility()
        setWapOrderType()
    }

    /**
     * Only TWAP and VWAP have a limit mode. Tab 0 is Limit and tab 1 Market, matching the list set
     * in setWapOrderType.
     */
    override fun isWapLimit(): Boolean {
        val orderType = getAllOrderType()
        return (orderType.isTWAP || orderType.isVWAP) && wapTabLayout.getSelectedPos() == 0
    }

    private fun initBasicOrderAddi() {
        // Gives the basic attachment panel live reads of the master orientation, quantity, scale,
        // price, type, currency and monetary mode, plus a keyboard opener.
        basicOrderAddi.init(false, object: PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher {
            override fun getMasterOrderOrientation(): OrderOrientation {
                return orderOrientation
            }

            override fun getMasterOrderQty(): Double {
                return getTotalQuantityCompat()
            }

            override fun getMasterOrderQtyScale(): Int {
                return getQuantityScale()
            }

            override fun getMasterPrice(): Double {
                return priceCompat
            }

            // Limit-bearing or limit WAP orders check the limit text, STP checks the stop text,
            // and every other type counts as never empty.
            override fun isMasterPriceInputEmpty(): Boolean {
                return if (orderType.hasLimit() || isWapLimit()) {
                    adjustLimitPrice.editText.text.toString().trim().isEmpty()
                } else if (orderType == OrderType.STP) {
                    adjustStopPrice.editText.text.toString().trim().isEmpty()
                } else {
                    false
                }
            }

            override fun getAllOrderType(): OrderType {
                return this@OmnibusPlaceOrderActivity.getAllOrderType()
            }

            // A null currency is passed on as an empty string.
            override fun getCurrency(): String {
                return this@OmnibusPlaceOrderActivity.getCurrency() ?: ""
            }

            override fun isMonetaryOrder(): Boolean {
                return this@OmnibusPlaceOrderActivity.isMonetaryOrder()
            }

            // Futures get the future keyboard with the hide callback. Stocks and options use the
            // stock keyboard in price mode with the given price.
            override fun showKeyboard(price: Double, ane: AdjustNumEditText, onHideListener: () -> Unit) {
                hideAllKeyboards()
                // 正股和期权复用的是标准键盘，期货是期货键盘
                if (getContract()?.isFuture() == true) {
                    futureKeyboard.updatePriceShortcut(latestPrice, ane)
                    futureKeyboard.setAttachText(
                        ane.editText,
                        if (getContract()!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE,
                        !OrderType.isOmnibusSupportMkt(getContract()!!, getContractInfo()),
                        onHideListener = onHideListener
                    )
                    futureKeyboard.showPriceType(false)
                } else {
                    stockKeyboard.setType(StockKeyboard.Type.PRICE)
                    stockKeyboard.updatePrices(price, ane, false, false, null, onHideListener)
                }
            }

            override fun getContract(): IBContract? {
                return this@OmnibusPlaceOrderActivity.contract
            }

            // Contract info and market are both read with !!, so the panel can call these only
            // after both have loaded.
            override fun getContractInfo(): ContractInfo {
                return this@OmnibusPlaceOrderActivity.contractInfo!!
            }

            override fun getStockMarket(): StockMarket {
                return this@OmnibusPlaceOrderActivity.stockMarket!!
            }

            override fun couponViewModel(): CouponViewModel {
                return this@OmnibusPlaceOrderActivity.couponViewModel
            }

        })

        // On expansion the limit editor loses focus and the spacer appears. After layout the
        // scroll view moves over one second until the panel's divider sits 50dp below the top.
        basicOrderAddi.setOnBeginExpand {
            adjustLimitPrice.editText.clearFocus()
            tmpViewForBasicOrderAddiScroll.visible()
            tmpViewForBasicOrderAddiScroll.post {
                val y = basicOrderAddi.y.toInt() + basicOrderAddi.getDividerBlockHeight() - DensityUtil.dp2px(this, 50f)
                scrollView.smoothScrollTo(0, y, 1000)
            }
            updateInputQuantityVisibility()
        }

        basicOrderAddi.setOnEndExpand {
            tmpViewForBasicOrderAddiScroll.gone()
            updateInputQuantityVisibility()
        }

        basicOrderAddi.setOnExpandListener { _, _ ->
            updateBasicOrderAddiMasterOrderView()
        }

        basicOrderAddi.onOrderTypeSelectedListener = { _, _ ->
            updateOrderCouponTypes()
        }

        updateBasicOrderAddi(false)
    }

    /**
     * resetToNone clears the chosen attachment first. The panel then shows and updates only when
     * attachments are supported, and the sticky summary follows.
     */
    override fun updateBasicOrderAddi(resetToNone: Boolean) {
        if (resetToNone) {
            basicOrderAddi.selectNone()
        }

        if (isSupportBasicOrderAddi()) {
            basicOrderAddi.visible()
            basicOrderAddi.update()
        } else {
            basicOrderAddi.gone()
        }
        updateBasicOrderAddiMasterOrderView()
    }

    override fun isChoosedBasicOrderAddi(): Boolean {
        return basicOrderAddi.orderType != null
    }

    /**
     * Passes master quantity changes on to the panel after the base handling.
     */
    override fun notifyBasicOrderAddiMasterOrderQtyChanged() {
        super.notifyBasicOrderAddiMasterOrderQtyChanged()
        basicOrderAddi.notifyMasterOrderQtyChanged()
    }

    /**
     * Fills and positions the sticky master summary. It shows only while the panel is expanded by
     * at least 1 and a contract exists, with content per main type, and it is hidden when the
     * expansion is 0 or below.
     */
    private fun updateBasicOrderAddiMasterOrderView() {
        if (basicOrderAddi.isGone()) {
            basicOrderAddiMasterOrderView.gone()
            return
        }
        if (basicOrderAddi.getContentExpandY() >= 1 && contract != null) {
            basicOrderAddiMasterOrderView.visible()
            val allOrderType = getAllOrderType()
            // Each empty text is passed as null, so the summary can tell unentered fields from
            // zero.
            when (allOrderType) {
                OrderType.LMT -> basicOrderAddiMasterOrderView.setContentForLimitOrder(
                    contract!!,
                    if (adjustLimitPrice.editText.text.isEmpty()) null else limitPrice,
                    if (adjustTradingCount.editText.text.isEmpty()) null else getTotalQuantityCompat(),
                    adjustLimitPrice.options.step.increaseStep,
                )
                OrderType.MKT -> basicOrderAddiMasterOrderView.setContentForMarketOrder(
                    if (adjustTradingCount.editText.text.isEmpty()) null else getTotalQuantityCompat(),
                )
                OrderType.STP -> basicOrderAddiMasterOrderView.setContentForStopLossOrder(
                    contract!!,
                    if (adjustStopPrice.editText.text.isEmpty()) null else stopPrice,
                    if (adjustTradingCount.editText.text.isEmpty()) null else getTotalQuantityCompat(),
                    adjustStopPrice.options.step.increaseStep,
                )
                OrderType.STP_LMT -> basicOrderAddiMasterOrderView.setContentForStopLimitOrder(
                    contract!!,
                    if (adjustStopPrice.editText.text.isEmpty()) null else stopPrice,
                    if (adjustLimitPrice.editText.text.isEmpty()) null else limitPrice,
                    if (adjustTradingCount.editText.text.isEmpty()) null else getTotalQuantityCompat(),
                    adjustStopPrice.options.step.increaseStep,
                    adjustLimitPrice.options.step.increaseStep,
                )
                OrderType.CONDITION -> basicOrderAddiMasterOrderView.setContentForConditionalOrder(
                    contract!!,
                    orderType == OrderType.MKT,
                    if (adjustConditionPrice.editText.text.isEmpty()) null else conditionPrice,
                    if (adjustLimitPrice.editText.text.isEmpty()) null else limitPrice,
                    if (adjustTradingCount.editText.text.isEmpty()) null else getTotalQuantityCompat(),
                    adjustConditionPrice.options.step.increaseStep,
                    adjustLimitPrice.options.step.increaseStep,
                )
                else -> {
                    basicOrderAddiMasterOrderView.clearContent()
                }
            }

            if (basicOrderAddiMasterOrderView.isGone()) {
                return
            }
            // Slides the summary with the page. With targetY 280 and scrollY 100, y - targetY is
            // -180; with a summary height of 150, max gives -150 and scrollY becomes 150, never
            // more than the height. At scrollY 300 it resets to 0. Any change clears limit focus.
            val y = scrollView.scrollY
            val targetY = basicOrderAddi.y - DensityUtil.dp2px(this, 240f)
            if (y < targetY) {
                val translationY = -max((y - targetY).toInt(), -basicOrderAddiMasterOrderView.height)
                if (basicOrderAddiMasterOrderView.scrollY != translationY) {
                    basicOrderAddiMasterOrderView.scrollY = translationY
                    if (adjustLimitPrice.hasFocus()) {
                        adjustLimitPrice.clearFocus()
                    }
                }
            } else {
                if (basicOrderAddiMasterOrderView.scrollY != 0) {
                    basicOrderAddiMasterOrderView.scrollY = 0
                    if (adjustLimitPrice.hasFocus()) {
                        adjustLimitPrice.clearFocus()
                    }
                }
            }
        }
        if (basicOrderAddi.getContentExpandY() <= 0) {
            basicOrderAddiMasterOrderView.gone()
        }
    }

    /**
     * For TWAP/VWAP the tab offers Limit then Market. Choosing Limit shows the limit layout, and
     * each choice refreshes the price warning and total. Other types hide and clear the advanced
     * settings.
     */
    private fun setWapOrderType() {
        val allOrderType = getAllOrderType()
        if (allOrderType.isTWAP() || allOrderType.isVWAP()) {
            wapTabLayout.setData(listOf(getString(R.string.mobile_comm_common_limit), getString(R.string.mobile_comm_common_market)))
            wapTabLayout.onChoiceChangedListener = (object : SingleChoiceView.OnChoiceChangedListener {
                override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                    layoutLimit.visibleOrGone(pos == 0)
                    popupPriceWarning(adjustLimitPrice, true)
                    updateTotalValue()
                }
            })
            wapTabLayout.setSelectedPos(0)
            wapAdvancedSettingLayout.setContract(contract)
            wapAdvancedSettingLayout.setOrderType(allOrderType)
            wapAdvancedSettingLayout.setParticipationKeyboard(stockKeyboard) {
                hideAllKeyboards()
            }
        } else {
            wapAdvancedSettingLayout.gone()
            wapAdvancedSettingLayout.clearAll()
        }
    }

    /**
     * Auction types show the AM text for AM and the other auction text otherwise. US option market
     * and stop orders show a wide-spread note with a bottom sheet, and every other type hides the
     * note.
     */
    private fun updateOrderTypeDesc() {
        val orderType = orderType
        if (orderType.isAtAuction()) {
            layoutOrderTypeDesc.visible()
            orderTypeDesc.setText(
                if (orderType == OrderType.AM) R.string.common_aohk_desc
                else R.string.common_alohk_desc
            )
            orderTypeDescMore.setOnClickListener {
                TradeDialogs.showOrderTypeDescDialog(activity, orderType)
            }
        } else {
            if (contract != null
                && contract!!.isUsOption
                && (orderType.isMarket() || orderType.isStop())
            ) {
                layoutOrderTypeDesc.visible()
                orderTypeDesc.text = when {
                    orderType.isMarket() -> ResourceUtil.getString(R.string.mobile_comm_common_mkt_wide_spread)
                    orderType.isStop() -> ResourceUtil.getString(R.string.mobile_comm_common_stp_wide_spread)
                    else -> ""
                }
                orderTypeDescMore.setOnClickListener {
                    commonBottomSheet(OrderTypeDescBottomSheet(this)).show(activity)
                }
            } else {
                layoutOrderTypeDesc.gone()
            }
        }
    }

    /**
     * 同步 数量金额 切换按钮 选中状态
     * @return true if view has changed
     */
    private fun fixToggleQuantityAmountViewState(): Boolean {
        val mode = getPlaceOrderLiteQuantityMode(getAllOrderType())
        val shouldAmount = mode == "place_order_lite_dollars"
        return if (shouldAmount != vToggleQuantityAmount.isSelected) {
            vToggleQuantityAmount.isSelected = shouldAmount
            true
        } else {
            false
        }
    }

    /**
     * Returns one of two mode keys. Modifications follow the original order, and unsupported types
     * or contracts give quantity. Otherwise the mode saved for the type wins; without one, a new
     * user in dollars mode gets dollars if the type supports monetary orders.
     */
    private fun getPlaceOrderLiteQuantityMode(orderType: OrderType): String {
        return when {
            isModify -> if (isAmountOrder()) {
                "place_order_lite_dollars"
            } else {
                "place_order_lite_quantity"
            }
            !orderType.isAmountOrderSupported() || !isAmountOrderSupported(true) ->
                "place_order_lite_quantity"
            else ->
                TradePrefs.getPlaceOrderLiteQuantityMode(orderType) ?: when {
                    orderType.isMonetaryOrderSupported() && TradePrefs.isNewUserInDollarsMode() ->
                        "place_order_lite_dollars"
                    else -> "place_order_lite_quantity"
                }
        }
    }

    /**
     * 切换 数量金额 显示
     *
     * @param toAmount : true 显示金额； false 显示数量
     * @param byHand : 是否手动切换
     */
    private fun toggleQuantityAmount(toAmount: Boolean, byHand: Boolean = false) {
        //允许金额 且 切换到 金额 则显示 金额
        val newState = isAmountOrderSupported() && toAmount
        // newState is false whenever amount orders are unsupported, even if toAmount is true.
        vToggleQuantityAmount.isSelected = newState
        animToggleQuantityAmount()

        // reset ui
        updateInputQuantityVisibility()
        updateMaxBuyAndShortSellingCounts()
        // Attachments are reset before the total is recomputed, then refreshed again without reset
        // once the new total exists.
        updateBasicOrderAddi(true)
        updateTotalValue()
        updateBasicOrderAddi(false)

        // Only hand switches clear the other mode's input, reset the amount to its minimum, save
        // the mode per type and log.
        if (byHand) {
            //手动切换下， 切换模式后清空数据，修正数量，金额 模式值
            if (newState) {
                popupPriceWarning(adjustAmount, false)
                setAmount(TradeCons.getMonetaryOrderInitAmount())
            } else {
                adjustTradingCount.setText("")
            }

            //记录当前模式
            TradePrefs.setPlaceOrderLiteQuantityMode(
                getAllOrderType(),
                if (newState) "place_order_lite_dollars"
                else "place_order_lite_quantity"
            )

            PlaceOrderProHelper.onActionClick(
                contract, "数量金额切换", mutableMapOf(
                    "order_type" to getAllOrderType().value
                )
            )
        }
    }

    override fun setAmount(amount: Double) {
        adjustAmount.setNum(amount)
    }

    private fun animToggleQuantityAmount() {
        vToggleQuantityAmount.startPlay()
    }

    /**
     * 首次 触发 哪个页面 显示的提示
     */
    private fun showToggleQuantityAmountHint() {
        // Shown once, since the flag is saved before the pop-up appears. The view is measured
        // unconstrained first, so its height can lift the pop-up above the toggle by its own
        // height, the toggle's height and 15dp, and move it 24dp to the left.
        if (isAmountOrderSupported() && !TradePrefs.isToggleQuantityAmountHintShown()) {
            TradePrefs.setToggleQuantityAmountHintShown(true)
            vToggleQuantityAmount.let {
                val view = ViewUtil.newInstance(this, R.layout.layout_toggle_shares_dollars_hint)
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                val window = PopupWindow(this)
                window.setBackgroundDrawable(ColorDrawable())
                window.contentView = view
                window.isOutsideTouchable = true
                window.isTouchable = true
                window.isFocusable = true
                window.width = ViewGroup.LayoutParams.WRAP_CONTENT
                window.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.showAsDropDown(
                    it,
                    -DensityUtil.dp2px(this, 24f),
                    -view.measuredHeight - it.measuredHeight - DensityUtil.dp2px(this, 15f)
                )
            }
        }
    }

    /**
     * The toggle is hidden when modifying or while the attachment panel is expanded.
     */
    private fun isShowToggleQuantityAmount(): Boolean =
        isAmountOrderSupported() && !isModify && !basicOrderAddi.isExpanded()

    /**
     * The label, the toggle, and which of the count and amount editors is visible all follow
     * isAmountOrder.
     */
    private fun updateInputQuantityVisibility() {
        renderTextQuantity()
        vToggleQuantityAmount.visibleOrGone(isShowToggleQuantityAmount())
        layoutTradingCount.visibleOrGone(isAmountOrder().not())
        layoutAdjustAmount.visibleOrGone(isAmountOrder())
    }

    private fun renderTextQuantity() {
        labelTradingCount.setText(
            if (isAmountOrder()) R.string.mobile_comm_common_amt
            else R.string.mobile_comm_common_qty
        )
        labelTradingCount.setTextColor(
            ResourceUtil.getColorFromTheme(
                this,
                if (isShowToggleQuantityAmount()) android.R.attr.textColorLink
                else android.R.attr.textColorSecondary
            )
        )
    }

    /**
     * Amount mode fills the amount instead of a count, and only when not short selling or closing
     * a holding: a trade cash amount of 2000 with times 4 gives 500. Quantity mode uses the base
     * logic.
     */
    override fun computeQuantityFromQuickModify(times: Double) {
        if (isAmountOrder()) {
            if (!isShortSelling() && !isHolding()) {
                setAmount(calcMaxTradeAmount(times))
            }
        } else {
            super.computeQuantityFromQuickModify(times)
        }
    }

    override fun onPageScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
        isUnderTouch: Boolean
    ) {
        // Scrolling by touch closes the odd-lot keyboard, and every scroll re-positions the sticky
        // summary.
        super.onPageScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY, isUnderTouch)

        if (isUnderTouch && oddLotKeyboard.isVisible()) {
            oddLotKeyboard.hideKeyboardWithAnimation()
        }
        updateBasicOrderAddiMasterOrderView()
    }

    /**
     * The trail trigger estimate shares the trail section's visibility. The layouts are then
     * tagged for third-party place-order tracing.
     */
    private fun updateOrderTypeSectionVisibility(masterVisible: Boolean, bracketVisible: Boolean, additionalVisible: Boolean, trailVisible: Boolean) {
        ViewUtil.setVisibleOrGone(masterOrderLayout, masterVisible)
        ViewUtil.setVisibleOrGone(bracketOrderLayout, bracketVisible)
        ViewUtil.setVisibleOrGone(additionalLayout, additionalVisible)
        ViewUtil.setVisibleOrGone(trailOrderLayout, trailVisible)
        ViewUtil.setVisibleOrGone(trailEstimatedTriggerPrice, trailVisible)
        // 给第三方埋点提供标记key
        KernelService.getThirdPartService().apply {
            recordPlaceOrderTrace(masterOrderLayout, "orderType")
            recordPlaceOrderTrace(bracketOrderLayout, "orderType")
            recordPlaceOrderTrace(trailOrderLayout, "orderType")
            recordPlaceOrderTrace(additionalLayout, "orderType")
            recordPlaceOrderTrace(trailEstimatedTriggerPrice, "orderType")
        }
    }

    private fun updateConditionLayout(visible: Boolean) {
        if (visible) {
            conditionOrderLayout.visible()
            commissionOrderLayout.visible()
        } else {
            conditionOrderLayout.gone()
            commissionOrderLayout.gone()
        }
    }

    /**
     * Rebuilds the category list. Odd-lot sells offer only the saved LMT or MKT type, MKT
     * otherwise, so the selector is disabled. Modifications use the order's modify list, HK
     * grey-market contracts offer LIMIT_GREY, and others offer LMT plus MKT where supported.
     */
    override fun updateSpinnerOrderType() {
        val entries = mutableListOf<String>()
        when {
            /* deal with HK odd lot sell */
            isHkOddLotsSell -> {
                val type = TradePrefs.getCommon("hk_odd_order_type_key")
                val typeText = when(type) {
                    OrderType.LMT.name, OrderType.MKT.name -> OrderType.fromName(type).text()
                    else -> OrderType.MKT.text()
                }
                entries += arrayOf(typeText)

                tvOrderTypeLayout.isEnabled = entries.size > 1
            }
            /* deal with place order to modify */
            isModify -> {
                entries += Order.getOmnibusModifyTypeList(modifyOrder, modifyOrder!!.isAdditional)

                // When modifying, the selector is disabled for MKT orders and for limit orders;
                // other types keep their previous state.
                if (modifyOrder!!.getType() != OrderType.MKT) {
                    if (modifyOrder!!.getType()!!.isLimit()) {
                        tvOrderTypeLayout.isEnabled = false
                    }
                } else {
                    tvOrderTypeLayout.isEnabled = false
                }
            }
            /** deal with place order of grey market (limit, grey) */
            contract?.isHk.orFalse() && contractInfo?.greyMarketSupported.orFalse() -> {
                entries += OrderType.LIMIT_GREY.text()
            }
            /** deal with place order for common contract (limit, market) */
            else -> {
                if (contract == null) {
                    entries += OrderType.LMT.text()
                    tvOrderTypeLayout.isEnabled = false
                } else {
                    entries += OrderType.LMT.text()
                    if (OrderType.isOmnibusSupportMktLocal(contract!!)) {
                        entries += OrderType.MKT.text()
                    }
                    tvOrderTypeLayout.isEnabled = true
                }
            }
        }

        // judge and add condition price type
        if (modifyOrder?.isCondition.orFalse()) {
            entries += OrderType.CONDITION.text()
        }

        // All three dialogs are refilled only when the entries differ from the current list, and
        // the executable list omits CONDITION. The initial type is selected when present; a
        // condition modification selects CONDITION and restores its price. Otherwise index 0 is
        // selected.
        if (!CollectionUtil.isEmpty(entries) && dialogOrderType.orderTypes.map { it.text() } != entries) {
            dialogOrderType.setData(entries.map {
                OrderType.fromName(it)
            })
            masterDialogOrderType.setData(entries.map {
                OrderType.fromName(it)
            })
            // commission dialog leaves out the condition order type
            commissionDialogOrderType.setData(entries.filter { it != OrderType.CONDITION.text() }.map {
                OrderType.fromName(it)
            })
            if (initialOrderType != null) {
                if (entries.contains(initialOrderType!!.text())) {
                    if (modifyOrder?.isCondition.orFalse()) {
                        dialogOrderType.setSelection(entries.indexOf(OrderType.CONDITION.text()))
                        setConditionPrice(modifyOrder!!.conditionPrice)
                    } else {
                        dialogOrderType.setSelection(entries.indexOf(initialOrderType!!.text()))
                    }
                    updateViewsByType()
                } else {
                    dialogOrderType.setSelection(0)
                }
            } else {
                dialogOrderType.setSelection(0)
            }
        } else {
            dialogOrderType.setSelection(0)
        }
    }

    /**
     * Skipped once updatePriceAndAmountUnit has set the tick, and for SI stocks. The market step
     * is used unless it is the default, in which case a non-default contract step replaces it.
     */
    override fun updateLimitPriceStep(price: Double, forceUpdate: Boolean) {
        if (stockMarket == null || isLimitPriceMinTickUpdated) return
        if (contract!!.isSi && contract!!.isStock) return
        var step = stockMarket!!.getPriceStep(price)
        if (step == Contract.Step.DEFAULT && contract != null) {
            val contractStep = contract!!.getPriceStep(price)
            if (contractStep != Contract.Step.DEFAULT) {
                step = contractStep
            }
        }
        adjustLimitPrice.setStep(step, forceUpdate)
    }

    /**
     * Sets price and quantity steps once contract info arrives, for the listed markets only. The
     * reference price is the input value, or the contract's latest price when the input is 0. A
     * GBX trading currency multiplies that price by 100, so 1.25 becomes 125.
     */
    override fun updatePriceAndAmountUnit(contractInfo: BaseContractInfo) {

        if (contract == null) return

        if (!(
                contract!!.isUs ||
                    contract!!.isOption ||
                    contract!!.isUk ||
                    contract!!.isSi ||
                    contract!!.isAu ||
                    contract!!.isNz ||
                    contract!!.isHk ||
                    contract!!.isDigiccy ||
                    contract!!.isCn ||
                    contract!!.isMLEG
                )
        ) return

        val latestPrice = if (this.getInputValue() == 0.0 && (contract?.latestPrice != 0.0)) {
            if (Currency.GBX.isSameName(KernelService.getQuoteService().getStockDetail(contract!!.key)?.tradeCurrency)) {
                contract!!.latestPrice * 100
            } else {
                contract!!.latestPrice
            }
        } else {
            this.getInputValue()
        }

        if (!contract!!.isUs &&
            !contract!!.isSi &&
            !contract!!.isDigiccy &&
            !contract!!.isAu &&
            !contract!!.isNz &&
            !contract!!.isOption &&
            !contract!!.isHk &&
            !contract!!.isUk &&
            !contract!!.isCn &&
            !contract!!.isMLEG
        ) return

        // Every price editor gets the same step, and the step updaters recompute it from each new
        // value, so tiered ticks follow the price.
        val priceStep = PriceStepHelper.getPriceStep(latestPrice, contract, stockMarket, contractInfo)
        val priceStep2 = PriceStepHelper.getPriceStep(latestPrice, contract, stockMarket, contractInfo)

        adjustLimitPrice.setStep(priceStep, true)
        adjustConditionPrice.setStep(priceStep2, true)
        adjustStopPrice.setStep(priceStep, true)
        adjustAdditionalLimitPrice.setStep(priceStep, true)
        adjustAdditionalStopPrice.setStep(priceStep, true)
        adjustBracketLimitPrice.setStep(priceStep, true)
        adjustBracketStopPrice.setStep(priceStep, true)
        adjustLimitPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustConditionPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustStopPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustAdditionalLimitPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustAdditionalStopPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustBracketLimitPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustBracketStopPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        // The odd-lot keyboard takes the contract's lot-size scale.
        oddLotKeyboard.step = contractInfo.lotSizeScale

        // Crypto uses the contract's lot step and fractional shares the fractional step. Other
        // contracts follow the regular rules, with the bracket count using the actual lot size.
        if (contract!!.isDigiccy) {
            setCountStep(contractInfo)
            setBracketCountStep(contractInfo)
        } else if (isTradingFracShare()) {
            adjustTradingCount.setStep(TradeCountStepHelper.getFractionalShareCountStep(), true)
            bracketTradingCount.setStep(TradeCountStepHelper.getFractionalShareCountStep(), true)
        } else {
            updateTradeCountStep(false)
            setBracketCountStep(contractInfo.actualLotSize)
        }

        updateInputPrice()
        updateBracketPrice()

        val lotSize = contractInfo.actualLotSize
        // Hint value: "0.00001" for fractional shares, the lot size at the quantity scale for
        // decimal counts, and the whole lot otherwise, such as 100. Fractional hints get a leading
        // line break.
        var hint = when {
            isTradingFracShare() -> "0.00001"
            isTradingCountSupportingDecimal() -> NumberUtil.formatNumber(lotSize, getQuantityScale())
            else -> lotSize.toInt().toString()
        }
        if (isTradingFracShare()) {
            hint = "\n$hint"
        }
        // A-share counts keep the hint set by updateNonUsStockStep.
        if (!contract?.isCn.orFalse()) {
            adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, hint)
        }
        bracketTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, hint)
        // Marks every tick as set, so updateLimitPriceStep and the price setters keep these steps.
        isLimitPriceMinTickUpdated = true
        isStopPriceMinTickUpdated = true
        isConditionPriceMinTickUpdated = true
        isBracketLimitPriceMinTickUpdated = true
        isBracketStopPriceMinTickUpdated = true
    }

    /**
     * CDP-capable contracts offer SELL and CDP_SELL, odd-lot sells only SELL, and others the
     * default sides.
     */
    private fun updateOrderSides() {
        if (TradeConfigs.canCDPTrading() && contractInfo?.canCDPTrading.orFalse()) {
            switchOrientation.setOrderSides(listOf(OrderSide.SELL, OrderSide.CDP_SELL))
        } else {
            if (isHkOddLotsSell) {
                switchOrientation.setOrderSides(listOf(OrderSide.SELL))
            } else {
                switchOrientation.setOrderSides(null)
            }
        }
    }

    /**
     * Rebuilds the category list for new orders. HK grey-market contracts and odd-lot sells go
     * through updateSpinnerOrderType. Others use the contract's primary and advanced types,
     * passing whether the side is not CDP.
     */
    private fun updateOrderType() {
        if (!isModify && contract != null) {
            if (!isHkOddLotsSell) {
                if (orFalse(contract?.isHk()) && orFalse(contractInfo?.greyMarketSupported)) {
                    updateSpinnerOrderType()
                } else if (!CollectionUtil.isEmpty(contractInfo?.availableOrderTypes)) {
                    val orderTypeTexts = ArrayList<String>()
                    contractInfo?.getPrimaryAndAdvancedOrderTypes(!orderSide.isCDP)?.forEach {
                        val name = it.text()
                        orderTypeTexts.add(name)
                    }
                    // A pending initialOrderType is used once and then cleared. Otherwise
                    // recurOrderType makes only the first call pick a lite type: the saved lite
                    // type, else MKT when amount orders are allowed, else LMT. Later calls keep
                    // the dialog's current selection.
                    val selectionOrderType: OrderType? = when {
                        initialOrderType != null -> {
                            initialOrderType!!.also {
                                initialOrderType = null
                            }
                        }
                        recurOrderType -> null
                        else -> {
                            recurOrderType = true
                            if (isTradingFracShare(true)) {

                                val liteOrderType = OrderType.fromName(TradePrefs.getPlaceOrderLiteType(), null) ?: if (isAmountOrderSupported(true)) OrderType.MKT else OrderType.LMT

                                // That first call also restores the lite quantity/amount mode,
                                // unless monetary mode was requested or a launch quantity was
                                // given. NaN, zero, and values at or below the sentinel count as
                                // no quantity. The restore runs only if the lite type is offered.
                                if (!initRequestMonetary && (initQuantity.isNaN() || initQuantity <= -1.073741824E9 || initQuantity == 0.0) && orderTypeTexts.contains(liteOrderType.text())) {
                                    vToggleQuantityAmount.isSelected = getPlaceOrderLiteQuantityMode(liteOrderType) == "place_order_lite_dollars"
                                }
                                liteOrderType
                            } else {
                                null
                            }
                        }
                    }
                    val orderType = selectionOrderType ?: dialogOrderType.selOrderType ?: OrderType.LMT

                    // A type missing from the list falls back to index 0.
                    val selectIndex = orderTypeTexts.indexOf(orderType.text()).let {
                        if (it < 0 || it >= orderTypeTexts.size) 0 else it
                    }


                    // The attached and bracket type lists are replaced only when their contents
                    // change, which resets their selection to index 0.
                    if (orFalse(contractInfo?.attachOrderSupported())) {
                        val options = ArrayList<String>()
                        contractInfo?.availableAttachChildOrderTypes()?.forEach {
                            options.add(OrderType.fromName(it).text(true))
                        }
                        if (options.isNotEmpty()) {
                            val opts = additionalDialogOrderType.orderTypes.map { it.text(true) }
                            if (!isSameElements(options, opts)) {
                                additionalDialogOrderType.setData(options.map { OrderType.fromName(it, true) }, 0)
                            }
                        }
                    }

                    if (orFalse(contractInfo?.ocaOrderSupported())) {
                        val options = ArrayList<String>()
                        contractInfo?.availableOcaOrderTypes()?.forEach {
                            options.add(OrderType.fromName(it).text())
                        }
                        if (options.isNotEmpty()) {
                            val opts = bracketDialogOrderType.orderTypes.map { it.text() }
                            if (!isSameElements(options, opts)) {
                                bracketDialogOrderType.setData(options.map { OrderType.fromName(it) }, 0)
                            }
                        }
                    }

                    // When the category list is unchanged, only the dependent list for the active
                    // category is refreshed, and the method returns without resetting attachments.
                    // Otherwise the list is replaced at selectIndex.
                    if (isSameElements(dialogOrderType.orderTypes.map { it.text() }, orderTypeTexts)) {
                        if (getAllOrderType().isAdditional()) {
                            if (masterOrderType.isCondition()) {
                                val options = ArrayList<String>()
                                contractInfo?.availableConditionalOrderTypes()?.forEach {
                                    options.add(OrderType.fromName(it).text())
                                }
                                if (orFalse(contractInfo?.conditionalOrderSupported())) {
                                    options.add(OrderType.CONDITION.text())
                                }
                                if (options.isNotEmpty()) {
                                    val opts = masterDialogOrderType.orderTypes.map { it.text() }
                                    if (!isSameElements(opts, options)) {
                                        masterDialogOrderType.setData(options.map { OrderType.fromName(it) }, 0)
                                    }
                                }
                            }
                        } else if (getAllOrderType().isCondition()) {
                            val optionList = ArrayList<String>()
                            contractInfo?.availableConditionalOrderTypes()?.forEach {
                                optionList.add(OrderType.fromName(it).text())
                            }
                            if (orFalse(contractInfo?.conditionalOrderSupported())) {
                                optionList.add(OrderType.CONDITION.text())
                            }
                            if (optionList.isNotEmpty()) {
                                val opts = commissionDialogOrderType.orderTypes.map { it.text() }
                                if (!isSameElements(opts, optionList)) {
                                    commissionDialogOrderType.setData(optionList.map { OrderType.fromName(it) }, 0)
                                }
                            }
                        } else if (getAllOrderType().isBracket()) {
                            val optionList = ArrayList<String>()
                            contractInfo?.availableOcaOrderTypes()?.forEach {
                                optionList.add(OrderType.fromName(it).text())
                            }
                            if (optionList.isNotEmpty()) {
                                val opts = bracketDialogOrderType.orderTypes.map { it.text() }
                                if (!isSameElements(opts, optionList)) {
                                    bracketDialogOrderType.setData(optionList.map { OrderType.fromName(it) }, 0)
                                }
                            }
                        }
                        return
                    } else {
                        dialogOrderType.setData(orderTypeTexts.map { OrderType.fromName(it) }, selectIndex)
                    }
                }
            } else {
                updateSpinnerOrderType()
            }
            updateBasicOrderAddi(true)
        }
    }

    /**
     * Loads the account ability, assets, and stock risk for US and HK. With a contract it also
     * loads the trade subscription and details and, for new orders, the next order id.
     */
    override fun loadDataOnCreate() {
        ElmeRioModel.fetchAccountAbility()
        ElmeRioModel.loadTotalAssets()
        // The active-order check runs for new orders when tmpContract is null or has the same key;
        // equalsKey returning false skips it.
        if (!isModify && contract != null && tmpContract?.equalsKey(contract?.key) != false) ElmeRioModel.hasOmnibusActiveOrder(contract!!)
        contract?.let {
            if (it.isUs() || it.isHk()) {
                ElmeRioModel.loadStockRisk(Event.STOCK_RISK, contract)
                TigerAccountModel.getRiskAlert(Event.AUTH_RISK_ALERT_HAS_SHOWN, it.symbol)
            }
        }
        if (contract == null) showLoading(R.string.common_loading_2)

        contract?.let { c ->
            showLoading(R.string.common_initializing_order_)
            fakeActionBar.showActionBarProgress()
            TradeConnectModel.subTrade(c.symbol)
            loadDetailData()
            if (!isModify) requestMaxOrderId()
        }
        autoRepayConfigs()
    }

    private fun autoRepayConfigs() {
        AutoRepayHelper.autoRepayConfigs()
    }

    override fun loadDataOnResume() {
        loadHoldingAndOrders()
    }

    /**
     * Requests the best coupon for the main or attached order. It is skipped when modifying or
     * when verification fails, and a zero value hides the coupon entry instead of sending a
     * request.
     */
    fun getMaxDiscountCard(couponOrderType: CouponOrderType) {
        if (modifyOrder != null || verifyDataFailed(false)) return
        // isHk is true only for HK grey-market contracts that are not HK options.
        val isHk = contract?.isHk() == true && contract?.isHKOption() == false && contractInfo?.greyMarketSupported == true

        val orderAndAmount = when (couponOrderType) {
            CouponOrderType.MainOrder -> {
                val mainTotalValue = totalValue
                if (mainTotalValue != 0.0) {
                    Pair(createMainOrder(0, TradingHour.RTH), mainTotalValue)
                } else {
                    chooseCouponCardView.setSelectEntryVisible(false)
                    return
                }
            }
            CouponOrderType.AdditionalOrder -> {
                if (getAllOrderType().isBracket() && bracketOrderLayout.isVisible()) {
                    val bracketValue = NumberUtil.parseDouble(bracketTotalValue.text.toString())
                    if (bracketValue != 0.0) {
                        Pair(createBracketOrder(), bracketValue)
                    } else {
                        chooseAdditionalCouponCardView.setSelectEntryVisible(false)
                        return

                    }
                } else if (getAllOrderType().isAdditional()) {
                    val additionalValue = getAdditionalTotalValue()
                    if (additionalValue != 0.0) {
                        Pair(createAdditionalOrder(), additionalValue)
                    } else {
                        chooseAdditionalCouponCardView.setSelectEntryVisible(false)
                        return

                    }
                } else Pair(null, 0.0)
            }
            else -> Pair(null, 0.0)
        }
        val totalQuantity = getTotalQuantityCompat()
        // A fractional quantity such as 10.5, or any odd-lot sell, counts as an odd quantity.
        val isOddQuantity = !NumberUtil.isInteger(totalQuantity) || isHkOddLotsSell
        val (order, totalAmount) = orderAndAmount
        if (order != null) {
            val couponListParam = makeGetCouponCardListParams(order, contractInfo?.market.orEmpty(), isOddQuantity, isHk, totalQuantity, totalAmount)
            couponViewModel.getCouponListParam(couponOrderType).value = couponListParam
            couponViewModel.getMaxDiscountCard(couponListParam, couponOrderType)
        }
    }

    override fun getMainSelectedCoupon(): OrderCoupon? {
        return  if (isModify){
            couponViewModel.orderCouponCardValue.containsFreeCard()
        }else{
            couponViewModel.getSelectedDiscountCard(CouponOrderType.MainOrder)?.free_card
        }
    }

    /**
     * The attached coupon type is included for the attached and bracket categories; otherwise the
     * basic attachment panel adds the types it needs.
     */
    private fun updateOrderCouponTypes() {
        val couponOrderTypeList = mutableListOf(CouponOrderType.MainOrder)
        if (getAllOrderType().isAdditional || getAllOrderType().isBracket) {
            couponOrderTypeList.add(CouponOrderType.AdditionalOrder)
        } else {
            basicOrderAddi.getCouponOrderTypes(couponOrderTypeList)
        }
        couponViewModel.setCouponOrderTypes(couponOrderTypeList)
    }

    /**
     * Estimated value of the attached order: its limit price, or the latest price without a limit,
     * shifted by the trail in the opposite side's direction. With side sign s and price 100, an
     * amount trail of 2 gives 100 + 2s and a percent trail of 5 gives 100 × (1 + 5s/100). Quantity
     * and any option multiplier scale it, limited to two digits.
     */
    private fun getAdditionalTotalValue(): Double {
        var value = if (additionalOrderType.hasLimit()) addiLimitPrice
        else latestPrice
        if (additionalOrderType.isTrail()) {
            if (addiTrailType.isDiff()) {
                value += orderOrientation.oppositeOrientation().sign() * addiTrailValue
            } else if (addiTrailType.isPercent()) {
                value *= (1 + orderOrientation.oppositeOrientation().sign() * addiTrailValue / 100)
            }
        }
        var totalValue = value * totalQuantity
        val market = stockMarket
        if (market != null && market.isOption()) {
            totalValue = totalValue * market.multiplier
        }
        return NumberUtil.limitDigit(totalValue, 2)
    }

    /**
     * Today's orders are loaded for the contract's segment; crypto orders load only when crypto
     * trading is enabled.
     */
    override fun loadActiveOrders() {
        contract?.run {
            when {
                isFuture -> ElmeRioModel.loadOrderAllToday(SegType.FUT)
                isDigiccy -> {
                    if (AccountKernelModel.isDigiccyTradeEnable()) {
                        ElmeRioModel.loadOrderAllToday(SegType.DIGI)
                    }
                }
                else -> ElmeRioModel.loadOrderAllToday(SegType.SEC)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ViewUtil.clearFocusOnEditText(adjustConditionPrice.editText)
    }

    /**
     * Holdings and orders reload only during HK market hours or CN/US extended hours. Option,
     * warrant and multi-leg quotes reload according to their market's session.
     */
    override fun refreshDetailData() {
        contract ?: return

        basePanelView.loadChartDataIfDuringMarket()
        if (
                (contract!!.isHk && BaseQuoteTime.duringHkMarket)
                ||
                (contract!!.isCn && QuoteTime.isDuringExtendedMarket(Region.CN))
                ||
                (contract!!.isUs && QuoteTime.isDuringExtendedMarket(Region.US))
        ) {
            // 港股、A股、美股 交易时间，需要刷新
            loadHoldingAndOrders()
        }

        loadStockDetailData()

        if (contract!!.isUsOption && QuoteTime.isDuringMarket(Region.US)) {
            loadOptionDetailData()
        }
        if (contract!!.isHKOption && QuoteTime.isDuringMarket(Region.HK)) {
            loadOptionDetailData()
        }

        if (contract!!.isWI && QuoteTime.isDuringMarket(Region.HK)) {
            loadWIDetailData()
        }

        if (contract?.isMLEG.orFalse()) {
            loadOptionComplexAskBid()
        }
    }

    /**
     * Unit-share, grey-market, derivative and plain stocks each use their own detail loader.
     * Contract info is requested when missing or errored, except for warrants and options.
     */
    override fun loadStockDetailData() {
        contract ?: return
        when {
           isUnitSharesMarket() -> {
               KernelService.getQuoteService().loadUnitShareDetail(contract!!, Event.STOCK_UNIT_SHARE_DETAIL_DATA)
           }
           contract!!.isHk && contractInfo?.greyMarketSupported.orFalse() -> {
                KernelService.getQuoteService().loadGreyDetail(contract!!, Event.STOCK_GREY_DETAIL_DATA)
            }
            contract!!.isOption || contract!!.isMLEG || contract!!.isWI -> {
                KernelService.getQuoteService().loadRelativeStockDetail(contract!!, Event.STOCK_DETAIL_DATA)
            }
            else -> {
                KernelService.getQuoteService().loadStockDetailData(contract!!, Event.STOCK_DETAIL_DATA)
            }
        }

        if (!contract!!.isWI && !contract!!.isOption && isContractInfoNotReady()) {
            ElmeRioModel.loadContractInfo(contract!! as Contract, Event.CONTRACT_INFO)
        }
    }

    override fun loadOptionDetailData() {
        contract ?: return
        KernelService.getQuoteService().loadOptionDetailData(contract!!, Event.OPTION_DETAIL_FUNDAMENTAL_DATA)

        if (isContractInfoNotReady()) {
            ElmeRioModel.loadContractInfo(contract!! as Contract, Event.OMNIBUS_OPT_CONTRACT_INFO)
        }
    }

    override fun loadWIDetailData() {
        contract ?: return
        KernelService.getQuoteService().loadWIDetailData(contract!!, Event.WI_DETAIL_DATA)
        val detail = KernelService.getQuoteService().getWIDetail(contract!!.getSymbol())
        if (detail != null && isContractInfoNotReady()) {
            ElmeRioModel.loadContractInfo(detail as Contract, Event.OMNIBUS_OPT_CONTRACT_INFO)
        }
    }

    override fun loadOptionComplexAskBid() {
        contract ?: return
        KernelService.getQuoteService().loadOptionComplexAskBid(contract!!, Event.OPTION_COMPLEX_ASK_BID)

        if (isContractInfoNotReady()) {
            ElmeRioModel.loadContractInfo(contract!! as Contract, Event.OMNIBUS_OPT_CONTRACT_INFO)
        }
    }

    /**
     * Each permission check shows the untradeable toast and stops, and UK contracts are always
     * refused. The candidate is kept in tmpOmnibusContract until verification. Main futures first
     * resolve their referenced contract; others load contract info with the verify event.
     */
    override fun updateWhenAccountOrContractSwitched(contract: IBContract) {
        if (contract.isOption && TradePermissionDialogs.isOmnibusOptPermissionLimited(this, contract as Contract)) {
            // 检查账户权限
            showUnTradeableToast(false)
            return
        }

        //牛熊证
        if (contract.isWI && TradePermissionDialogs.isOmnibusWIPermissionLimited(this)) {
            showUnTradeableToast(false)
            return
        }

        //期货
        if (contract.isFuture && TradePermissionDialogs.isOmnibusFutPermissionLimited(this, contract)) {
            showUnTradeableToast(false)
            return
        }

        //数字货币
        if (contract.isDigiccy && TradePermissionDialogs.isDigiccyTradePermissionLimited(this, contract)) {
            showUnTradeableToast(false)
            return
        }

        if (contract.isUk) {  //英股不能交易
            showUnTradeableToast(true)
            return
        }

        //澳股
        if (contract.isAu && TradePermissionDialogs.isAuStockTradePermissionLimited(this, contract)) {
            showUnTradeableToast(false)
            return
        }

        // 先获取合约信息，判断是否可交易
        tmpOmnibusContract = contract
        loadFutureDetails(tmpOmnibusContract) //如果是期货则需要获取期货的详细信息
        if (tmpOmnibusContract!!.isMainFuture) {
            KernelService.getQuoteService().loadMainRelativeContract(tmpOmnibusContract!!)
        } else {
            ElmeRioModel.loadContractInfo(contract as Contract, Event.OMNIBUS_OPT_CONTRACT_INFO_VERIFY)
        }
    }

    /**
     * On success applies the contract info and checks the initial price. New fractional orders get
     * the fractional step, other cases recompute count steps from the current quantities, and
     * lifetime free commission is checked.
     */
    private fun onLoadOmnibusOptContractInfo(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            val info = ContractInfo.fromJson(msg)
            updateContractInfo(info)
            checkInitialPrice(true, false)
            if (isTradingFracShare() && !isModify) {
                adjustTradingCount.setStep(TradeCountStepHelper.getFractionalShareCountStep(), true)
                bracketTradingCount.setStep(TradeCountStepHelper.getFractionalShareCountStep(), true)
            } else {
                updateUsStockCountStep(totalQuantity)
                updateBracketUsStockCountStep(totalBracketQuantity)
            }

            couponViewModel.checkLifeTimeFreeCommission(
                    info.market ?: "",
                    contract?.secTypeString ?: "",
                    info.currency ?: "")
        }
    }

    /**
     * Crypto uses the contract's lot scale and size, and fractional shares the fractional step
     * with a line-broken hint. Other US stocks defer to the base, but only for new orders.
     */
    override fun updateUsStockCountStep(orderSize: Double) {
        if (isTradingDigiccy && contractInfo != null) {
            adjustTradingCount.setStep(Contract.Step(contractInfo!!.lotSizeScale, contractInfo!!.actualLotSize),true)
            oddLotKeyboard.step = contractInfo!!.lotSizeScale
        } else if (isTradingFracShare()) {
            // 全部单且开启碎股交易时
            val fractionalShareCountStep = TradeCountStepHelper.getFractionalShareCountStep()
            adjustTradingCount.setStep(fractionalShareCountStep, true)
            adjustTradingCount.editText.hint = ResourceUtil.getString(
                    R.string.common_min_unit_s, "\n" + NumberUtil.formatNumber(fractionalShareCountStep.increaseUnit, 0, fractionalShareCountStep.increaseStep))
            adjustTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
        } else if (!isModify) {
            super.updateUsStockCountStep(orderSize)
        }
    }

    override val isKeyboardShown: Boolean
        get() = super.isKeyboardShown || oddLotKeyboard.isShown

    /**
     * Also hides the odd-lot keyboard, blocks the system keyboard on the attached and bracket
     * editors, and closes the WAP keyboards.
     */
    override fun hideAllKeyboards() {
        super.hideAllKeyboards()
        if (oddLotKeyboard.isShown) {
            oddLotKeyboard.gone()
        }
        KeyboardUtil.setNotAutoShowSoftInput(adjustAdditionalLimitPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustAdditionalStopPrice.editText)


        KeyboardUtil.setNotAutoShowSoftInput(adjustBracketLimitPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustBracketStopPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(bracketTradingCount.editText)

        wapAdvancedSettingLayout.hideAllKeyboards()
    }

    /**
     * The dot is offered for decimal counts unless the attachment panel is expanded.
     */
    private fun showDotWhenEnteringCount(): Boolean {
        return isTradingCountSupportingDecimal()
                && !basicOrderAddi.isExpanded()
    }

    /**
     * A resolved main future is verified again through an IBContract built from its code and name
     * with FUT types. A failed load toasts, clears the contract and refreshes the views.
     */
    private fun onLoadMainReferContractComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                val response = FutureContract.fromJson(msg)
                if (tmpOmnibusContract != null && tmpOmnibusContract!!.isMainFuture() && response != null) {
                    tmpOmnibusContract?.setReferFutureContract(response)
                    val referFutureContract = IBContract(
                            response.contractCode,
                            response.name,
                            SecType.FUT.name,
                            SecType.FUT.name
                    ) //因为合约类型还是期货，需要再次用这个进行校验
                    ElmeRioModel.loadContractInfo(referFutureContract as Contract?, Event.OMNIBUS_OPT_CONTRACT_INFO_VERIFY)
                }
            }
        } else {
            Toasts.show(IntentUtil.extractMsg(intent))
            setNullContract()
            updateViewWhenContractSwitched()
        }
    }

    /**
     * A valid candidate replaces the contract and is then cleared. An invalid or missing candidate
     * toasts, and a failed load clears the contract. Views refresh in every case.
     */
    private fun onLoadOmnibusOptContractInfoVerify(intent: Intent) {
        val msg = IntentUtil.extractMsg(intent)
        if (IntentUtil.isSuccess(intent)) {
            val contractInfo = ContractInfo.fromJson(msg)
            if (tmpOmnibusContract != null) {
                if (!TradeDialogsKt.isInvalidOmnibusTrade(tmpOmnibusContract as Contract, contractInfo)) {
                    setNullContract()
                    contract = tmpOmnibusContract
                    tmpOmnibusContract = null
                    searchDrawerView.setCurrentContract(contract)
                } else {
                    showUnTradeableToast()
                }
            } else {
                showUnTradeableToast()
            }
        } else {
            Toasts.show(msg)
            setNullContract()
        }
        updateWhenContractSwitched()
    }

    /**
     * HK non-option contracts with grey-market support.
     */
    override fun isGreyMarket(): Boolean {
        return contract?.isHk == true && contract?.isOption != true && contractInfo?.greyMarketSupported.orFalse()
    }

    /**
     * Only odd-lot sells whose odd-trade model reports SGX USM.
     */
    override fun isUnitSharesMarket(): Boolean {
        return isHkOddLotsSell && contractInfo?.getOddTradeModelBean()?.isSGXUSM() == true
    }

    /**
     * Ignored unless both the info and the contract are present. Sides and types are updated
     * before estimates, time in force, steps and tips. The market-trade entry is hidden for
     * unit-share and multi-leg contracts, and a non-normal quote market loads its detail if it is
     * missing.
     */
    override fun updateContractInfo(contractInfo: ContractInfo?) {
        if (contractInfo != null && contract != null) {
            this.contractInfo = contractInfo
            updateAccountSwitchItems()
            updateRthTips(this.contractInfo!!.timestamp)
            poSecondaryInfoBottomDialog.contractInfo = contractInfo
            updateOrderSides()
            updateOrderType()
            updateMaxBuyAndShortSellingCounts()
            updateTIFWhenOmnibus()
            contractInfo?.let { updatePriceAndAmountUnit(it) }
            updateGreyMarketTipsIfNeeded()
            updateMarketTradeView()
            showToggleQuantityAmountHint()
            updateBasicOrderAddi(false)
            // Market trade entry is hidden for unit-shares markets and multi-leg contracts
            marketTradeView.visibleOrInvisible(!isUnitSharesMarket() && !orFalse(contract?.isMLEG))
            val quoteMarket = getQuoteMarket()
            basePanelView.setIBContract(contract, quoteMarket)
            if (!quoteMarket.isNormal()) {
                if (KernelService.getQuoteService().getStockDetailByMarket(contract?.key, quoteMarket) == null) {
                    loadStockDetailData()
                }
            }
            cryptoTipsView.visibleOrGone(contractInfo.showCryptoDerivativeTips())
        }
    }

    /**
     * Grey-market tips show only when the detail has non-empty tips; otherwise the previous text
     * and visibility are kept. Non-grey contracts hide them.
     */
    private fun updateGreyMarketTipsIfNeeded() {
        if (contract!!.isHk() && orFalse(contractInfo?.greyMarketSupported)) {
            val detail = (stockMarket as? StockDetail)?.greyMarketDetail
            val tips = detail?.greyMarketTips
            if (!TextUtils.isEmpty(tips)) {
                textGreyLimitTime.text = tips
                textGreyLimitTime.visible()
            }
        } else {
            textGreyLimitTime.gone()
        }
    }

    /**
     * Contracts allowing both DAY and GTC leave the view enabled for new orders. Otherwise new
     * orders take GTC if it is supported, else DAY, and the view is disabled.
     */
    private fun updateTIFWhenOmnibus() {
        if (contractInfo == null) return
        if (orFalse(contractInfo?.supportTimeInForceDayAndGtc()) && !isModify) {
            timeInForceView.isEnabled = true
        } else {
            if (!isModify) {
                timeInForceView.setTimeInForce(
                        orDefault(contractInfo?.supportTimeInForceGtc(), false)
                )
            }
            timeInForceView.isEnabled = false
        }
    }

    /**
     * Warrant details: matching details update the ask/bid, the market and the panel. The first
     * load fills editable fields once, tracked by hasLoadPriceData.
     */
    override fun onLoadWIDetailComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            val detail = WIDetail.fromJson(IntentUtil.extractMsg(intent))
            if (detail != null && contractMatch(detail)) {
                if (contract != null && contract!!.isWI) {
                    updateAskBidInfo(detail)
                }
                if (isContractInfoNotReady()) {
                    ElmeRioModel.loadContractInfo(detail, Event.OMNIBUS_OPT_CONTRACT_INFO)
                }
                updateStockMarket(detail)
                basePanelView.updateWIDetailData(detail)
                if (!hasLoadPriceData) {
                    updateAllChangeableFields(true)
                }
                hasLoadPriceData = true
                checkInitialPrice(false, true)
                updateProgressBar()
                showPnlCurvePanel()
            }
        }
        fakeActionBar.hideActionBarProgress()
        updateProgressBar()
        refreshComplete()
    }

    /**
     * Multi-leg ask/bid: the first load picks BUY when the mid price is positive and SELL
     * otherwise, unless modifying or the intent carries an orientation.
     */
    override fun onLoadOptionComplexAskBidComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            val marketEntity = GsonHelper.fromJson<MlegMarket>(IntentUtil.extractMsg(intent), MlegMarket::class.java)
            if (marketEntity != null && marketEntity.symbol == contract?.symbol) {
                if (contract != null && contract!!.isMLEG) {
                    updateAskBidInfo(marketEntity)
                }
                if (isContractInfoNotReady()) {
                    ElmeRioModel.loadContractInfo(contract, Event.OMNIBUS_OPT_CONTRACT_INFO)
                }
                updateStockMarket(marketEntity)
                vQuoteViewMleg.setDetail(marketEntity)
                if (!hasLoadPriceData) {
                    if (!isModify && !orFalse(intent?.hasExtra("orientation"))) {
                        switchOrientation.setOrderOrientation(if (marketEntity.midPrice > 0) OrderOrientation.BUY else OrderOrientation.SELL)
                    }
                    updateAllChangeableFields(true)
                }
                hasLoadPriceData = true
                checkInitialPrice(false, true)
                updateProgressBar()
                showPnlCurvePanel()
            }
        }
        fakeActionBar.hideActionBarProgress()
        updateProgressBar()
        refreshComplete()
    }

    /**
     * Missing info and info carrying an error message both count as not ready.
     */
    private fun isContractInfoNotReady() =
            contractInfo == null || !TextUtils.isEmpty(contractInfo?.errorMsg)

    /**
     * Handles markets with fixed rules: A-shares step by 100, HK by lot, US options by 1, and
     * crypto and SI by actual lot size. It returns false for others, leaving the US path to the
     * caller.
     */
    override fun updateNonUsStockStep(): Boolean {
        if (null == contract) return true
        if (contract!!.isCn()) {
            setCountStep(100.0)
            adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, 100)
            adjustTradingCount.autoShrinkSizeWhenHintTooLong = true
        } else if (contract!!.isHk()) {
            updateHkStockCountStep()
        } else if (contract!!.isUsOption()) {
            setCountStep(1.0)
        } else if (contract!!.isDigiccy && contractInfo != null) {
            setCountStep(contractInfo as BaseContractInfo)
            oddLotKeyboard.step = contractInfo!!.lotSizeScale
            val minCount = contractInfo!!.actualLotSize
            adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, if (isTradingCountSupportingDecimal()) NumberUtil.formatNumber(minCount, getQuantityScale()) else minCount.toInt())
            adjustTradingCount.autoShrinkSizeWhenHintTooLong = true
        } else if (contract!!.isSi() && !contract!!.isDigiccy && contractInfo != null) {
            val minCount = contractInfo!!.actualLotSize
            setCountStep(minCount)
            adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, if (isTradingCountSupportingDecimal()) NumberUtil.formatNumber(minCount, getQuantityScale()) else minCount.toInt())
            adjustTradingCount.autoShrinkSizeWhenHintTooLong = true
        } else {
            return false
        }
        return true
    }

    /**
     * Crypto derivatives need an extra permission check, which runs the submission as its
     * callback.
     */
    override fun onClickSubmit() {
        val contractInfo = contractInfo
        if (contractInfo?.isCryptoDerivative() == true) {
            ITradeNavigations.checkBTCTradePermission(context, Runnable { doSubmitClick() }, contractInfo.market)
        } else {
            doSubmitClick()
        }
    }

    /**
     * Odd-lot sells take a separate path and log the type. Other orders run, in order, the CDP
     * selection, tradeability, OTC, DLC and side-permission checks, input validation, minimum
     * amount, overnight GTC, fractional outside-hours and attachment checks; any failure stops.
     */
    private fun doSubmitClick() {
        if (isHkOddLotsSell) {
            doPlaceOddLotsOrder()
            var action: String? = null
            when (orderType) {
                OrderType.LMT -> action = "碎股限价单"
                OrderType.MKT -> action = "碎股市价单"
                else -> {
                }
            }
            TrackUtils.onAppBehavior(
                    AppBehaviorPropes("交易",
                            TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType()),
                            "新碎股卖出")
                            .setParam1(action))
            return
        }
        launch {
            if (orderSide.isCDP() && IAuthNavigations.selectCDPSimple(this@OmnibusPlaceOrderActivity) == false) return@launch
            if (isInvalidOmnibusTrade(contract, contractInfo)) return@launch
            if (TigerAccountModel.isUsOtcTradePermissionLimited(this@OmnibusPlaceOrderActivity, stockMarket)) return@launch
            if (TigerAccountModel.isSgDlcTradePermissionLimited(this@OmnibusPlaceOrderActivity, stockMarket)) return@launch
            if (TradePermissionDialogs.checkTradePermissionBasedOnOrderOrientation(this@OmnibusPlaceOrderActivity, contract, orderOrientation, null)?.awaitOrNull() == false) return@launch
            if (!validateOrderFailed(true)) {
                if (!checkAmount()) return@launch
                if (!checkOvernightTIF()) return@launch
                if (!checkFracShareOutsideRTH()) return@launch
                if (checkBasicOrderAddiBeforePlaceOrder()){
                    doPlaceOrder()
                }
            }
        }
    }

    /**
     * Passes when the panel is gone or has no attachment chosen.
     */
    private fun checkBasicOrderAddiBeforePlaceOrder(): Boolean {
        return when {
            basicOrderAddi.isGone() -> {
                true
            }
            basicOrderAddi.orderType == null -> {
                true
            }
            else -> {
                basicOrderAddi.checkBeforePlaceOrder(true)
            }
        }
    }

    /**
     * The quantity comes from the launch intent's position extra, truncated to an Int. Coupons are
     * attached only when the coupon entry is visible.
     */
    private fun createOddLotsOrderForm(): OddLotsOrder? {
        if (!isHkOddLotsSell) return null
        val contract = contract ?: return null
        return OddLotsOrder(contract.symbol).also {
            it.market = contract.region?.name
            it.nameCN = contract.nameCN
            it.currency = getCurrency()
            it.quantity = intent.getDoubleExtra("position", 0.0).toInt()
            it.orderType = orderType
            it.price = limitPrice
        }.apply {
            if (chooseCouponCardView.isSelectEntryVisible()) {
                if (modifyOrder == null) {
                    rebateReqs = couponViewModel.getSelectedDiscountCard(CouponOrderType.MainOrder)?.makeRebateReqs()
                } else {
                    rebateReqs = couponViewModel.orderCouponCardValue.makeRebateReqs()
                }
            }
        }
    }

    private fun doPlaceOddLotsOrder() {
        val order = createOddLotsOrderForm() ?: return

        launch {
            if (DeferredTradeDialogs.oddLotsOrderLocalPretrade(this@OmnibusPlaceOrderActivity, order)) {
                TradeDialogs.showOddLotPlaceConfirm(this@OmnibusPlaceOrderActivity, order)
            }
        }
    }

    /**
     * Amounts below the minimum open a dialog. Agreeing raises the amount to the minimum and
     * continues, and declining stops.
     */
    private suspend fun checkAmount(): Boolean {
        if (isAmountOrder() && getTotalAdjustAmount() < TradeCons.getMonetaryOrderInitAmount()) {
            return DeferredDrawerDialog.Builder(this)
                .setTitle(ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_atleast_oneusd))
                .setContent(ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_min_usd_adjust))
                .setPositiveButton(ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_update_to_oneusd)) { _, _ ->
                    setAmount(TradeCons.getMonetaryOrderInitAmount())
                }
                .setNegativeButton(ResourceUtil.getString(base.stock.trade.ui.R.string.common_cancel), null)
                .show()
                .isPositive()
        }
        return true
    }

    /**
     * Only overnight GTC orders are stopped; agreeing switches time in force to DAY.
     */
    private suspend fun checkOvernightTIF(): Boolean {
        if (getTradingHour().tradingSessionType != "OVERNIGHT") return true
        if (getValidTime() != OrderValidTime.GTC) return true
        val deferred = commonBottomSheet {
            setContent(ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_days_overnight_day))
            setPositiveButton(
                ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_days_switch_day)) {
                timeInForceView.setTimeInForce(false)
            }
            setNegativeButton(
                ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_cancel)) {
            }
        }.show(activity)

        return deferred.await() == true
    }

    /**
     * 判断碎股交易是否受限 如不受限制 直接过
     * @return true 不受限制可以继续提交
     */
    private suspend fun checkFracShareOutsideRTH(): Boolean {
        // Only new, outside-hours, fractional, non-monetary orders with a fractional count are
        // stopped; agreeing switches to regular hours.
        if (isModify || !isOutsideRth() || !isTradingFracShare() || isMonetaryOrder()) return true
        if (NumberUtil.isInteger(getTotalQuantityCompat())) return true
        val isAmountOrder = isAmountOrder()
        val deferred = commonBottomSheet {
            setContent(ResourceUtil.getString(
                if (getTradingHour().tradingSessionType == "OVERNIGHT")
                    base.stock.trade.ui.R.string.mobile_comm_common_days_overnight_fractional
                else base.stock.trade.ui.R.string.mobile_comm_common_fractional_supported_regular_trading)
            )
            setPositiveButton(
                ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_switch_rth_only)) {
                switchOutsideRth.outsideRth = false
            }
            setNegativeButton(
                ResourceUtil.getString(if(isAmountOrder) base.stock.trade.ui.R.string.mobile_comm_common_cancel else
                    base.stock.trade.ui.R.string.mobile_comm_common_edit_order_amount)) {
            }
        }.show(this)

        return deferred.await() == true
    }

    /**
     * Builds the order, checks OTC closing, and posts the order for pretrade preview.
     */
    private suspend fun doPlaceOrder() {
        val order = createOrderForm() ?: return
        if (!OtcCloseHelper.checkOtcCloseHelper(this, order, holding, contractInfo)) return
        pretradeViewModel.postOrderPretradePreview(order)
    }

    /**
     * After preview, the tick and lot check may stop the order, then the local pretrade check runs
     * with the risk flags, and then the preview dialog opens.
     */
    override fun onPretradeOrderCheck(order: Order) {
        launch {
            if (!checkOrderPriceOrAmountInvalid()) return@launch
            val holding = holdingCompat()
            val localPretradeExtra = LocalPretradeExtra(isRisk = isRisk, isShownRisk = isShownRisk)
            if (!DeferredTradeDialogs.orderLocalPretrade(this@OmnibusPlaceOrderActivity, order,
                    holding, localPretradeExtra)) return@launch
            showOrderPreviewDialog(order)
        }
    }

    /**
     * In strategy mode for US options with an estimate, a holding built from the estimate's
     * position replaces the loaded holding.
     */
    private fun holdingCompat(): Holding? {
        val contract = contract
        val tradeQuantityData = tradeQuantityData
        if (useTradeQuantityDataPosition() && contract != null && tradeQuantityData != null) {
            return Holding.createHolding(contract)
                .apply {
                    position = tradeQuantityData.positionQty
                    positionScale = tradeQuantityData.positionQtyScale
                }
        } else {
            return holding
        }
    }

    private fun useTradeQuantityDataPosition(): Boolean {
        val isStrategyMode = PositionSettingsModel.isPortfolioStrategyMode(SegType.fromContract(contract))
        if (isStrategyMode
            && contract?.isUsOption() == true
            && tradeQuantityData != null
        ) {
            return true
        }
        return false
    }

    /**
     * Collects every tick or lot violation into one message and asks the user to continue. It
     * returns true only when all checks pass or the user confirms. Crypto quantities and amount
     * orders skip the lot-multiple check.
     */
    private suspend fun checkOrderPriceOrAmountInvalid(): Boolean {
        // Minimum quantity step the order quantity must be a multiple of
        val lotSize = when {
            isTradingFracShare() -> {
                1e-05
            }
            contract != null && contract?.isSi() == true && contractInfo != null -> {
                contractInfo!!.actualLotSize
            }
            else -> {
                stockMarket!!.lotSize.toDouble()
            }
        }
        val isAmountInvalid = !(contract?.isDigiccy()
            ?: false) && !isAmountOrder() && !NumberUtil.isIntegerMultiple(getTotalQuantityCompat(), lotSize)
        val isPriceInvalid = isInputInvalid(adjustLimitPrice, limitPrice)
        // Stop tick errors are ignored for trailing and STP_LMT orders.
        val isStopInvalid = isInputInvalid(adjustStopPrice, stopPrice) && !orderType.isTrail() && orderType != OrderType.STP_LMT
        val addLimitPrice = isInputInvalid(adjustAdditionalLimitPrice, addiLimitPrice)
        val addStopPrice = isInputInvalid(adjustAdditionalStopPrice, addiStopPrice)
        val premPrice = isInputInvalid(adjustBracketLimitPrice, bracketLimitPrice)
        val takePrice = isInputInvalid(adjustBracketStopPrice, bracketStopPrice)
        val bracketIsAmountInvalid = !(contract?.isDigiccy()
            ?: false) && !NumberUtil.isIntegerMultiple(totalBracketQuantity, lotSize)

        val addiStopLossTypePriceInvalid = basicOrderAddi.showBasicOrderAddiTakeProfitPriceVariationAlert()
        val addiTakeProfitTypePriceInvalid = basicOrderAddi.showBasicOrderAddiStopLossPriceVariationAlert()
        val addiStopLossLimitPriceTypePriceInvalid =
            basicOrderAddi.showBasicOrderAddiStopLossLimitPriceVariationAlert()

        val isPass = (!isAmountInvalid && !isPriceInvalid
                && !isStopInvalid && !addLimitPrice && !addStopPrice && !addiStopLossTypePriceInvalid
                && !addiTakeProfitTypePriceInvalid && !addiStopLossLimitPriceTypePriceInvalid
                && !premPrice && !takePrice && !bracketIsAmountInvalid)
        if (isPass) {
            return true
        }
        // Each violation appends its line, and addLineFeed adds a break first whenever havePrev is
        // set.
        var text = ""
        var havePrev = false
        if (isAmountInvalid) {
            text += ResourceUtil.getString(
                R.string.common_cdatatrading_volume_must_be_multiple,
                lotSize,
                if (isTradingCountSupportingDecimal()) {
                    adjustTradingCount.getDisplayValue()
                } else {
                    adjustTradingCount.numberInt
                }
            )
            havePrev = true
        }
        if (isPriceInvalid) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                adjustLimitPrice.increaseUnitString,
                getLimitPriceString()
            )
            havePrev = true
        }

        if (isStopInvalid) {
            text = addLineFeed(text, havePrev)
            text +=
                ResourceUtil.getString(
                    if (trailType.isDiff()) {
                        R.string.common_cdatas_transaction_minimum_unit_isfont
                    } else {
                        R.string.common_cdatas_font_colorfccsfont_font
                    },
                    stockMarket!!.fullName,
                    adjustStopPrice.increaseUnitString,
                    getStopPriceString()
                )
            havePrev = true
        }

        if (addiStopLossTypePriceInvalid) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                basicOrderAddi.adjustTakeProfitTrigger.getIncreaseUnitString(),
                basicOrderAddi.adjustTakeProfitTrigger.getRawDisplayValueString()
            )
            havePrev = true
        }
        if (addiTakeProfitTypePriceInvalid) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(R.string.common_cdatas_font_colorfccsfont_font, stockMarket!!.fullName,
                basicOrderAddi.adjustStopLossTrigger.getIncreaseUnitString(),
                basicOrderAddi.adjustStopLossTrigger.getRawDisplayValueString()
            )
            havePrev = true
        }

        if (addiStopLossLimitPriceTypePriceInvalid) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                basicOrderAddi.adjustStopLossLimitPrice.getIncreaseUnitString(),
                basicOrderAddi.adjustStopLossLimitPrice.getRawDisplayValueString()
            )
            havePrev = true
        }


        if (addLimitPrice) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                adjustAdditionalLimitPrice.increaseUnitString,
                addiLimitPrice
            )
            havePrev = true
        }

        if (addStopPrice) {
            text = addLineFeed(text, havePrev)
            text +=
                ResourceUtil.getString(
                    R.string.common_cdatas_font_colorfccsfont_font,
                    stockMarket!!.fullName,
                    adjustAdditionalStopPrice.increaseUnitString,
                    addiStopPrice
                )
            havePrev = true
        }

        if (premPrice) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                adjustBracketLimitPrice.increaseUnitString,
                getBracketLimitPriceString()
            )
            havePrev = true
        }

        if (takePrice) {
            text = addLineFeed(text, havePrev)
            text +=
                ResourceUtil.getString(
                    R.string.common_cdatas_font_colorfccsfont_font,
                    stockMarket!!.fullName,
                    adjustBracketStopPrice.increaseUnitString,
                    getBracketStopPriceString()
                )
            havePrev = true
        }

        if (bracketIsAmountInvalid) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.common_cdatatrading_volume_must_be_multiple,
                lotSize,
                if (isTradingCountSupportingDecimal()) {
                    bracketTradingCount.getDisplayValue()
                } else {
                    bracketTradingCount.numberInt
                }
            )
        }

        // Let the user confirm whether to continue despite the warnings
        val bottomSheetResult = commonBottomSheet {
            setContent(text)
        }.show(this)

        return bottomSheetResult.await() == true
    }

    /**
     * Fractional shares use 5 decimals, matching the 0.00001 step. Crypto uses the lot scale, and
     * everything else 0.
     */
    override fun getQuantityScale(): Int {
        if (isTradingFracShare()) {
            return 5
        }
        if (isTradingDigiccy) {
            val coinContractInfo = this.contractInfo
            if (coinContractInfo != null) {
                return coinContractInfo.lotSizeScale
            }
        }
        return 0
    }

    /**
     * Attached order: opposite side, random id, the attached limit, stop and trail values, and the
     * attached time in force and session. A fractional quantity is scaled, so 2.5 at scale 5
     * becomes 250000.
     */
    private fun createAdditionalOrder(): Order {
        val quantity = totalQuantity
        val quantityScale = if (NumberUtil.isInteger(quantity)) 0 else getQuantityScale()
        // Fractional quantities are sent as integers scaled by 10^quantityScale
        val finalQuantity = if (quantityScale != 0) {
            quantity * 10.0.pow(quantityScale)
        } else {
            quantity
        }.roundToLong()
        var orderType = additionalOrderType

        if (orderType.isTrail()) {
            orderType = if (addiTrailType.isPercent()) OrderType.TRAIL_PERCENT else OrderType.TRAIL_DIFF
        }

        val order = Order(
            stockMarket as IBContract,
            0,
            RandomUtils.randomPositiveLong(),
            orderOrientation.oppositeOrientation(),
            orderType,
            latestPrice,
            addiLimitPrice,
            addiStopPrice,
            addiTrailValue,
            addiTrailType,
            finalQuantity,
            quantityScale,
            0,
            quantityScale,
            0.0,
            0.0,
            0.0,
            additionalValidTime,
            isAdditionalOutsideRth,
            null,
            0,
            0,
            OrderStatus.ApiPending,
            false,
            null,
            0,
            0,
            0,
            addiLimitPrice,
            additionalValidTime,
            false,
            0,
            0.0,
            OrderValidTime.DAY,
            null,
            0.0,
            "",
            additionalValidTime
        )
        (stockMarket as? StockDetail)?.let {
            order.exchange = it.exchange
        } ?: (stockMarket as? WIDetail)?.let {
            order.setStrike(it.strike)
        } ?: (stockMarket as? OptionDetail)?.let {
            order.optionName = it.optionName
        }
        order.currency = getCurrency()

        return order
    }

    /**
     * Bracket order: same side as the main order, with the bracket type and prices, the main trail
     * settings and time in force, and the bracket session.
     */
    private fun createBracketOrder(): Order {
        val quantity = totalBracketQuantity
        val quantityScale = if (NumberUtil.isInteger(quantity)) 0 else getQuantityScale()
        // Fractional quantities are sent as integers scaled by 10^quantityScale
        val finalQuantity = if (quantityScale != 0) {
            quantity * 10.0.pow(quantityScale)
        } else {
            quantity
        }.roundToLong()
        val order = Order(
            stockMarket as IBContract,
            0,
            RandomUtils.randomPositiveLong(),
            orderOrientation,
            bracketOrderType,
            latestPrice,
            bracketLimitPrice,
            bracketStopPrice,
            trailValue,
            trailType,
            finalQuantity,
            quantityScale,
            0,
            quantityScale,
            0.0,
            0.0,
            0.0,
            getValidTime(),
            isBracketOutsideRth,
            null,
            0,
            0,
            OrderStatus.ApiPending,
            false,
            null,
            0,
            0,
            0,
            bracketLimitPrice,
            getValidTime(),
            false,
            0,
            0.0,
            getValidTime(),
            null,
            0.0,
            "",
            getValidTime()
        )
        (stockMarket as? StockDetail)?.let {
            order.exchange = it.exchange
        } ?: (stockMarket as? WIDetail)?.let {
            order.setStrike(it.strike)
        } ?: (stockMarket as? OptionDetail)?.let {
            order.optionName = it.optionName
        }
        order.currency = getCurrency()

        return order
    }

    /**
     * Returns null when verification fails or, for new orders, when the order id is not ready.
     * Modifications reuse the original id and trading hour.
     */
    override fun createOrderForm(showWarning: Boolean): Order? {
        if (verifyDataFailed(showWarning)) {
            return null
        }
        val orderId: Long
        var tradingHour = getTradingHour()
        if (isModify) {
            orderId = modifyOrder!!.orderId
            tradingHour = modifyOrder!!.getTradingHour()
        } else {
            if (!isPlaceOrderInfoReady()) {
                return null
            }
            orderId = placeOrderInfo!!.orderId
        }
        return createMainOrder(orderId, tradingHour)
    }

    /**
     * Builds the main order. STOP_PROFIT is sent as LMT, and trail types become TRAIL_PERCENT or
     * TRAIL_DIFF.
     */
    private fun createMainOrder(orderId: Long, tradingHour: TradingHour): Order {
        val totalQuantity = getTotalQuantityCompat()
        val quantity: Long

        var orderType = orderType
        val orderSide = orderOrientation
        val scale: Int
        val tif = getValidTime()

        when {
            orderType == OrderType.STOP_PROFIT -> {
                // 转换下单类型
                orderType = OrderType.LMT
            }
            orderType.isTrail() -> {
                orderType = if (this.trailType.isPercent()) OrderType.TRAIL_PERCENT else OrderType.TRAIL_DIFF
            }
        }

        // Whole counts go out with scale 0. Fractional counts are scaled, so 0.12345 at scale 5
        // becomes 12345.
        if (NumberUtil.isInteger(totalQuantity)) {
            quantity = totalQuantity.roundToLong()
            scale = 0
        } else {
            scale = getQuantityScale()
            quantity = (totalQuantity * Math.pow(10.0, scale.toDouble())).roundToLong()
        }

        val limitPriceValue = latestPrice
        // Multi-leg orders use priceCompat as the limit and keep the edited price separately in
        // limitPriceFromEdit.
        val mlegLimitPrice = if (contract?.isMLEG.orFalse()) priceCompat else this.limitPrice

        val lock = 0L
        val totalCash = 0.0
        val grossProfit = 0.0
        val grossLost = 0.0
        val order = Order(stockMarket as IBContract, lock, orderId, orderSide, orderType,
                limitPriceValue, mlegLimitPrice, stopPrice,
                trailValue, trailType, quantity, scale, lock, scale, totalCash, grossProfit,
                grossLost, tif, !tradingHour.onlyRTH, tradingHour.tradingSessionType, lock,
                lock, OrderStatus.ApiPending, false, null, 0, lock, lock,
                addiLimitPrice, additionalValidTime, false, 0L, addiStopPrice,
                OrderValidTime.DAY, null, 0.0, "", tif)

        // The amount and monetary flags are applied after construction, and the monetary one
        // carries the entered amount.
        if (isAmountOrder()) {
            order.evolvedIntoAmountOrder()
        }
        if (isMonetaryOrder()) {
            order.evolvedIntoMonetaryOrder(getTotalAdjustAmount())
        }
        // [优惠券]
        if (chooseCouponCardView.isSelectEntryVisible()) {
            if (modifyOrder == null) {
                order.rebateReqs = couponViewModel.getSelectedDiscountCard(CouponOrderType.MainOrder)?.makeRebateReqs()
            } else {
                order.rebateReqs = couponViewModel.getOrderCouponCardValue().makeRebateReqs()
            }
        }
        // 条件单
        if (masterOrderType.isCondition()) {
            order.conditions = order.conditions + Condition(0, ConditionType.PRICE.value, conditionPrice,
                    conditionOperator().symbol, Conjunction.AND.value)
        }
        // [附加单]
        if (getAllOrderType().isAdditional()) {
            order.attachedOrder = createAdditionalOrder()
            // 优惠券
            if (chooseAdditionalCouponCardView.isSelectEntryVisible()) {
                if (modifyOrder == null) {
                    order.attachedOrder?.rebateReqs = couponViewModel.getSelectedDiscountCard(CouponOrderType.AdditionalOrder)?.makeRebateReqs()
                } else {
                    order.attachedOrder?.rebateReqs = couponViewModel.getOrderCouponCardValue().makeRebateReqs()
                }
            }
        }
        // [其他单]
        val ocas = basicOrderAddi.createOrders()
        if (ocas.isNotEmpty()) {
            order.attachedOcaOrders = ocas
        }
        // [OCO]
        if (getAllOrderType().isBracket() && bracketOrderLayout.isVisible()) {
            order.bracketOrder = createBracketOrder()
            // 优惠券
            if (chooseAdditionalCouponCardView.isSelectEntryVisible()) {
                if (modifyOrder == null) {
                    order.bracketOrder?.rebateReqs = couponViewModel.getSelectedDiscountCard(CouponOrderType.AdditionalOrder)?.makeRebateReqs()
                } else {
                    order.bracketOrder?.rebateReqs = couponViewModel.getOrderCouponCardValue().makeRebateReqs()
                }
            }
        }
        // [TWAP/VWAP] ==>
        if (getAllOrderType().isTWAP() || getAllOrderType().isVWAP()) {
            order.wapStarTime = wapAdvancedSettingLayout.getStartTime()
            order.wapEndTime = wapAdvancedSettingLayout.getEndTime()
            order.wapIsLimit = wapTabLayout.isSelectPos(0)
            if (getAllOrderType().isVWAP()) {
                order.vwapParticipationRate = wapAdvancedSettingLayout.getParticipationRate()
            }
            order.validTime = OrderValidTime.DAY
            order.timeInForce = OrderValidTime.DAY
        }
        order.modify = isModify

        // StockDetail
        val detail = stockMarket
        if (detail is StockDetail) {
            order.exchange = detail.exchange
        } else if (detail is WIDetail) {
            order.strike = detail.strike
        } else if (detail is OptionDetail) {
            order.optionName = detail.optionName
        }

        order.currency = getCurrency()

        // Modifications keep the combo data from the original order; new orders take it from the
        // contract's legs.
        if (isModify) {
            order.comboType = modifyOrder?.comboType
            order.comboTypeDesc = modifyOrder?.comboTypeDesc
            order.orderLegs = modifyOrder?.orderLegs
        } else {
            order.comboType = contract?.mlegKey
            order.comboTypeDesc = contract?.mlegName
            order.orderLegs = contract?.mlegLegs?.map {
                OrderLeg.fromContractLeg(it)
            }
        }

        // The multi-leg multiplier comes from the first leg, else 100.
        if (contract?.isMLEG == true) {
            order.multiplier = contractInfo?.legs?.firstOrNull()?.multiplier
                    ?: 100.0
            order.limitPriceFromEdit = this.limitPrice
        }
        if (isModify) {
            // Callers must ensure modifyOrder is set whenever isModify is true; otherwise this
            // throws.
            order.parentId = modifyOrder!!.parentId
            order.attrList = modifyOrder!!.attrList
        }
        // CDP sells add the CDP attribute.
        if (this.orderSide == OrderSide.CDP_SELL)
            order.evolvedIntoAttr("CDP")
        return order
    }

    /**
     * onAccountSwitched
     *
     * 账户切换
     */
    override fun onAccountSwitched() {
        // Clears the cached orders and reopens the screen on the activity class that matches the
        // account type, then finishes this one.
        ElmeRioDataModel.clearOrders()
        BasePlaceOrderActivity.switchAccount(
                this,
                if (TigerAccountModel.currentAccountType()?.isIb.orFalse()) GlobalPlaceOrderActivity::class.java else OmnibusPlaceOrderActivity::class.java,
                contract
        )
        finish()
    }

    /**
     * Cash accounts: buyers get BP when contra is in use, plus cash; sellers get position only
     * when holding. Margin accounts: buyers get cash and financing unless short, in which case
     * position; sellers get position when long and margin trading otherwise.
     */
    override fun getPurchaseTypes(): List<String> {
        val res = mutableListOf<String>()
        if (ElmeRioDataModel.getAssets(false).isCashAccount) {
            if (isBuy) {
                // 先买后卖
                if (TigerAccountModel.isUsingContra()) {
                    res.add(ResourceUtil.getString(R.string.mobile_comm_common_bp))
                }
                res.add(ResourceUtil.getString(R.string.common_cash))
            } else {
                // 平仓
                if (position != 0.0) {
                    res.add(ResourceUtil.getString(R.string.common_position_6))
                }
            }
        } else {
            if (isBuy) {
                if (signPosition >= 0) {
                    // 买
                    res.add(ResourceUtil.getString(R.string.common_cash))
                    res.add(ResourceUtil.getString(R.string.common_financing))
                } else {
                    // 空转多
                    res.add(ResourceUtil.getString(R.string.common_position_6))
                }
            } else {
                // 卖
                if (signPosition > 0) {
                    // 平仓
                    res.add(ResourceUtil.getString(R.string.common_position_6))
                } else {
                    res.add(ResourceUtil.getString(R.string.common_margin_trading))
                }
            }
        }
        return res
    }

    /**
     * Quick-quantity bar: shown with no contract. Hidden for multi-leg, futures, warrants, crypto,
     * attached modifications, odd lots and non-closing trails. Shown for margin accounts on non-SI
     * contracts, and hidden for sells with no position. Buttons are clickable only with a contract
     * and when the order is not partially settled.
     */
    override fun updatePositionChooser() {
        val contract = contract
        if (contract == null) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, true)
        } else if (contract?.isMLEG == true) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        } else if (contract.isFuture || contract.isWI || contract.isDigiccy || isModifyAdditional() || isHkOddLotsSell) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        } else if (!isClose && orderType.isTrail()) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        } else if (!ElmeRioDataModel.getAssets(false).isCashAccount && !contract.isSi) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, true)
        } else if (!isBuy && position == 0.0) {
            // 无持仓时不可卖
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        } else {
            ViewUtil.setVisibleOrGone(adjustBtnBar, true)
        }
        for (index in 0 until adjustBtnBar.childCount) {
            adjustBtnBar.getChildAt(index).isClickable = contract != null && !isModifyPartiallySettled
        }

        // 更新买入类型
        if (!isSameElements(purchaseTypeAdapter.list, getPurchaseTypes())) {
            purchaseTypeAdapter.set(getPurchaseTypes())
            spinnerTypePurchase.setSelection(0)
        }
        if (contract?.isSi.orFalse() && AccountKernelModel.isSgpLicense()) {
            spinnerTypePurchase.setSelection(0)
            spinnerTypePurchase.isEnabled = true
        } else {
            spinnerTypePurchase.isEnabled = true
        }
    }

    /**
     * Estimates are requested only when the type has the prices it needs, such as a limit order
     * with a price or a market order. Stocks and options post a message delayed 600 ms unless one
     * is already pending, so rapid edits leave one pending message. Futures, warrants and crypto
     * hide the estimate.
     */
    override fun updateMaxBuyAndShortSellingCounts() {
        if (contract == null) {
            ViewUtil.setVisibleOrGone(maxBuyLayout, true)
            ViewUtil.setVisibleOrGone(maxSellLayout, false)
            ViewUtil.setVisibleOrGone(estimateQuantityView, false)
            maxBuyByBp.gone()
            maxBuyByCash.text = ResourceUtil.getString(R.string.common_buy_with_cash_s, "--")
            maxBuyByFinancing.text = ResourceUtil.getString(R.string.common_buy_on_margin_s, "--")
        } else if (isHkOddLotsSell) {
            ViewUtil.setVisibleOrGone(maxBuyLayout, false)
            ViewUtil.setVisibleOrGone(maxSellLayout, false)
            ViewUtil.setVisibleOrGone(estimateQuantityView, false)
        } else if ((orderType.isLimit() || orderType.isStopProfit() || orderType == OrderType.AL) && limitPrice != 0.0
                || (orderType.isStop() && stopPrice != 0.0)
                || (orderType == OrderType.STP_LMT && limitPrice != 0.0 && stopPrice != 0.0)
                || (orderType.isMarket() || orderType == OrderType.AM)) {

            if (createOrderForm(false) != null) {
                if (!contract?.isFuture.orFalse() && !contract?.isWI.orFalse() && !contract?.isDigiccy.orFalse()) {
                    // 已有待处理的消息时不重复发送
                    if (mainHandler.hasMessages(4098)) {
                        return
                    }
                    mainHandler.sendEmptyMessageDelayed(4098, 600L)
                } else {
                    ViewUtil.setVisibleOrGone(maxBuyLayout, false)
                    ViewUtil.setVisibleOrGone(maxSellLayout, false)
                    ViewUtil.setVisibleOrGone(estimateQuantityView, false)
                    updatePositionInfo()
                }
            } else {
                ViewUtil.setVisibleOrGone(maxBuyLayout, false)
                ViewUtil.setVisibleOrGone(maxSellLayout, false)
                ViewUtil.setVisibleOrGone(estimateQuantityView, false)
            }
        } else {
            ViewUtil.setVisibleOrGone(maxBuyLayout, false)
            ViewUtil.setVisibleOrGone(maxSellLayout, false)
            ViewUtil.setVisibleOrGone(estimateQuantityView, false)
        }
    }

    /**
     * Stores the estimate and fills the max buy and sell lines. Multi-leg contracts show closable
     * positions. Buys show BP, cash and margin lines, with "--" when short or for a US option STP,
     * and sells show short and position lines. Failure hides the layout for the current side.
     */
    override fun onLoadOmnibusEstimateQuantity(intent: Intent) {
        ViewUtil.setVisibleOrGone(maxSellByPosition, false)
        if (!IntentUtil.isSuccessWithoutError(intent)) {
            if (isBuy) ViewUtil.setVisibleOrGone(maxBuyLayout, false) else ViewUtil.setVisibleOrGone(
                maxSellLayout,
                false
            )
            ViewUtil.setVisibleOrGone(estimateQuantityView, false)
        } else {
            tradeQuantityData = TradeQuantityData.fromJson(IntentUtil.extractMsg(intent))
            if (useTradeQuantityDataPosition()) {
                updatePositionInfo()
            }
            updatePositionChooser()
            updateTipsOfFinancingOrShortSelling()
            tradeQuantityData?.let { tdData ->
                if (contract?.isMLEG().orFalse()) {
                    ViewUtil.setVisibleOrGone(maxBuyLayout, true)
                    ViewUtil.setVisibleOrGone(maxSellLayout, false)
                    ViewUtil.setVisibleOrGone(estimateQuantityView, false)
                    maxBuyByCash.text =
                        ResourceUtil.getString(R.string.mobile_comm_common_positions_to_close) + " " + tdData.getTradableQtyString()
                    ViewUtil.setVisibleOrGone(maxBuyByBp, false)
                    ViewUtil.setVisibleOrGone(maxBuyByFinancing, false)
                } else {
                    ViewUtil.setVisibleOrGone(maxBuyLayout, isBuy)
                    ViewUtil.setVisibleOrGone(maxSellLayout, !isBuy)
                    if (isBuy) {
                        maxBuyByBp.text =
                            ResourceUtil.getString(R.string.mobile_comm_common_buy_on_bp) + " " + if (isAmountOrder()) tdData.getContraTradingAmountString() else tdData.getContraTradingQtyString()

                        //单位是合约的最大可买股数
                        maxBuyByCash.text = ResourceUtil.getString(
                            R.string.common_buy_with_cash_s,
                            if (tdData.scaledPositionQty() < 0.0) {
                                "--"
                            } else if (contract?.isUsOption()
                                    .orFalse() && orderType == OrderType.STP
                            ) {
                                "--"
                            } else {
                                if (isAmountOrder()) tdData.getTradeCashAmountString() else tdData.getTradeQtyString()
                            }
                        )
                        maxBuyByFinancing.text = ResourceUtil.getString(
                            R.string.common_buy_on_margin_s,
                            if (tdData.scaledPositionQty() < 0.0) {
                                "--"
                            } else if (contract?.isUsOption()
                                    .orFalse() && orderType == OrderType.STP
                            ) {
                                "--"
                            } else {
                                if (isAmountOrder()) tdData.getFinancingCashAmountString() else tdData.getFinancingQtyString()
                            }
                        )
                        if (ElmeRioModel.isOmnibusCash()) {
                            maxBuyByBp.visibleOrGone(TigerAccountModel.isUsingContra())
                            maxBuyByFinancing.gone()
                        } else {
                            maxBuyByBp.gone()
                            maxBuyByFinancing.visible()
                        }
                    } else {
                        maxSellByShortSelling.text = ResourceUtil.getString(
                            R.string.common_sell_on_margin_s, if (AccountKernelModel.isSgpLicense()
                                    && contract?.isSi().orFalse()
                            ) {
                                "--"
                            } else {
                                if (tdData.scaledPositionQty() > 0.0) {
                                    "--"
                                } else {
                                    tdData.getFinancingQtyString()
                                }
                            }
                        )
                        ViewUtil.setVisibleOrGone(
                            maxSellByShortSelling,
                            !ElmeRioModel.isOmnibusCash() && tdData.scaledPositionQty() <= 0.0
                        )
                        maxSellByPosition.text = ResourceUtil.getString(
                            R.string.common_sell_on_position_s,
                            tdData.getPositionQtyString()
                        )
                    }
                    estimateQuantityView.setData(
                        contract,
                        contractInfo,
                        orderSide,
                        tdData
                    )
                }
            } ?: {
                ViewUtil.setVisibleOrGone(maxBuyLayout, false)
                ViewUtil.setVisibleOrGone(maxSellLayout, false)
                ViewUtil.setVisibleOrGone(estimateQuantityView, false)
            }()
        }
        poSecondaryInfoBottomDialog.setTradeQuantityData(tradeQuantityData, orderSide)
    }

    /**
     * A-share sells on omnibus show the T+1 salable quantity, strategy-mode US options use the
     * estimate's position, and others use the holding's. The holding info is hidden for odd-lot
     * sells or when there is no holding.
     */
    override fun updatePositionInfo() {
        val holding = holding
        if (holding != null) {
            if (contract?.isCn() == true && orderOrientation == OrderOrientation.SELL && KernelService.getTradeService()
                    .isUsingOmnibus && !KernelService.getAndroidService().isTradeUp
            ) {
                textHoldingPosition.text = ResourceUtil.getString(
                    R.string.mobile_comm_common_ashare_post_t1,
                    holding.usableSalableString
                )
            } else if (useTradeQuantityDataPosition()) {
                textHoldingPosition.text = ResourceUtil.getString(
                    R.string.common_pos_qty_s,
                    tradeQuantityData?.getPositionQtyString() ?: "--"
                )
            } else {
                textHoldingPosition.text = ResourceUtil.getString(
                    R.string.common_pos_qty_s,
                    holding.formattedScaledPositionString
                )
            }
            textHoldingPrice.text = ResourceUtil.getString(
                R.string.common_avg_price_s,
                holding.getAverageCostPerShareText(true)
            )
        }
        ViewUtil.setVisibleOrGone(
            holdingInfoLayout,
            holding != null && !isHkOddLotsSell
        )
    }

    /**
     * Price checks ignore the sign for futures and multi-leg contracts.
     */
    override fun ignoreSignWhenVerifyPrice(): Boolean {
        return contract?.isFuture().orFalse() || contract?.isMLEG().orFalse()
    }

    /**
     * Applies to HK and SI only, and a zero timestamp hides the tip. HK pre-market sets
     * isHKOutsideRthTime and re-shows the session switch and tips, while HK post-market and SGP
     * pre-market show their notices.
     */
    override fun updateRthTips(timestamp: Long) {
        if (contract?.isHk().orFalse() || contract?.isSi().orFalse()) {
            if (timestamp == 0L) {
                tipsOfRth.gone()
                return
            }
            isHKOutsideRthTime = false
            if (contract?.isHk().orFalse() && TimeUtil.isHKPreRth(timestamp)) {
                tipsOfRth.gone()
                isHKOutsideRthTime = true
                ViewUtil.setVisibleOrGone(switchOutsideRth, isOutsideRthShown())
                ViewUtil.setVisibleOrGone(hkPreOrderTips, isOutsideRthShown() && switchOutsideRth.outsideRth)
            } else if (contract?.isHk().orFalse() && TimeUtil.isHKPostRth(timestamp)) {
                tipsOfRth.visible()
                tipsOfRth.setText(R.string.common_afterhours_trading_session_the_hong)
            } else if (contract?.isSi().orFalse() && TimeUtil.isSgpPreRth(timestamp)) {
                tipsOfRth.visible()
                tipsOfRth.setText(R.string.common_orders_will_be_traded_after)
            } else {
                tipsOfRth.text = ""
                tipsOfRth.gone()
            }
        } else {
            tipsOfRth.gone()
        }
    }

    /**
     * Back closes the odd-lot keyboard first and consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && oddLotKeyboard.isShown) {
            if (oddLotKeyboard.isShown) {
                oddLotKeyboard.hideKeyboardWithAnimation()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shows the estimated cost of a quantity while the odd-lot keyboard is open or in money input;
     * 0.0 or futures hide it. The left margin is the larger of 88dp and 143dp minus the text
     * width. At density 3 with 36px text and 8 characters, 429 - 96 = 333 beats 264.
     */
    fun popupTotalCostWarning(src: Double) {
        if (contract?.isFuture().orFalse()) {
            priceWarning.gone()
        } else if (adjustTradingCount.isShown && (oddLotKeyboard.isShown || oddLotKeyboard.isInputMoney)) {
            if (src == 0.0) {
                priceWarning.gone()
                return
            }
            var warning = src * getTradeCountPriceDivider()
            stockMarket?.let {
                if (it.isOption) warning *= it.multiplier // 期权价格要乘以乘数

            }
            priceWarning.text = NumberUtil.doubleToString(warning)
            // 价格提示位置
            if (tvOrderType.height != 0 && switchOrientationLayout.height != 0) {

                // 限制最小边距
                val marginH = max(
                    DensityUtil.dp2px(this, 88F),
                    DensityUtil.dp2px(this, 143F) - (priceWarning.textSize / resources.displayMetrics.density * priceWarning.text.length).toInt()
                )
                // 计算margin顶部位置
                val y1 =
                    TradeUiUtils.getLocationInTopView(priceWarning.parent as View, adjustTradingCount)[1] - DensityUtil.dp2px(this, 20f)
                if (priceWarning.layoutParams is ViewGroup.MarginLayoutParams) {
                    (priceWarning.layoutParams as ViewGroup.MarginLayoutParams).setMargins(marginH, y1, 0, 0)
                }
                priceWarning.visible()
            } else {
                priceWarning.gone()
            }
        } else {
            priceWarning.gone()
        }
    }

    /**
     * True only for US stocks with fractional ability and trading enabled, a fraction-capable type
     * unless ignoreOrderType is set, and not an attached-order modification. It then requires
     * contract support, or a sell of a fractional holding.
     */
    override fun isTradingFracShare(ignoreOrderType: Boolean): Boolean {
        return if (!contract?.isUs().orFalse()
            || !contract?.isStock().orFalse()
            || !AccountAbilities.hasFracShareAbility()
            || !AccountKernelModel.isFracShareTradeEnable()
            || !(ignoreOrderType || getAllOrderType().isFractionalShareSupported())
        ) false else if (isModify && modifyOrder?.isAttachOrder == true) {
            false
        } else contractInfo?.supportFractionalShare.orDefault(false) || (!NumberUtil.isInteger(
            holding?.scaledPosition ?: 0.0
        ) && orderOrientation == OrderOrientation.SELL)
    }

    /**
     * The category, or LMT when nothing is selected.
     */
    protected override fun getAllOrderType(): OrderType {
        return dialogOrderType.selOrderType ?: OrderType.LMT
    }

    /**
     * Same formatting rules as the attached price setters.
     */
    private fun setConditionPrice(price: Double) {
        updatePriceStep(adjustConditionPrice, price, true, isConditionPriceMinTickUpdated)
        if (contract == null) {
            adjustConditionPrice.setText("")
            adjustConditionPrice.isEnabled = false
            return
        }
        adjustConditionPrice.isEnabled = true
        val text = if (contract!!.isInterestFuture) {
            FutureUtils.formatInterestFuturePrice(price, false)
        } else if (contract!!.isFuture) {
            contract!!.formatPrice(price)
        } else {
            adjustConditionPrice.setNum(price)
            return
        }
        adjustConditionPrice.setText(text)
    }

    /**
     * Floating hint above an editor. It is hidden when there is no contract or editor, when the
     * editor is hidden, in the latest-price limit mode, for odd lots, or for the amount editor.
     */
    override fun popupPriceWarning(editText: AdjustNumEditText?, isPrice: Boolean) {
        if (contract == null || editText == null || !editText.isShown || (editText == adjustLimitPrice && priceViewModel.isInLatestPriceMode()) || isHkOddLotsSell || editText == adjustAmount) {
            gone(priceWarning)
            return
        }
        var hint: String? = null
        var warningMargin = 20f
        var marginLeft = DensityUtil.dp2px(this, 80f)
        priceWarning.setTextColor(ResourceUtil.getColor(R.color.white))
        // Prices: the hint is hidden for zero input (unless a percent trail), a zero latest price,
        // or input equal to latest (unless a bracket). STP, and the STP_LMT stop, hide it outside
        // US options.
        if (isPrice) {
            if ((editText.getDisplayValue() == 0.0 && !trailType.isPercent) || (latestPrice == 0.0) || (editText.getDisplayValue() == latestPrice && !getAllOrderType().isBracket)
            ) {
                gone(priceWarning)
                return
            }
            if (orderType == OrderType.STP && !contract?.isUsOption.orFalse()) {
                gone(priceWarning)
                return
            }
            if (orderType == OrderType.STP_LMT && editText == adjustStopPrice && !contract?.isUsOption.orFalse()) {
                gone(priceWarning)
                return
            }
            val isInputInvalid = isInputInvalid(
                editText,
                editText.getDisplayValue()
            )
            // Deviation: futures use (input - latest)/|latest|, so a negative latest keeps the
            // direction; others use input/latest - 1. 110 against 100 gives 0.1.
            val percentage =
                if (contract!!.isFuture) (editText.getDisplayValue() - latestPrice) / abs(latestPrice) else editText.getDisplayValue() / latestPrice - 1
            // The bracket threshold is five ticks times 0.9, so with a 0.01 tick any gap under
            // 0.045 warns.
            val threePrice = editText.getStep().getIncreaseUnit() * 5
            val threePriceString = editText.getFormattedString(threePrice)
            val inputPrice = editText.getDisplayValue()
            val bracketStopPrice = this.bracketStopPrice
            // Trails warn for a non-positive amount or a percent outside 0.01..100.
            if (orderType.isTrail) {
                if (trailType.isDiff && trailValue <= 0) {
                    hint = getString(R.string.common_spread_must_be_greater_than)
                } else if (trailType.isPercent && !(0.01 <= trailValue && trailValue <= 100)) {
                    hint = ResourceUtil.getString(R.string.common_the_input_range_is_between)
                } else {
                    gone(priceWarning)
                    return
                }
            } else if ((editText == adjustStopPrice && getAllOrderType().hasStop() && contract?.isUsOption.orFalse())
            ) {
                marginLeft = DensityUtil.getScreenWidth() / 2 - DensityUtil.dp2px(30f)
                val s = NumberUtil.formatNumber((inputPrice - latestPrice) / latestPrice * 100, 2, 2)
                if (inputPrice == latestPrice || ("0.00" == s)) {
                    gone(priceWarning)
                    return
                }
                hint = "$s%"
            } else if ((editText == adjustLimitPrice && contract?.isUsOption.orFalse() && getAllOrderType() == OrderType.STP_LMT)) {
                if (isBuy && inputPrice < adjustStopPrice.getDisplayValue()) {
                    hint = ResourceUtil.getString(R.string.mobile_comm_common_higher_than_trg)
                } else if (!isBuy && inputPrice > adjustStopPrice.getDisplayValue()) {
                    hint = ResourceUtil.getString(R.string.mobile_comm_common_lower_than_trg)
                } else {
                    gone(priceWarning)
                    return
                }
            } else if (getAllOrderType().isBracket && (editText == adjustLimitPrice) && !isBuy && (inputPrice - bracketStopPrice < threePrice * 0.9)) {
                hint = ResourceUtil.getString(
                    R.string.common_the_trigger_price_must_be_3,
                    threePriceString
                )
            } else if (getAllOrderType().isBracket && (editText == adjustLimitPrice) && isBuy && (bracketStopPrice - inputPrice < threePrice * 0.9)) {
                hint = ResourceUtil.getString(
                    R.string.common_the_trigger_price_must_be_2,
                    threePriceString
                )
            } else if (contract?.isInterestFuture.orFalse() && !FutureUtils.isInterestPriceValid(
                    editText.getRawDisplayValueString()
                )
            ) {
                hint = getString(
                    R.string.common_the_price_does_not_meet_1,
                    editText.getIncreaseUnitString()
                )
            } else if (isInputInvalid) {
                hint = getString(
                    R.string.common_the_price_does_not_meet_1,
                    editText.getIncreaseUnitString()
                )
            } else if (!contract?.isOption.orFalse() && (percentage > 0.3 || percentage < -0.3)) {
                hint = getString(R.string.common_deviates_from_the_market_pric)
            } else {
                val threeIncrement = NumberUtil.doubleToSignPercentageString(percentage)
                if ("0.00%" == threeIncrement) {
                    gone(priceWarning)
                    return
                }
                marginLeft = DensityUtil.getScreenWidth() / 2 - DensityUtil.dp2px(30f)
                hint = threeIncrement
                if (percentage > 0.1 || percentage < -0.1) {
                    priceWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
                }
            }
        } else {
            // Quantities: a non-multiple of the lot warns first. Otherwise it warns only when the
            // order reduces an opposite position by more than the position.
            val lotSize =
                if (isTradingFracShare()) 0.00001 else if (contract != null && contract!!.isSi && contractInfo != null) contractInfo!!.actualLotSize else (stockMarket?.lotSize
                    ?: contract!!.lotSize).toDouble()
            if (!isTradingFracShare() && !NumberUtil.isIntegerMultiple(totalQuantity, lotSize)) {
                hint = if (isTradingCountSupportingDecimal()) {
                    ResourceUtil.getString(
                        R.string.common_the_entered_quantity_does_not,
                        NumberUtil.formatNumber(lotSize, getQuantityScale())
                    )
                } else {
                    ResourceUtil.getString(
                        R.string.common_the_entered_quantity_does_not,
                        lotSize.roundToInt()
                    )
                }
            } else if (position == 0.0 || ((editText.numberInt == 0) || !(signPosition * orderOrientation.sign() < 0))) {
                gone(priceWarning)
                return
            } else if ((position < editText.getDisplayValue())) {
                hint = getString(R.string.common_if_the_quantity_exceeds_the)
            } else {
                gone(priceWarning)
                return
            }
        }
        val content = hint
        priceWarning.text = content
        // Positioned only after layout heights exist; the count editor's hint sits 30dp above it
        // and others 20dp.
        if (tvOrderType.height != 0 && switchOrientationLayout.height != 0) {
            val topMargin = (TradeUiUtils.getLocationInTopView(
                priceWarning.parent as View,
                editText
            )[1] - DensityUtil.dp2px(if (editText == adjustTradingCount) 30f else warningMargin))
            if (priceWarning.layoutParams is ViewGroup.MarginLayoutParams) {
                val priceWarningParams = priceWarning.layoutParams as ViewGroup.MarginLayoutParams
                priceWarningParams.setMargins(marginLeft, topMargin, 0, 0)
            }
            visible(priceWarning)
        } else {
            gone(priceWarning)
        }
    }

    /**
     * Only a condition master is checked. A zero trigger is invalid; with showWarning, a
     * modification prompts to enter it, and a new order also offers switching to the executable
     * type.
     */
    override fun isConditionPriceInvalid(showWarning: Boolean): Boolean {
        if (!masterOrderType.isCondition) return false
        if (conditionPrice == 0.0) {
            if (showWarning) {
                if (isModify)
                    CommonDialog.Builder(this)
                        .setContent(ResourceUtil.getString(R.string.common_trigger_price_is_not_entered))
                        .setPositiveButton(R.string.common_replenish_trigger_order) { _, _ -> adjustConditionPrice.getEditText().requestFocus() }
                        .show()
                else
                    CommonDialog.Builder(this)
                        .setContent(
                            ResourceUtil.getString(
                                R.string.common_trigger_price_not_entered_whether,
                                orderType.getDisplayName()
                            )
                        )
                        .setNegativeButton(R.string.common_change_order_type) { _, _ ->
                            commissionDialogOrderType.selOrderType?.let { orderType ->
                                dialogOrderType.setSelection(orderType)
                            }
                        }.setPositiveButton(R.string.common_replenish_trigger_order) { _, _ ->
                            adjustConditionPrice.getEditText().requestFocus()
                        }.show()
            }
            return true
        }
        return false
    }

    /**
     * GE when the rise-up trend is checked, LE otherwise.
     */
    private fun conditionOperator(): Operator {
        return if (conditionPriceRiseUp.isChecked()) Operator.GE else Operator.LE
    }

    /**
     * Securities order-list event: a successful payload is parsed and handed to the holdings
     * panel's daily securities list.
     */
    private fun onSecOrderListUpdate(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val orderModelList = IntentUtil.extractMsg(intent)
            val orderList = Order.listFromJson(orderModelList)
            positionsAndOrdersView.updateDailySecOrders(orderList)
        }
    }

    private fun onFutOrderListUpdate(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val orderModelList = IntentUtil.extractMsg(intent)
            val orderList = Order.listFromJson(orderModelList)
            positionsAndOrdersView.updateDailyFutOrders(orderList)
        }
    }

    private fun onDigiOrderListUpdate(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val orderModelList = IntentUtil.extractMsg(intent)
            val orderList = Order.listFromJson(orderModelList)
            positionsAndOrdersView.updateDailyDigiOrders(orderList)
        }
    }

    /**
     * A passed check records it and continues. Otherwise an active order exists: closes toast and
     * error, non-odd-lot orders show pending-order tips whose choices continue or clear the
     * contract.
     */
    private fun onCheckCloseOrderComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            hasCheckCloseOrder = true
            updateProgressBar()
            afterCheckCloseOrder()
        } else {
            hasActiveOrder = true
            if (isClose) {
                Toasts.show(IntentUtil.extractMsg(intent))
                showError()
            } else if (!isHkOddLotsSell) {
                TradeDialogsKt.showPendingOrderTips(
                    this@OmnibusPlaceOrderActivity,
                    {
                        afterCheckCloseOrder()
                        updateProgressBar()
                    },
                    {
                        setNullContract()
                        updateWhenContractSwitched()
                    })
                TrackUtils.onAppBehavior(
                    TigerAccountModel.currentAccountType(),
                    AppBehaviorCons.Trade.getPlaceOrderAction("未成交订单提示"),
                    false)
            }
        }
    }

    /**
     * Resumes the fractional-share guide after the check when a guide step is in progress.
     */
    private fun afterCheckCloseOrder() {
        if (FracShareGuideFragment.currentStep != 0) {
            fakeActionBar.post { doOnClickTextRight2 { _, _ -> } }
        }
    }

    /**
     * Attached order editors get price hints, padded lines, contract-aware time in force, and a
     * session switch that starts regular-hours.
     */
    private fun initAddiViews() {
        adjustAdditionalLimitPrice.setHint(R.string.common_enter_the_price)
        adjustAdditionalStopPrice.setHint(R.string.common_enter_the_price)
        additionalTimeInForceView.background = PaddingLineDrawable(this, 8).apply { setPadding(0) }
        additionalTimeInForceView.initView({ contractInfo }, null)
        additionalSwitchOutsideRth.background = PaddingLineDrawable(this, 8).apply { setPadding(0) }
        additionalSwitchOutsideRth.outsideRth = false
    }

    /**
     * Bracket session switch starts on outside-hours, unlike the attached one.
     */
    private fun initBracketViews() {
        adjustBracketLimitPrice.setHint(R.string.common_enter_the_price)
        adjustBracketStopPrice.setHint(R.string.common_enter_the_price)
        bracketSwitchOutsideRth.background = PaddingLineDrawable(this, 8).apply { setPadding(0) }
        bracketSwitchOutsideRth.outsideRth = true
    }

    /**
     * Shows the bracket session switch per isBracketOutsideRthShown and installs the bracket
     * editors' limits and watchers.
     */
    private fun updateBracketViews() {
        ViewUtil.setVisibleOrGone(bracketSwitchOutsideRth, isBracketOutsideRthShown)
        adjustBracketLimitPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustBracketStopPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustBracketLimitPrice.setHint(R.string.common_enter_the_price)
        adjustBracketStopPrice.setHint(R.string.common_enter_the_price)
        adjustBracketLimitPrice.setMax(1.0E7)
        adjustBracketStopPrice.setMax(1.0E7)
        adjustBracketLimitPrice.addTextChangedListener(adjustBracketLimitUnitWatcher)
        adjustBracketStopPrice.addTextChangedListener(adjustBracketStopUnitWatcher)
        ViewUtil.validAttrOnTextChange(adjustBracketLimitPrice.editText, android.R.attr.textColorPrimary)
        ViewUtil.validAttrOnTextChange(adjustBracketStopPrice.editText, android.R.attr.textColorPrimary)
    }

    /**
     * Modifications mirror the order. New orders need monetary support, the type's amount support
     * unless ignoreOrderType, a BUY side and fractional shares.
     */
    private fun isAmountOrderSupported(ignoreOrderType: Boolean = false): Boolean =
            if (isModify) {
                modifyOrder?.isMonetaryOrder().orFalse()
            } else {
                contractInfo?.monetaryOrderSupported.orFalse() &&
                        (ignoreOrderType || getAllOrderType().isAmountOrderSupported()) &&
                        orderOrientation == OrderOrientation.BUY &&
                        isTradingFracShare()
            }

    /**
     * Amount orders need a positive amount; a modification must also exceed the already filled
     * cash amount, else it toasts and marks the editor.
     */
    override fun isAmountOrderAmountInvalid(showWarning: Boolean): Boolean {
        if (isAmountOrder()) {
            if (!ViewUtil.verifyPositiveNumberWithHint(adjustAmount.editText, adjustAmount.displayValueString, showWarning, ignoreSignWhenVerifyPrice())) {
                return true
            }
            if (isModify) {
                if (getTotalAdjustAmount() <= (modifyOrder?.filledCashAmount ?: 0.0)) {
                    Toasts.show(R.string.common_the_modified_order_amount_cannot)
                    ViewUtil.invalidEditText(adjustAmount.editText)
                    return true
                }
            }
        }
        return false
    }

    override fun isAdditionalPricesInvalid(showWarning: Boolean): Boolean {
        if (!ViewUtil.verifyPositiveNumberWithHint(adjustAdditionalLimitPrice.editText, adjustAdditionalLimitPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice()) ||
                !ViewUtil.verifyPositiveNumberWithHint(adjustAdditionalStopPrice.editText, adjustAdditionalStopPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice())) {
            return true
        }
        return false
    }

    /**
     * Checked only while the bracket section is visible: both prices positive and the count an
     * integer.
     */
    override fun isBracketPricesInvalid(showWarning: Boolean): Boolean {
        if (bracketOrderLayout.isVisible() &&
                (!ViewUtil.verifyPositiveNumberWithHint(adjustBracketLimitPrice.editText, adjustBracketLimitPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice()) ||
                !ViewUtil.verifyPositiveNumberWithHint(adjustBracketStopPrice.editText, adjustBracketStopPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice()) ||
                !ViewUtil.verifyIntegerWithHint(bracketTradingCount.editText, showWarning))) {
            return true
        }
        return false
    }

    /**
     * Hidden when there is no editor, the section is hidden, the input or main limit is zero,
     * input equals main limit, the bracket is STP, or layouts have no height yet. Deviation uses
     * the latest price: 0.35 shows the large-deviation text, otherwise a signed percent, red
     * beyond ±10%.
     */
    fun popupBracketLimitPriceWarning(adjustNumEditText: AdjustNumEditText?) {
        if (contract == null || adjustNumEditText == null || !adjustNumEditText.isShown || !bracketOrderLayout.isShown) {
            bracketPriceWarning.gone()
            return
        } else if (adjustNumEditText.getDisplayValue() == 0.0 || limitPrice == 0.0 || adjustNumEditText.getDisplayValue() == limitPrice
                || bracketOrderType == OrderType.STP) {
            bracketPriceWarning.gone()
            return
        }
        if (bracketOrderTypeParentLayout.height == 0 || bracketOrderStopLayout.height == 0 || bracketPriceDiffLayout.height == 0) {
            bracketPriceWarning.gone()
            return
        }
        bracketPriceWarning.setTextColor(ResourceUtil.getColor(R.color.white))
        var margin = DensityUtil.getScreenWidth() / 2
        val diff = if (contract!!.isFuture) ((adjustNumEditText.getDisplayValue() - latestPrice) / abs(latestPrice)) else (adjustNumEditText.getDisplayValue() / latestPrice - 1)
        val digitInputInvalid = isInputInvalid(adjustNumEditText, adjustNumEditText.getDisplayValue())
        if (contract?.isInterestFuture.orFalse() && !FutureUtils.isInterestPriceValid(adjustNumEditText.getRawDisplayValueString())) {
            margin -= DensityUtil.dp2px(60f)
            bracketPriceWarning.setText(getString(R.string.common_the_price_does_not_meet_1, adjustNumEditText.getIncreaseUnitString()))
        } else if (digitInputInvalid) {
            margin -= DensityUtil.dp2px(60f)
            bracketPriceWarning.setText(getString(R.string.common_the_price_does_not_meet_1, adjustNumEditText.getIncreaseUnitString()))
        } else if (diff > 0.3 || diff < -0.3) {
            margin -= DensityUtil.dp2px(60f)
            bracketPriceWarning.setText(R.string.common_large_deviation_from_market_pric)
        } else {
            val percent = NumberUtil.doubleToSignPercentageString(diff)
            if (diff > 0.1 || diff < -0.1) {
                bracketPriceWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
            }
            if ("0.00%" != percent) {
                bracketPriceWarning.setText(percent)
            } else {
                bracketPriceWarning.gone()
                return
            }
        }

        var top = TradeUiUtils.getLocationInTopView(bracketPriceWarning.parent as View, adjustNumEditText as View)[1] - DensityUtil.dp2px(20f)
        val margins = bracketPriceWarning.layoutParams as? ViewGroup.MarginLayoutParams
        margins?.setMargins(margin, top, 0, 0)
        bracketPriceWarning.visible()
    }

    /**
     * Hidden for STP or amount trails, equal or zero input, and until layouts settle. Percent
     * trails warn outside 0.01..100; others show a tick error, the ±30% deviation text, or a
     * signed percent offset 45dp right.
     */
    override fun popupAdditionalPriceWarning(adjustNumEditText: AdjustNumEditText?) {
        if (contract == null || adjustNumEditText == null || !adjustNumEditText.isShown || !additionalLayout.isShown) {
            addiPriceWarning.gone()
            return
        } else if (adjustNumEditText.getDisplayValue() == 0.0 && !trailType.isPercent || latestPrice == 0.0 || adjustNumEditText.getDisplayValue() == latestPrice ||
                additionalOrderType == OrderType.STP || addiTrailType.isDiff()) {
            addiPriceWarning.gone()
            return
        }
        if ((additionalOrderType == OrderType.LMT && additionalPriceDiffLayout.height != 0) ||
                (additionalOrderType == OrderType.STP_LMT && (additionalLayoutStop.height == 0 || additionalPriceDiffLayout.height == 0))) {
            addiPriceWarning.gone()
            return
        }
        addiPriceWarning.setTextColor(ResourceUtil.getColor(R.color.white))
        var margin = DensityUtil.getScreenWidth() / 2
        val diff = if (contract!!.isFuture) ((adjustNumEditText.getDisplayValue() - latestPrice) / abs(latestPrice)) else (adjustNumEditText.getDisplayValue() / latestPrice - 1)
        if (additionalOrderType.isTrail) {
            // Only a percentage trail value outside 0.01..100 gets a range hint; other trail types show nothing.
            if (!addiTrailType.isPercent) {
                addiPriceWarning.gone()
                return
            }
            if (0.01 <= addiTrailValue && addiTrailValue <= 100.0) {
                addiPriceWarning.gone()
                return
            }
            addiPriceWarning.text = ResourceUtil.getString(R.string.common_the_input_range_is_between)
        } else if (contract?.isInterestFuture.orFalse() && !FutureUtils.isInterestPriceValid(adjustNumEditText.getRawDisplayValueString())) {
            margin -= DensityUtil.dp2px(10f)
            addiPriceWarning.setText(getString(R.string.common_the_price_does_not_meet_1, adjustNumEditText.getIncreaseUnitString()))
        } else if (!contract?.isOption.orFalse() && (diff > 0.3 || diff < -0.3)) {
            margin -= DensityUtil.dp2px(10f)
            addiPriceWarning.setText(R.string.common_deviates_from_the_market_pric)
        } else {
            margin += DensityUtil.dp2px(45f)
            val percent = NumberUtil.doubleToSignPercentageString(diff)
            if ("0.00%" != percent) {
                addiPriceWarning.setText(percent)
            } else {
                addiPriceWarning.gone()
                return
            }
            if (diff > 0.1 || diff < -0.1) {
                addiPriceWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
            }
        }
        var top = TradeUiUtils.getLocationInTopView(addiPriceWarning.parent as View, adjustNumEditText as View)[1] - DensityUtil.dp2px(20f)
        val margins = addiPriceWarning.layoutParams as? ViewGroup.MarginLayoutParams
        margins?.setMargins(margin, top, 0, 0)
        addiPriceWarning.visible()
    }

    /**
     * Trigger must clear the main limit by 0.9 × five ticks: with a 0.01 tick a buy trigger of
     * 10.04 over a 10.00 limit warns, 10.05 does not; sells mirror this.
     */
    override fun popupBracketTriggerPriceWarning(adjustNumEditText: AdjustNumEditText?) {
        if (contract == null || adjustNumEditText == null || !adjustNumEditText.isShown || !bracketOrderLayout.isShown) {
            bracketPriceWarning.gone()
            return
        } else if (adjustNumEditText.getDisplayValue() == 0.0 || limitPrice == 0.0 || bracketOrderTypeParentLayout.height == 0) {
            bracketPriceWarning.gone()
            return
        }
        var margin = DensityUtil.getScreenWidth() / 2 - (if (LanguageUtil.isEnglish()) DensityUtil.dp2px(60f) else DensityUtil.dp2px(45f))
        val increaseUnit = adjustNumEditText.getStep().getIncreaseUnit()
        val number = increaseUnit * 5
        val result = number * 0.9

        val increaseString = adjustNumEditText.getFormattedString(number)
        val bracketPrice = adjustNumEditText.getDisplayValue()
        val orderPrice = limitPrice
        if (!isBuy && orderPrice - bracketPrice < result) {
            bracketPriceWarning.text = ResourceUtil.getString(R.string.common_the_trigger_price_must_be_3, increaseString)
        } else if (isBuy && (bracketPrice - orderPrice < result)) {
            bracketPriceWarning.text = ResourceUtil.getString(R.string.common_the_trigger_price_must_be_2, increaseString)
        } else {
            bracketPriceWarning.gone()
            return
        }
        var top = TradeUiUtils.getLocationInTopView(bracketPriceWarning.parent as View, adjustNumEditText as View)[1] - DensityUtil.dp2px(20f)
        val margins = bracketPriceWarning.layoutParams as? ViewGroup.MarginLayoutParams
        margins?.setMargins(margin, top, 0, 0)
        bracketPriceWarning.visible()
    }

    /**
     * The attached session switch is always hidden here, keeping attached orders regular-hours.
     */
    override fun updateAddiViews() {
        ViewUtil.setVisibleOrGone(additionalSwitchOutsideRth, false)
        adjustAdditionalLimitPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustAdditionalStopPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustAdditionalLimitPrice.setHint(R.string.common_enter_the_price)
        adjustAdditionalStopPrice.setHint(R.string.common_enter_the_price)
        adjustAdditionalLimitPrice.setMax(1.0E7)
        adjustAdditionalStopPrice.setMax(1.0E7)
        adjustAdditionalLimitPrice.addTextChangedListener(adjustAdditionalLimitUnitWatcher)
        adjustAdditionalStopPrice.addTextChangedListener(adjustAdditionalStopUnitWatcher)
        ViewUtil.validAttrOnTextChange(adjustAdditionalLimitPrice.editText, android.R.attr.textColorPrimary)
        ViewUtil.validAttrOnTextChange(adjustAdditionalStopPrice.editText, android.R.attr.textColorPrimary)
    }

    /**
     * Attached side is always the opposite of the main side.
     */
    override fun updateAddiOrientation() {
        additionalOrientation.text = orderOrientation.oppositeOrientation().displayString
    }

    /**
     * Writes the future min-tick text to both attached labels and the bracket label.
     */
    override fun updateFutureMinTick(text: String, minTick: Double) {
        additionalMinTick.text = text
        additionalMinTick2.text = text
        bracketMinTick.text = text
    }

    /**
     * Shows the limit, stop and trail parts the attached type needs and labels the stop; min-tick
     * labels are future-only. Then default prices are written.
     */
    private fun updateViewsByAdditionalOrderType() {
        adjustAdditionalLimitPrice.setInputEnabled(true)
        val addiType = additionalOrderType
        // 跟踪委托
        ViewUtil.setVisibleOrGone(addiTrailOrderLayout, addiType.isTrail)
        ViewUtil.setVisibleOrGone(addiTrailEstimatedTriggerPrice, addiType.isTrail)
        ViewUtil.setVisibleOrGone(additionalLayoutLimit, addiType.hasLimit())
        // 止损限价
        ViewUtil.setVisibleOrGone(additionalTypeTrigger, addiType == OrderType.STP_LMT)
        ViewUtil.setVisibleOrGone(additionalLayoutStop, addiType.hasStop() || addiType.isTrail)
        if (addiType.isTrail) {
            updateAdditionalTrailViews()
        } else {
            adjustAdditionalStopPrice.enableEditorSuffix(false)
            adjustAdditionalStopPrice.setHint(R.string.common_enter_the_price)
            if (addiType.hasStop()) {
                adjustAdditionalStopPrice.enablePrimaryOptionsIfAppropriate()
            }
            when (addiType) {
                OrderType.STP -> { // 止损
                    additionalTypeTrigger.setText(R.string.common_trigger_market_orders)
                    additionalStopText.setText(R.string.mobile_comm_common_trigger_price)
                }
                OrderType.STP_LMT -> { //限价止损
                    additionalTypeTrigger.setText(R.string.common_tigger_order_below)
                    additionalStopText.setText(R.string.mobile_comm_common_trigger_price)
                }
                else -> {  //止盈止损
                    additionalStopText.setText(R.string.common_stoploss_price)
                    additionalTypeTrigger.text = null
                }
            }
        }
        // 仅期货显示最小变动单位
        ViewUtil.setVisibleOrGone(additionalMinTick, (contract?.isFuture ?: false) && addiType == OrderType.LMT)
        ViewUtil.setVisibleOrGone(additionalMinTick2, (contract?.isFuture ?: false) && addiType.hasStop())
        updateAdditionalPrice()
    }

    /**
     * Default attached prices offset from latest by ticks, with s as the opposite side's sign: LMT
     * and STP put the limit 10s ticks below and stop 10s above; STP_LMT puts limit 11s and stop
     * 10s ticks away. Futures use 30 and 31 ticks. With latest 100, step 0.01, s=1: 99.90 and
     * 100.10.
     */
    override fun updateAdditionalPrice() {
        if (null == contract || null == stockMarket || null == contractInfo) return
        var latestPrice = if (latestPrice != 0.0) latestPrice else contract?.latestPrice ?: 0.0
        var additionalLimitPrice = 0.0
        var additionalStopPrice = 0.0
        val sign = orderOrientation.oppositeOrientation().sign()
        if (contract?.isFuture == true) {//期货特殊处理 需要做一些偏移
            var minTick = contract!!.getFutureMinTick(latestPrice)
            when (additionalOrderType) {
                OrderType.LMT -> {//限价单
                    var sign = 30 * sign
                    additionalLimitPrice = latestPrice - sign * minTick
                    additionalStopPrice = latestPrice + sign * minTick
                }
                OrderType.STP -> {//市价止损单
                    var sign = 30 * sign
                    additionalLimitPrice = latestPrice - sign * minTick
                    additionalStopPrice = latestPrice + sign * minTick
                }
                OrderType.STP_LMT -> {//限价止损单
                    var offSetInAdd = 31
                    var offSetPriceInAdd = 30
                    additionalLimitPrice = latestPrice + offSetInAdd * sign * minTick
                    additionalStopPrice = latestPrice + offSetPriceInAdd * sign * minTick
                }
                OrderType.TRAIL -> {
                    additionalLimitPrice = latestPrice
                    updateAdditionalTrailDisplay()
                }
                else -> {}
            }
        } else {
            var priceStep = PriceStepHelper.getPriceStep(latestPrice, contract, stockMarket, contractInfo)
            when (additionalOrderType) {
                OrderType.LMT -> {//限价单
                    var sign = 10 * sign
                    additionalLimitPrice = latestPrice - sign * priceStep.increaseUnit
                    additionalStopPrice = latestPrice + sign * priceStep.increaseUnit
                }
                OrderType.STP -> {//市价止损单
                    var sign = 10 * sign
                    additionalLimitPrice = latestPrice - sign * priceStep.increaseUnit
                    additionalStopPrice = latestPrice + sign * priceStep.increaseUnit
                }
                OrderType.STP_LMT -> {//限价止损单
                    var offSetInAdd = 11 * sign
                    var offSetPriceInAdd = 10 * sign
                    additionalLimitPrice = latestPrice + offSetInAdd * priceStep.increaseUnit
                    additionalStopPrice = latestPrice + offSetPriceInAdd * priceStep.increaseUnit
                }
                OrderType.TRAIL -> {
                    additionalLimitPrice = latestPrice
                    updateAdditionalTrailDisplay()
                }
                else -> {}
            }
        }
        addiLimitPrice = additionalLimitPrice
        if (!additionalOrderType.isTrail) {
            addiStopPrice = additionalStopPrice
            isAddiStopPriceMinTickUpdated = true
        }
        isAddiLimitPriceMinTickUpdated = true
    }

    /**
     * Copies the main count text into the attached order and resends its coupon request.
     */
    override fun updateAdditionalTradingCount() {
        additionalTradingCount.text = adjustTradingCount.rawDisplayValueString
        sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
    }

    /**
     * Shows the bracket limit and stop parts for the type, labels the trigger, writes default
     * prices and resets the bracket count step.
     */
    private fun updateViewsByBracketOrderType() {
        adjustBracketLimitPrice.setInputEnabled(true)
        val bracketType = bracketOrderType
        ViewUtil.setVisibleOrGone(bracketSwitchOutsideRth, isBracketOutsideRthShown)
        ViewUtil.setVisibleOrGone(bracketOrderLmtLayout, bracketType.hasLimit())
        ViewUtil.setVisibleOrGone(bracketTriggerText, bracketType == OrderType.STP_LMT)
        ViewUtil.setVisibleOrGone(bracketOrderStopLayout, bracketType.hasStop())
        adjustBracketStopPrice.setHint(R.string.common_enter_the_price)
        when (bracketType) {
            OrderType.STP -> {
                bracketTriggerText.setText(R.string.common_trigger_market_orders)
                bracketOrderStopTitle.setText(R.string.common_trigger_price)
            }
            OrderType.STP_LMT -> {
                bracketTriggerText.setText(R.string.common_tigger_order_below)
                bracketOrderStopTitle.setText(R.string.common_trigger_price)
            }
            else -> {
                bracketOrderStopTitle.setText(R.string.common_stoploss_price)
                bracketTriggerText.text = null
            }
        }
        // 仅期货显示最小变动单位
        ViewUtil.setVisibleOrGone(bracketMinTick, (contract?.isFuture ?: false) && bracketType == OrderType.LMT)
        updateBracketPrice()
        updateBracketTradeCountStep(false)
    }

    /**
     * Same tick offsets as updateAdditionalPrice but with the main side's sign, for STP and
     * STP_LMT only; other types write 0.0 to both bracket prices.
     */
    override fun updateBracketPrice() {
        if (null == contract || null == stockMarket || null == contractInfo) return
        var latestPrice = if (latestPrice != 0.0) latestPrice else contract?.latestPrice ?: 0.0
        var bracketLimitPrice = 0.0
        var bracketStopPrice = 0.0
        val sign = orderOrientation.sign()
        if (contract?.isFuture == true) {//期货特殊处理 需要做一些偏移
            var minTick = contract!!.getFutureMinTick(latestPrice)
            when (bracketOrderType) {
                OrderType.STP -> {//市价止损单
                    var sign = 30 * sign
                    bracketLimitPrice = latestPrice - sign * minTick
                    bracketStopPrice = latestPrice + sign * minTick
                }
                OrderType.STP_LMT -> {//限价止损单
                    var offSetInAdd = 31 * sign
                    var offSetPriceInAdd = 30 * sign
                    bracketLimitPrice = latestPrice + offSetInAdd * minTick
                    bracketStopPrice = latestPrice + offSetPriceInAdd * minTick
                }
                else -> {}
            }
        } else {
            var priceStep = PriceStepHelper.getPriceStep(latestPrice, contract, stockMarket, contractInfo)
            when (bracketOrderType) {
                OrderType.STP -> {//市价止损单
                    var sign = 10 * sign
                    bracketLimitPrice = latestPrice - sign * priceStep.increaseUnit
                    bracketStopPrice = latestPrice + sign * priceStep.increaseUnit
                }
                OrderType.STP_LMT -> {//限价止损单
                    var offSetInAdd = 11 * sign
                    var offSetPriceInAdd = 10 * sign
                    bracketLimitPrice = latestPrice + offSetInAdd * priceStep.increaseUnit
                    bracketStopPrice = latestPrice + offSetPriceInAdd * priceStep.increaseUnit
                }
                else -> {}
            }
        }
        this.bracketLimitPrice = bracketLimitPrice
        this.bracketStopPrice = bracketStopPrice
    }

    /**
     * A modified condition order restores its trigger; otherwise an empty trigger resets to
     * rising. Trail orders show the estimated trigger.
     */
    override fun updateInputPrice() {
        super.updateInputPrice()

        val modifyOrder = modifyOrder
        val isCondition = modifyOrder?.isCondition ?: false
        if (isCondition) {
            setConditionPrice(modifyOrder!!.conditionPrice)
        } else {
            setConditionPrice(conditionPrice)
            if (conditionPrice == 0.0) {
                adjustConditionPrice.editText.setText("")
                conditionPriceTrendGroup.check(R.id.condition_order_price_rise_up_to)
            }
        }

        ViewUtil.setVisibleOrGone(trailEstimatedTriggerPrice, orderType.isTrail)
        if (orderType.isTrail)
            updateTrailWarning()
    }

    /**
     * Fills the estimate from estimateTrailTriggerPrice.
     */
    override fun updateTrailWarning() {
        trailEstimatedTriggerPrice.text = getString(R.string.common_trigger_price_estimated_s, estimateTrailTriggerPrice())
    }

    /**
     * Shown when not selling odd lots and either no contract or a non-future stop type. Value is
     * limit or stop price × count, e.g. 50 × 20 = 1000, times 100 for an option multiplier of 100
     * gives 100000.
     */
    internal fun updateBracketTotalValue() {
        val bracketType = bracketOrderType
        ViewUtil.setVisibleOrGone(bracketTotalValueLayout, !isHkOddLotsSell && (contract == null || bracketType.hasStop() && contract?.isFuture != true))
        var totalValue = if (bracketType.hasLimit()) bracketLimitPrice * totalBracketQuantity else bracketStopPrice * totalBracketQuantity
        stockMarket?.let {
            if (it.isOption()) {
                totalValue *= it.multiplier
            }
        }
        bracketTotalValue.text = NumberUtil.formatNumber(totalValue, 2)
        bracketTotalValueLabel.setText(if (bracketType.hasLimit()) R.string.common_amount else R.string.mobile_comm_common_amount_estimated)
        sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
    }

    /**
     * Bracket type, price and quantity shortcuts are handled here; everything else goes to the
     * base.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.place_order_bracket_type_layout -> {
                bracketDialogOrderType.show()
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("订单筛选"), false)
            }
            R.id.place_order_bracket_price_trigger -> {
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("输入价格", "价格快捷键"), false)
                hideAllKeyboards()
                popupPriceWindow(bracketPrefPrices, adjustBracketLimitPrice, DensityUtil.dp2px(-40f))
            }
            R.id.place_order_bracket_quantity_trigger -> {
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("输入数量", "数量快捷键"), false)
                hideAllKeyboards()
                popupQuantityWindow(bracketPrefQuantities, bracketTradingCount, 0)
            }
            else ->
                super.onClick(v)
        }
    }

    /**
     * 这里仅仅是单纯的设置原始的值
     */
    internal fun setBracketCount(count: Double) {
        bracketTradingCount.setNum(count)
    }

    /**
     * Shows count × bracket limit (or latest when hidden), e.g. 10 × 25 = 250, times the option
     * multiplier. Hidden for futures, zero count, a hidden editor or keyboard, or before layout.
     */
    internal fun popupBracketTotalCostWarning(count: Double) {
        if (contract?.isFuture == true || !bracketTradingCount.isShown || !(oddLotKeyboard.isShown || oddLotKeyboard.isInputMoney) || count == 0.0) {
            bracketPriceWarning.gone()
            return
        }

        var price = count * if (adjustBracketLimitPrice.isShown) bracketLimitPrice else latestPrice
        stockMarket?.run {
            if (this.isOption) {
                price *= this.multiplier
            }
        }
        bracketPriceWarning.text = NumberUtil.doubleToString(price)

        if (bracketOrderTypeLayout.height == 0) {
            bracketPriceWarning.gone()
        } else {
            val paddingLeft = DensityUtil.getScreenWidth() / 2 - DensityUtil.dp2px(45f)
            val paddingTop = TradeUiUtils.getLocationInTopView(bracketPriceWarning.parent as View, bracketTradingCount)[1] - DensityUtil.dp2px(20f)
            if (bracketPriceWarning.layoutParams is ViewGroup.MarginLayoutParams) {
                (bracketPriceWarning.layoutParams as ViewGroup.MarginLayoutParams).setMargins(paddingLeft, paddingTop, 0, 0)
            }
            bracketPriceWarning.visible()
        }
    }

    /**
     * HK options set the step without forcing; others force it.
     */
    private fun setBracketCountStep(unit: Double) {
        setBracketCountStep(Contract.Step(0, unit))
    }

    private fun setBracketCountStep(step: Contract.Step) {
        bracketTradingCount.setStep(step, !(contract?.isHKOption ?: false))
    }

    private fun setBracketCountStep(contractInfo: BaseContractInfo) {
        val step = Contract.Step(contractInfo.lotSizeScale, contractInfo.actualLotSize)
        bracketTradingCount.setStep(step, !(contract?.isHKOption ?: false))
    }

    /**
     * HK bracket count steps by lot size with the lot as a whole-number hint.
     */
    private fun updateBracketHkStockCountStep() {
        setBracketCountStep(getLotSize())
        bracketTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, getLotSize().toInt())
        bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
    }

    /**
     * Crypto uses the lot scale and size; fractional shares the fractional step; other US stocks a
     * step derived from orderSize with a whole-number hint.
     */
    internal fun updateBracketUsStockCountStep(orderSize: Double) {
        if (isTradingDigiccy && contractInfo != null) {
            bracketTradingCount.setStep(Contract.Step(contractInfo!!.lotSizeScale, contractInfo!!.actualLotSize), true)
            oddLotKeyboard.step = contractInfo!!.lotSizeScale
        } else {
            if (isTradingFracShare()) {//支持碎股交易
                val countStep = TradeCountStepHelper.getFractionalShareCountStep()
                bracketTradingCount.setStep(countStep, true)
                bracketTradingCount.editText.hint = ResourceUtil.getString(
                        R.string.common_min_unit_s, "\n" + NumberUtil.formatNumber(countStep.increaseUnit, 0, countStep.increaseStep))
                bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
            } else {
                val unit = TradeCountStepHelper.getUsCountStep(orderSize)
                setBracketCountStep(unit)
                val hint = ResourceUtil.getString(R.string.common_min_unit_s, unit.increaseUnit.toInt().toString())
                bracketTradingCount.editText.hint = hint
                bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
            }
        }
    }

    /**
     * Fixed-rule markets are handled first. Otherwise a false isUpdateByPrice steps from the
     * bracket quantity; a price update re-steps only when isIncrease and not isLeverage, from the
     * max count at latest.
     */
    private fun updateBracketTradeCountStep(isUpdateByPrice: Boolean) {
        if (!updateBracketNonUsStockStep()) {
            if (!isUpdateByPrice) {
                updateBracketUsStockCountStep(totalBracketQuantity)
            } else {
                if (isIncrease && !isLeverage) {
                    updateBracketUsStockCountStep(calcMaxTradeNum(latestPrice, 1.0))
                }
            }
        }
    }

    /**
     * Same market rules as updateNonUsStockStep for the bracket count: A-shares 100, HK by lot, US
     * options 1, crypto and SI by actual lot size; false leaves the US path.
     */
    private fun updateBracketNonUsStockStep(): Boolean {
        if (contract == null) return true
        if (contract!!.isCn) {
            val step = 100
            setBracketCountStep(step.toDouble())
            bracketTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, step)
            bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
            return true
        }
        if (contract!!.isHk) {
            updateBracketHkStockCountStep()
            return true
        }
        if (contract!!.isUsOption) {
            setBracketCountStep(1.0)
            return true
        }
        if (contract!!.isDigiccy && contractInfo != null) {
            setBracketCountStep(contractInfo!!)
            oddLotKeyboard.step = contractInfo!!.lotSizeScale
            val lot = contractInfo!!.actualLotSize
            val hint = if (isTradingCountSupportingDecimal()) NumberUtil.formatNumber(lot, getQuantityScale()) else lot.toInt()
            bracketTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, hint)
            bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
            return true
        }
        if (contract!!.isSi && !contract!!.isDigiccy && contractInfo != null) {
            val unit = contractInfo!!.actualLotSize
            setBracketCountStep(unit)
            val hint = if (isTradingCountSupportingDecimal()) NumberUtil.formatNumber(unit, getQuantityScale()) else unit.toInt()
            bracketTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, hint)
            bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
            return true
        }
        return false
    }

    /**
     * Only the bracket count's maximum is set here.
     */
    override fun updateMaxTradingCount(max: Double) {
        bracketTradingCount.max = max
    }

    private fun getBracketLimitPriceString(): String {
        return if (adjustBracketLimitPrice.editText.isShown) adjustBracketLimitPrice.rawDisplayValueString else ""
    }

    private fun getBracketStopPriceString(): String {
        return if (adjustBracketStopPrice.editText.isShown) adjustBracketStopPrice.rawDisplayValueString else ""
    }

    /**
     * Amount trails show a spread label and restore the editor's saved options from its tag;
     * percent trails switch to PercentOptions with a % suffix.
     */
    override fun updateTrailViews() {
        if (trailType.isDiff) {
            adjustStopPrice.setHint(R.string.common_enter_the_price)
            textStop.text = getString(R.string.common_spread)
        } else {
            adjustStopPrice.setHint(R.string.common_enter_a_percentage)
            textStop.text = getString(R.string.common_percentile)
        }

        if (trailType.isPercent) {
            adjustStopPrice.options = AdjustNumEditText.PercentOptions
        } else {
            adjustStopPrice.options = adjustStopPrice.tag as AdjustNumEditText.AdjustNumEditorOptions
        }
        adjustStopPrice.enableEditorSuffix(trailType.isPercent)
        adjustStopPrice.setSuffix("%")

    }

    /**
     * Attached editor restores options from the main stop editor's tag, not its own.
     */
    private fun updateAdditionalTrailViews() {
        if (addiTrailType.isDiff) {
            adjustAdditionalStopPrice.setHint(R.string.common_enter_the_price)
            additionalStopText.text = getString(R.string.common_spread)
        } else {
            adjustAdditionalStopPrice.setHint(R.string.common_enter_a_percentage)
            additionalStopText.text = getString(R.string.common_percentile)
        }

        if (addiTrailType.isPercent) {
            adjustAdditionalStopPrice.options = AdjustNumEditText.PercentOptions
        } else {
            adjustAdditionalStopPrice.options = adjustStopPrice.tag as AdjustNumEditText.AdjustNumEditorOptions
        }
    }

    /**
     * Non-trail types drop the suffix. Trails default to 8% of latest for amount (latest 50 gives
     * 4.0) or 8.0 for percent, and 1.0 without a market.
     */
    fun updateAdditionalTrailDisplay() {
        if (!additionalOrderType.isTrail) {
            adjustAdditionalStopPrice.enableEditorSuffix(false)
        } else {
            val stopPrice = when {
                stockMarket != null -> {
                    if (addiTrailType == OrderTrailType.AMOUNT) {
                        latestPrice * 0.08 //按照实时价格的8%
                    } else 8.0
                }
                else -> 1.0
            }
            addiStopPrice = stopPrice
            adjustAdditionalStopPrice.enableEditorSuffix(addiTrailType == OrderTrailType.PERCENT)
            adjustAdditionalStopPrice.setSuffix("%")
            isAddiStopPriceMinTickUpdated = true
        }
    }

    /**
     * Maps each broadcast event to its handler; a successful odd-lot placement opens the
     * confirmation page and finishes with OK.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.OMNIBUS_OPT_CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOmnibusOptContractInfo(intent)
            }
        })
        registerEvent(Event.LOAD_MAIN_RELATIVE_CONTRACT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMainReferContractComplete(intent)
            }
        })
        registerEvent(Event.OMNIBUS_OPT_CONTRACT_INFO_VERIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOmnibusOptContractInfoVerify(intent)
            }
        })
        registerEvent(Event.PLACE_ODD_LOT_STOCK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    //发起碎股单交易成功
                    OddLots.getOrder(IntentUtil.extractMsg(intent))?.let {
                        ITradeNavigations.startTradeConfirmPage(this@OmnibusPlaceOrderActivity, true,
                                ResourceUtil.getString(R.string.common_odd_lot_sell),
                                ResourceUtil.getString(R.string.common_odd_lot_order_for_s, it.totalQuantity, it.nameCN),
                                ResourceUtil.getString(R.string.common_odd_lot_orders_will_not),
                                null, 0)
                        finishWithResultOK()
                    }
                }
            }
        })
        registerEvent(Event.OMNIBUS_ACCOUNT_ABILITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
            }
        })
        registerEvent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS_DIGICCY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onDigiOrderListUpdate(intent)
            }
        })
        registerEvent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS_FUTURE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onFutOrderListUpdate(intent)
            }
        })
        registerEvent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onSecOrderListUpdate(intent)
            }
        })
        registerEvent(Event.CLOSE_ORDER_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onCheckCloseOrderComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_A_REFRESH_EVENT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                vRefreshLayout.autoRefresh()
            }
        })
    }

    /**
     * Interest-rate condition prices are never flagged here.
     */
    override fun isConditionInterestPriceInvalid(showWarning: Boolean) = false

    override fun updateAddiTypeList() {}
}

