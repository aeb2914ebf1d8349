package base.stock.trade.ui.placeorder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import base.stock.tiger.trade.data.omnibus.TradeQuantityData

/**
 * Views below are found lazily on first access, so none may be touched before the layout is set.
 * The lookup runs once, and its result is kept for the life of the activity.
 */
class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    private val oddLotKeyboard by lazy { findViewById<OddLotKeyboardView>(R.id.omnibus_odd_lot_keyboard_view) }

    /**
     * Params are resolved before the preview request so the request reads the amount-mode values
     * this edit produced; swapping the two calls would preview values from before the edit.
     */
    private val adjustOddLotTextWatcher by lazy {
        FormEditText.PrecisionTextWatcher {
            resolveAmountModeAdjustPlaceOrderPrams()
            getPreviewData(TradeOrderPreviewParams.PRICE)
        }
    }

    /**
     * Sends the same bracket quantity tag as bracketTradingCountWatcher, so both inputs end in the
     * same preview request.
     */
    private val bracketOddLotTextWatcher by lazy {
        FormEditText.PrecisionTextWatcher {
            getPreviewData(TradeOrderPreviewParams.BRACKET_ORDER_QUANTITY)
        }
    }

    /**
     * Unlike the lazy watchers above, this one and the watchers below are built with the activity.
     * Their lambdas only run on a text change, so building them calls nothing on the activity.
     */
    private val bracketTradingCountWatcher: TextWatcher = FormEditText.PrecisionTextWatcher {
        getPreviewData(TradeOrderPreviewParams.BRACKET_ORDER_QUANTITY)
    }

    /**
     * Each bracket watcher tags its preview request with the field it watches, limit here and stop
     * below, so the request names the field that changed.
     */
    private val adjustBracketLimitUnitWatcher: TextWatcher = FormEditText.PrecisionTextWatcher {
        getPreviewData(TradeOrderPreviewParams.BRACKET_ORDER_LIMIT)
    }

    private val adjustBracketStopUnitWatcher: TextWatcher = FormEditText.PrecisionTextWatcher {
        getPreviewData(TradeOrderPreviewParams.BRACKET_ORDER_STOP)
    }
    /**
     * A long click resets state and refetches in one step, tagged with the bracket stop field
     * rather than the limit field.
     */
    private val onBracketCancelLongClickListener by lazy {
        FormEditText.ClearViewLongOnClickListener {
            resetStateAndGetData(TradeOrderPreviewParams.BRACKET_ORDER_STOP)
        }
    }

    /**
     * Same reset as the stop listener above, but tagged with the bracket total value field.
     */
    private val onBracketTotalValueCancelLongClickListener by lazy {
        FormEditText.ClearViewLongOnClickListener {
            resetStateAndGetData(TradeOrderPreviewParams.BRACKET_ORDER_TOTAL_VALUE)
        }
    }

    /**
     * The condition price sends its own tag, separate from the plain price tag used by the odd-lot
     * and trigger paths.
     */
    private val adjustConditionUnitWatcher: TextWatcher = FormEditText.PrecisionTextWatcher {
        getPreviewData(TradeOrderPreviewParams.CONDITION_PRICE)
    }

    /**
     * Additional limit and stop mirror the bracket pair but use the additional tags, so the two
     * order sections never share a preview request.
     */
    private val adjustAdditionalLimitUnitWatcher: TextWatcher = FormEditText.PrecisionTextWatcher {
        getPreviewData(TradeOrderPreviewParams.ADDITIONAL_ORDER_LIMIT)
    }

    private val adjustAdditionalStopUnitWatcher: TextWatcher = FormEditText.PrecisionTextWatcher {
        getPreviewData(TradeOrderPreviewParams.ADDITIONAL_ORDER_STOP)
    }

    /**
     * Only the additional stop field gets a long-click reset here; the additional limit has a
     * watcher but no matching reset listener.
     */
    private val onAdditionalCancelLongClickListener by lazy {
        FormEditText.ClearViewLongOnClickListener {
            resetStateAndGetData(TradeOrderPreviewParams.ADDITIONAL_ORDER_STOP)
        }
    }

    /**
     * A tap asks for the price preview with the same tag as adjustOddLotTextWatcher, but it does
     * not re-resolve amount-mode params first.
     */
    private val onTriggerPriceStatsListener by lazy {
        View.OnClickListener {
            getPreviewData(TradeOrderPreviewParams.PRICE)
        }
    }

    // Watches quantity input to detect fractional share entry
    private val checkIsFracInputTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Both flags start false, so any logic that reads them before they are set takes the false
     * branch.
     */
    private var hasCommissionCard = false

    private var isHKOutsideRthTime = false

    /**
     * Starts null, so every read has to handle the case where no quantity data is held.
     */
    private var tradeQuantityData: TradeQuantityData? = null

    private val vQuoteViewMleg by lazy { findViewById<DolphinQuoteTabView>(R.id.v_quote_view_mleg) }

    private val orderTypeLayoutBar: View by lazy { findViewById(R.id.order_type_layout_bar) }

    private val layoutOrderTypeDesc: View by lazy { findViewById(R.id.omnibus_place_layout_order_type_desc) }

    private val orderTypeDesc: TextView by lazy { findViewById(R.id.order_type_desc) }

    private val orderTypeDescMore: View by lazy { findViewById(R.id.order_type_desc_more) }

    private val vToggleQuantityAmount: View by lazy { findViewById(R.id.v_toggle_quantity_amount) }

    private val layoutAdjustAmount: View by lazy { findViewById(R.id.layout_adjust_amount) }

    private val adjustAmount: View by lazy { findViewById(R.id.adjust_amount) }

    private val conditionOrderLayout: View by lazy { findViewById(R.id.condition_order_layout) }

    private val adjustConditionPrice: View by lazy { findViewById(R.id.adjust_condition_price) }

    private val conditionPriceTrendGroup: View by lazy { findViewById(R.id.condition_price_trend_group) }

    private val conditionPriceRiseUp: View by lazy { findViewById(R.id.condition_price_rise_up) }

    private val conditionPriceFallDown: View by lazy { findViewById(R.id.condition_price_fall_down) }

    private val commissionOrderLayout: View by lazy { findViewById(R.id.commission_order_layout) }

    private val commissionOrderLabel: TextView by lazy { findViewById(R.id.commission_order_label) }

    private val commissionOrderType: TextView by lazy { findViewById(R.id.commission_order_type) }

    private val commissionOrderTypeLayout: View by lazy { findViewById(R.id.commission_order_type_layout) }

    private val commissionDialogOrderType: View by lazy { findViewById(R.id.commission_dialog_order_type) }

    private val masterOrderLayout: View by lazy { findViewById(R.id.master_order_layout) }

    private val masterOrderLabel: TextView by lazy { findViewById(R.id.master_order_label) }

    private val masterOrderType: TextView by lazy { findViewById(R.id.master_order_type) }

    private val masterOrderTypeLayout: View by lazy { findViewById(R.id.master_order_type_layout) }

    private val masterDialogOrderType: View by lazy { findViewById(R.id.master_dialog_order_type) }

    private val additionalDialogOrderType: View by lazy { findViewById(R.id.dialog_order_type) }

    private val bracketDialogOrderType: View by lazy { findViewById(R.id.bracket_dialog_order_type) }

    private val additionalLayout: View by lazy { findViewById(R.id.additional_layout) }

    private val additionalOrderTypeExplain: TextView by lazy { findViewById(R.id.additional_order_type_explain) }

    private val additionalOrderType: TextView by lazy { findViewById(R.id.additional_order_type) }

    private val additionalOrderTypeLayout: View by lazy { findViewById(R.id.additional_order_type_layout) }

    private val bracketOrderStopLayout: View by lazy { findViewById(R.id.bracket_order_stop_layout) }

    private val bracketOrderTypeLayout: View by lazy { findViewById(R.id.bracket_order_type_layout) }

    private val additionalOrientation: View by lazy { findViewById(R.id.layout_bracket_order_type_desc) }

    private val adjustAdditionalLimitPrice: View by lazy { findViewById(R.id.adjust_additional_limit_price) }

    private val adjustAdditionalStopPrice: View by lazy { findViewById(R.id.adjust_additional_stop_price) }

    private val additionalTradingCount: TextView by lazy { findViewById(R.id.additional_trading_count) }

    private val additionalTimeInForceView: View by lazy { findViewById(R.id.additional_time_in_force_view) }

    private val additionalMinTick: TextView by lazy { findViewById(R.id.additional_min_tick) }

    private val additionalMinTick2: TextView by lazy { findViewById(R.id.additional_min_tick2) }

    private val additionalTypeTrigger: TextView by lazy { findViewById(R.id.additional_type_trigger) }

    private val additionalPriceDiffLayout: View by lazy { findViewById(R.id.additional_price_diff_layout) }

    private val additionalLayoutLimit: View by lazy { findViewById(R.id.additional_layout_limit) }

    private val additionalLayoutStop: View by lazy { findViewById(R.id.additional_layout_stop) }

    private val additionalStopText: TextView by lazy { findViewById(R.id.additional_stop_text) }

    private val additionalSwitchOutsideRth: View by lazy { findViewById(R.id.additional_switch_outside_rth) }

    private val additionalOrderTypeParentLayout: View by lazy { findViewById(R.id.additional_order_type_parent_layout) }

    private val additionalOrderOrientationLayout: View by lazy { findViewById(R.id.layout_order_type_desc) }

    private val addiPriceWarning: TextView by lazy { findViewById(R.id.basic_order_addi_price_warning) }

    private val basicOrderAddi: View by lazy { findViewById(R.id.basic_order_addi) }

    private val tmpViewForBasicOrderAddiScroll: View by lazy { findViewById(R.id.tmp_view_for_basic_order_addi_scroll) }

    private val basicOrderAddiMasterOrderView: View by lazy { findViewById(R.id.basic_order_addi_master_order_view) }

    private val bracketOrderLayout: View by lazy { findViewById(R.id.bracket_order_layout) }

    private val bracketOrderTypeParentLayout: View by lazy { findViewById(R.id.bracket_order_type_parent_layout) }

    private val bracketOrderType: TextView by lazy { findViewById(R.id.bracket_order_type) }

    private val bracketOrderExplain: TextView by lazy { findViewById(R.id.bracket_order_explain) }

    private val bracketOrderStopTitle: TextView by lazy { findViewById(R.id.bracket_order_stop_title) }

    private val adjustBracketStopPrice: View by lazy { findViewById(R.id.adjust_bracket_stop_price) }

    private val bracketTriggerText: TextView by lazy { findViewById(R.id.bracket_trigger_text) }

    private val bracketMinTick: TextView by lazy { findViewById(R.id.bracket_min_tick) }

    private val bracketOrderLmtLayout: View by lazy { findViewById(R.id.bracket_order_lmt_layout) }

    private val bracketOrderLmtTitle: TextView by lazy { findViewById(R.id.bracket_order_lmt_title) }

    private val adjustBracketLimitPrice: View by lazy { findViewById(R.id.adjust_bracket_limit_price) }

    private val bracketTotalValueLayout: View by lazy { findViewById(R.id.bracket_total_value_layout) }

    private val bracketTotalValue: TextView by lazy { findViewById(R.id.bracket_total_value) }

    private val bracketTotalValueLabel: TextView by lazy { findViewById(R.id.bracket_total_value_label) }

    private val bracketSwitchOutsideRth: View by lazy { findViewById(R.id.bracket_switch_outside_rth) }

    private val bracketPriceWarning: TextView by lazy { findViewById(R.id.bracket_price_warning) }

    private val bracketTradingCount: TextView by lazy { findViewById(R.id.bracket_trading_count) }

    private val bracketPriceDiffLayout: View by lazy { findViewById(R.id.bracket_price_diff_layout) }

    private val bracketPrefPrices: View by lazy { findViewById(R.id.bracket_pref_prices) }

    private val bracketPrefQuantities: View by lazy { findViewById(R.id.bracket_pref_quantities) }

    private val trailOrderLayout: View by lazy { findViewById(R.id.trail_order_layout) }

    private val trailOrderSwitch: View by lazy { findViewById(R.id.trail_order_switch) }

    private val trailOrderLabel: TextView by lazy { findViewById(R.id.trail_order_label) }

    private val trailEstimatedTriggerPrice: TextView by lazy { findViewById(R.id.trail_estimated_trigger_price) }

    private val addiTrailOrderLayout: View by lazy { findViewById(R.id.addi_trail_order_layout) }

    private val addiTrailOrderSwitch: View by lazy { findViewById(R.id.addi_trail_order_switch) }

    private val addiTrailOrderLabel: TextView by lazy { findViewById(R.id.addi_trail_order_label) }

    private val addiTrailEstimatedTriggerPrice: TextView by lazy { findViewById(R.id.addi_trail_estimated_trigger_price) }

    private val wapTabLayout: View by lazy { findViewById(R.id.wap_tab_layout) }

    private val wapAdvancedSettingLayout: View by lazy { findViewById(R.id.wap_advanced_setting_layout) }

    private val chooseCouponCardView: View by lazy { findViewById(R.id.choose_coupon_card_view) }

    private val chooseAdditionalCouponCardView: View by lazy { findViewById(R.id.choose_additional_coupon_card_view) }

    private val cryptoTipsView: View by lazy { findViewById(R.id.crypto_tips_view) }

    private val cryptoTipsMoreTv: TextView by lazy { findViewById(R.id.crypto_tips_more_tv) }

}
