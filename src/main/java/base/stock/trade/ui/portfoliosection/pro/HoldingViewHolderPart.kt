/*
 * Binds one holding row of the portfolio list: region and type icons, tags, name and code, a set
 * of up/down value columns, and an expandable row of trade actions. The constructor caches the
 * row's views, collects the value cells from the custom values container and installs click
 * handlers that act on the holding last passed to bind. The adapter owns the shared state:
 * operationOpenState decides which row's action panel is open, and each toggle ends with
 * notifyDataSetChanged so every row runs bind again. Column rules and visibility checks go to
 * BaseHoldingViewHolderProxy, which is handed valueMap so bind can then look up cells by column
 * key. The content-width callbacks switch the first value column between wrapping and stretching.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.pro.data.PinnedData
import base.stock.trade.ui.position.TradeOperationOnClickListener

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.hscroll.ContentWidthFrameLayout
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.widget.UpDownTextView
import com.quaroza.stock.utils.UIUtils

/**
 * Row holder for one holding. segType, when given, selects the cost algorithm and strategy mode;
 * when null, the code falls back to SEC or to the contract's own type.
 */
class HoldingViewHolderPart(
        itemView: View,
        val adapter: TradeHoldingAdapter,
        val segType: SegType? = null
) : IBaseHoldingViewHolder, ContentWidthFrameLayout.OnContentWidthFrameLayoutMeasureListener {
    /**
     * All width getters and the region and column rules below are answered by this proxy, which is
     * built from the same segType.
     */
    private val delegate = BaseHoldingViewHolderProxy(segType)
    val itemDraggableLayout: ItemDraggableLayout = itemView.findViewById(R.id.item_draggable_layout)
    val itemView = itemView
    private val layoutRegionCode: View = itemView.findViewById(R.id.layout_region_code)
    private val region: ImageView = itemView.findViewById(R.id.image_holding_region)
    val name: TextView = itemView.findViewById(R.id.text_position_name)
    private val code: TextView = itemView.findViewById(R.id.text_position_code)
    private val tagOptionsCombo: TextView = itemView.findViewById(R.id.tag_options_combo)
    private val futureMark: TextView = itemView.findViewById(R.id.text_future_mark)
    private val delayTag: ImageView = itemView.findViewById(R.id.image_delay)
    private val positionScrollable: ContentWidthFrameLayout = itemView.findViewById(R.id.layout_child_position_scrollable)
    private val positionScrollableHeader: View = itemView.findViewById(R.id.layout_child_position_header)
    /**
     * Column key to cell map, filled by refreshPositionUpDown on each bind. A key the delegate did
     * not put in yields null, and every ?. chain in bind then skips that column.
     */
    private val valueMap : HashMap<String,UpDownTextView> = HashMap()
    /**
     * Cells taken in order from the custom values container in init. The hide-data path and the
     * width callbacks work on this list rather than on valueMap.
     */
    val holdingValues : ArrayList<UpDownTextView> = arrayListOf()
    private val layoutPositionPnl: View = itemView.findViewById(R.id.layout_position_pnl)
    private val btnPnlVisible: ImageView = itemView.findViewById(R.id.btn_position_pnl_visible)
    /**
     * Key of this row in adapter.operationOpenState, reset on each bind. When it is null, a click
     * on the scrollable area does nothing.
     */
    private var keyOperationOpened: String? = null
    /**
     * Starts as the ViewStub for the action panel and is replaced by the inflated view the first
     * time the panel opens. It is a var for that reason.
     */
    private var operationViewStub: View = itemView.findViewById(R.id.layout_addition_op)
    /**
     * Last bound holding. It stays null until the first bind, and the click handlers do nothing
     * while it is null.
     */
    private var data : Holding? = null
    init {
        // A click toggles this row's action panel. Example: the map holds {A: true} and row B is
        // clicked. B has no entry, so the map is cleared and B is set to true, which closes A. A
        // second click on B finds true and stores false.
        positionScrollable.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val target = data
                if (target != null) {
                    keyOperationOpened?.let { key ->
                        // Opening a row that has no stored state closes all other rows
                        if (!adapter.operationOpenState.containsKey(key)) {
                            adapter.operationOpenState.clear()
                        }
                        // A missing entry or a non-Boolean value counts as closed.
                        val shouldOpen = adapter.operationOpenState[key] as? Boolean ?: false
                        val targetState = !shouldOpen
                        adapter.operationOpenState[key] = targetState
                        // Stock detail data is only requested when the panel is opening, not when
                        // it is closing.
                        if (!shouldOpen) {
                            tryLoadStockDetail(target)
                        }
                        // A full refresh is needed because clearing the map can close the panel of
                        // another visible row, and that row only updates when it is bound again.
                        adapter.notifyDataSetChanged()
                    }

                }
            }
        })
        // A click on the header opens the stock detail for the holding's contract. It is ignored
        // when there is no holding or no contract yet.
        positionScrollableHeader.setOnClickListener {
            val contract = data?.getHoldingContract()
            if (contract == null) {
                return@setOnClickListener
            }
            Navigations.startStockDetail(itemView.context, contract)
            // The tracked label gets an extra suffix while the virtual account is in use. The same
            // label is sent both as the item and as the name parameter.
            val item = "持仓个股-个股".plus(if (KernelService.getTradeService().isUsingVirtual) "-模拟" else "")
            TrackUtils.onActionClick("持仓页-证券", item,mapOf(Pair("type", TrackUtils.getCurrentAccountStatsName()),Pair("name",item),Pair("model", "交易")))
        }
        val valuesContainer = itemView.findViewById<ViewGroup>(R.id.layout_custom_values)
        // Every child except the last is taken, and each one is cast to UpDownTextView. A child of
        // any other type at those positions would throw here.
        for (i in 0 until valuesContainer.childCount - 1) {
            val child = valuesContainer.getChildAt(i) as UpDownTextView
            holdingValues.add(child)
        }
        // This holder receives onResetMeasure and onMatchParent when the scrollable area measures
        // its content.
        positionScrollable.setOnContentWidthFrameLayoutMeasureListener(this)
    }


    /**
     * Fills the whole row from item. Each branch sets visibility, text and size explicitly because
     * the views are recycled and keep whatever the previous holding left on them.
     * mlegHoldingParent is non-null when the row is a leg of a multi-leg holding; it hides the
     * region icon and is passed to the action listener.
     */
    fun bind(item: Holding, group: PinnedData, keyOperationOpened: String?,mlegHoldingParent: Holding? = null) {
        this.data = item
        this.keyOperationOpened = keyOperationOpened
        // The open state is read once here and decides at the end whether the action panel is
        // shown.
        val shouldOpen = adapter.operationOpenState[keyOperationOpened?:""] as? Boolean ?: false
        val primaryColor = ResourceUtil.getColor(ResourceUtil.getResIdByAttr(itemView.context, android.R.attr.textColorPrimary))
        val secondaryColor = ResourceUtil.getColor(ResourceUtil.getResIdByAttr(itemView.context, android.R.attr.textColorSecondary))
        val pinnedDataRegion = group.region
        // This call must come before the lookups below, because it is what puts the cells for this
        // security group and pinned region into valueMap.
        refreshPositionUpDown(valueMap,holdingValues,item.secGroupType,group)
        val layoutAmountSecond = valueMap["Positions"]
        val layoutMarketValueSecond = valueMap["PositionsAndMarketValue"]
        val layoutlatestPriceSecond = valueMap["NAV"]
        val layoutAverageCostSecond = valueMap["LatestPriceAndCost"]
        val layoutAveragePriceSecond = valueMap["LatestPriceAndAveragePrice"]
        val layoutUnRealizedPnlSecond = valueMap["ProfitAndLoss"]
        val layoutTodayPnlSecond = valueMap["TodayProfitAndLoss"]
        val layoutYesterdayPnlSecond = valueMap["YesterdayProfitAndLoss"]
        val layoutOpenPnlSecond = valueMap["FloatingProfitAndLoss"]
        val layoutRealizedPnlSecond = valueMap["RealizedPnL"]
        val layoutAmountPercentSecond = valueMap["ProportionOfPositions"]
        val layoutMmValueSecond = valueMap["MarginAmount"]
        val layoutMmPercentSecond = valueMap["ProportionOfMargin"]
        val layoutAccruedInterestSecond = valueMap["AccruedInterest"]
        val layoutIvSecond = valueMap["ImpliedVolatility"]
        val layoutDeltaSecond = valueMap["Delta"]
        val layoutGammaSecond = valueMap["Gamma"]
        val layoutVegaSecond = valueMap["Vega"]
        val layoutThetaSecond = valueMap["Theta"]
        val layoutRhoSecond = valueMap["Rho"]
        // Branch order sets the precedence. A future always gets the future icon, even when
        // another flag is also true; bonds show their currency and everything else shows its
        // region.
        when {
            item.isFuture -> {
                region.setImageResource(R.drawable.ic_region_future)
            }
            item.isDigiccy -> {
                if (KernelService.getTradeService().isTBHK) {
                    region.setImageResource(R.drawable.ic_region_digiccy_hk)
                } else {
                    region.setImageResource(R.drawable.ic_region_digiccy)
                }
            }
            item.isBond -> {
                UIUtils.setCurrencyIcon(region, item.currency)
            }
            else -> {
                UIUtils.setRegionIcon(region, item.region)
            }
        }
        // The region icon is hidden for a multi-leg holding and for any leg shown under a parent.
        region.visibleOrGone(!item.isMLEG && mlegHoldingParent == null)
        // The combo tag takes precedence over the margin-reduction tag, so a holding with both
        // shows only the combo label. A click on the combo tag only opens a dialog when the combo
        // is covered.
        if (showOptionCombo(item)) {
            tagOptionsCombo.visible()
            tagOptionsCombo.text = item.comboTypeName ?: item.comboType
            // A rounded tag background with 2dp corners, a 1dp stroke and a half-transparent
            // orange color.
            val drawable = RoundedRectColorDrawable(
                    0,
                    DensityUtil.dp2px(2f),
                    ColorUtil.getAlphaColor(0.5f, ResourceUtil.getColor(R.color.orange_ff68)),
                    DensityUtil.dp2px(1f)
            )
            tagOptionsCombo.background = drawable
            tagOptionsCombo.setOnClickListener {
                if (item.isOptionComboCovered) {
                    MessageDialogs.showMessage(it.context, 0, R.string.common_your_positions_have_constituted_an_1, R.string.common_ok_4, null)
                }
            }
        } else if (item.isMarginReduction) {
            tagOptionsCombo.visible()
            tagOptionsCombo.text = ResourceUtil.getString(R.string.mobile_comm_common_m)
            val drawable = RoundedRectColorDrawable(
                    0,
                    DensityUtil.dp2px(2f),
                    ColorUtil.getAlphaColor(0.4f, ColorUtil.parseColor("#FF8425")),
                    DensityUtil.dp2px(1f)
            )
            tagOptionsCombo.background = drawable
            tagOptionsCombo.setOnClickListener {
                if (item.isMarginReduction) {
                    MessageDialogs.showMessage(it.context, 0, R.string.mobile_comm_common_margin_deduction, R.string.common_ok_4, null)
                }
            }
        } else {
            tagOptionsCombo.gone()
        }
        // For futures, only one date mark is shown, and the checks run in the order LTC, LTD, FND
        // against server time. If none of them applies, the mark is hidden even though it was made
        // visible first.
        if (item.isFuture) {
            futureMark.visible()
            when {
                item.isFutureLTC(BaseQuoteTime.getServerTime()) -> {
                    futureMark.setText(R.string.common_ltc)
                    futureMark.setBackgroundResource(R.drawable.bg_future_mark_ltc)
                    futureMark.setTextColor(ResourceUtil.getColor(R.color.future_ltc))
                }
                item.isFutureLTD(BaseQuoteTime.getServerTime()) -> {
                    futureMark.setText(R.string.common_ltd)
                    futureMark.setBackgroundResource(R.drawable.bg_future_mark_ltd)
                    futureMark.setTextColor(ResourceUtil.getColor(R.color.future_ltd))
                }
                item.isFutureFND(BaseQuoteTime.getServerTime()) -> {
                    futureMark.setText(R.string.common_fnd)
                    futureMark.setBackgroundResource(R.drawable.bg_future_mark_fnd)
                    futureMark.setTextColor(ResourceUtil.getColor(R.color.future_fnd))
                }
                else -> {
                    futureMark.gone()
                }
            }
        } else {
            futureMark.gone()
        }
        // The delay tag is only shown for Hong Kong holdings priced from level-0 data.
        delayTag.visibleOrGone(item.isHk && item.isLevel0Price)
        // Position data can be hidden per fullSymbol. In that case, name, code and every value
        // cell show the adapter's placeholder, and the lower line of each cell is hidden.
        if (!TradePrefs.isShowPositionData(item.fullSymbol)) {
            name.text = adapter.positionDataPlaceHolder
            code.text = adapter.positionDataPlaceHolder
            name.textSize = 15f
            code.textSize = 12f
            layoutRegionCode.gone()

            holdingValues.forEach {
                it.textUp?.setText(adapter.positionDataPlaceHolder)
                it.textUp?.setTextColor(primaryColor)
                it.textDown?.gone()
            }
            // The eye icon shows the hidden state here and the visible state at the end of the
            // else branch, so it always matches the stored preference.
            btnPnlVisible.setImageResource(
                    ResourceUtil.getDrawableResId(itemView.context,
                            R.attr.tradePnlInvisibleIcon)
            )

        } else {
            if (item.isOption) {
                // Option names are built with a limit of 12. When the combo tag also takes space,
                // the name is cut further to 9. The text size is 15 in both cases.
                val name = item.getOptionNameString(12)
                this.name.text = name
                if (showOptionCombo(item)) {
                    this.name.textSize = 15f
                    this.name.text = StringUtil.cutStringByLen(name, 9)
                } else {
                    this.name.textSize = 15f
                    this.name.text = name
                }
            } else {
                this.name.text = item.firstLineInfo
                this.name.textSize = 15f
            }
            // Multi-leg holdings show their name in bold; any other holding has bold cleared.
            TextViewUtil.setTextBold(name, item.isMLEG)
            val contractName = item.secondLineInfo
            code.text = contractName
            // The code's text size shrinks with its length in UTF-16 units. For example, 4 units
            // give 12, 8 units give 11 and 14 units give 10.
            val letters = StringUtil.getLengthUtf16(contractName)
            when {
                letters > 11 -> code.textSize = 10f
                letters >= 6 && letters <= 11 -> code.textSize = 11f
                else -> code.textSize = 12f
            }
            // The region and code layout is shown again here because the hidden-data path above
            // leaves it gone on a recycled view.
            layoutRegionCode.visible()
            layoutAmountSecond?.textUp?.setText(item.positionString)
            layoutAmountSecond?.textUp?.setTextColor(primaryColor)
            layoutAmountSecond?.textDown?.setText("")
            layoutAmountSecond?.textDown?.setTextColor(secondaryColor)
            layoutAmountSecond?.textDown?.visible()
            layoutMarketValueSecond?.textUp?.setText(item.positionString)
            layoutMarketValueSecond?.textUp?.setTextColor(primaryColor)
            // For a CN pinned region, the lower line shows the sellable quantity when the account
            // is not omnibus, or when the TradeUp flag is set. Otherwise, it shows the market
            // value.
            layoutMarketValueSecond?.textDown?.setText(if (pinnedDataRegion.isCn && (!KernelService.getTradeService().isUsingOmnibus || KernelService.getAndroidService().isTradeUp))item.usableSalableString else item.marketValueString)
            layoutMarketValueSecond?.textDown?.setTextColor(secondaryColor)
            layoutMarketValueSecond?.textDown?.visible()
            layoutlatestPriceSecond?.textUp?.setText(item.getLatestPriceString(adapter.isOmnibusOrVirtual))
            layoutlatestPriceSecond?.textUp?.setTextColor(primaryColor)
            layoutlatestPriceSecond?.textDown?.setText("")
            layoutlatestPriceSecond?.textDown?.setTextColor(secondaryColor)
            layoutlatestPriceSecond?.textDown?.visible()
            layoutAverageCostSecond?.textUp?.setText(item.getLatestPriceString(adapter.isOmnibusOrVirtual))
            layoutAverageCostSecond?.textUp?.setTextColor(primaryColor)
            layoutAverageCostSecond?.textDown?.setText(item.getAverageCostPerShareText(adapter.isOmnibusOrVirtual))
            layoutAverageCostSecond?.textDown?.setTextColor(secondaryColor)
            layoutAverageCostSecond?.textDown?.visible()
            layoutAveragePriceSecond?.textUp?.setText(item.getLatestPriceString(adapter.isOmnibusOrVirtual))
            layoutAveragePriceSecond?.textUp?.setTextColor(primaryColor)
            layoutAveragePriceSecond?.textDown?.setText(item.getAverageCostPerShareText(adapter.isOmnibusOrVirtual))
            layoutAveragePriceSecond?.textDown?.setTextColor(secondaryColor)
            layoutAveragePriceSecond?.textDown?.visible()
            layoutUnRealizedPnlSecond?.textUp?.setText(item.getPositionPnlString())
            layoutUnRealizedPnlSecond?.textUp?.setTextColor(ColorConfigs.getColor(item.positionPnl))
            // The lower line is made visible first, because a recycled view may have hidden it.
            // For non-futures, it is hidden again unless the cost algorithm for segType (SEC when
            // null) is diminishing.
            layoutUnRealizedPnlSecond?.textDown?.visible()
            // Futures show their currency below the unrealized PnL instead of a ratio, in the
            // secondary color.
            if (item.isFuture) {
                layoutUnRealizedPnlSecond?.textDown?.setText(item.currency)
                layoutUnRealizedPnlSecond?.textDown?.setTextColor(secondaryColor)
            } else {
                layoutUnRealizedPnlSecond?.textDown?.setText(item.getPositionPnlrString())
                layoutUnRealizedPnlSecond?.textDown?.setTextColor(ColorConfigs.getColor(item.positionPnlr))
                if (!PositionSettingsModel.getCostAlgo(segType?:SegType.SEC).isDiminish) {
                    layoutUnRealizedPnlSecond?.textDown?.gone()
                }
            }

            layoutTodayPnlSecond?.textUp?.setText(item.todayPnlString)
            layoutTodayPnlSecond?.textUp?.setTextColor(item.getTodayPnlColor())
            // Today's PnL percentage is only shown for omnibus accounts. Both lines use the same
            // today-PnL color.
            if (TigerAccountModel.isUsingOmnibus()) {
                layoutTodayPnlSecond?.textDown?.visible()
                layoutTodayPnlSecond?.textDown?.setText(item.todayPnlPercentString)
                layoutTodayPnlSecond?.textDown?.setTextColor(item.getTodayPnlColor())
            } else {
                layoutTodayPnlSecond?.textDown?.gone()
            }
            layoutYesterdayPnlSecond?.textUp?.setText(item.yesterdayPnlString)
            layoutYesterdayPnlSecond?.textUp?.setTextColor(item.yesterdayPnlColor)
            layoutYesterdayPnlSecond?.textDown?.gone()
            layoutOpenPnlSecond?.textUp?.setText(item.unrealPnlString)
            layoutOpenPnlSecond?.textUp?.setTextColor(item.upnlColor)

            // The floating PnL lower line follows the same rule as unrealized PnL: currency for
            // futures, ratio otherwise. Unlike unrealized PnL, it always stays visible.
            if (item.isFuture) {
                layoutOpenPnlSecond?.textDown?.setText(item.currency)
                layoutOpenPnlSecond?.textDown?.setTextColor(secondaryColor)
            } else {
                layoutOpenPnlSecond?.textDown?.setText(item.unrealPnlrString)
                layoutOpenPnlSecond?.textDown?.setTextColor(item.upnlColor)
            }
            layoutOpenPnlSecond?.textDown?.visible()
            layoutRealizedPnlSecond?.textUp?.setText(item.realPnlString)
            layoutRealizedPnlSecond?.textUp?.setTextColor(ColorConfigs.getColor(item.realizedPnl))
            layoutRealizedPnlSecond?.textDown?.gone()
            layoutAmountPercentSecond?.textUp?.setText(NumberUtil.doubleToPercentageString(item.positionsPercent))
            layoutAmountPercentSecond?.textUp?.setTextColor(primaryColor)
            layoutAmountPercentSecond?.textDown?.gone()
            layoutMmValueSecond?.textUp?.setText(NumberUtil.doubleToString(item.mmValue))
            layoutMmValueSecond?.textUp?.setTextColor(primaryColor)
            layoutMmValueSecond?.textDown?.gone()
            layoutMmPercentSecond?.textUp?.setText(NumberUtil.doubleToPercentageString(item.mmPercent))
            layoutMmPercentSecond?.textUp?.setTextColor(primaryColor)
            layoutMmPercentSecond?.textDown?.gone()
            layoutAccruedInterestSecond?.textUp?.setText(NumberUtil.doubleToString(item.accruedInterest))
            layoutAccruedInterestSecond?.textUp?.setTextColor(ColorConfigs.getColor(item.accruedInterest))
            layoutAccruedInterestSecond?.textDown?.gone()
            // Option figures are only looked up, by item.key, when the pinned region shows option
            // data. With no result, or with an invalid implied volatility, all six cells show
            // "--".
            val optionResult = if (isShowOptionData(pinnedDataRegion)) adapter.mHoldingOptionIv[item.key] else null
            if (optionResult != null && !NumberUtil.invalid(optionResult.impliedVolailty)) {
                // A multi-leg holding shows "--" for implied volatility even when a result exists.
                // Its Greeks are still shown with 3 decimal places.
                layoutIvSecond?.textUp?.setText(if (!item.isMLEG) NumberUtil.doubleToPercentageString(optionResult.impliedVolailty) else "--")
                layoutGammaSecond?.textUp?.setText(NumberUtil.formatNumber(optionResult.index.gamma, 3))
                layoutDeltaSecond?.textUp?.setText(NumberUtil.formatNumber(optionResult.index.delta, 3))
                layoutVegaSecond?.textUp?.setText(NumberUtil.formatNumber(optionResult.index.vega, 3))
                layoutRhoSecond?.textUp?.setText(NumberUtil.formatNumber(optionResult.index.rho, 3))
                layoutThetaSecond?.textUp?.setText(NumberUtil.formatNumber(optionResult.index.theta, 3))
            } else {
                layoutIvSecond?.textUp?.setText("--")
                layoutDeltaSecond?.textUp?.setText("--")
                layoutGammaSecond?.textUp?.setText("--")
                layoutVegaSecond?.textUp?.setText("--")
                layoutThetaSecond?.textUp?.setText("--")
                layoutRhoSecond?.textUp?.setText("--")
            }

            layoutIvSecond?.textUp?.setTextColor(primaryColor)
            layoutIvSecond?.textDown?.gone()
            layoutGammaSecond?.textUp?.setTextColor(primaryColor)
            layoutGammaSecond?.textDown?.gone()
            layoutDeltaSecond?.textUp?.setTextColor(primaryColor)
            layoutDeltaSecond?.textDown?.gone()
            layoutVegaSecond?.textUp?.setTextColor(primaryColor)
            layoutVegaSecond?.textDown?.gone()
            layoutThetaSecond?.textUp?.setTextColor(primaryColor)
            layoutThetaSecond?.textDown?.gone()
            layoutRhoSecond?.textUp?.setTextColor(primaryColor)
            layoutRhoSecond?.textDown?.gone()

            btnPnlVisible.setImageResource(
                    ResourceUtil.getDrawableResId(itemView.context,
                            R.attr.tradePnlVisibleIcon)
            )
        }
        // These visibility rules run after both branches, so they apply whether position data is
        // hidden or shown. The PnL visibility button is hidden for digital currency.
        layoutPositionPnl.visibleOrGone(!item.isDigiccy)
        // The margin cells and the option cells follow the proxy's per-region rules. This can hide
        // columns that were filled above.
        layoutMmValueSecond?.visibleOrGone(isShowMarginRatio(pinnedDataRegion))
        layoutMmPercentSecond?.visibleOrGone(isShowMarginRatio(pinnedDataRegion))
        layoutIvSecond?.visibleOrGone(isShowOptionData(pinnedDataRegion))
        layoutDeltaSecond?.visibleOrGone(isShowOptionData(pinnedDataRegion))
        layoutGammaSecond?.visibleOrGone(isShowOptionData(pinnedDataRegion))
        layoutVegaSecond?.visibleOrGone(isShowOptionData(pinnedDataRegion))
        layoutThetaSecond?.visibleOrGone(isShowOptionData(pinnedDataRegion))
        layoutRhoSecond?.visibleOrGone(isShowOptionData(pinnedDataRegion))
        // Flips the per-symbol show/hide preference and rebinds all rows. Every row of the same
        // fullSymbol then changes together.
        btnPnlVisible.setOnClickListener {
            if (TradePrefs.isShowPositionData(item.fullSymbol)) {
                TrackUtils.onAppBehavior("综合账户", "持仓-打开隐藏")
                TradePrefs.setShowPositionData(item.fullSymbol, false)
            } else {
                TrackUtils.onAppBehavior("综合账户", "持仓-关闭隐藏")
                TradePrefs.setShowPositionData(item.fullSymbol, true)
            }
            adapter.notifyDataSetChanged()
        }
        // Only the row whose stored state is true gets its action panel. All other rows hide the
        // panel, so a recycled view does not keep a panel from an earlier holding.
        if (shouldOpen) {
            inflateViewStub()
            // One listener, built from this holding and its multi-leg parent, is attached to every
            // action in the panel.
            val optionClickListener = TradeOperationOnClickListener(item, mlegHoldingParent)
            operationViewStub.findViewById<View>(R.id.action_stock_detail).setOnClickListener(optionClickListener)
            val buy = operationViewStub.findViewById<TextView>(R.id.action_stock_buy)
            // Buy and sell are hidden for options and multi-leg holdings. Those get the
            // add-position action instead.
            buy.visibleOrGone(!item.isMLEG && !item.isOption)
            buy.setOnClickListener(optionClickListener)
            val sell = operationViewStub.findViewById<TextView>(R.id.action_stock_sell)
            // Hong Kong odd-lot holdings get an odd-lot sell label and icon.
            if (item.isHKOddLots) {
                sell.setText(R.string.common_odd_lot_sell)
                sell.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawableFromAttr(sell, R.attr.tradeBsSellOddSmallIcon), null, null)
            } else {
                sell.setText(R.string.common_sell_6)
                sell.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawableFromAttr(sell, R.attr.tradeBsSellSmallIcon), null, null)
            }
            sell.visibleOrGone(!item.isMLEG && !item.isOption)
            sell.setOnClickListener(optionClickListener)
            val addPosition = operationViewStub.findViewById<View>(R.id.action_position_add_pos)
            addPosition.visibleOrGone(item.isMLEG || item.isOption)
            addPosition.setOnClickListener(optionClickListener)
            val closePosition = operationViewStub.findViewById<View>(R.id.action_position_close)
            // The close action needs a non-zero position and is hidden for Hong Kong odd lots. The
            // roll action needs a non-zero position and a contract that PositionSettingsModel
            // reports as rollover-capable.
            closePosition.visibleOrGone(!item.isHKOddLots && item.position != 0L)
            closePosition.setOnClickListener(optionClickListener)
            val rollPosition = operationViewStub.findViewById<View>(R.id.action_position_roll)
            rollPosition.visibleOrGone(PositionSettingsModel.isRolloverSupported(item as Contract) && item.position != 0L)
            rollPosition.setOnClickListener(optionClickListener)
            val action_stock_share = operationViewStub.findViewById<View>(R.id.action_stock_share)
            action_stock_share.setOnClickListener(optionClickListener)
            // The share action is hidden when the ShareLogoEntryHide feature flag is true, and for
            // digital currency.
            if (FeaturesConfigModel.isTrue("ShareLogoEntryHide") || item.isDigiccy) {
                action_stock_share.gone()
            } else {
                action_stock_share.visible()
            }
            val review = operationViewStub.findViewById<View>(R.id.action_review)
            // The review action is shown for FdOrNd accounts when the TradeUp flag is off. The
            // stock PnL action is hidden for the virtual account, bonds and digital currency.
            review.visibleOrGone(TigerAccountModel.isUsingFdOrNd() && !KernelService.getAndroidService().isTradeUp)
            review.setOnClickListener(optionClickListener)
            val stockPnl = operationViewStub.findViewById<View>(R.id.action_stock_pnl)
            stockPnl.visibleOrGone(!KernelService.getTradeService().isUsingVirtual && !item.isBond && !item.isDigiccy)
            stockPnl.setOnClickListener(optionClickListener)
        } else {
            operationViewStub.gone()
        }
    }

    /**
     * On the first open, the field still holds the stub. Calling inflate() puts the inflated
     * layout in the stub's place and returns it, so the field is reassigned and later lookups run
     * on the real panel. In every case, the panel ends up visible.
     */
    private fun inflateViewStub() {
        if (operationViewStub.visibility == View.GONE) {
            if (operationViewStub is ViewStub) {
                operationViewStub = (operationViewStub as ViewStub).inflate()
            }
            operationViewStub.visible()
        } else {
            operationViewStub.visible()
        }
    }

    /**
     * The combo tag applies only to option combos that are not multi-leg, and only outside
     * portfolio strategy mode. The mode is checked for segType, or for the contract's own type
     * when segType is null.
     */
    private fun showOptionCombo(item: Holding): Boolean {
        return item.isOptionCombo && !item.isMLEG && PositionSettingsModel.isPortfolioStrategyMode(segType?:SegType.fromContract(item as Contract)).not()
    }

    /**
     * Stock detail data is only requested when the TradeUp flag is set and the holding is a stock.
     * The result is posted under Event.STOCK_DETAIL_DATA.
     */
    private fun tryLoadStockDetail(item: Holding) {
        if (KernelService.getAndroidService().isTradeUp) {
            if (item.isStock) {
                KernelService.getQuoteService().loadStockDetailData(item, Event.STOCK_DETAIL_DATA)
            }
        }
    }


    /**
     * Lets the first value cell measure at its natural size: weight 0, and its parent wraps its
     * content. This needs holdingValues to hold at least one cell.
     */
    override fun onResetMeasure() {
        val textUpLayoutParams = holdingValues[0].layoutParams as LinearLayout.LayoutParams
        textUpLayoutParams.weight = 0f
        val layoutParam = (holdingValues[0].parent as View).layoutParams
        layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Makes the first value cell stretch: weight 1, and its parent matches the width it is given.
     * This undoes onResetMeasure.
     */
    override fun onMatchParent() {
        val textUpLayoutParams = holdingValues[0].layoutParams as LinearLayout.LayoutParams
        textUpLayoutParams.weight = 1f
        val layoutParam = (holdingValues[0].parent as View).layoutParams
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * These widths come from the proxy, which was created with this holder's segType.
     */
    override val holdingItemWidth: Int
        get() = delegate.holdingItemWidth

    override val holdingMktWidth: Int
        get() = delegate.holdingMktWidth

    override val holdingPnlWidth: Int
        get() = delegate.holdingPnlWidth

    override fun isShowMarginRatio(region: Region): Boolean {
        return delegate.isShowMarginRatio(region)
    }

    override fun isShowOptionData(region: Region): Boolean {
        return delegate.isShowOptionData(region)
    }

    /**
     * The plain TextView variant is passed straight to the proxy. bind itself only uses the
     * up/down variant below.
     */
    override fun refreshPosition(
        valueMap: HashMap<String, TextView>,
        holdingValues: ArrayList<TextView>,
        secGroupType: String?,
        pinnedData: PinnedData
    ) {
        return delegate.refreshPosition(valueMap, holdingValues, secGroupType, pinnedData)
    }

    /**
     * The proxy is given both the map and the list, so that it can fill valueMap with cells keyed
     * by column for this security group and pinned region.
     */
    override fun refreshPositionUpDown(
        valueMap: HashMap<String, UpDownTextView>,
        holdingValues: ArrayList<UpDownTextView>,
        secGroupType: String?,
        pinnedData: PinnedData
    ) {
        return delegate.refreshPositionUpDown(valueMap, holdingValues, secGroupType, pinnedData)
    }



}
