/*
 * Shows option analysis for one underlying in three charts: a call/put sentiment ratio line, a
 * volume bar chart with an open-interest line, and implied-volatility curves for calls and puts by
 * strike on one expiry. onRefresh starts three loads (analysis, company actions, option chains),
 * and their results are kept in fields that the bind methods read when drawing. The IV chart runs
 * one async calculation per call and per put, and draws only once every result for the current
 * pass is in; a generation counter drops results from older passes. The date chooser, the
 * ratio-direction toggle and the IV broadcast each update the view on their own.
 */
package com.quaroza.option.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.consts.Event
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.OptRight
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.format
import base.stock.tools.hardware.DensityUtil
import com.quaroza.chart.Chart
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.MinValueDotLineRenderer
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.HighlightLineCircleRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.BottomXArrowAxisLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomXLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYArrowAxisLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.chart.utils.XClosestEntryToHighlightAlgorithm
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.config.BFFPersonalizeRuleItem
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChainIV
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.kernel.data.quote.OptionCorporateActions
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.widget.CompanyActionRenderer
import com.quaroza.option.ui.widget.OptionDateChooser
import com.quaroza.quote.data.OptionAnalysis
import com.quaroza.quote.data.Sentiment
import com.quaroza.quote.data.VolumeAnalysis
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.OptionModel2
import com.quaroza.quote.option.OptionCalcHelper
import com.quaroza.quote.option.OptionCalcUtils
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import java.util.ArrayList
import java8.util.concurrent.CompletableFuture

open class OptionAnalysisFragment : BaseStockDetailFragment() {

    /**
     * Starts as the saved "PCRatioSettings" rule value, or null if it is missing or not a String;
     * the title click flips it between "CPRatio" and "PCRatio", and getRatio reads it to choose
     * the ratio direction.
     */
    private var call2put: String? = KernelService.getAndroidService().getPersonalizeRuleData("PCRatioSettings") as? String

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_option_analysis
    }

    /**
     * The expiry date shown in the IV chart; while it is empty, loadChains fetches the full chain
     * set instead of a single chain.
     */
    private var currentDate: String? = null
    /**
     * All expiries and their chains from the full load; single-chain loads add to it, and
     * bindIVChart reads the chain for currentDate from it.
     */
    private var chains: OptionChains? = null
    /**
     * The last analysis response; onUIRender draws the sentiment and volume charts from it.
     */
    private var analysis: OptionAnalysis? = null
    protected var dividend: OptionCorporateActions.DividendBean? = null
    /**
     * Company actions marked on the sentiment and volume charts; an empty list is used until they
     * arrive.
     */
    private var actions: List<CompanyAction>? = null


    /**
     * Maps the setting value to the sentiment title; any other value, null included, gives an
     * empty title.
     */
    private val ratioMap = mapOf(
            "CPRatio" to "Call/Put ratio",
            "PCRatio" to "Put/Call ratio"
    )

    /**
     * The views below are found on first access; the ones built with backgroundView!! throw if
     * they are read before that view exists.
     */
    private val textTitleSentiment: TextView by lazyFind<TextView>(R.id.text_title_sentiment)
    private val textTitleTransactionRatio: TextView by lazyFind<TextView>(R.id.text_title_transaction_ratio)
    private val chartCallPutRatio: Chart by lazyFind<Chart>(R.id.chart_call_put_ratio)
    private val chartTransactionRatio: Chart by lazyFind<Chart>(R.id.chart_transaction_ratio)
    private val chartCallPutIv: Chart by lazyFind<Chart>(R.id.chart_iv_change)
    private val legendIV: HorizontalLegendView by lazyFind<HorizontalLegendView>(R.id.legend_iv)
    private val optionChainChooser: OptionDateChooser by lazyFind<OptionDateChooser>(R.id.option_chain_chooser)
    private val legend: HorizontalLegendView by lazyFind<HorizontalLegendView>(R.id.legend)
    private val textCallPutRatio: TextView by lazyFind<TextView>(R.id.text_call_put_ratio)
    private val textSentimentExplain: TextView by lazyFind<TextView>(R.id.text_sentiment_explain)
    private val textSkewness: TextView by lazyFind<TextView>(R.id.text_skewness)
    private val textSkewnessExplain: TextView by lazyFind<TextView>(R.id.text_skewness_explain)
    private val llIvContainer: LinearLayout by lazy { backgroundView!!.findViewById(R.id.ll_iv_container) }
    private val tvCpValue: TextView by lazy { backgroundView!!.findViewById(R.id.tv_cp_value) }
    private val tvIvValue: TextView by lazy { backgroundView!!.findViewById(R.id.tv_iv_value) }
    private val tvCpRatioValue: TextView by lazy { backgroundView!!.findViewById(R.id.tv_cp_ratio_value) }
    private val tvIvPercentValue: TextView by lazy { backgroundView!!.findViewById(R.id.tv_iv_percent_value) }
    private val tvCpIndexExplain: TextView by lazy { backgroundView!!.findViewById(R.id.tv_cp_index_explain) }
    private val scrollViewHeaderInfo: HorizontalScrollView by lazy { backgroundView!!.findViewById(R.id.scroll_container_header_info) }

    /**
     * Read from KernelPrefs when the activity is created and written back in onPause; nothing else
     * here changes it.
     */
    private var unusualPrefsSetting = 0

    /**
     * Raised at the start of each bindIVChart; an async IV result whose captured generation
     * differs belongs to an older pass and is dropped.
     */
    private var ivGeneration = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Clicking the title flips the ratio direction, saves it as a personalize rule (the save
        // result is ignored), and calls onUIRender so the sentiment chart is redrawn with the new
        // direction.
        textTitleSentiment.text = getCall2PutText()
        textTitleSentiment.setOnClickListener {
            // A null setting becomes "CPRatio", because only an exact "CPRatio" flips to
            // "PCRatio".
            call2put = if (call2put == "CPRatio") "PCRatio" else "CPRatio"
            textTitleSentiment.text = getCall2PutText()
            val data = arrayListOf(BFFPersonalizeRuleItem(4, "PCRatioSettings", call2put ?: ""))
            BFFModel.putConfigAll(ConfigAll(personalizeRuleList = data))
                    .whenComplete { _, _ -> }
            TrackUtils.onAppBehavior("标的详情页", "期权Tab-看涨情绪切换")
            onUIRender()
        }
        // Explanation links are wired only when the app is not TradeUp and the
        // ExplanationEntryHide flag is off; otherwise all three entries are hidden. onCreateView
        // hides tvCpIndexExplain under the same condition.
        if (!KernelService.getAndroidService().isTradeUp && !FeaturesConfigModel.isTrue("ExplanationEntryHide")) {
            textSentimentExplain.setOnClickListener { onClickSentimentExplain() }
            textTitleTransactionRatio.setOnClickListener { onClickVolumeExplain() }
            textSkewnessExplain.setOnClickListener { Navigations.startOptionSkewnessHelpPage(context) }
        } else {
            textSkewnessExplain.gone()
            textSentimentExplain.gone()
            view?.findViewById<View>(R.id.text_transaction_ratio_explain)?.gone()
        }

        // loadDataOnResume later shows or hides this header according to the user's
        // chain-statistics preference.
        scrollViewHeaderInfo.visible()

        legendIV.apply {
            resetLegendElement()
            addElement(FormEle(Shape.LINE, ColorConfigs.getRiseColor()))
            addElement(LabelEle("Call"))
            addElement(FormEle(Shape.LINE, ColorConfigs.getDownColor()))
            addElement(LabelEle("Put"))
        }

        // Choosing another expiry sets currentDate first, so loadChains takes the single-chain
        // path for that date.
        optionChainChooser.setOnChooseListener { selectedDate ->
            currentDate = selectedDate
            loadChains()
        }

        KernelService.getAndroidService().addExposureTarget(chartCallPutIv, "行情", "标的详情页", "期权Tab-波动率曲线曝光")
        KernelService.getAndroidService().addExposureTarget(chartCallPutRatio, "行情", "标的详情页", "期权Tab-看涨情绪曝光")
        KernelService.getAndroidService().addExposureTarget(chartTransactionRatio, "行情", "标的详情页", "期权Tab-成交统计曝光")

        llIvContainer.visible()
        unusualPrefsSetting = KernelPrefs.getUnusualOptionIndex()
    }

    override fun onPause() {
        super.onPause()
        KernelPrefs.setUnusualOptionIndex(unusualPrefsSetting)
    }

    fun getCall2PutText() = ratioMap[call2put] ?: ""

    /**
     * The stored ratio is returned as is for "CPRatio" (null becomes 0) and inverted otherwise.
     * For example, a ratio of 2.0 is shown as 0.5. A null or zero ratio gives 0 rather than a
     * division by zero.
     */
    fun getRatio(ratio: Double?): Double {
        return if (call2put == "CPRatio") {
            ratio ?: 0.0
        } else {
            if (ratio == null || ratio == 0.0) 0.0 else 1 / ratio
        }
    }

    /**
     * Opens a community post chosen by region; onClickVolumeExplain does the same for the volume
     * chart.
     */
    private fun onClickSentimentExplain() {
        if (Volatiles.isCHNRegion()) {
            ICommunityNavigations.startTweetDetailPage(context, 398605170L)
        } else {
            ICommunityNavigations.startTweetDetailPage(context, 9081467644L)
        }
    }

    private fun onClickVolumeExplain() {
        if (Volatiles.isCHNRegion()) {
            ICommunityNavigations.startTweetDetailPage(context, 394997061L)
        } else {
            ICommunityNavigations.startTweetDetailPage(context, 9081468230L)
        }
    }

    /**
     * Starts three loads side by side. The analysis and company-action completions each store
     * their result and call renderUI, so the render after the later of the two has both available.
     * Once a chain set has loaded, currentDate is set, and later refreshes reload only that
     * expiry's chain.
     */
    override fun onRefresh() {
        // Hong Kong underlyings query the "hkoption" source by their option symbol; others query
        // "option" by their symbol.
        scheduleUIResumed(OptionModel2.loadOptionAnalysis(
                if (stockDetail?.isHk!!) "hkoption" else "option", if (stockDetail?.isHk!!) stockDetail?.optionSymbol else stockDetail?.symbol,
                null, false, false, false, false, false, 0, 0L
        ), this)
                .whenComplete() { response, _ ->
                    onLoadPageDataComplete(response)
                }

        scheduleUIResumed(FundamentalModel.loadStockCompanyAction(contract, -1), this)
                .whenComplete() { response, _ ->
                    actions = response
                    renderUI()
                }

        loadChains()
    }

    /**
     * Does nothing without a stockDetail. The first load fetches every chain using the latest
     * price. Later loads fetch one expiry using a copy of stockDetail whose etf and symbolType
     * come from the original and whose symbol is the one chains.dates maps for currentDate.
     */
    private fun loadChains() {
        if (stockDetail == null) {
            return
        }
        if (TextUtils.isEmpty(currentDate)) {
            scheduleUIResumed(OptionModel.loadAllOptionChains(stockDetail!!, contract.latestPrice), this)
                    .whenComplete { response, _ ->
                        onLoadAllChainsComplete(response)
                    }
        } else {
            scheduleUIResumed(OptionModel.loadSingleOptionChain(StockDetail(stockDetail).apply {
                etf = stockDetail!!.etf
                symbolType = stockDetail!!.symbolType
                symbol = chains?.dates?.get(currentDate)
            }, currentDate), this)
                    .whenComplete { response, _ ->
                        onLoadSingleChainComplete(response)
                    }
        }
    }

    /**
     * The IV-ratio help link opens its help page; it is hidden for TradeUp or when
     * ExplanationEntryHide is set.
     */
    override fun onCreateView() {
        super.onCreateView()

        tvCpIndexExplain.setOnClickListener {
            Navigations.startOptionTvCpHelpPage(context)
        }
        if (KernelService.getAndroidService().isTradeUp || FeaturesConfigModel.isTrue("ExplanationEntryHide")) {
            tvCpIndexExplain.visibleOrGone(false)
        }
    }

    /**
     * Updates the four header values whenever an OPTION_CHAIN_IV event carries JSON that parses;
     * messages that fail to parse leave the header unchanged.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        registerEvent(Event.OPTION_CHAIN_IV, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                GsonHelper.fromJson(intent.extractMsg(), OptionChainIV::class.java)?.let {
                    tvCpValue.text = NumberUtil.formatNumber(it.callPutRatio, 2)
                    tvIvValue.text = NumberUtil.doubleToPercentageString(it.impliedVol30Days)
                    tvCpRatioValue.text = NumberUtil.formatNumber(it.ivHisVRatio, 2)
                    // The percentile is scaled before formatting, so 0.4567 is shown as "45.67%".
                    tvIvPercentValue.text = NumberUtil.formatNumber(it.percentile * 100, 2) + "%"
                }
            }
        })
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        scrollViewHeaderInfo.visibleOrGone(StockDetailUIPrefs.isShowOptionChainStatistics())
    }

    /**
     * Requests analysis for a single option symbol at the expiry of currentDate, using the
     * contract's time zone. Here only the skewness in the reply is used.
     */
    private fun loadIvData(symbol: String) {
        scheduleUIResumed(OptionModel2.loadOptionAnalysis(
                if (stockDetail?.isHk!!) "hkoption" else "option", if (stockDetail?.isHk!!) stockDetail?.optionSymbol else stockDetail?.symbol,
                symbol, false, false, false, false, false, 0, IBContract.getExpiryLong(currentDate, contract.timeZone)
        ), this)
                .whenComplete() { response, _ ->
                    onLoadIvComplete(response)
                }
    }

    /**
     * Hides the skewness text when the reply or its skewness is null. Otherwise the value is shown
     * to three decimals, with one string resource for negative skewness and another for zero or
     * positive.
     */
    private fun onLoadIvComplete(response: OptionAnalysis?) {
        val skewness = response?.skewness
        textSkewness.visibleOrGone(skewness != null)
        if (skewness != null) {
            if (skewness < 0) {
                textSkewness.text = ResourceUtil.getString(R.string.common_the_skewness_is_s_iv, skewness.format(3))
            } else {
                textSkewness.text = ResourceUtil.getString(R.string.common_the_skewness_is_s_iv_1, skewness.format(3))
            }
        }
    }

    /**
     * Stores the analysis even when it is null, so the charts drawn from it are skipped until a
     * later load brings data.
     */
    private fun onLoadPageDataComplete(optionAnalysis: OptionAnalysis?) {
        analysis = optionAnalysis
        renderUI()
    }

    /**
     * Each chart is drawn only when its section exists in the analysis, so a missing sentiment or
     * volume section leaves that chart as it was.
     */
    override fun onUIRender() {
        analysis?.let { analysis ->
            analysis.sentiment?.let(this::bindSentimentData)
            analysis.volumeAnalysis?.let(this::bindVolumeAnalysisData)
        }
    }

    /**
     * Ignored until the full chain set exists. The chain is stored under its date, but the IV
     * chart is rebuilt only if that date is still selected, so a late reply for an expiry the user
     * has left does not replace the current chart.
     */
    protected fun onLoadSingleChainComplete(chain: OptionChain?) {
        if (chains == null || chain == null) return
        chains?.put(chain.date, chain);
        if (chain.date == currentDate) {
            bindIVChart()
        }
    }

    /**
     * Shows the loading layout first. An empty or null result broadcasts
     * STOCK_DETAIL_OPTION_CHAIN_EMPTY and keeps the old chains. Otherwise the default date is
     * selected, the chooser is filled with all expiry keys, and the IV chart is drawn if a chain
     * exists for that date.
     */
    protected fun onLoadAllChainsComplete(chain: OptionChains?) {
        chartCallPutIv.emptyLayoutId = R.layout.layout_loading;
        chartCallPutIv.reset();
        if (chain?.chains.isNullOrEmpty()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_OPTION_CHAIN_EMPTY));
            return;
        }
        this.chains = chain
        chains?.let {
            currentDate = it.getDefaultDate()
            optionChainChooser.setDates(chains!!.dates.keys, currentDate)
            if (chains != null && chains!![currentDate] != null) {
                bindIVChart()
            }
        }
    }

    /**
     * Builds the IV curves for currentDate. It queries skewness with the first option symbol,
     * picks a strike window around the price, starts one IV calculation per call and per put
     * inside the window, and lets each completion try to render. The strike list is filled during
     * this call, and the call and put lists grow as results arrive.
     */
    private fun bindIVChart() {

        // Take a new generation before any futures start, so completions from earlier passes fail
        // the generation check.
        val generation = ++ivGeneration
        chartCallPutIv.reset();

        // 取第一个 symbol 来查询偏度
        val list = chains!![currentDate].data
        if (list.isNotEmpty()) {
            val firstItemSymbol = list[0].symbol
            loadIvData(firstItemSymbol)
        }

        val callValues = arrayListOf<CalcResult>()
        val putValues = arrayListOf<CalcResult>()
        val xVales = arrayListOf<Double>()

        // The window is centred on the first strike above the underlying's latest price, searched
        // in list order.
        val firstStrikeItem = list.firstOrNull { it.strikePrice() > stockDetail!!.latestPrice }

        // 以首个高于现价的行权价为中心，上下各取三倍 call 与 put 中间价之和作为范围
        var min = .0
        var max = .0
        // Half-width is three times the sum of the call and put mid prices. For example, strike
        // 100 with call mid 2 and put mid 1.5 gives 10.5, so the window is 89.5 to 110.5. Only
        // strikes strictly inside it are used.
        firstStrikeItem?.let {
            val callPrice = (firstStrikeItem.call.bidPrice + firstStrikeItem.call.askPrice) / 2
            val putPrice = (firstStrikeItem.put.bidPrice + firstStrikeItem.put.askPrice) / 2
            val strikePrice = firstStrikeItem.strikePrice()
            val i = (callPrice + putPrice) * 3
            min = strikePrice - i
            max = strikePrice + i
        }

        // With no strike above the price, min and max stay 0, so the chart shows the standard
        // empty layout instead.
        if (max == min) {
            chartCallPutIv.emptyLayoutId = ChartConfig.EMPTY_VIEW_LAYOUT;
            chartCallPutIv.reset();
            return;
        }

        if (!list.isNullOrEmpty()) {
            list.forEach {
                if (it.strikePrice() > min && it.strikePrice() < max) {
                    val call = it.call
                    val callTargetPrice = OptionCalcUtils.calcTargetPrice(call.askPrice, call.bidPrice)
                    // Each completion first checks that its generation is still current. A null
                    // result, or an IV that NumberUtil treats as too small, is still added, as a
                    // NaN value with the option's strike. This keeps the call and put counts
                    // aligned with the strike count, and renderIVChart later drops the NaN points.
                    showVolatility(stockDetail!!.isIndex(), callTargetPrice, call.expiryLong, call.strike, call.ratesBonds, OptRight.CALL, stockDetail!!, chains?.openAndCloseTime!!)
                            .also { future ->
                                scheduleUIResumed(future, this@OptionAnalysisFragment)
                                        .whenComplete { result, _ ->
                                            if (generation != ivGeneration) return@whenComplete
                                            if (result != null && NumberUtil.isPriceChangeTooSmall(result.impliedVolailty)) {
                                                result.impliedVolailty = Double.NaN
                                            }
                                            callValues.add(CalcResult(result?.strike ?: NumberUtil.parseDouble(call.strike), result?.impliedVolailty ?: Double.NaN))
                                            renderIVChart(xVales, callValues, putValues, min, max);
                                        }
                            }

                    val put = it.put
                    val putTargetPrice = OptionCalcUtils.calcTargetPrice(put.askPrice, put.bidPrice)
                    showVolatility(stockDetail!!.isIndex(), putTargetPrice, put.expiryLong, put.strike, put.ratesBonds, OptRight.PUT, stockDetail!!, chains?.openAndCloseTime!!)
                            .also { future ->
                                scheduleUIResumed(future, this@OptionAnalysisFragment)
                                        .whenComplete { result, _ ->
                                            if (generation != ivGeneration) return@whenComplete
                                            if (result != null && NumberUtil.isPriceChangeTooSmall(result.impliedVolailty)) {
                                                result.impliedVolailty = Double.NaN
                                            }
                                            putValues.add(CalcResult(result?.strike ?: NumberUtil.parseDouble(put.strike), result?.impliedVolailty ?: Double.NaN))
                                            renderIVChart(xVales, callValues, putValues, min, max);
                                        }
                            }
                    // The strike is added once per row in the window, so the strike count is the
                    // number of call results and of put results expected.
                    xVales.add(NumberUtil.parseDouble(it.strike))
                }
            }
        }
    }

    /**
     * One computed point: strike on x and implied volatility as a fraction on y; NaN means no
     * point is drawn.
     */
    data class CalcResult(val strike: Double, val value: Double)

    /**
     * Returns until all three lists have the same length, which means every call and put result
     * for the current pass has arrived. Only then does it build the two sorted curves with their
     * axes, markers and highlights.
     */
    private fun renderIVChart(xVales: ArrayList<Double>, callValues: ArrayList<CalcResult>, putValues: ArrayList<CalcResult>, min: Double, max: Double) {

        if (xVales.size != callValues.size || xVales.size != putValues.size || callValues.size != putValues.size) {
            return;
        }

        /**
         * NaN values are removed and points are sorted by strike, because results arrive in
         * completion order rather than strike order.
         */
        val callEntries = callValues.filter { !it.value.isNaN() }.sortedBy { it.strike }.map { Entry(it.strike.toFloat(), it.value) }.toMutableList()
        val putEntries = putValues.filter { !it.value.isNaN() }.sortedBy { it.strike }.map { Entry(it.strike.toFloat(), it.value) }.toMutableList()

        val dataSet1 = DataSet(callEntries, ColorConfigs.getRiseColor())
        val data = Data(dataSet1)
        val dataSet2 = DataSet(putEntries, ColorConfigs.getDownColor())
        data.add(dataSet2)
        val renderer = LineChartRenderer(data)

        /**
         * IV is stored as a fraction and shown as a percentage, so 0.2534 appears as "25.34%".
         */
        val yAxisFormat = IValueFormatter {
            NumberUtil.formatNumber(it * 100, 2, 2) + "%"
        }
        renderer.addLabelRenderer(LeftYLabelRenderer(6, yAxisFormat))
        renderer.addLabelRenderer(LeftYArrowAxisLabelRenderer("IV%"))

        /**
         * The x axis has three labels: the window edges and the strike in the middle of xVales by
         * list position. The edges also fix the x range through customMinX and customMaxX.
         */
        val customPoints = floatArrayOf(min.toFloat(), xVales[xVales.size / 2].toFloat(), max.toFloat())
        val customLabels = arrayOf(NumberUtil.formatPrice(min), stockDetail!!.formatPrice(xVales[xVales.size / 2]), NumberUtil.formatPrice(max));
        val customXLabelRenderer = CustomXLabelRenderer(customPoints, customLabels)
        customXLabelRenderer.labelMarginFromChart = DensityUtil.dp2px(8f)

        renderer.customMinX = customPoints[0]
        renderer.customMaxX = customPoints[2]
        renderer.limitRange = true
        renderer.closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()
        renderer.addLabelRenderer(customXLabelRenderer)
        renderer.addLabelRenderer(BottomXArrowAxisLabelRenderer(ResourceUtil.getString(R.string.common_strike)))

        /**
         * With drawMax off, the minimum-value marker is labelled with "IV " and the value as a
         * percentage.
         */
        val minValueDotLineRenderer = MinValueDotLineRenderer()
        minValueDotLineRenderer.drawMax = false
        minValueDotLineRenderer.iValueFormatter = IValueFormatter {
            return@IValueFormatter "IV ${NumberUtil.doubleToPercentageString(it)}"
        }
        renderer.addAdditionRenderer(minValueDotLineRenderer)


        renderer.addHighlightRenderer(FloatIndexVerticalHighlightLineRenderer())
        /**
         * The marker colours and shapes are ordered as a transparent first slot, then the call
         * colour and the put colour, matching the two data sets.
         */
        renderer.addHighlightRenderer(IvMarkerRenderer(callEntries, putEntries, this@OptionAnalysisFragment, intArrayOf(Color.TRANSPARENT, ColorConfigs.getRiseColor(), ColorConfigs.getDownColor()), arrayOf(null, Shape.LINE, Shape.LINE)))

        chartCallPutIv.setChartRenderer(renderer)
        chartCallPutIv.animateXY()
    }

    /**
     * Draws daily volume as bars on the right axis and open interest as a line on the left axis in
     * one chart. Null volume or open interest counts as 0. Company actions are marked on the bars,
     * and the legend is rebuilt for the two series.
     */
    private fun bindVolumeAnalysisData(volumeAnalysis: VolumeAnalysis) {
        chartTransactionRatio.reset()
        val items = volumeAnalysis.items
        val size = items?.size ?: 0

        val barValues = mutableListOf<BarEntry>()
        val xLabels = arrayListOf<String>()
        val lineValues = arrayListOf<Entry>()

        // Only the first, middle and last items get a date label. For example, with 7 items,
        // indices 0, 3 and 6 are labelled and the rest get empty strings.
        volumeAnalysis.items?.forEachIndexed { index, item ->
            val x = index.toFloat()
            lineValues.add(Entry(x, (item.openInt ?: 0).toDouble()));
            barValues.add(BarEntry(x, (item.volume ?: 0).toDouble()));
            xLabels.add(
                    if (index == 0 || index == size / 2 || index == size - 1) formatDate(item.time) else "",
            );
        }

        val barRenderer = BarChartRenderer(DataSet(barValues, ResourceUtil.getColor(R.color.blue_44)));
        barRenderer.startAtZero = true;
        barRenderer.drawValue = false;
        barRenderer.firstLastBarPadding = 0;
        barRenderer.addLabelRenderer(RightYLabelRenderer(5, IValueFormatter {
            NumberUtil.doubleBigToStringWithUnit(it, true)
        }))
        barRenderer.addLabelRenderer(XLabelRenderer(xLabels));

        barRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        barRenderer.addHighlightRenderer(VolumeAnalysisMarkerRenderer(volumeAnalysis, this, intArrayOf(Color.TRANSPARENT, ResourceUtil.getColor(R.color.purple_84), ResourceUtil.getColor(R.color.blue_44)), arrayOf(null, Shape.LINE, Shape.RECT)))

        barRenderer.addAdditionRenderer(CompanyActionRenderer.createIndexList(volumeAnalysis.items
                ?: listOf(), actions
                ?: listOf()) { it.time ?: 0L })

        // 设置线图
        val lineRenderer = LineChartRenderer(DataSet(lineValues, ResourceUtil.getColor(R.color.purple_84)));
        lineRenderer.addLabelRenderer(LeftYLabelRenderer(5, IValueFormatter {
            NumberUtil.doubleBigToStringWithUnit(it, true)
        }))

        // A null maximum skips the custom axis range. This happens only when items is null or
        // empty, or when the largest item's own value is null.
        val maxVolume = volumeAnalysis.items?.maxByOrNull { it.volume ?: 0L }?.volume
        val maxOpenInt = volumeAnalysis.items?.maxByOrNull { it.openInt ?: 0L }?.openInt
        val minOpenInt = volumeAnalysis.items?.minByOrNull { it.openInt ?: 0L }?.openInt

        // With bars starting at zero and the top set to three times the peak volume, the bars fill
        // at most the lower third of the chart height.
        maxVolume?.let {
            barRenderer.customMaxY = maxVolume.toFloat() * 3
        }
        // The line range is widened by the spread on each side. For example, open interest from
        // 100 to 300 gives an axis from -100 to 500, so the line sits in the middle third, above
        // the bars.
        if (maxOpenInt != null && minOpenInt != null) {
            lineRenderer.customMinY = minOpenInt.toFloat() - (Math.abs(maxOpenInt - minOpenInt))
            lineRenderer.customMaxY = maxOpenInt.toFloat() + (Math.abs(maxOpenInt - minOpenInt))
        }
        chartTransactionRatio.setChartRenderer(barRenderer);

        chartTransactionRatio.addRenderer(lineRenderer)
        chartTransactionRatio.addRenderer(ShadowLineChartRenderer(lineRenderer))

        // The bar renderer is the main chart renderer. The line and its shadow are added on top
        // and bound to the bars through a RendererAlign connector.
        val connector = RendererAlign().bind(barRenderer, lineRenderer)
        chartTransactionRatio.addConnector(connector)
        chartTransactionRatio.animateXYOnce()

        legend.apply {
            resetLegendElement()
            addElement(FormEle(Shape.LINE, ResourceUtil.getColor(R.color.purple_84)))
            addElement(LabelEle(ResourceUtil.getString(R.string.common_unclosed)))
            addElement(FormEle(Shape.RECT, ResourceUtil.getColor(R.color.blue_44)))
            addElement(LabelEle(ResourceUtil.getString(R.string.common_vol)))
        }
    }

    /**
     * Draws the ratio history through getRatio, so the line and the "current" text follow the
     * direction selected in the title. Only the first, middle and last points get date labels, and
     * company actions are marked by time.
     */
    private fun bindSentimentData(sentiment: Sentiment) {

        chartCallPutRatio.reset();

        val lineValues = arrayListOf<Entry>()
        val xLabels = arrayListOf<String>()

        val items = sentiment.items
        val size = items?.size ?: 0

        sentiment.items?.forEachIndexed { index, sentimentItem ->
            lineValues.add(Entry(index.toFloat(), getRatio(sentimentItem.ratio)));
            xLabels.add(if (index == 0 || index == size / 2 || index == size - 1) formatDate(sentimentItem.time) else "");
        }

        val renderer = LineChartRenderer(DataSet(lineValues, ResourceUtil.getColor(R.color.orange_ff68)));
        renderer.addLabelRenderer(LeftYLabelRenderer(4, IValueFormatter {
            NumberUtil.formatNumber(it, 2)
        }))
        renderer.addLabelRenderer(XLabelRenderer(xLabels));

        renderer.addHighlightRenderer(HighlightLineCircleRenderer())
        renderer.addHighlightRenderer(SentimentMarkerRenderer(sentiment, this, intArrayOf(Color.TRANSPARENT, ResourceUtil.getColor(R.color.yellow_9122)), arrayOf(null, Shape.LINE)))

        renderer.addAdditionRenderer(CompanyActionRenderer.createIndexList(sentiment.items
                ?: listOf(), actions
                ?: listOf()) { it.time ?: 0L })

        // The current value comes from the last item. With no items, getRatio returns 0.
        textCallPutRatio.text = ResourceUtil.getString(R.string.common_current_1) + ": " + NumberUtil.formatNumber(getRatio(sentiment.items?.lastOrNull()?.ratio), 2)

        chartCallPutRatio.setChartRenderer(renderer);
        chartCallPutRatio.animateXYOnce()
    }

    /**
     * Hong Kong contracts format the date in Hong Kong time and others in Eastern time; a null
     * time is formatted as 0.
     */
    fun formatDate(time: Long?): String {
        return if (contract.isHk) {
            TimeUtil.toMonthAndDayHkt(time
                    ?: 0);
        } else {
            TimeUtil.toMonthAndDayEst(time
                    ?: 0);
        }
    }

    /**
     * Forwards one option's data to OptionCalcHelper.calcOptionIndex, along with the underlying's
     * latest price, dividend rate, region and the parsed strike. The target price is passed in two
     * argument positions.
     */
    private fun showVolatility(isIndex: Boolean, targetPrice: Double, expiryLong: Long, strike: String, ratesBonds: Double, right: OptRight, stockDetail: StockDetail, openAndCloseTimeList: List<List<Long>>): CompletableFuture<OptionResult> {
        return OptionCalcHelper.calcOptionIndex(isIndex, openAndCloseTimeList, expiryLong, ratesBonds, stockDetail.latestPrice, targetPrice,
                stockDetail.dividendRate, NumberUtil.parseDouble(strike), right, stockDetail.region, targetPrice);
    }
}
