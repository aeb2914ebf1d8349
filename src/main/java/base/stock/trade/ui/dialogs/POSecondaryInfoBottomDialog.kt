/*
 * Shows a bottom drawer for a pending order with two panels. One is a list of contract and account
 * figures (margin rates, short-sale data, buying power, cash). The other is an order preview
 * (margin changes, commission, charges) built from a check result. Setting contract,
 * placeOrderInfo, contractInfo or currency rebuilds the figure map in saveDataFields, which then
 * redraws the list. Callers choose a layout with showOnlyOtherInfo, showOnlyPreview or
 * showOtherInfoAndPreview before show(). Tab selection decides which panels are visible, and
 * showing the preview sends the order to ElmeRioModel.checkOrder. updateCheckOrderResult is where
 * a check result is applied to the preview rows, the top tip and the charge list.
 */
package base.stock.trade.ui.dialogs

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.CheckOrderResult
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.PriceDisplayHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.setSpanForColor
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.order.utils.ChargeDetailUtil
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.ui.widget.LeftRightTextView
import com.quaroza.stock.ui.widget.SingleChoiceView

/**
 * The content view is inflated from the dialog layout and handed to the DrawerDialog builder, so
 * every lazyFind view below resolves inside that layout.
 */
class POSecondaryInfoBottomDialog(context: Context) : DrawerDialog(
    DrawerDialog.Builder(context)
        .setContentView(ViewUtil.newInstance(context, R.layout.dialog_po_bottom_other_info_and_preview))
) {
    /**
     * Hidden in the single-section modes, where singleTitleContainer shows a plain title instead
     * of the tab strip.
     */
    private val tabLayoutContainer: View by lazyFind(R.id.other_info_preview_tab_layout_container)
    private val tabLayout: SingleChoiceView by lazyFind(R.id.po_other_info_preview_tab_layout)
    private val singleTitleContainer: View by lazyFind(R.id.other_info_preview_single_title_container)
    private val singleTitle: TextView by lazyFind(R.id.po_other_info_preview_single_title)
    private val otherInfoContainer: LinearLayout by lazyFind(R.id.po_other_info_preview_container)
    /**
     * Toggled only when the trade-up flag is set: shown with the preview-only panel and hidden
     * with the info-only panel; other builds leave it untouched.
     */
    private val otherInfoContainerDisclosure: TextView by lazyFind(R.id.po_other_info_preview_container_disclosure)
    private val previewContainer: LinearLayout by lazyFind(R.id.layout_place_order_preview)
    private val previewContainerTips: LinearLayout by lazyFind(R.id.layout_place_order_preview_tips)
    /**
     * Rebuilt from scratch on every applied check result, so rows never pile up across results.
     */
    private val chargesPreviewContainer: LinearLayout by lazyFind(R.id.charges_preview)
    /**
     * These preview rows are hidden and set to "--" by resetOrderPreview; which of them become
     * visible again depends on the account branch in updateCheckOrderResult.
     */
    private val lrtvPreviewMarginChange: LeftRightTextView by lazyFind(R.id.lrtv_place_order_preview_margin_change)
    private val lrtvPreviewMargin: LeftRightTextView by lazyFind(R.id.lrtv_place_order_preview_margin)
    private val lrtvPreviewElv: LeftRightTextView by lazyFind(R.id.lrtv_place_order_preview_elv)
    private val vRcvAfterExecution: LeftRightTextView by lazyFind(R.id.rcv_after_execution)
    private val availableEEAfterExecution: LeftRightTextView by lazyFind(R.id.available_ee_after_execution)
    private val lrtvPreviewCommission: LeftRightTextView by lazyFind(R.id.lrtv_place_order_preview_commission)
    private val textPreviewInfo: TextView by lazyFind(R.id.text_place_order_preview_info)
    private val textPreviewOrderTips: TextView by lazyFind(R.id.text_place_order_tips)
    /**
     * Visible only after togglePreviewPanel(true), that is after a failed validation, a null
     * result or a network error.
     */
    private val textPreviewNetworkError: TextView by lazyFind(R.id.text_place_order_network_error)
    private val chargeDetailIcon: ImageView by lazyFind(R.id.charge_detail_icon)
    private val singleChargeDetailIcon: ImageView by lazyFind(R.id.single_charge_detail_icon)
    /**
     * Hidden each time show() runs; shown again with a block error or with the error or hint text
     * of a check result.
     */
    private val topTipsView: View by lazyFind(R.id.top_tips)
    private val topTipsTv: TextView by lazyFind(R.id.top_tips_text)

    /**
     * Last result handed to updateCheckOrderResult; saveDataFields reads it for the changed and
     * after-execution buying power rows, and passes NaN while it is still null.
     */
    private var checkOrderResult: CheckOrderResult? = null
    /**
     * When null, show() is never blocked, checkOrderPreview sends nothing and
     * updateCheckOrderResult stops after hiding the error panel.
     */
    var orderInfoGenerator: OrderInfoGenerator? = null
    /**
     * Set only through setTradeQuantityData and cleared whenever contract changes, so a sell limit
     * or buying power is never shown against a different contract.
     */
    private var tradeQuantityData: TradeQuantityData? = null
    /**
     * CDP_SELL selects the available-sell-limit row in saveDataFields; any other side shows fund
     * rows instead.
     */
    private var orderSide: OrderSide = OrderSide.CDP_SELL

    /**
     * The new contract is stored and the quantity data dropped before the rebuild, so
     * setTradeQuantityData has to be called after contract or its values are lost.
     */
    var contract: IBContract? = null
        set(value) {
            field = value
            tradeQuantityData = null
            saveDataFields()
        }
    /**
     * saveDataFields does not read this value; setting it only triggers a rebuild.
     */
    var placeOrderInfo: PlaceOrderInfo? = null
        set(value) {
            field = value
            saveDataFields()
        }
    var contractInfo: ContractInfo? = null
        set(value) {
            field = value
            saveDataFields()
        }

    /**
     * Target currency for formatNumberWithCurrency and the available-cash rows; if it is not a
     * valid currency name every converted amount shows "--".
     */
    var currency: String? = null
        set(value) {
            field = value
            saveDataFields()
        }

    /**
     * Keys are the localized row titles and the map keeps insertion order, so the order of puts in
     * saveDataFields is the on-screen order; writing an existing title replaces its value but
     * keeps its position.
     */
    private val otherInfo = mutableMapOf<String, String>()
    /**
     * Titles listed here get a question icon and a tap dialog in updateOtherContainer; the map is
     * cleared and refilled together with otherInfo.
     */
    private val otherInfoTips = mutableMapOf<String, String>()

    init {
        tabLayout.onChoiceChangedListener = (object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                // Switches panels first; for the preview panels this also sends a fresh order
                // check.
                selected(pos)
                // The position is saved only when there are several tabs, so the single-tab modes
                // never overwrite the stored choice.
                if (tabLayout.data.size > 1) {
                    TradePrefs.setOrderPreviewTabPos(pos)
                }
                if (byUser) {
                    // Tab data is expected to hold plain strings; the cast fails on anything else.
                    val tabTitle = tabLayout.data[pos] as String
                    // For non-Chinese locales the tracked title is one of two fixed literals, so
                    // the event label does not change with language; any tab other than the order
                    // preview maps to the second literal.
                    val title = if (LanguageUtil.isNonChinese()) {
                        if (tabTitle == ResourceUtil.getString(R.string.common_order_detail_preview))
                            "订单明细预览"
                        else "保证金详情"
                    } else tabTitle
                    TrackUtils.onActionClick("订单预览页", title)
                }
            }
        })

        // The charge-detail icon opens the charge page only outside FdOrNd mode; in that mode it
        // is hidden and the tab strip gets a right margin.
        if (!KernelService.getTradeService().isUsingFdOrNd) {
            chargeDetailIcon.setOnClickListener {
                ChargeDetailUtil.goChargeDesPage(context)
                TrackUtils.onActionClick("订单预览页", "费用详情")
            }
        } else {
            gone(chargeDetailIcon)
            ViewUtil.setMarginRight(tabLayout, R.dimen.dp_15)
        }
    }

    /**
     * Stores values without rebuilding the list; they appear only at the next saveDataFields run,
     * for example the next setter call or a result arriving while the info panel is visible.
     */
    fun setTradeQuantityData(tradeQuantityData: TradeQuantityData?, orderSide: OrderSide) {
        this.tradeQuantityData = tradeQuantityData
        this.orderSide = orderSide
    }

    /**
     * Maps the selected tab title to a panel set by comparing against localized strings: the
     * combined title shows both panels, the margin-detail title shows the info list, and any other
     * title shows the preview.
     */
    private fun selected(pos: Int) {
        // Guards the index below when no tab data has been set yet.
        if (tabLayout.data.isNullOrEmpty()) {
            return
        }
        val tab = tabLayout.data[pos] as String
        when {
            tab == tabTextOtherInfoAndPreview() -> showOtherInfoAndOrderPreview()
            tab == ResourceUtil.getString(R.string.mobile_comm_common_margin_detail) -> showOtherInfo()
            else -> showOrderPreview()
        }
    }

    /**
     * A true result from validateOrderFailed(true, false) keeps the dialog closed; with no
     * generator orFalse gives false and the dialog opens.
     */
    override fun show() {
        if (orderInfoGenerator?.validateOrderFailed(true, false).orFalse()) return
        gone(topTipsView)
        super.show()
        val orderPreviewTabPos: Int = TradePrefs.getOrderPreviewTabPos()
        // Restores the saved tab only when it exists in the current data: with one tab and a saved
        // position of 1, position 0 is selected.
        if (tabLayout.data.size > orderPreviewTabPos) {
            tabLayout.setSelectedPos(orderPreviewTabPos)
        } else {
            tabLayout.setSelectedPos(0)
        }
    }

    /**
     * Info-only view; it does not request an order check.
     */
    private fun showOtherInfo() {
        gone(previewContainer)
        gone(previewContainerTips)
        if (KernelService.getAndroidService().isTradeUp) {
            gone(otherInfoContainerDisclosure)
        }
        visible(otherInfoContainer)
    }

    /**
     * Every switch to this view sends a new order check, so its rows always reflect a fresh
     * request.
     */
    private fun showOrderPreview() {
        gone(otherInfoContainer)
        visible(previewContainer)
        visible(previewContainerTips)
        if (KernelService.getAndroidService().isTradeUp) {
            visible(otherInfoContainerDisclosure)
        }
        checkOrderPreview()
    }

    /**
     * Combined view used in cash-account mode; both panels are shown and a check is requested.
     */
    private fun showOtherInfoAndOrderPreview() {
        visible(previewContainer)
        visible(previewContainerTips)
        visible(otherInfoContainer)
        checkOrderPreview()
    }

    /**
     * Used by updateCheckOrderResult to rebuild the info list only while it is on screen.
     */
    private fun isOtherInfoVisible(): Boolean {
        return isVisible(otherInfoContainer)
    }

    /**
     * Clears both maps, then fills the margin and short-sale rows from contractInfo, then the
     * funds rows from the contract, side and assets, and finally redraws. With a null contractInfo
     * or contract that section is simply skipped.
     */
    private fun saveDataFields() {
        otherInfo.clear()
        otherInfoTips.clear()

        contractInfo?.let {
            // Used as the fallback whenever shortInitialMargin is not positive; a non-positive
            // shortMargin itself shows "--".
            val shortMargin = if (it.shortMargin > 0) {
                NumberUtil.doubleToIntPercentageString(it.shortMargin)
            } else "--"
            // In omnibus or virtual mode futures show price-formatted margins, while other
            // contracts show percentage margins and short-sale data only for non-cash accounts.
            if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) {
                if (contract?.isFuture == true) {
                    val longInitialMargin = if (it.longInitialMargin > 0) {
                        NumberUtil.formatPrice(it.longInitialMargin, 2)
                    } else "--"
                    val shortInitialMargin = if (it.shortInitialMargin > 0) {
                        NumberUtil.formatPrice(it.shortInitialMargin, 2)
                    } else shortMargin
                    // Unlike the long and short values, the intraday figure is formatted even when
                    // it is zero or negative.
                    val intradayInitialMargin = NumberUtil.formatPrice(it.discountedDayInitialMargin, 2)
                    otherInfo[ResourceUtil.getString(R.string.common_intraday_initial_margin)] =
                        intradayInitialMargin
                    // Long and short initial margins share one row through a two-argument format
                    // string.
                    otherInfo[ResourceUtil.getString(R.string.common_initial_margin)] =
                        ResourceUtil.getString(
                            R.string.common_nan_223,
                            longInitialMargin,
                            shortInitialMargin
                        )
                } else {
                    val assets =
                        ElmeRioDataModel.getAssets(SegType.fromContract(contract))
                    // Cash accounts get no margin or short-sale rows in this branch.
                    if (assets.isCashAccount.not()) {
                        val longInitialMargin = if (it.longInitialMargin > 0) {
                            NumberUtil.doubleToIntPercentageString(it.longInitialMargin)
                        } else "--"
                        val shortInitialMargin = if (it.shortInitialMargin > 0) {
                            NumberUtil.doubleToIntPercentageString(it.shortInitialMargin)
                        } else shortMargin

                        otherInfo[ResourceUtil.getString(R.string.common_margin_1)] =
                            ResourceUtil.getString(
                                R.string.common_nan_241,
                                longInitialMargin,
                                shortInitialMargin
                            )

                        // Rates above 1 get two decimals, rates in (0, 1] get four (0.35 keeps all
                        // four places, 2.5 gets two), and anything else shows "--"; the percent
                        // sign is appended in every case.
                        val shortFeeRate = if (it.shortFeeRate > 1.0) {
                            NumberUtil.formatNumber(it.shortFeeRate, 2, false)
                        } else if (it.shortFeeRate > 0.0) {
                            NumberUtil.formatNumber(it.shortFeeRate, 4, false)
                        } else "--"
                        otherInfo[ResourceUtil.getString(R.string.common_short_ratereference)] =
                            shortFeeRate + "%"
                        // Only a positive shortable count is shown as a number.
                        otherInfo[ResourceUtil.getString(R.string.common_remaining_short_pool)] =
                            if (it.shortableCount > 0) {
                                NumberUtil.formatInteger(it.shortableCount, true)
                            } else "--"
                    }
                }
            } else {
                // Outside omnibus and virtual mode the same percentage margin row is built, and
                // short data comes from updateShortableAndFeeRate, which does not replace zero
                // values with "--".
                val longInitialMargin = if (it.longInitialMargin > 0) {
                    NumberUtil.doubleToIntPercentageString(it.longInitialMargin)
                } else "--"
                val shortInitialMargin = if (it.shortInitialMargin > 0) {
                    NumberUtil.doubleToIntPercentageString(it.shortInitialMargin)
                } else shortMargin
                otherInfo[ResourceUtil.getString(R.string.common_margin_1)] =
                    ResourceUtil.getString(R.string.common_nan_241, longInitialMargin, shortInitialMargin)

                updateShortableAndFeeRate(it.shortable, it.feeRate)
            }
        }

        contract?.let { ibContract ->
            if (orderSide == OrderSide.CDP_SELL) {
                tradeQuantityData?.let {
                    otherInfo[ResourceUtil.getString(R.string.mobile_comm_common_available_sell_limit)] =
                        formatNumberWithCurrency(
                            if (it.availableSellLimit.isNaN()) 0.0 else it.availableSellLimit,
                            currency
                        )
                }
            } else if (ibContract.isFuture) {
                // Futures on the buy side show the omnibus futures asset: net liquidation and
                // available funds with its currency code appended, plus the intraday risk ratio.
                val omni = ElmeRioDataModel.getOmnibusFutAsset()
                val currentNetLiquidation =
                    NumberUtil.formatPrice(omni.netLiquidation) + omni.currency
                otherInfo[ResourceUtil.getString(R.string.common_total_equity_1)] =
                    currentNetLiquidation

                // 可用资金
                val availableEE =
                    NumberUtil.formatNumber(omni.availableEE, true) + omni.currency
                otherInfo[ResourceUtil.getString(R.string.mobile_comm_common_available_funds)] =
                    availableEE

                // 风险率
                val riskRate = omni.formatIntradayRiskRatioPercentString()
                otherInfo[ResourceUtil.getString(R.string.common_risk_ratio)] =
                    riskRate
            } else {
                // All remaining buy-side rows come from this single asset snapshot.
                val assets =
                    ElmeRioDataModel.getAssets(false)
                if (assets.isCashAccount) {
                    // Outside trade-up, buying power prefers the quantity data and falls back to
                    // the asset's trade buying power, converted from the asset currency into the
                    // dialog currency.
                    if (!KernelService.getAndroidService().isTradeUp) {
                        tradeQuantityData?.availableBuyingPower?.let {
                            if (!it.isNaN()) {
                                otherInfo[ResourceUtil.getString(
                                    R.string.common_buying_power
                                )] =
                                    formatNumberWithCurrency(
                                        tradeQuantityData!!.availableBuyingPower,
                                        currency
                                    )
                                // The buying power row gets a tip only when contra trading is in
                                // use and the contract is not marked as contra-tradable.
                                if (!contractInfo?.canContraTrading.orFalse() && TigerAccountModel.isUsingContra()) {
                                    otherInfoTips[ResourceUtil.getString(
                                        R.string.common_buying_power
                                    )] =
                                        ResourceUtil.getString(R.string.mobile_comm_common_buying_power_notice)
                                }
                            } else {
                                otherInfo[ResourceUtil.getString(
                                    R.string.common_buying_power
                                )] =
                                    formatNumberWithCurrency(
                                        assets.tradeBuyingPower, assets.currency.name
                                    )
                            }
                        } ?: run {
                            otherInfo[ResourceUtil.getString(
                                R.string.common_buying_power
                            )] =
                                formatNumberWithCurrency(assets.tradeBuyingPower, assets.currency.name)
                        }

                        // 变动后&执行后BP
                        if (TigerAccountModel.isTBAU() && TigerAccountModel.isUsingOmnibus()) {
                            otherInfo[ResourceUtil.getString(R.string.mobile_comm_common_change_bp)] =
                                formatNumberWithCurrency(
                                    checkOrderResult?.assetPreviewChange?.availableEE ?: Double.NaN,
                                    checkOrderResult?.assetPreviewChange?.currency
                                )
                            otherInfo[ResourceUtil.getString(R.string.mobile_comm_common_bp_execution)] =
                                formatNumberWithCurrency(
                                    checkOrderResult?.availableEE ?: Double.NaN,
                                    checkOrderResult?.assetCurrency
                                )
                        }

                        // With contra in use, available cash comes from the quantity data if it is
                        // present and not NaN; otherwise, and always without contra, it is the
                        // aggregated cash in the dialog currency.
                        val cashBalance =
                            if (TigerAccountModel.isUsingContra()) {
                                tradeQuantityData?.availableCash?.let {
                                    if (!it.isNaN()) {
                                        tradeQuantityData!!.availableCash
                                    } else {
                                        assets.getAggregateCashByCurrency(Currency.getCurrencyByName(currency))
                                    }
                                } ?: assets.getAggregateCashByCurrency(Currency.getCurrencyByName(currency))
                            } else {
                                assets.getAggregateCashByCurrency(Currency.getCurrencyByName(currency))
                            }
                        // The title is built by formatting the currency into the resource text, so
                        // each currency gets its own row key.
                        otherInfo.put(
                            String.format(
                                ResourceUtil.getString(R.string.mobile_comm_common_available_xcurrency),
                                currency
                            ),
                            NumberUtil.formatPrice(cashBalance) + currency
                        )
                    } else {
                        // Trade-up cash accounts show available cash in the dialog currency and
                        // the account cash balance converted from the asset currency.
                        otherInfo[ResourceUtil.getString(
                            R.string.common_available_cash
                        )] =
                            formatNumberWithCurrency(
                                assets.getCashBalanceByCurrency(Currency.getCurrencyByName(currency), true),
                                currency
                            )
                        otherInfo[ResourceUtil.getString(
                            R.string.common_cash_balance
                        )] =
                            formatNumberWithCurrency(assets.cashBalance, assets.currency.name)
                    }
                } else if (
                    !ibContract.isOption && !ibContract.isWI &&
                    !(ElmeRioModel.isUsingOmnibus().not() && ibContract.isCn)
                ) {
                    if (ElmeRioModel.isUsingOmnibus() or ElmeRioModel.isUsingVirtual()) {
                        // In trade-up mode an omnibus asset with PDT status shows its PDT buying
                        // power as max buying power; otherwise trade buying power is used.
                        if (KernelService.getAndroidService().isTradeUp && assets is OmnibusAsset && assets.isUserPdtStatus) {
                            otherInfo[ResourceUtil.getString(
                                R.string.common_max_bp_1
                            )] =
                                formatNumberWithCurrency(assets.pdtAvailableBuyingPower, assets.currency.name)
                        } else {
                            otherInfo[ResourceUtil.getString(
                                R.string.common_max_bp_1
                            )] =
                                formatNumberWithCurrency(assets.tradeBuyingPower, assets.currency.name)
                        }
                        otherInfo[ResourceUtil.getString(R.string.mobile_comm_common_est_cash_balance)] =
                            formatNumberWithCurrency(assets.cashBalance, assets.currency.name)
                        // The aggregated cash row in the dialog currency is added only outside
                        // trade-up.
                        if (!KernelService.getAndroidService().isTradeUp) {
                            otherInfo[String.format(
                                ResourceUtil.getString(
                                    R.string.mobile_comm_common_available_xcurrency
                                ), currency)] =
                                NumberUtil.formatPrice(assets.getAggregateCashByCurrency(Currency.getCurrencyByName(currency))) + currency
                        }
                    } else {
                        // Non-omnibus, non-virtual margin accounts show buying power, the
                        // remaining day-trades text in the condition below, and the cash balance.
                        otherInfo[ResourceUtil.getString(
                            R.string.common_buying_power
                        )] =
                            formatNumberWithCurrency(assets.tradeBuyingPower, assets.currency.name)
                        if ((ibContract.isOption || ibContract.isUs) && !ElmeRioModel.isOmnibusCash()) {
                            otherInfo[ResourceUtil.getString(
                                R.string.common_t_6
                            )] =
                                assets.todayTradesRemainingText
                        }
                        otherInfo[ResourceUtil.getString(
                            R.string.common_cash_balance
                        )] =
                            formatNumberWithCurrency(assets.cashBalance, assets.currency.name)
                    }
                }
            }
        }

        // Runs after both maps are complete, because each row reads its tip while it is being
        // inflated.
        updateOtherContainer()
    }

    /**
     * Rates above 1 get two decimals and all others four, including zero and negatives; the
     * shortable count is always formatted, even when it is zero.
     */
    private fun updateShortableAndFeeRate(shortable: Long, feeRate: Double) {
        // 融券费率参考+融券可用
        val feeRateDesp = if (feeRate > 1.0) {
            NumberUtil.formatNumber(feeRate, 2, false)
        } else {
            NumberUtil.formatNumber(feeRate, 4, false)
        }
        otherInfo[ResourceUtil.getString(R.string.common_short_ratereference)] =
            feeRateDesp + "%"
        otherInfo[ResourceUtil.getString(
            R.string.common_remaining_short_pool
        )] =
            NumberUtil.formatInteger(shortable.toDouble(), true)
    }

    /**
     * Rebuilds the list from scratch: one inflated row per map entry in insertion order, the tip
     * icon and tap dialog where a tip exists, and no background on the last row.
     */
    private fun updateOtherContainer() {
        val parent = otherInfoContainer
        parent.removeAllViews()
        var index = 0
        for ((title, value) in otherInfo) {
            index++
            val itemView = ViewUtil.newInstance(otherInfoContainer, R.layout.layout_place_order_short_item)
            val titleText: TextView = itemView.findViewById(R.id.text_title)
            val valueText: TextView = itemView.findViewById(R.id.text_value)
            // index is counted from 1, so with three entries the third row matches size and loses
            // its background.
            if (index == otherInfo.size) {
                itemView.background = null
            }
            titleText.text = title
            valueText.text = value
            if (otherInfoTips[title] != null) {
                // The tip text is looked up again at tap time from the map, which by then may have
                // been rebuilt.
                valueText.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ResourceUtil.getDrawableFromAttr(valueText, R.attr.questionBigIcon), null)
                valueText.setOnClickListener {
                    DrawerDialog.Builder(it.context)
                            .setContent(otherInfoTips[title])
                            .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_ok), null)
                            .show()
                }
            } else {
                // Clears the icon and the listener on rows without a tip.
                valueText.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null)
                valueText.setOnClickListener(null)
            }
            parent.addView(itemView)
        }
    }

    /**
     * Converts number from mainCurrency into the dialog currency and appends that currency code.
     * Validity is checked on the dialog currency, not on mainCurrency, and "--" is returned until
     * exchange rates are ready.
     */
    private fun formatNumberWithCurrency(number: Double, mainCurrency: String?): String {
        return if (Currency.isValidCurrencyName(currency) &&
                ExchangeModel.isExchangeRatesReady()) {
            NumberUtil.formatPrice(ExchangeModel.exchange(number, mainCurrency, currency)) + currency
        } else "--"
    }

    /**
     * If validateOrderFailed(false, false) reports a failure, the preview is reset with the error
     * panel shown; otherwise the built order is sent with the TRADE_ORDER_CHECK event. A null
     * generator or order form sends nothing.
     */
    private fun checkOrderPreview() {
        if (orderInfoGenerator?.validateOrderFailed(false, false).orFalse()) {
            resetOrderPreview()
            return
        }
        orderInfoGenerator?.createOrderForm()?.let { order ->
            ElmeRioModel.checkOrder(order, Event.TRADE_ORDER_CHECK, true)
        }
    }

    /**
     * Shared by validation failure, a null result and a network error: it shows the error text,
     * hides and dashes every preview row, empties the charge list and hides the market-order tip.
     */
    private fun resetOrderPreview() {
        togglePreviewPanel(true)
        resetLeftRightTextView(lrtvPreviewMarginChange)
        resetLeftRightTextView(lrtvPreviewMargin)
        resetLeftRightTextView(lrtvPreviewElv)
        resetLeftRightTextView(availableEEAfterExecution)
        resetLeftRightTextView(vRcvAfterExecution)
        resetLeftRightTextView(lrtvPreviewCommission)
        chargesPreviewContainer.removeAllViews()
        gone(textPreviewOrderTips)
    }

    /**
     * The row is hidden first and set to "--", so it shows a dash until a later result overwrites
     * it.
     */
    private fun resetLeftRightTextView(lrtv: LeftRightTextView?) {
        lrtv?.let { gone(it) }
        lrtv?.setTextRight("--")
    }

    /**
     * true shows the network error text and false hides it; the preview rows themselves are
     * handled separately.
     */
    private fun togglePreviewPanel(showNetworkError: Boolean) {
        ViewUtil.setVisibleOrGone(textPreviewNetworkError, showNetworkError)
    }

    /**
     * One margin-detail tab, which selected() maps to the info list; the tab strip's visibility is
     * not changed here.
     */
    fun showOnlyOtherInfo() {
        tabLayout.setData(listOf(ResourceUtil.getString(R.string.mobile_comm_common_margin_detail)))
        tabLayout.setSelectedPos(0)
    }

    /**
     * One preview tab with the strip swapped for a plain title; the title's icon opens the charge
     * page without a tracking event.
     */
    fun showOnlyPreview() {
        tabLayout.setData(listOf(ResourceUtil.getString(R.string.common_order_detail_preview)))
        tabLayout.setSelectedPos(0)
        visibleOrGone(tabLayoutContainer, false)
        singleTitle.text = ResourceUtil.getString(R.string.common_order_detail_preview)
        visibleOrGone(singleTitleContainer, true)
        singleChargeDetailIcon.setOnClickListener {
            ChargeDetailUtil.goChargeDesPage(context)
        }
    }

    /**
     * selected() compares tab text with this exact string, so both places must build it the same
     * way.
     */
    private fun tabTextOtherInfoAndPreview(): String {
        return ResourceUtil.getString(R.string.common_order_detail_preview) + " & " +
                ResourceUtil.getString(R.string.mobile_comm_common_margin_detail)
    }

    /**
     * Non-FdOrNd cash accounts get the combined single tab under the preview title, so both panels
     * show together; any other account gets two tabs opened at the saved position.
     */
    fun showOtherInfoAndPreview() {
        if (ElmeRioModel.isUsingFdOrNd().not() &&
            ElmeRioDataModel.getAssets(contract as Contract?).isCashAccount) {
            tabLayout.setData(listOf(tabTextOtherInfoAndPreview()))
            tabLayout.setSelectedPos(0)
            visibleOrGone(tabLayoutContainer, false)
            singleTitle.text = ResourceUtil.getString(R.string.common_order_detail_preview)
            visibleOrGone(singleTitleContainer, true)
            singleChargeDetailIcon.setOnClickListener {
                ChargeDetailUtil.goChargeDesPage(context)
            }
        } else {
            // The saved position is passed with the data and then selected explicitly.
            tabLayout.setData(
                    listOf(
                            ResourceUtil.getString(R.string.common_order_detail_preview),
                            ResourceUtil.getString(R.string.mobile_comm_common_margin_detail)
                    ),
                    TradePrefs.getOrderPreviewTabPos()
            )
            tabLayout.setSelectedPos(TradePrefs.getOrderPreviewTabPos())
            visibleOrGone(tabLayoutContainer, true)
            visibleOrGone(singleTitleContainer, false)
        }
    }

    /**
     * Applies a check result. The info list is rebuilt first if visible, because some of its rows
     * read this result. A null result or a network error resets the preview, and a block error
     * only shows its message. Otherwise the preview rows, the top tip and the charge list are
     * filled.
     */
    fun updateCheckOrderResult(checkOrderResult: CheckOrderResult?, orderCoupon: OrderCoupon?) {
        this.checkOrderResult = checkOrderResult

        if (isOtherInfoVisible()) {
            saveDataFields()
        }

        if (checkOrderResult == null || checkOrderResult.networkError) {
            resetOrderPreview()
            return
        }

        // On a block error the message goes to a toast and to the top tip, and the preview rows
        // keep their previous contents.
        if (checkOrderResult.blockError) {
            Toasts.show(checkOrderResult.errorMsg)
            togglePreviewPanel(false)
            visible(topTipsView)
            topTipsTv.text = checkOrderResult.errorMsg
            return
        }

        togglePreviewPanel(false)

        orderInfoGenerator?.createOrderForm()?.let { order ->
            ViewUtil.setVisibleOrGone(
                textPreviewOrderTips,
                OrderType.MKT == order.getType()
            )
            // The generated hint is written into the result object, so the isHint branch below
            // reads it.
            checkOrderResult.orderHint = orderInfoGenerator?.generateOrderHint(order)

            // 保证金不足判断
            val assets =
                ElmeRioDataModel.getAssets(false)
            // A margin error counts only for non-cash accounts with a nonzero net liquidation; for
            // a cash account it is ignored here.
            val marginAccountAndNll =
                !assets.isCashAccount && assets.netLiquidation != 0.0 && checkOrderResult.marginError()
            val showError = checkOrderResult.showErrorMsg() || marginAccountAndNll
            // The error text takes priority over the hint; when neither applies the empty text
            // hides the top tip.
            val text = if (showError) {
                checkOrderResult.errorText
            } else if (checkOrderResult.isHint) {
                checkOrderResult.orderHint
            } else ""
            if (!text.isNullOrEmpty()) {
                val ssb = SpannableStringBuilder(text)
                if (showError) {
                    // Only error text is colored; a hint keeps the default color.
                    text.setSpanForColor(text, ResourceUtil.getColor(R.color.text_error), ssb)
                }
                visible(topTipsView)
                topTipsTv.text = ssb
            } else {
                gone(topTipsView)
            }

            // 内部账户显示内容
            if (!ElmeRioModel.isUsingOmnibus() && !ElmeRioModel.isUsingVirtual()) {
                visible(lrtvPreviewMarginChange)
                visible(lrtvPreviewMargin)
                visible(lrtvPreviewElv)
                gone(availableEEAfterExecution)
                gone(vRcvAfterExecution)

                ViewUtil.setVisibleOrGone(
                    lrtvPreviewCommission,
                    checkOrderResult.isCommissionValid && !order.isUk
                )

                lrtvPreviewMarginChange.setTextLeft(R.string.common_margin_changes)
                lrtvPreviewMarginChange.setTextRight(
                    PriceDisplayHelper.getOrderMarginChangeText(
                    checkOrderResult,
                    false
                )
                )
                lrtvPreviewMargin.setTextLeft(R.string.common_margin_of_account_after_orderin_1)
                lrtvPreviewMargin.setTextRight(
                    PriceDisplayHelper.getMarginAfterOrderText(
                    checkOrderResult,
                    false
                )
                )

                lrtvPreviewElv.setTextLeft(R.string.common_loanable_assets_after_ordering)
                lrtvPreviewElv.setTextRight(PriceDisplayHelper.getEquityWithLoanText(checkOrderResult))
                // Both colors are set on every result because the same views are reused, so a
                // previous error color would otherwise stay.
                if (marginAccountAndNll) {
                    lrtvPreviewMargin.setTextColorRight(
                        ResourceUtil.getColor(
                            R.color.text_error
                        )
                    )
                    lrtvPreviewElv.setTextColorRight(ResourceUtil.getColor(R.color.text_error))
                } else {
                    lrtvPreviewMargin.setTextColorRight(
                        ResourceUtil.getColorFromTheme(
                            context,
                            android.R.attr.textColorPrimary
                        )
                    )
                    lrtvPreviewElv.setTextColorRight(
                        ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
                    )
                }

                lrtvPreviewCommission.setTextLeft(R.string.mobile_comm_common_commission_estimated)
                lrtvPreviewCommission.setTextRight(
                    PriceDisplayHelper.getOrderCommissionText(
                        checkOrderResult
                    )
                )
            } else {
                // Omnibus or virtual mode hides every margin row first and turns on only what the
                // order type needs below.
                gone(lrtvPreviewMarginChange)
                gone(lrtvPreviewMargin)
                gone(lrtvPreviewElv)
                gone(availableEEAfterExecution)
                gone(vRcvAfterExecution)

                visible(lrtvPreviewCommission)
                // Futures show only the margin increase and commission; commission is hidden again
                // outside trade-up.
                if (order.isFuture) {
                    visible(lrtvPreviewMarginChange)
                    lrtvPreviewMarginChange.setTextLeft(R.string.common_increase_margin)
                    lrtvPreviewMarginChange.setTextRight(
                            PriceDisplayHelper.getOrderMarginChangeText(
                                    checkOrderResult,
                                    ElmeRioModel.isUsingOmnibus()
                                            || ElmeRioModel.isUsingVirtual()
                            )
                    )
                    lrtvPreviewCommission.setTextLeft(R.string.mobile_comm_common_commission_and_fees_estimated)
                    lrtvPreviewCommission.setTextRight(PriceDisplayHelper.getOrderCommissionText(
                            checkOrderResult))
                    if (!KernelService.getAndroidService().isTradeUp) {
                        visibleOrGone(lrtvPreviewCommission, false)
                    }
                } else if (assets.isMarginAccount) {
                    // 变动后保证金
                    visible(lrtvPreviewMarginChange)
                    visible(lrtvPreviewMargin)
                    visible(lrtvPreviewElv)
                    visibleOrGone(availableEEAfterExecution, ElmeRioModel.isUsingOmnibus()) // 总账户显示
                    visibleOrGone(vRcvAfterExecution, ElmeRioModel.isUsingOmnibus()) // 总账户显示

                    lrtvPreviewMarginChange.setTextLeft(
                        appendCurrency(
                            R.string.common_increases_initial_margin_by,
                            checkOrderResult.orderCurrency
                        )
                    )
                    lrtvPreviewMarginChange.setTextRight(
                        PriceDisplayHelper.getOrderMarginChangeText(
                            checkOrderResult,
                            ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()
                        )
                    )
                    lrtvPreviewMargin.setTextLeft(
                        appendCurrency(
                            R.string.common_initial_margin_after_execution,
                            checkOrderResult.assetCurrency
                        )
                    )
                    lrtvPreviewMargin.setTextRight(
                        PriceDisplayHelper.getMarginAfterOrderText(
                            checkOrderResult,
                            true
                        )
                    )
                    lrtvPreviewElv.setTextLeft(
                        appendCurrency(
                            R.string.common_elv_after_execution,
                            checkOrderResult.assetCurrency
                        )
                    )
                    lrtvPreviewElv.setTextRight(PriceDisplayHelper.getEquityWithLoanText(checkOrderResult))
                    // 执行后AEE 和 执行后RCV
                    availableEEAfterExecution.setTextLeft(
                        appendCurrency(
                            R.string.common_aee_after_execution,
                            checkOrderResult.assetCurrency
                        )
                    )
                    availableEEAfterExecution.setTextRight(PriceDisplayHelper.getAvailableEEText(checkOrderResult))
                    vRcvAfterExecution.setTextLeft(
                        appendCurrency(
                            R.string.common_excess_liquidity_after_execution,
                            checkOrderResult.assetCurrency
                        )
                    )
                    vRcvAfterExecution.setTextRight(
                        PriceDisplayHelper.getExcessLiquidityText(
                            checkOrderResult
                        )
                    )

                    // 佣金, 展示佣金，平台费
                    lrtvPreviewCommission.setTextLeft(
                        appendCurrency(
                            R.string.mobile_comm_common_commission_and_fees_estimated,
                            checkOrderResult.commissionCurrency
                        )
                    )
                    lrtvPreviewCommission.setTextRight(PriceDisplayHelper.getOrderCommissionText(checkOrderResult))
                    if (!KernelService.getAndroidService().isTradeUp) {
                        visibleOrGone(lrtvPreviewCommission, false)
                    }
                } else {
                    // All other accounts show just the commission row, and only in trade-up.
                    lrtvPreviewCommission.setTextLeft(R.string.mobile_comm_common_commission_and_fees_estimated)
                    lrtvPreviewCommission.setTextRight(PriceDisplayHelper.getOrderCommissionText(checkOrderResult))
                    if (!KernelService.getAndroidService().isTradeUp) {
                        visibleOrGone(lrtvPreviewCommission, false)
                    }
                }
            }

            // Charges are rebuilt on each result. The category equal to the literal below is
            // expanded into one row per detail with an optional coupon label; every other category
            // becomes one row with its total.
            chargesPreviewContainer.removeAllViews()
            checkOrderResult.orderPreview?.commissionPreview?.charges?.forEach {
                if (it.category == "TIGER") {
                    it.details?.forEach { chargeItem ->
                        val view = ViewUtil.newInstance(
                            this.otherInfoContainer,
                            R.layout.layout_place_order_short_item
                        )
                        // Title pattern: the detail's type description, then the localized
                        // estimated text in parentheses, then the commission currency in
                        // parentheses.
                        val title = chargeItem.typeDesc + "(${chargesPreviewContainer.resources.getString(
                            R.string.common_estimated)})" + "(${checkOrderResult.commissionCurrency})"
                        view.findViewById<TextView>(R.id.text_title).text = title

                        val value = NumberUtil.doubleToString(chargeItem.originalAmount)
                        view.findViewById<TextView>(R.id.text_value).text = value
                        val label = view.findViewById<TextView>(R.id.commission_label)

                        // A coupon label is shown only when the coupon has a free scope with a
                        // matching type and a non-blank description.
                        var chargeType = chargeItem.type
                        // user commission is matched against the coupon's COMMISSION scope
                        chargeType =
                            if (chargeType == "USER_COMMISSION") "COMMISSION" else chargeType
                        // A blank or missing description becomes null, and the label below is
                        // hidden.
                        val desp = if (orderCoupon?.free_scope?.find { free ->
                                free.type == chargeType
                            }?.desc.isNullOrBlank()) {
                            null
                        } else {
                            orderCoupon?.free_scope?.find { free ->
                                free.type == chargeType
                            }?.desc
                        }
                        if (!desp.isNullOrBlank()) {
                            visible(label)
                            label.text = desp
                        } else {
                            gone(label)
                        }
                        chargesPreviewContainer.addView(view)
                    }
                    // Skips the single-row handling below for this category, acting as a continue.
                    return@forEach
                }
                val view = ViewUtil.newInstance(
                    this.otherInfoContainer,
                    R.layout.layout_place_order_short_item
                )
                val title = it.categoryDesc + "(${chargesPreviewContainer.resources.getString(
                    R.string.common_estimated)})" + "(${checkOrderResult.commissionCurrency})"
                view.findViewById<TextView>(R.id.text_title).text = title
                val value = NumberUtil.doubleToString(it.total)
                view.findViewById<TextView>(R.id.text_value).text = value
                chargesPreviewContainer.addView(view)
            }
        }
    }

    /**
     * For example, currency "USD" gives the label followed by "(USD)", while null or empty gives
     * the label alone.
     */
    private fun appendCurrency(resId: Int, currency: String?): String {
        return ResourceUtil.getString(resId) + if (currency.isNullOrEmpty()) "" else "($currency)"
    }
}
