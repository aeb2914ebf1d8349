package base.stock.trade.ui.placeorder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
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

/**
 * Open activity that lays out the condition, commission, master, additional, bracket and trail
 * sections of an order ticket. Views are bound through lazyFind delegates, not looked up at
 * construction.
 */
open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    private val vQuoteViewMleg: View by lazyFind(R.id.quote_view_mleg)

    private val orderTypeLayoutBar: View by lazyFind(R.id.place_order_type_layout_bar)
    private val layoutOrderTypeDesc: View by lazyFind(R.id.layout_order_type_desc)
    private val orderTypeDesc: View by lazyFind(R.id.order_type_desc)
    private val orderTypeDescMore: View by lazyFind(R.id.order_type_desc_more)

    private val vToggleQuantityAmount: View by lazyFind(R.id.toggle_quantity_amount)
    private val layoutAdjustAmount: View by lazyFind(R.id.layout_adjust_amount)
    private val adjustAmount: View by lazyFind(R.id.view_adjust_amount)

    // =================================[Started]主订单Layout===============================================================
    // 条件单
    private val conditionOrderLayout: View by lazyFind(R.id.place_order_condition_order_layout)
    /**
     * Typed as AdjustNumEditText because its watcher reads getEditText() to clear the error state.
     */
    private val adjustConditionPrice: AdjustNumEditText by lazyFind(R.id.place_order_condition_order_input)
    private val conditionPriceTrendGroup: View by lazyFind(R.id.place_order_condition_order_trend_group)
    private val conditionPriceRiseUp: View by lazyFind(R.id.condition_order_price_rise_up_to)
    private val conditionPriceFallDown: View by lazyFind(R.id.condition_order_price_fall_down_to)
    // 委托单
    private val commissionOrderLayout: View by lazyFind(R.id.place_order_commission_order_layout)
    private val commissionOrderLabel: View by lazyFind(R.id.place_order_commission_type_label)
    private val commissionOrderType: View by lazyFind(R.id.place_order_commission_type)
    private val commissionOrderTypeLayout: View by lazyFind(R.id.place_order_commission_type_layout)
    /**
     * The commission, master, additional and bracket pickers are separate instances. Only the
     * additional picker is built with isAdditionDialog = true.
     */
    private val commissionDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by quickLazy {
        PlaceOrderSelectOrderTypeDialog(this)
    }

    // 主订单
    private val masterOrderLayout: View by lazyFind(R.id.place_order_master_order_layout)
    private val masterOrderLabel: View by lazyFind(R.id.place_order_master_type_label)
    private val masterOrderType: View by lazyFind(R.id.place_order_master_type)
    private val masterOrderTypeLayout: View by lazyFind(R.id.place_order_master_type_layout)
    private val masterDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by quickLazy {
        PlaceOrderSelectOrderTypeDialog(this)
    }

    // 子订单的OrderType选择器
    private val additionalDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by quickLazy {
        // The only picker built with isAdditionDialog = true.
        PlaceOrderSelectOrderTypeDialog(this, isAdditionDialog = true)
    }
    // 附加订单的OrderType选择器
    private val bracketDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by quickLazy {
        PlaceOrderSelectOrderTypeDialog(this)
    }
    // =================================[End]===============================================================================

    // =================================[Start]的附加订单字段=================================================================
    private val additionalLayout: View by lazyFind(R.id.place_order_additional_layout)
    private val additionalOrderTypeExplain: View by lazyFind(R.id.place_order_additional_explain)
    private val additionalOrderType: View by lazyFind(R.id.place_order_additional_type)
    private val additionalOrderTypeLayout: View by lazyFind(R.id.place_order_additional_type_layout)
    private val additionalOrientation: View by lazyFind(R.id.place_order_additional_orientation)
    private val adjustAdditionalLimitPrice: AdjustNumEditText by lazyFind(R.id.place_order_additional_deal_limit_price)
    private val adjustAdditionalStopPrice: AdjustNumEditText by lazyFind(R.id.place_order_additional_deal_stop_value)
    private val additionalTradingCount: View by lazyFind(R.id.place_order_additional_amount)
    private val additionalTimeInForceView: View by lazyFind(R.id.additional_time_in_force_view)
    private val additionalMinTick: View by lazyFind(R.id.text_min_tick_additional)
    private val additionalMinTick2: View by lazyFind(R.id.text_min_tick_future_stp_lmt_additional)
    private val additionalTypeTrigger: View by lazyFind(R.id.text_place_order_type_trigger_additional)

    private val additionalPriceDiffLayout: View by lazyFind(R.id.layout_place_order_price_diff_additional)
    private val additionalLayoutLimit: View by lazyFind(R.id.layout_place_order_limit_additional)
    private val additionalLayoutStop: View by lazyFind(R.id.layout_place_order_stop_additional)
    private val additionalStopText: View by lazyFind(R.id.text_place_order_stop_additional)
    private val additionalSwitchOutsideRth: View by lazyFind(R.id.trading_hour_view_additional)

    /**
     * Warning row for the additional order's price. It is kept apart from bracketPriceWarning.
     */
    private val addiPriceWarning: View by lazyFind(R.id.layout_place_order_additional_price_warning)

    private val additionalOrderTypeParentLayout: View by lazyFind(R.id.place_order_additional_type_parent_layout)
    private val additionalOrderOrientationLayout: View by lazyFind(R.id.place_order_additional_orientation_layout)

    private val basicOrderAddi : View by lazyFind(R.id.basic_order_addi)

    /**
     * Holds the view referenced when scrolling to the basic-order addition section.
     */
    private val tmpViewForBasicOrderAddiScroll : View by lazyFind(R.id.tmp_view_for_basic_order_addi_scroll)

    private val basicOrderAddiMasterOrderView: View by lazyFind(R.id.basic_order_addi_master_order)
    // ============================[End]的附加订单字段======================================================================

    // ================================[Start]的附加订单字段===================================================================
    private val bracketOrderLayout: View by lazyFind(R.id.place_order_bracket_order_layout)
    private val bracketOrderTypeParentLayout: View by lazyFind(R.id.place_order_bracket_type_parent_layout)
    private val bracketOrderTypeLayout: View by lazyFind(R.id.place_order_bracket_type_layout)
    private val bracketOrderType: View by lazyFind(R.id.place_order_bracket_type)
    private val bracketOrderExplain : View by lazyFind(R.id.place_order_bracket_explain)
    private val bracketOrderStopLayout: View by lazyFind(R.id.layout_place_order_stop_bracket)
    private val bracketOrderStopTitle: View by lazyFind(R.id.text_place_order_stop_bracket)
    private val adjustBracketStopPrice: AdjustNumEditText by lazyFind(R.id.place_order_bracket_deal_stop_value)
    private val bracketTriggerText: View by lazyFind(R.id.text_place_order_type_trigger_bracket)
    private val bracketMinTick: View by lazyFind(R.id.text_min_tick_future_stp_lmt_bracket)
    private val bracketOrderLmtLayout: View by lazyFind(R.id.layout_place_order_limit_bracket)
    private val bracketOrderLmtTitle: View by lazyFind(R.id.text_view_place_order_key_limit)
    private val adjustBracketLimitPrice: AdjustNumEditText by lazyFind(R.id.place_order_bracket_deal_limit_price)
    private val bracketTotalValueLayout: View by lazyFind(R.id.place_order_bracket_total_value_layout)
    private val bracketTotalValue: View by lazyFind(R.id.place_order_bracket_total_value)

    private val bracketTotalValueLabel: View by lazyFind(R.id.place_order_bracket_total_value_label)


    private val bracketSwitchOutsideRth: View by lazyFind(R.id.trading_hour_view_bracket)
    private val bracketPriceWarning: View by lazyFind(R.id.layout_place_order_bracket_price_warning)

    private val bracketTradingCount: View by lazyFind(R.id.place_order_bracket_deal_count)
    private val bracketPriceDiffLayout: View by lazyFind(R.id.layout_place_order_price_diff_bracket)
    private val bracketPrefPrices: View by lazyFind(R.id.place_order_bracket_price_trigger) //止损/获利
    private val bracketPrefQuantities: View by lazyFind(R.id.place_order_bracket_quantity_trigger) //止损/获利

    // =====================================[END]的附加订单字段===================================================================

    private val trailOrderLayout: View by lazyFind(R.id.place_order_trail_order_layout)
    private val trailOrderSwitch: View by lazyFind(R.id.place_order_trail_type_switch)
    private val trailOrderLabel: View by lazyFind(R.id.place_order_trail_type_label)
    private val trailEstimatedTriggerPrice: View by lazyFind(R.id.text_place_order_trail_type_prompt)

    private val addiTrailOrderLayout: View by lazyFind(R.id.place_order_additional_trail_order_layout)
    private val addiTrailOrderSwitch: View by lazyFind(R.id.place_order_additional_trail_type_switch)
    private val addiTrailOrderLabel: View by lazyFind(R.id.place_order_additional_trail_type_label)
    private val addiTrailEstimatedTriggerPrice: View by lazyFind(R.id.text_place_order_additional_trail_type_prompt)

    private val wapTabLayout: View by lazyFind(R.id.wap_limit_market_single_choice)

    private val wapAdvancedSettingLayout: View by lazyFind(R.id.wap_advanced_setting_rootview)

    private val chooseCouponCardView: View by lazyFind(R.id.choose_coupon_card)
    private val chooseAdditionalCouponCardView: View by lazyFind(R.id.choose_coupon_card_additional_order)
    private val cryptoTipsView: View by lazyFind(R.id.crypto_tips)
    private val cryptoTipsMoreTv: View by lazyFind(R.id.crypto_tips_more)

    /**
     * The anchor helper is attached inside the lazy initializer. It is set once, on the first
     * access of the keyboard.
     */
    private val oddLotKeyboard by quickLazy {
        findViewById<OddLotKeyboard>(R.id.odd_lot_keyboard).also {
            it.setAnchorEditorToKeyboardHelper(OddLotAnchorEditorToKeyboardHelper(this))
        }
    }

    //买入数量的watcher
    val adjustOddLotTextWatcher by quickLazy {
        AdjustOddLotTextWatcher(this)
    }

    //附加订单的交易数量
    private val bracketOddLotTextWatcher by quickLazy {
        BracketOddLotTextWatcher(this)
    }

    /**
     * Runs on every edit of the bracket quantity. The total value is refreshed before the step is
     * updated. isFrac is fixed to false, so fractional stepping is never requested and the bracket
     * quantity always steps as a whole count.
     */
    private val bracketTradingCountWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            updateBracketTotalValue()
            val isFrac = false
            updateBracketTradeCountStep(isFrac!!)
            // Logs a tracking event on every text change, not once per finished entry.
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("数量输入"), false)
        }
    }

    /**
     * Order on each change: re-step the price, clear the error mark, recompute the bracket total,
     * then show the bracket limit warning. Only the stop watcher also raises the general price
     * warning.
     */
    private val adjustBracketLimitUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            // Bracket limit, bracket stop and additional limit pass true as the third argument.
            // The condition price and the non-percent additional stop pass false.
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
            // A stop edit raises two warnings: the bracket trigger-price warning, then
            // popupPriceWarning(null, true).
            popupBracketTriggerPriceWarning(adjustBracketStopPrice)
            popupPriceWarning(null, true)
        }
    }



    /**
     * Uses the standard lazy, while the watcher and dialog fields use quickLazy.
     */
    private val onBracketCancelLongClickListener by lazy {
        OnBracketCancelLongClickListener(this)
    }

    private val onBracketTotalValueCancelLongClickListener by lazy {
        OnBracketTotalValueCancelLongClickListener(this)
    }

    private val adjustConditionUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            updatePriceStep(adjustConditionPrice, conditionPrice, false, isConditionPriceMinTickUpdated)
            ViewUtil.clearErrorStatus(adjustConditionPrice.getEditText())
            // A condition price change refreshes the basic-order addition with false. It does not
            // touch coupon lookup.
            updateBasicOrderAddi(false)
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("触发价输入"), false)
        }
    }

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
            // Every additional limit price edit asks again for the best coupon, scoped to
            // CouponOrderType.AdditionalOrder.
            sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
        }
    }




    private val adjustAdditionalStopUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            // For a percent trail, the field switches to percent options and the min-tick flag is
            // not consulted. Otherwise it steps by price like the other fields.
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
            // Every additional stop edit, percent or price, asks again for the best coupon for the
            // additional order.
            sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
        }
    }

    private val onAdditionalCancelLongClickListener by lazy {
        OnAdditionalCancelLongClickListener(this)
    }

    private val onTriggerPriceStatsListener by quickLazy {
        // Refers to OnTriggerPriceStatsListener itself rather than constructing one. The lazy only
        // defers the reference.
        OnTriggerPriceStatsListener
    }

    /**
     * Created eagerly with the activity, unlike the lazily built watchers above.
     */
    private val checkIsFracInputTextWatcher = CheckIsFracInputTextWatcher()
}
