/*
 * Renders the current-position profit and loss card for an option holding. It is a collapsible
 * section with a summary row, index items for break-even, max profit, max loss and average cost,
 * and a P&L curve chart. The host calls init with a DataFetcher, which fills the static rows from
 * the position and contract. It then calls updatePnlAnalysis with the latest underlying price,
 * which launches a coroutine that fetches the option multiplier into shares, runs the
 * combo-strategy calculation twice through the quote service and writes the chart and index items.
 * Before init has stored a fetcher, updatePnlAnalysis returns without doing anything. The expand
 * state is read from TradePrefs on construction and written back only when the user toggles it.
 */
package com.quaroza.stock.pnl

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.helper.widget.Flow
import androidx.fragment.app.FragmentManager

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.FontScaleContext
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TigerThemeContext
import base.stock.tools.gone
import base.stock.tools.isGone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.retrofit.await
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.calholdingMlegRatio
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.network.OptionApi
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.pnl.widget.PnlCurrentPositionIndexItemView
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.optionComboAnalysisPNLChart.Config
import com.quaroza.stock.ui.widget.optionComboAnalysisPNLChart.IOptionComboAnalysisPNLChart
import com.quaroza.stock.utils.UIUtils
import com.elmerio.optionCalculation.CalcOptionComboStrategyParam
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult
import com.elmerio.optionCalculation.StrategyOption

import java.util.Calendar
import java.util.TimeZone

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Inflates its own layout in the init block, so it can be placed directly in XML; JvmOverloads
 * generates the usual view constructor overloads.
 */
class PnlCurrentPositionPnlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Supplies the holding and contract the view renders and receives taps on either summary
     * container. In init, currentPoContract decides between the single and multi-leg layout, while
     * position drives both the rows and the strategy calculation.
     */
    interface DataFetcher {
        val currentPoContract: IBContract?
        val position: Holding?
        fun onCurrentPositionPnlClick()
        val fragmentManager: FragmentManager
    }

    /**
     * Set by init and null until then. While it is null, updatePnlAnalysis,
     * buildOptionComboStrategyParam and getSettlementTimeMills return early, and taps on the
     * containers do nothing.
     */
    private var dataFetcher: DataFetcher? = null
    /**
     * Stays null when the chart view in the layout does not implement
     * IOptionComboAnalysisPNLChart; updatePnlChart then only toggles the no-data view.
     */
    private var pnlChart: IOptionComboAnalysisPNLChart? = null

    /**
     * Every view field below is a lazyFind delegate bound to an id in the inflated layout, so the
     * inflation at the start of the init block has to come before the first of them is read.
     */
    private val titleBar: View by lazyFind(
        this,
        R.id.title_bar
    )
    private val titleArrow: ImageView by lazyFind(
        this,
        R.id.title_arrow
    )
    /**
     * Its visibility is the expand state: toggleContentView reads isGone to decide the next state.
     */
    private val contentView: View by lazyFind(
        this,
        R.id.content
    )

    private val positionPnlLeftFirstLine: TextView by lazyFind(
        this,
        R.id.position_pnl_left_first_line
    )

    private val positionPnlLeftSecondLine: TextView by lazyFind(
        this,
        R.id.position_pnl_left_second_line
    )

    private val positionPnlRight: TextView by lazyFind(
        this,
        R.id.position_pnl_right
    )
    private val positionPnlContainer: View by lazyFind(
        this,
        R.id.position_pnl_container
    )
    private val positionPnlMlegContainer: ViewGroup by lazyFind(
        this,
        R.id.position_pnl_mleg_container
    )
    private val positionPnlMlegMainLeftFirstLine: TextView by lazyFind(
        this,
        R.id.position_pnl_mleg_main_left_first_line
    )
    private val positionPnlMlegMainLeftSecondLine: TextView by lazyFind(
        this,
        R.id.position_pnl_mleg_main_left_second_line
    )
    private val positionPnlMlegMainRight: TextView by lazyFind(
        this,
        R.id.position_pnl_mleg_main_right
    )

    /**
     * Receives one inflated row per leg in init for multi-leg positions.
     */
    private val positionPnlMleLegs: LinearLayout by lazyFind(
        this,
        R.id.position_pnl_mleg_legs
    )
    /**
     * Tied to the main row and the legs container in the init block through bindMainAndLegs.
     */
    private val positionPnlMlegLinkView: PnlHoldingLinkView by lazyFind(
        this,
        R.id.position_pnl_mleg_link_view
    )
    private val positionPnlMlegMain: View by lazyFind(
        this,
        R.id.position_pnl_mleg_main
    )
    private val pnlChartNoData: View by lazyFind(
        this,
        R.id.p_and_l_chart_no_data
    )
    /**
     * Break-even, max profit and max loss get their content from updatePnlAnalysis; the
     * max-profit/loss point and average price are filled in init.
     */
    private val indexBreakEvent: PnlCurrentPositionIndexItemView by lazyFind(
        this,
        R.id.index_break_even
    )
    private val indexMaxProfitLossPoint: PnlCurrentPositionIndexItemView by lazyFind(
        this,
        R.id.index_max_porfit_loss_point
    )
    private val indexMaxProfit: PnlCurrentPositionIndexItemView by lazyFind(
        this,
        R.id.index_max_profit
    )
    private val indexMaxLoss: PnlCurrentPositionIndexItemView by lazyFind(
        this,
        R.id.index_max_loss
    )
    private val indexAveragePrice: PnlCurrentPositionIndexItemView by lazyFind(
        this,
        R.id.index_average_price
    )
    /**
     * Contract multiplier that scales each option's amount in buildOptionComboStrategyParam. It
     * starts at 100 and is replaced by the multiplier parsed from the option brief, and it keeps
     * its previous value if the fetch or parse fails. Example: a multiplier of 100 and a leg ratio
     * of 2 give an amount of 200.
     */
    private var shares = 100
    /**
     * Handle of the running analysis. Each updatePnlAnalysis call cancels it before launching a
     * new one, so an earlier run stops at its next suspension point instead of writing over a
     * later one.
     */
    private var updatePnlAnalysis: Job? = null

    init {
        // Inflation with attachToRoot true must come first, because every lazyFind field resolves
        // against the children it adds.
        LayoutInflater.from(context).inflate(R.layout.layout_pnl_current_position_pnl_view, this, true)
        titleBar.setOnClickListener {
            toggleContentView()
        }

        // Both summary containers get the same rounded outline drawable; only one of them is shown
        // at a time, depending on the contract type.
        positionPnlContainer.background = RoundedRectColorDrawable(
            0,
            DensityUtil.dp2px(8F),
            ResourceUtil.getColorFromTheme(context, R.attr.colorA3),
            DensityUtil.dp2px(1f)
        )
        positionPnlMlegContainer.background = RoundedRectColorDrawable(
            0,
            DensityUtil.dp2px(8F),
            ResourceUtil.getColorFromTheme(context, R.attr.colorA3),
            DensityUtil.dp2px(1f)
        )
        // Taps on either summary container go to the DataFetcher; before init they do nothing
        // because dataFetcher is null.
        positionPnlContainer.setOnClickListener {
            dataFetcher?.onCurrentPositionPnlClick()
        }
        positionPnlMlegContainer.setOnClickListener {
            dataFetcher?.onCurrentPositionPnlClick()
        }

        // bindMainAndLegs receives the link view's own parent together with the main row and the
        // legs container; leg rows added later in init go into that same container.
        val comboView = positionPnlMlegLinkView.parent as View
        positionPnlMlegLinkView.bindMainAndLegs(comboView, positionPnlMlegMain, positionPnlMleLegs)

        // Restores the saved state without byHand, so construction neither writes the preference
        // back nor sends a tracking event.
        expandOrCollapseContentView(TradePrefs.isPnlCurrentPositionPnlViewExpand())

        initPnlChart()
    }

    /**
     * Configures the chart only when the layout's chart view implements
     * IOptionComboAnalysisPNLChart. The positional Config arguments follow the Config
     * constructor's order, so reordering them changes their meaning.
     */
    private fun initPnlChart() {
        val pnlChart = findViewById<View>(R.id.p_and_l_chart)
        if (pnlChart is IOptionComboAnalysisPNLChart) {
            this.pnlChart = pnlChart
            val bgGreenColor1 = Color.parseColor("#4D27C77E")
            val bgGreenColor2 = Color.parseColor("#0D27C77E")
            val bgRedColor1 = Color.parseColor("#4DF25855")
            val bgRedColor2 = Color.parseColor("#0DF25855")
            // KernelPrefs.isRedDown() swaps which color draws the main line and which fills it,
            // and which gradient pair marks the up and down areas, so the curve follows the user's
            // color convention.
            pnlChart.config = (
                Config(
                    DensityUtil.dp2px(20F),
                    DensityUtil.dp2px(28F),
                    DensityUtil.dp2px(10F),
                    ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary),
                    DensityUtil.sp2px(context, 16f),
                    5,
                    ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary),
                    formatNumber = { v ->
                        NumberUtil.formatNumber(v.toDouble(), 2)
                    },
                    DensityUtil.dp2px(2F),
                    DensityUtil.sp2px(context, 14f),
                    false,
                    ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary),
                    DensityUtil.dp2px(.5f),
                    ResourceUtil.getColorFromTheme(context, R.attr.ttsdk_btnTextColor),
                    priceTextFormat = {
                        "$" + NumberUtil.formatNumber(it.toDouble(), 2)
                    },
                    costTextFormat = {
                        "$" + NumberUtil.formatNumber(it.toDouble(), 2)
                    },
                    DensityUtil.sp2px(context, 0f),
                    ResourceUtil.getColorFromTheme(context, R.attr.colorB4),
                    DensityUtil.dp2px(2f),
                    DensityUtil.dp2px(4f),
                    ResourceUtil.getColorFromTheme(context, android.R.attr.listDivider),
                    DensityUtil.dp2px(1f),

                    normalMainColor = ResourceUtil.getColor(if (KernelPrefs.isRedDown()) R.color.color_b6_white else R.color.color_b7_white),
                    normalMainFillColor = ResourceUtil.getColor(if (KernelPrefs.isRedDown()) R.color.color_b7_white else R.color.color_b6_white),
                    normalGradientUpColors = if (KernelPrefs.isRedDown()) intArrayOf(
                        bgGreenColor1,
                        bgGreenColor2
                    ) else intArrayOf(bgRedColor1, bgRedColor2),
                    normalGradientDownColors = if (KernelPrefs.isRedDown()) intArrayOf(
                        bgRedColor1,
                        bgRedColor2
                    ) else intArrayOf(bgGreenColor1, bgGreenColor2),
                    normalMainLineWidth = DensityUtil.dp2px(1F),
                    normalBaseLineColor = ResourceUtil.getColorFromTheme(context, R.attr.colorB5),
                    normalBaseLineWidth = DensityUtil.dp2px(1F),
                    normalBaseLineTextColor = ResourceUtil.getColorFromTheme(
                        context,
                        android.R.attr.textColorTertiary
                    ),
                    normalBreakEvenCircleRadius = DensityUtil.dp2px(1F),
                    normalEditorLineWidth = DensityUtil.dp2px(3F),
                    normalEditorPriceLineWidth = DensityUtil.dp2px(4F),
                    normalZoomOffset = DensityUtil.dp2px(5f),
                    normalYAxisBottomOffset = DensityUtil.dp2px(5f),
                )
            )
        }
    }

    /**
     * Stores the fetcher and fills the summary and index items; nothing beyond storing happens
     * unless both position and contract are present. A contract of type SecType.MLEG switches to
     * the multi-leg container with one row per leg, and any other type uses the single-contract
     * row.
     */
    fun init(dataFetcher: DataFetcher) {
        this.dataFetcher = dataFetcher
        val pnl = dataFetcher.position
        val contract = dataFetcher.currentPoContract
        if (pnl != null && contract != null) {
            // The holding's formatted P&L text is shown as is and is also inspected for its sign
            // to pick a color.
            val pnlStr = pnl.positionPnlString
            if (contract.secType == SecType.MLEG) {
                // 多腿持仓
                positionPnlContainer.gone()
                positionPnlMlegContainer.visible()
                // update mleg main
                positionPnlMlegMainLeftFirstLine.text = pnl.firstLineInfo ?: ""
                // Joins one "expiry strike right" fragment per leg with "/". The expiry loses its
                // first four characters; if it is shorter than that, substring throws and the
                // empty catch leaves it unchanged. Null parts become empty strings.
                val leggedSymbolStr = (pnl.legPositions ?: emptyList()).let { legs ->
                    var result = ""
                    legs.forEachIndexed { index, it ->
                        if (index != 0) result += "/"
                        var expiry = it.expiry ?: ""
                        try {
                            expiry = expiry.substring(4)
                        } catch (e: Throwable) {
                        }
                        val strike = it.strike ?: ""
                        val right = it.right?.toSimpleString() ?: ""
                        result += "$expiry $strike$right"
                    }
                    result
                }
                positionPnlMlegMainLeftSecondLine.text = leggedSymbolStr
                positionPnlMlegMainRight.text = pnlStr ?: ""
                // The color depends only on the text's sign: null, empty or "--" maps to 0.0, a
                // leading "-" to -1.0 and anything else to 1.0. For example, "-12.30" gives -1.0
                // and "8.10" gives 1.0, and CommonPrefs.getDisplayColor turns that value into the
                // color.
                val positionPnl =
                    if (pnlStr.isNullOrEmpty() || pnlStr == "--") 0.0 else if (pnlStr.startsWith(
                            "-"
                        )
                    ) -1.0 else 1.0
                positionPnlMlegMainRight.setTextColor(CommonPrefs.getDisplayColor(positionPnl))

                // Despite its name, this collects each leg's average cost per share, comma-joined,
                // and ends up in the average-price item, not the break-even item.
                var breakEven = ""

                // update mleg legs
                (pnl.legPositions ?: emptyList()).forEachIndexed { index, it ->
                    val view = LayoutInflater.from(context).inflate(
                        R.layout.layout_position_pnl_leg, positionPnlMlegContainer, false
                    )
                    val symbol = view.findViewById<TextView>(R.id.symbol)
                    val ratio = view.findViewById<TextView>(R.id.ratio)
                    val code = view.findViewById<TextView>(R.id.code)
                    val pnlView = view.findViewById<TextView>(R.id.pnl)
                    // Option legs use getOptionNameString with 12; other legs show firstLineInfo.
                    symbol.text = if (it.isOption) {
                        it.getOptionNameString(12)
                    } else {
                        it.firstLineInfo
                    }
                    code.text = "${it.expiry} ${it.strike}"
                    val pnlStr = it.positionPnlString
                    pnlView.text = pnlStr ?: ""
                    // Applies the same sign-to-color rule as the main row, using this leg's own
                    // P&L text.
                    val positionPnl =
                        if (pnlStr.isNullOrEmpty() || pnlStr == "--") 0.0 else if (pnlStr.startsWith(
                                "-"
                            )
                        ) -1.0 else 1.0
                    pnlView.setTextColor(CommonPrefs.getDisplayColor(positionPnl))
                    // A long leg gets "+", a short leg "-" and a zero position no sign, followed
                    // by calholdingMlegRatio for the leg within the combo. For example, a short
                    // leg with ratio 1 shows "-1" and is colored as negative; an unsigned ratio is
                    // colored as positive.
                    val ratioStr =
                        (if (it.position > 0) "+" else if (it.position < 0) "-" else "") + calholdingMlegRatio(
                            it,
                            pnl
                        )
                    ratio.text = ratioStr
                    ratio.setTextColor(CommonPrefs.getDisplayColor(if (ratioStr.startsWith("-")) -1.0 else 1.0))
                    positionPnlMleLegs.addView(view)

                    // Costs are formatted with NumberUtil.formatNumber at 2 and separated by
                    // commas, with no comma before the first leg.
                    if (breakEven.isNotEmpty()) breakEven += ","
                    breakEven += NumberUtil.formatNumber(it.getAverageCostPerShare(PositionCostType.AVERAGE), 2)
                }
                val indexItemFlow = findViewById<Flow>(R.id.index_items)

                // Multi-leg layouts leave the max-profit/loss-point item out of the Flow and hide
                // it, then give the remaining items the large width.
                indexItemFlow.referencedIds = intArrayOf(
                    R.id.index_break_even,
                    R.id.index_max_profit,
                    R.id.index_max_loss,
                    R.id.index_average_price
                )

                indexMaxProfitLossPoint.gone()
                indexBreakEvent.setLargeWidth()
                indexMaxProfitLossPoint.setLargeWidth()
                indexMaxProfit.setLargeWidth()
                indexMaxLoss.setLargeWidth()
                indexAveragePrice.setLargeWidth()
                // Shows the comma-joined leg costs built in the loop above.
                indexAveragePrice.content = (breakEven)
            } else {
                // 非多腿持仓
                positionPnlContainer.visible()
                positionPnlMlegContainer.gone()
                // The single-contract row passes 30 to getOptionNameString, against 12 for leg
                // rows.
                positionPnlLeftFirstLine.text = contract.getOptionNameString(30)

                // WI contracts prefix the second line with their symbol and a space.
                val str = if (contract.isWI) {
                    "${contract.symbol} "
                } else {
                    ""
                }
                positionPnlLeftSecondLine.text = "$str${contract.expiry} ${contract.strike}"
                // Puts the region image in the left drawable slot of the second line.
                ViewUtil.setTextViewDrawable(
                    positionPnlLeftSecondLine,
                    UIUtils.getRegionImageRes(contract.region),
                    0
                )
                positionPnlRight.text = pnlStr ?: ""
                val positionPnl =
                    if (pnlStr.isNullOrEmpty() || pnlStr == "--") 0.0 else if (pnlStr.startsWith(
                            "-"
                        )
                    ) -1.0 else 1.0
                positionPnlRight.setTextColor(CommonPrefs.getDisplayColor(positionPnl))

                val indexItemFlow = findViewById<Flow>(R.id.index_items)
                // Single contracts keep all five items in the Flow, including the max-profit/loss
                // point, each at the small width.
                indexItemFlow.referencedIds = intArrayOf(
                    R.id.index_break_even,
                    R.id.index_max_porfit_loss_point,
                    R.id.index_max_profit,
                    R.id.index_max_loss,
                    R.id.index_average_price
                )
                indexBreakEvent.setSmallWidth()
                indexMaxProfitLossPoint.setSmallWidth()
                indexMaxProfitLossPoint.visible()
                indexMaxProfit.setSmallWidth()
                indexMaxLoss.setSmallWidth()
                indexAveragePrice.setSmallWidth()

                // A long or flat position (position >= 0) titles this item as the max-loss point
                // and a short one as the max-profit point; the value shown is the strike in both
                // cases.
                indexMaxProfitLossPoint.title = (
                    ResourceUtil.getString(
                        if (pnl.position >= 0) {
                            R.string.common_max_loss_point
                        } else {
                            R.string.common_max_profit_point
                        }
                    )
                )
                indexMaxProfitLossPoint.content = (NumberUtil.formatNumber(pnl.strikeDouble, 2))
                indexAveragePrice.content = (
                    NumberUtil.formatNumber(pnl.getAverageCostPerShare(PositionCostType.AVERAGE), 2)
                )
            }
        }
    }

    /**
     * A gone content view means collapsed, so the toggle expands it, and the reverse; byHand is
     * true so the choice is saved.
     */
    private fun toggleContentView() {
        expandOrCollapseContentView(contentView.isGone(), true)
    }

    /**
     * Shows or hides the content and picks the arrow icon from the theme. Only user toggles
     * (byHand) persist the state to TradePrefs and send a tracking event.
     */
    private fun expandOrCollapseContentView(expand: Boolean, byHand: Boolean = false) {
        contentView.visibleOrGone(expand)
        titleArrow.setImageResource(
            ResourceUtil.getResourceIdFromTheme(
                context,
                if (expand) R.attr.arrowUpIcon else R.attr.arrowDownIcon
            )
        )
        if (byHand) {
            TradePrefs.setPnlCurrentPositionPnlViewExpand(expand)
            TrackUtils.onActionClick("个股盈亏明细页", "展开收起", mapOf("stockpnlComp" to "当前持仓盈亏"))
        }
    }

    /**
     * Runs the two-pass strategy calculation for the current position at the given underlying
     * price and writes the curve, break-evens, max profit and max loss. Returns at once before
     * init or when there is no position.
     */
    fun updatePnlAnalysis(stockLatestPrice: Double) {
        val holding = dataFetcher?.position ?: return
        updatePnlAnalysis?.cancel()
        // A new MainScope is created on each call and runs on the main dispatcher, so views can be
        // updated directly after each suspension.
        updatePnlAnalysis = MainScope().launch {
            val position = dataFetcher?.position
            if (position != null) {
                // Only the first entry, which is the first leg for multi-leg or the position
                // itself otherwise, is used to look up the multiplier; all legs then share it
                // through shares.
                val positionList = if (position.isMLEG) {
                    (position.legPositions ?: emptyList()).toMutableList()
                } else {
                    mutableListOf(position)
                }
                positionList.firstOrNull()?.let {
                    // Any failure in the brief request or the parse is swallowed and shares keeps
                    // its previous value, so the calculation below still runs.
                    try {
                        val contractId =
                            OptionApi.getOptionBriefUrl(it.symbol, it.region)
                        val optionBrief = UniversalQuoteModel.getOptionDetailBrief(
                            contractId,
                            it.symbol,
                            it.expiryLong,
                            it.strike,
                            it.rightString,
                            false
                        )
                        val optionBriefResponse = optionBrief.await()
                        // The response body is turned into a string and parsed by
                        // OptionDetail.fromJson for the leg's region; its multiplier is truncated
                        // with toInt.
                        val optionBriefStr = optionBriefResponse.body().toString()
                        try {
                            shares = OptionDetail.fromJson(optionBriefStr, it.region).multiplier.toInt()
                        } catch (e: Throwable) {
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
            // With five points and no break-evens the range is the price plus or minus 5%; for
            // example, price 100 gives 95, 97.5, 100, 102.5 and 105. A null param, meaning no
            // position or no settlement time, ends the job without touching the views.
            val param =
                buildOptionComboStrategyParam(buildPnlChartUnderlyingList(stockLatestPrice, 5, emptyList()))
                    ?: return@launch // 第一步，先根据当前股价得出一个大略的上下限
            val result =
                doCalcOptionComboStrategy(emptyList(), Region.getRegionBySymbol(holding.symbol), param)
            // Break-evens that NumberUtil.invalid rejects are dropped. If none remain, the latest
            // price alone seeds the second range, and as a single value it gives that price plus
            // or minus 5%.
            val validBreakEvens = result?.breakEvens?.filterNot { NumberUtil.invalid(it) } ?: emptyList()
            val underlyingList: List<Double> = if (validBreakEvens.isEmpty()) {
                listOf(stockLatestPrice)
            } else {
                validBreakEvens
            }
            // For example, break-evens at 90 and 110 give a spread of 20, so the 301 points run
            // from 70 to 130 in steps of 0.2.
            val param2 =
                buildOptionComboStrategyParam(buildPnlChartUnderlyingList(stockLatestPrice, 301, underlyingList))
                    ?: return@launch // 第二步，用步骤一得到的盈亏平衡点计算需要绘制的上下限范围（301个点）
            val result2 =
                doCalcOptionComboStrategy(emptyList(), Region.getRegionBySymbol(holding.symbol), param2)
            // Pairs each performance with the underlying price at the same index, so the result is
            // expected to hold one performance per underlying value. Points with an infinite or
            // NaN coordinate are dropped, and a null array or result gives an empty list.
            val expPnlLineDataList =
                param2.underlyingArray?.let { underlyingArray ->
                    result2?.performances?.mapIndexed { index, performance ->
                        PointF(
                            underlyingArray[index].toFloat(),
                            performance.pnl.toFloat()
                        )
                    }
                }?.filterNot {
                    it.x.isInfinite() || it.x.isNaN() || it.y.isInfinite() || it.y.isNaN()
                } ?: emptyList()
            // An empty list makes updatePnlChart show the no-data view.
            updatePnlChart(if (expPnlLineDataList.size == 1) { // 只有一个数据时候不显示盈亏曲线
                emptyList()
            } else expPnlLineDataList)

            // These come from the second pass only; the first pass served only to size the range.
            val maxProfit = result2?.maxProfit
            val maxLoss = result2?.maxLoss

            // Finite values go through formatPrice, positive and negative infinity become "+∞" and
            // "-∞", and null becomes "--". NaN is not infinite, so it also reaches formatPrice.
            val maxProfitStr =
                maxProfit?.takeIf { it != Double.POSITIVE_INFINITY && it != Double.NEGATIVE_INFINITY }
                    ?.let { NumberUtil.formatPrice(it) } ?: if (maxProfit == Double.POSITIVE_INFINITY) {
                    "+∞"
                } else if (maxProfit == Double.NEGATIVE_INFINITY) {
                    "-∞"
                } else {
                    "--"
                }

            val maxLossStr =
                maxLoss?.takeIf { it != Double.POSITIVE_INFINITY && it != Double.NEGATIVE_INFINITY }
                    ?.let { NumberUtil.formatPrice(it) } ?: if (maxLoss == Double.POSITIVE_INFINITY) {
                    "+∞"
                } else if (maxLoss == Double.NEGATIVE_INFINITY) {
                    "-∞"
                } else {
                    "--"
                }

            var breakEvensStr = ""
            // Each break-even follows the same infinity rules but uses formatNumber at 2; entries
            // are comma-joined, and a null or empty list ends as "--".
            result2?.breakEvens?.forEachIndexed { index, breakEven ->
                if (index != 0) breakEvensStr += ","
                breakEvensStr += (breakEven.takeIf { it != Double.POSITIVE_INFINITY && it != Double.NEGATIVE_INFINITY }
                    ?.let { NumberUtil.formatNumber(it, 2) }
                    ?: if (breakEven == Double.POSITIVE_INFINITY) {
                        "+∞"
                    } else if (breakEven == Double.NEGATIVE_INFINITY) {
                        "-∞"
                    } else {
                        "--"
                    })
            }
            if (breakEvensStr.isEmpty()) breakEvensStr = "--"

            // The index items are written only at the end of a completed run; a cancelled or
            // early-returning run leaves the previous values in place.
            indexBreakEvent.content = (breakEvensStr)
            indexMaxProfit.content = (maxProfitStr)
            indexMaxLoss.content = (maxLossStr)
        }
    }

    /**
     * Passes the curve with empty and null values for the other setData arguments. The no-data
     * view is shown exactly when the list is empty, even when pnlChart is null.
     */
    private fun updatePnlChart(expPnlLineDataList: List<PointF>) {
        pnlChart?.setData(expPnlLineDataList, emptyList(), null, null)
        pnlChartNoData.visibleOrGone(expPnlLineDataList.isEmpty())
    }

    /**
     * Builds evenly spaced underlying prices for the calculation. A count of 1 returns just the
     * price; otherwise the range depends on how many break-evens are given, and the values are
     * generated by repeated addition from min.
     */
    private fun buildPnlChartUnderlyingList(
        stockLatestPrice: Double, underLineDataCount: Int,
        validBreakEvens: List<Double>
    ): List<Double> {
        val underlyingList: MutableList<Double> = mutableListOf()
        if (underLineDataCount == 1) { // 只需要记一个点
            underlyingList.add(stockLatestPrice)
            return underlyingList
        }
        val min: Double
        val max: Double
        val dynamic: Double
        // No break-evens: price plus or minus 5%. One break-even: that value plus or minus 5%.
        // Several: the span from the lowest to the highest, widened by that same span on each
        // side.
        if (validBreakEvens.isEmpty()) {
            dynamic = stockLatestPrice * 0.05
            min = stockLatestPrice - dynamic
            max = stockLatestPrice + dynamic
        } else if (validBreakEvens.size == 1) {
            min = validBreakEvens[0] - validBreakEvens[0] * 0.05
            max = validBreakEvens[0] + validBreakEvens[0] * 0.05
        } else {
            val minBreakEven = validBreakEvens.minOrNull()!!
            val maxBreakEven = validBreakEvens.maxOrNull()!!
            dynamic = maxBreakEven - minBreakEven
            min = minBreakEven - dynamic
            max = maxBreakEven + dynamic
        }

        val range = max - min

        // For a count of 5 the step splits the range into 4 intervals, so the last value lands on
        // max apart from floating-point drift from the repeated addition.
        val step = range / (underLineDataCount - 1)

        for (i in 0..<underLineDataCount) {
            if (i == 0) {
                underlyingList.add(min)
            } else {
                underlyingList.add(underlyingList[i - 1] + step)
            }
        }

        // 去掉非正数的点，并从末尾去掉同样数量的点
        val sizeBefore = underlyingList.size
        // This counts the non-positive values (n). If n exceeds the number of positives, all
        // positives are returned; otherwise the positives are cut to sizeBefore minus 2n. For
        // example, 301 points with 20 non-positive keep 281 positives and then the first 261 of
        // them.
        val needToRemoveNegativeElementCount =
            sizeBefore - underlyingList.filter { it > 0 }.size
        return if (needToRemoveNegativeElementCount > (sizeBefore - needToRemoveNegativeElementCount)) {
            underlyingList.filter { it > 0 }
        } else {
            underlyingList.filter { it > 0 }
                .subList(0, sizeBefore - needToRemoveNegativeElementCount * 2)
        }
    }

    /**
     * Wraps the quote service's asynchronous calcOptionComboStrategy in a suspending call that the
     * caller awaits in sequence for each pass.
     */
    private suspend fun doCalcOptionComboStrategy(
        openAndCloseTimeList: List<List<Long>>,
        region: Region,
        calcOptionComboStrategyParam: CalcOptionComboStrategyParam
    ): CalcOptionComboStrategyResult? = suspendCancellableCoroutine { continuation ->
        val future = KernelService.getQuoteService()
            .calcOptionComboStrategy(openAndCloseTimeList, region, calcOptionComboStrategyParam)
        // The view's context is unwrapped from either of the two wrapper context types and must
        // then be an AppCompatActivity, or the cast throws.
        val context = when (context) {
            is FontScaleContext -> (context as FontScaleContext).originalContext
            is TigerThemeContext -> (context as TigerThemeContext).originalContext
            else -> context
        } as AppCompatActivity
        // The future is scheduled through scheduleUIResumed on that activity before the completion
        // callback is attached.
        val scheduleUIResumedFuture = future.scheduleUIResumed(context)
        // Only the result value is passed on and the throwable is not, so callers handle a null
        // result by falling back to "--" and empty lists.
        scheduleUIResumedFuture.whenComplete { result, throwable ->
            continuation.resume(
                result,
                null
            )
        }
    }

    /**
     * Turns the position into one StrategyOption per leg, or one for a single contract, plus the
     * settlement date and the underlying prices. Returns null without a position or a settlement
     * time.
     */
    private fun buildOptionComboStrategyParam(underlyingList: List<Double>): CalcOptionComboStrategyParam? {
        val position = dataFetcher?.position ?: return null
        val settementTimeMills = getSettlementTimeMills() ?: return null

        val optionList: MutableList<StrategyOption> = mutableListOf()

        val list =
            if (position.isMLEG) (position.legPositions ?: emptyList()).toMutableList() else mutableListOf(
                position
            )
        // Multi-leg entries use their ratio within the combo as qty; a single contract uses 1, so
        // its amount equals shares.
        list.forEach { holding ->
            val qty = if (position.isMLEG) {
                calholdingMlegRatio(holding, position)
            } else {
                1
            }
            // Any right other than CALL, including null, is treated as a put (-1).
            val callOrPut = if (holding.right == OptRight.CALL) 1 else -1
            val strike: Double = holding.strikeDouble
            // Expiry is encoded as year, month and day in the holding's own time zone;
            // Calendar.MONTH counts from zero, hence the +1.
            val expiry = IntArray(3)
            val calendarExpiry = Calendar.getInstance(TimeZone.getTimeZone(holding.timeZone))
            calendarExpiry.timeInMillis = holding.expiryLong
            expiry[0] = calendarExpiry.get(Calendar.YEAR)
            expiry[1] = calendarExpiry.get(Calendar.MONTH) + 1
            expiry[2] = calendarExpiry.get(Calendar.DAY_OF_MONTH)
            val cost: Double = holding.getAverageCostPerShare(PositionCostType.AVERAGE)
            val amount: Int = shares * qty
            // Long or flat positions get direction 0 and short ones 1.
            val direction: Int = if (holding.position >= 0) 0 else 1
            optionList.add(
                StrategyOption(
                    callOrPut,
                    strike,
                    expiry,
                    cost,
                    amount,
                    direction,
                    holding.strikeDouble
                )
            )
        }
        val underlyingArray = underlyingList.toDoubleArray()
        val settlementDate: IntArray = IntArray(3)
        // The settlement date is read in the New York time zone, unlike leg expiries, which use
        // each holding's zone, so the same instant can fall on a different day in each.
        val instance = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
        instance.timeInMillis = settementTimeMills
        settlementDate[0] = instance.get(Calendar.YEAR)
        settlementDate[1] = instance.get(Calendar.MONTH) + 1
        settlementDate[2] = instance.get(Calendar.DAY_OF_MONTH)

        val array = optionList.toTypedArray()
        return CalcOptionComboStrategyParam(
            underlyingArray,
            0.0,
            0.0,
            0,
            settlementDate,
            array,
            interestRate = null,
            preCalibration = true
        )
    }

    /**
     * Returns the expiry instant to settle at. For a single contract this is its expiryLong; for a
     * multi-leg position it is the raw expiryLong of the leg with the earliest expiry date.
     * Returns null when there is no position or no legs.
     */
    private fun getSettlementTimeMills(): Long? {
        val position = dataFetcher?.position ?: return null
        var settlementTimeMills: Long? = null
        if (position.isMLEG) {
            if (!(position.legPositions != null && (position.legPositions?.size ?: 0) > 0)) {
                return null
            }
            // Starts from the first leg; with only one leg that expiry is returned directly.
            var millis = (position.legPositions?.map { it.expiryLong } ?: emptyList()).first()
            if ((position.legPositions?.map { it.expiryLong } ?: emptyList()).size > 1) {
                // Every leg is converted in the first leg's time zone, so all dates are compared
                // on the same calendar.
                val instance =
                    Calendar.getInstance(
                        TimeZone.getTimeZone(
                            (position.legPositions ?: emptyList()).first().timeZone
                        )
                    )
                instance.timeInMillis = millis
                // HOUR_OF_DAY, MINUTE and SECOND are reset before comparing so legs are compared by date
                // rather than exact time. Milliseconds are kept as they are.
                instance.set(Calendar.HOUR_OF_DAY, 0)
                instance.set(Calendar.MINUTE, 0)
                instance.set(Calendar.SECOND, 0)
                var dateMills = instance.timeInMillis

                (position.legPositions?.map { it.expiryLong } ?: emptyList()).drop(1)
                    .forEach {
                        val instance2 =
                            Calendar.getInstance(
                                TimeZone.getTimeZone(
                                    (position.legPositions
                                        ?: emptyList()).first().timeZone
                                )
                            )
                        instance2.timeInMillis = it
                        instance2.set(Calendar.HOUR_OF_DAY, 0)
                        instance2.set(Calendar.MINUTE, 0)
                        instance2.set(Calendar.SECOND, 0)
                        val dateMills2 = instance2.timeInMillis

                        // Only a strictly earlier date replaces the choice, so among legs on the
                        // same date the first in list order wins. The leg's original timestamp is
                        // kept, not the zeroed-hour value.
                        if (dateMills > dateMills2) {
                            dateMills = dateMills2
                            millis = it
                        }
                    }
            }
            settlementTimeMills = millis
        } else {
            settlementTimeMills = position.expiryLong
        }
        return settlementTimeMills
    }

}
