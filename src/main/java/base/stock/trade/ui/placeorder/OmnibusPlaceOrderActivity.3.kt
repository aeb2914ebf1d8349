package base.stock.trade.ui.placeorder

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.trade.ui.R
import base.stock.trade.ui.keyboard.OddLotKeyboard
import base.stock.trade.ui.widget.ChooseCouponCardView
import base.stock.trade.ui.widget.CustomSwitch
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalMasterOrderOmnibusPro
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalOmnibus
import base.stock.trade.ui.widget.TimeInForceView
import base.stock.trade.ui.widget.TradingHourView
import base.stock.trade.ui.widget.WapAdvancedSettingView
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.ArrowToggleView
import com.quaroza.stock.ui.widget.SingleChoiceView
import kotlin.math.abs

class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    /**
     * Each view lookup runs once on first access and the result is cached. Reading one before the
     * content view is set caches null, and the later use throws.
     */
    private val vQuoteViewMleg by lazy { findViewById<POMultiLegQuoteView>(R.id.v_quote_view) }

    private val orderTypeLayoutBar by lazy { findViewById<View>(R.id.order_type_layout_bar) }

    private val layoutOrderTypeDesc by lazy { findViewById<View>(R.id.layout_order_type_desc) }

    internal val orderTypeDesc by lazy { findViewById<TextView>(R.id.order_type_desc) }

    private val orderTypeDescMore by lazy { findViewById<View>(R.id.order_type_desc_more) }

    private val vToggleQuantityAmount by lazy { findViewById<ArrowToggleView>(R.id.v_toggle_quantity_amount) }

    private val layoutAdjustAmount by lazy { findViewById<ViewGroup>(R.id.layout_adjust_amount) }

    private val adjustAmount by lazy { findViewById<AdjustNumEditText>(R.id.adjust_amount) }

    /**
     * Reads the current display value of adjust_amount, so the first call also triggers its lazy
     * lookup.
     */
    override fun getTotalAdjustAmount(): Double {
        return adjustAmount.displayValue
    }

    /**
     * Not cached: findViewById runs on every call.
     */
    override fun getPositionsAndOrdersView(): POPrimePositionsAndOrdersView {
        return findViewById(R.id.place_order_holdings_and_orders_view)
    }

    private val conditionOrderLayout by lazy {
        findViewById<LinearLayout>(R.id.layout_condition_order)
    }

    private val adjustConditionPrice by lazy {
        findViewById<AdjustNumEditText>(R.id.adjust_condition_order_price)
    }

    private val conditionPriceTrendGroup by lazy {
        findViewById<RadioGroup>(R.id.select_condition_order_touch_price_type_radio_group)
    }

    private val conditionPriceRiseUp by lazy {
        findViewById<RadioButton>(R.id.condition_order_rise_up_radio_btn)
    }

    private val conditionPriceFallDown by lazy {
        findViewById<RadioButton>(R.id.condition_order_fall_down_radio_btn)
    }

    private val commissionOrderLayout by lazy {
        findViewById<FrameLayout>(R.id.layout_commission_order)
    }

    private val commissionOrderLabel by lazy {
        findViewById<TextView>(R.id.commission_order_label)
    }

    private val commissionOrderType by lazy {
        findViewById<TextView>(R.id.commission_order_type)
    }

    private val commissionOrderTypeLayout by lazy {
        findViewById<FrameLayout>(R.id.layout_commission_order_type)
    }

    /**
     * The dialog is built on first use, not in onCreate.
     */
    private val commissionDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by lazy {
        newCommissionDialog()
    }

    private val masterOrderLayout by lazy {
        findViewById<LinearLayout>(R.id.layout_master_order)
    }

    private val masterOrderLabel by lazy {
        findViewById<TextView>(R.id.master_order_label)
    }

    private val masterOrderType by lazy {
        findViewById<TextView>(R.id.master_order_type)
    }

    private val masterOrderTypeLayout by lazy {
        findViewById<FrameLayout>(R.id.layout_master_order_type)
    }

    private val masterDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by lazy {
        newMasterDialogOrderType()
    }

    private val additionalDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by lazy {
        newAdditionalDialogOrderType()
    }

    private val bracketDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by lazy {
        newBracketDialogOrderType()
    }

    private val additionalLayout by lazy {
        findViewById<FrameLayout>(R.id.layout_additional_order)
    }

    private val additionalOrderTypeExplain by lazy {
        findViewById<TextView>(R.id.additional_order_explain)
    }

    private val additionalOrderType by lazy {
        findViewById<TextView>(R.id.additional_order_type)
    }

    private val additionalOrderTypeLayout by lazy {
        findViewById<FrameLayout>(R.id.layout_additional_order_type)
    }

    private val additionalOrientation by lazy {
        findViewById<TextView>(R.id.additional_order_orientation)
    }

    internal val adjustAdditionalLimitPrice by lazy { findViewById<AdjustNumEditText>(R.id.adjust_additional_order_limit_price) }

    private val adjustAdditionalStopPrice by lazy { findViewById<AdjustNumEditText>(R.id.adjust_additional_order_stop_price) }

    private val additionalTradingCount by lazy { findViewById<TextView>(R.id.additional_trading_count) }

    private val additionalTimeInForceView by lazy { findViewById<TimeInForceView>(R.id.additional_time_in_force) }

    private val additionalMinTick by lazy { findViewById<TextView>(R.id.additional_min_tick) }

    private val additionalMinTick2 by lazy { findViewById<TextView>(R.id.additional_min_tick2) }

    private val additionalTypeTrigger by lazy { findViewById<TextView>(R.id.additional_type_trigger) }

    private val additionalPriceDiffLayout by lazy { findViewById<FrameLayout>(R.id.additional_price_diff_layout) }

    private val additionalLayoutLimit by lazy { findViewById<View>(R.id.additional_layout_limit) }

    private val additionalLayoutStop by lazy { findViewById<View>(R.id.additional_layout_stop) }

    private val additionalStopText by lazy { findViewById<TextView>(R.id.additional_stop_text) }

    private val additionalSwitchOutsideRth by lazy { findViewById<TradingHourView>(R.id.additional_trading_hour) }

    private val addiPriceWarning by lazy { findViewById<TextView>(R.id.additional_price_warning) }

    private val additionalOrderTypeParentLayout by lazy { findViewById<FrameLayout>(R.id.additional_order_type_parent_layout) }

    private val additionalOrderOrientationLayout by lazy { findViewById<FrameLayout>(R.id.additional_order_orientation_layout) }

    private val basicOrderAddi by lazy {
        // Declared nullable because the layout may lack this view; callers must handle null.
        findViewById<PlaceOrderBasicOrderAdditionalOmnibus?>(R.id.basic_order_addi)
    }

    private val tmpViewForBasicOrderAddiScroll by lazy {
        // Nullable for the same reason as basicOrderAddi.
        findViewById<View?>(R.id.tmp_view_for_basic_order_addi_scroll)
    }

    private val basicOrderAddiMasterOrderView by lazy {
        findViewById<PlaceOrderBasicOrderAdditionalMasterOrderOmnibusPro>(R.id.basic_order_addi_master_order_view)
    }

    private val bracketOrderLayout by lazy {
        findViewById<FrameLayout>(R.id.layout_bracket_order)
    }

    private val bracketOrderTypeParentLayout by lazy {
        findViewById<FrameLayout>(R.id.bracket_order_type_parent_layout)
    }

    private val bracketOrderTypeLayout by lazy {
        findViewById<FrameLayout>(R.id.layout_bracket_order_type)
    }

    private val bracketOrderType by lazy {
        findViewById<TextView>(R.id.bracket_order_type)
    }

    private val bracketOrderExplain by lazy {
        findViewById<TextView>(R.id.bracket_order_explain)
    }

    private val bracketOrderStopLayout by lazy {
        findViewById<LinearLayout>(R.id.layout_bracket_order_stop)
    }

    private val bracketOrderStopTitle by lazy {
        findViewById<TextView>(R.id.bracket_order_stop_title)
    }

    private val adjustBracketStopPrice by lazy {
        findViewById<AdjustNumEditText>(R.id.adjust_bracket_order_stop_price)
    }

    private val bracketTriggerText by lazy {
        findViewById<TextView>(R.id.bracket_order_trigger)
    }

    private val bracketMinTick by lazy {
        findViewById<TextView>(R.id.bracket_order_min_tick)
    }

    private val bracketOrderLmtLayout by lazy {
        findViewById<LinearLayout>(R.id.layout_bracket_order_lmt)
    }

    private val bracketOrderLmtTitle by lazy {
        findViewById<TextView>(R.id.bracket_order_lmt_title)
    }

    internal val adjustBracketLimitPrice by lazy { findViewById<AdjustNumEditText>(R.id.adjust_bracket_order_lmt_price) }

    private val bracketTotalValueLayout by lazy {
        findViewById<LinearLayout>(R.id.layout_bracket_total_value)
    }

    private val bracketTotalValue by lazy {
        findViewById<TextView>(R.id.bracket_total_value)
    }

    private val bracketTotalValueLabel by lazy {
        findViewById<TextView>(R.id.bracket_total_value_label)
    }

    private val bracketSwitchOutsideRth by lazy {
        findViewById<TradingHourView>(R.id.bracket_trading_hour)
    }

    private val bracketPriceWarning by lazy {
        findViewById<TextView>(R.id.bracket_price_warning)
    }

    internal val bracketTradingCount by lazy { findViewById<AdjustNumEditText>(R.id.bracket_trading_count) }

    private val bracketPriceDiffLayout by lazy { findViewById<FrameLayout>(R.id.bracket_price_diff_layout) }

    private val bracketPrefPrices by lazy { findViewById<ImageView>(R.id.bracket_pref_prices) }

    private val bracketPrefQuantities by lazy { findViewById<ImageView>(R.id.bracket_pref_quantities) }

    private val trailOrderLayout by lazy { findViewById<FrameLayout>(R.id.layout_trail_order) }

    private val trailOrderSwitch by lazy { findViewById<CustomSwitch>(R.id.trail_order_switch) }

    private val trailOrderLabel by lazy { findViewById<AppCompatTextView>(R.id.trail_order_label) }

    private val trailEstimatedTriggerPrice by lazy { findViewById<TextView>(R.id.trail_estimated_trigger_price) }

    private val addiTrailOrderLayout by lazy { findViewById<FrameLayout>(R.id.layout_addi_trail_order) }

    private val addiTrailOrderSwitch by lazy { findViewById<CustomSwitch>(R.id.addi_trail_order_switch) }

    private val addiTrailOrderLabel by lazy { findViewById<AppCompatTextView>(R.id.addi_trail_order_label) }

    private val addiTrailEstimatedTriggerPrice by lazy { findViewById<TextView>(R.id.addi_trail_estimated_trigger_price) }

    private val wapTabLayout by lazy { findViewById<SingleChoiceView>(R.id.wap_tab_layout) }

    private val wapAdvancedSettingLayout by lazy { findViewById<WapAdvancedSettingView>(R.id.wap_advanced_setting_layout) }

    private val chooseCouponCardView by lazy { findViewById<ChooseCouponCardView>(R.id.choose_coupon_card_view) }

    private val chooseAdditionalCouponCardView by lazy { findViewById<ChooseCouponCardView>(R.id.choose_additional_coupon_card_view) }

    private val cryptoTipsView by lazy { findViewById<View>(R.id.crypto_tips_view) }

    private val cryptoTipsMoreTv by lazy { findViewById<TextView>(R.id.crypto_tips_more) }

    internal val oddLotKeyboard: OddLotKeyboard by lazy { findViewById(R.id.odd_lot_keyboard) }

    /**
     * Stays null until quantity data is loaded; every getter below falls back to 0.0 while it is
     * null.
     */
    private var tradeQuantityData: TradeQuantityData? = null

    /**
     * Returns 0.0 until tradeQuantityData is set, so callers see no short-selling capacity rather
     * than null.
     */
    override fun getMaxShortSellingCount(): Double {
        return tradeQuantityData?.scaledFinancingQty() ?: 0.0
    }

    /**
     * abs() makes a short holding read as a positive size, e.g. a scaled position of -200 returns
     * 200. With no data this returns 0.0.
     */
    override fun getPosition(): Double {
        return abs(tradeQuantityData?.scaledPositionQty() ?: 0.0)
    }

    override fun calcMaxTradeNum(price: Double, times: Double): Double {
        // The branch order decides the source: when isBp() and isFinancing() are both true, the
        // contra quantity wins. Any missing value, including a null tradeQuantityData, becomes
        // 0.0.
        val tradeNum = when {
            isBp() -> tradeQuantityData?.contraTradingQtyDouble
            isFinancing() -> tradeQuantityData?.scaledFinancingQty()
            else -> tradeQuantityData?.scaledTradeQty()
        } ?: 0.0
        // Result is in units of times, e.g. tradeNum 300 with times 100 gives 3.0. Double division
        // does not throw: times of 0 gives Infinity, or NaN when tradeNum is also 0.
        return tradeNum / times
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only after the base class has finished its onCreate setup.
        useA1Mode()
    }

}
