/*
 * Shows a scenario analysis for selling one option contract, described by a PremiumsItem passed as
 * JSON in the "premiumItem" intent extra. onCreate decodes the item into the view model, fills the
 * header card and the fixed texts, and wires the above/below-strike choice, the trades list and
 * the scroll exposure tracking. It then registers observers and asks the view model to load the
 * analysis data and the transaction orders. A change to either the choice or the analysis data
 * runs updateChart, which picks one of four put/call by above/below-strike branches. Each branch
 * colours the chart side panels, builds a highlighted description and calls renderKChart, which
 * plots past closes plus one predicted trend on a y axis centred on the strike.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.annotation.ColorInt
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.tiger.trade.utils.launch
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.FakeActionBar

import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.AdditionRenderer
import com.quaroza.kernel.data.quote.OptionScenarioAnalysisData
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.PremiumsItem
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.OptionSellScenarioTransactionOrdersAdapter
import com.quaroza.stockdetail.ui.viewmodel.OptionSellScenarioViewModel

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class OptionSellScenarioActivity : BaseStockActivity() {

    /**
     * Holds premiumItem and the loaded LiveData that every method here reads, so onCreate must set
     * premiumItem before any other member touches it.
     */
    private val viewModel: OptionSellScenarioViewModel by viewModels()

    // 页面停留开始时间
    private var onCreateTimeMillis: Long = 0

    /**
     * Every view is filled from viewModel.premiumItem, so the decode step must stay ahead of all
     * the view setup below it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both theme calls run before super.onCreate and before any layout is set.
        ThemeManager.disableActionBar(this)
        setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))
        super.onCreate(savedInstanceState)
        onCreateTimeMillis = System.currentTimeMillis()
        // The non-null assertion throws if the decoded item is null, so the screen must be opened
        // with the "premiumItem" extra, as startThisActivity does.
        viewModel.premiumItem =
            GsonHelper.fromJson(intent.getStringExtra("premiumItem"), PremiumsItem::class.java)!!
        setContentView(R.layout.activity_option_sell_scenario)
        val actionBar = findViewById<FakeActionBar>(R.id.action_bar_option_sell_scenario)
        actionBar.setBackEnabled(true)
        // An expiry of exactly eight characters is split 4/2/2 with slashes, e.g. "YYYYMMDD"
        // becomes "YYYY/MM/DD". Any other length is shown unchanged. A null expiry, strike or
        // right is written by the string template as the text null.
        actionBar.titleView.text = "${viewModel.premiumItem.symbol} ${
            viewModel.premiumItem.expiry?.let {
                if (it.length == 8) {
                    "${it.substring(0, 4)}/${it.substring(4, 6)}/${it.substring(6, 8)}"
                } else it
            }
        } ${viewModel.premiumItem.strike} ${viewModel.premiumItem.right?.uppercase()}"
        // Moves the title to the left and gives it a 48dp left margin.
        actionBar.setTitleLayoutLeft()
        ViewUtil.setMarginLeftPixel(actionBar.titleLayout, DensityUtil.dp2px(48f))
        // The left icon only forwards to the activity's back handling.
        actionBar.setOnActionListener(object : FakeActionBar.SimpleOnActionListener() {
            override fun onClickIconLeft() {
                activity!!.onBackPressed()
            }
        })

        // Header card with an 8dp rounded colorA5 background. Tapping it opens the stock detail
        // page for the contract that the view model builds from premiumItem.
        findViewById<View>(R.id.header_card).apply {
            // 设置背景
            background = RoundedRectColorDrawable(
                ResourceUtil.getColorFromTheme(
                    this@OptionSellScenarioActivity,
                    R.attr.colorA5
                ), DensityUtil.dp2px(8f)
            )

            setOnClickListener {
                Navigations.startStockDetail(
                    this@OptionSellScenarioActivity,
                    viewModel.getOptionContract()
                )
            }
        }
        findViewById<ImageView>(R.id.header_card_logo).apply {
            StockLogoHelper.displayLogo(viewModel.getOptionContract(), this)
        }
        findViewById<TextView>(R.id.header_card_left_top_txt).apply {
            val symbol = viewModel.premiumItem.symbol
            val strike = viewModel.premiumItem.strike
            val right = viewModel.premiumItem.right
            // Unlike the action bar title, this shows "--" when any of symbol, strike or right is
            // null or empty, so the non-null assertion on right is reached only after that check.
            this.text = if (symbol.isNullOrEmpty() || strike.isNullOrEmpty() || right.isNullOrEmpty()) {
                "--"
            } else {
                "${viewModel.premiumItem.symbol} ${viewModel.premiumItem.strike} ${viewModel.premiumItem.right!!.uppercase()}"
            }
        }
        findViewById<TextView>(R.id.header_card_right_top_txt).apply {
            // Shows the probability text as given, or "--" when it is null, in the colour
            // CommonPrefs gives for true.
            setText(viewModel.premiumItem.bxmProfitProbability ?: "--")
            setTextColor(CommonPrefs.getDisplayColor(true))
        }
        findViewById<TextView>(R.id.header_card_left_bottom_txt).apply {
            // Prefixes the premium with the currency symbol of the region inferred from the symbol
            // alone. The T1Price below resolves its region from market and symbol together.
            // Missing premium or days show as "--".
            this.text = ResourceUtil.getString(
                R.string.mobile_comm_common_chance_to_earn_in_days,
                Currency.getCurrencyByRegion(Region.getRegionBySymbol(viewModel.premiumItem.symbol)).symbol + (viewModel.premiumItem.premium
                    ?: "--"),
                viewModel.premiumItem.leftDays ?: "--"
            )
        }
        findViewById<TextView>(R.id.scenario_analysis_title_1).apply {
            // Same expiry and strike formatting as the action bar title, prefixed with the
            // common_sell_6 string.
            this.text = "${ResourceUtil.getString(R.string.common_sell_6)} ${viewModel.premiumItem.symbol} ${
                viewModel.premiumItem.expiry?.let {
                    if (it.length == 8) {
                        "${it.substring(0, 4)}/${it.substring(4, 6)}/${it.substring(6, 8)}"
                    } else it
                }
            } ${viewModel.premiumItem.strike} ${viewModel.premiumItem.right?.uppercase()}"
        }

        // 权利金及币种名称
        val T1Price = viewModel.premiumItem.premium +
                Currency.getCurrencyByRegion(
                    Region.fromString(
                        viewModel.premiumItem.market,
                        viewModel.premiumItem.symbol
                    )
                ).longDetailName
        // Colours the premium-and-currency text inside the localized sentence with colorB30. This
        // relies on the formatted string containing T1Price verbatim, since indexOf returns -1
        // when it does not. Here T1Price joins premium and currency name with no space, while
        // updateChart inserts one.
        findViewById<TextView>(R.id.scenario_analysis_desc_1).apply {
            val orig = ResourceUtil.getString(R.string.mobile_comm_common_premium_get_regardless, T1Price)

            val spannableString = SpannableStringBuilder(orig)

            val startIndex = orig.indexOf(T1Price)
            val endIndex = startIndex + T1Price.length
            spannableString.setSpan(
                ForegroundColorSpan(
                    ResourceUtil.getColorFromTheme(
                        this@OptionSellScenarioActivity.context,
                        R.attr.colorB30
                    )
                ),
                startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            this.text = spannableString
        }


        // The days value is passed to the format as is, with no "--" fallback.
        findViewById<TextView>(R.id.scenario_analysis_title_2).apply {
            this.text = ResourceUtil.getString(
                R.string.mobile_comm_common_wait_exp,
                viewModel.premiumItem.leftDays
            )
        }

        // Position 0 means stock above strike and position 1 means below. Each change is pushed
        // into the view model, and the observer redraws the chart from there. Only changes made by
        // the user are tracked.
        findViewById<SingleChoiceView>(R.id.if_stock_price_single_choice).apply {
            onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
                override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                    viewModel.setIsStockPriceBiggerThenStrikePriceSelected(pos == 0)
                    if (byUser) {
                        TrackUtils.onActionClick(
                            TRACK_PAGE_NAME,
                            "行权价tab",
                            mapOf(
                                "requirement_id" to 149,
                                "track_sign" to "adetails.b15925.c15931.behavior.action"
                            )
                        )
                    }
                }
            }
            // 如果股价 > 行权价
            val isGreaterThen =
                ResourceUtil.getString(R.string.mobile_comm_common_if_stock_above, viewModel.premiumItem.strike)
            // The suffix depends on the contract side. For a put, above strike shows the OTM
            // probability and below shows ITM. For a call it is the reverse. Each side falls back
            // to "--" when the view model returns null.
            val isGreaterThenSuffix = StringBuilder()
                .append(" (")
                .append(if (viewModel.premiumItem.right?.uppercase() == OptRight.PUT.value.uppercase()) viewModel.getOTM() ?: "--" else viewModel.getITM() ?: "--")
                .append(")")
                .toString()

            // 如果股价 < 行权价
            val isLessThen =
                ResourceUtil.getString(R.string.mobile_comm_common_if_stock_below, viewModel.premiumItem.strike)
            val isLessThenSuffix = StringBuilder()
                .append(" (")
                .append(if (viewModel.premiumItem.right?.uppercase() == OptRight.PUT.value.uppercase()) viewModel.getITM() ?: "--" else viewModel.getOTM() ?: "--")
                .append(")")
                .toString()
            // Labels and suffixes are parallel lists, and their order must match the
            // position-0-above and position-1-below mapping used in the listener.
            setData(listOf(isGreaterThen, isLessThen), listOf(isGreaterThenSuffix, isLessThenSuffix))
        }


        // The raw strike string labels the strike line area of the chart.
        findViewById<TextView>(R.id.chart_strike_tv).apply {
            this.text = viewModel.premiumItem.strike
        }

        findViewById<TextView>(R.id.chart_expiration_date).apply {
            // Formats the view model's expiry timestamp in the view model's time zone.
            this.text = TimeUtil.toDate(viewModel.expiryLong, viewModel.timeZone)
        }

        findViewById<RecyclerView>(R.id.transaction_trades_rv).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter is a field built at construction, so it already exists here. The
            // transaction-orders observer later feeds it data.
            adapter = optionSellScenarioTransactionOrdersAdapter
        }

        findViewById<TextView>(R.id.place_order_button).apply {
            TextViewUtil.setTextBold(this, true)
            setOnClickListener {
                startPlaceOrder()
                TrackUtils.onActionClick(
                    TRACK_PAGE_NAME,
                    "交易",
                    mapOf(
                        "requirement_id" to 149,
                        "track_sign" to "adetails.b15925.c15926.behavior.action"
                    )
                )
            }
        }

        // The exposure event is sent only when the trades section's bottom edge has stayed on
        // screen for 2000 ms. Each scroll in that state cancels the pending job and restarts the
        // wait, and scrolling the edge off screen cancels it. tmpJob is captured by the listener,
        // so only one pending job exists at a time.
        findViewById<NestedScrollView>(R.id.scroll_layout).let { scrollView ->
            var tmpJob: Job? = null
            val rect = Rect()
            scrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, _: Int, _: Int, _: Int ->
                if (transactionTradesLayout.isVisible()) {
                    // The local visible rect is in the view's own coordinates, so a bottom equal
                    // to the view height means the lower edge is not clipped.
                    transactionTradesLayout.getLocalVisibleRect(rect)
                    if (rect.bottom == transactionTradesLayout.height) {
                        tmpJob?.cancel()
                        tmpJob = launch {
                            delay(2000)
                            TrackUtils.onImpressionExposure(
                                ImpressionExposure(
                                    TRACK_PAGE_NAME,
                                    "交易分享模块",
                                    mapOf(
                                        "requirement_id" to 149,
                                        "track_sign" to "adetails.b15925.c15927.exposure.impression"
                                    )
                                )
                            )
                        }
                    } else {
                        tmpJob?.cancel()
                    }
                }
            }
        }

        // Both the choice and the analysis data drive updateChart, which returns early until both
        // have values, so the arrival order of the two does not matter.
        observeIsStockPriceBiggerThenStrikePriceSelected()
        observeTransactionOrders()
        observeOptionScenarioAnalysisData()

        viewModel.getOptionScenarioAnalysis()
        // The first load passes false, and the adapter's load-more callback passes true.
        viewModel.getTransactionOrders(false)

        TrackUtils.onPageView(
            TRACK_PAGE_NAME,
            TrackPageUtils.getSourcePagePosition(this),
            mapOf(
                "requirement_id" to 149,
                "track_sign" to "adetails.b15925.pageview.page_view"
            )
        )
    }

    /**
     * Sends the leave-page event with the stay time in milliseconds since onCreate stored its
     * timestamp. The zero check skips it when that assignment never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (onCreateTimeMillis != 0L) {
            TrackUtils.onLeavePage(
                TRACK_PAGE_NAME,
                null,
                mapOf(
                    "requirement_id" to 149,
                    "track_sign" to "adetails.b15925.behavior.action",
                    "stay_duration" to System.currentTimeMillis() - onCreateTimeMillis
                )
            )
        }
    }

    /**
     * The order screen is opened only from the lambda handed to verifyTrade, always as a SELL of
     * the contract built from premiumItem.
     */
    private fun startPlaceOrder() {
        ITradeNavigations.verifyTrade(this) {
            ITradeNavigations.startPlaceOrder(
                this,
                viewModel.getOptionContract(),
                OrderOrientation.SELL
            )
        }
    }

    private fun observeIsStockPriceBiggerThenStrikePriceSelected() {
        viewModel.isStockPriceBiggerThenStrikePriceSelected().observe(this) {
            updateChart()
        }
    }

    private fun observeTransactionOrders() {
        // Hides the whole trades section when the list is empty. That visibility also gates the
        // scroll exposure tracking set up in onCreate.
        viewModel.transactionOrders.observe(this) { data ->
            transactionTradesLayout.visibleOrGone(data.isNotEmpty())
            optionSellScenarioTransactionOrdersAdapter.setData(data)
        }
    }

    private fun observeOptionScenarioAnalysisData() {
        viewModel.optionScenarioAnalysisData.observe(this) {
            updateChart()
        }
    }

    /**
     * Reads the current values of both LiveData rather than the observer argument, so whichever
     * one changed, the chart is drawn from the latest choice and the latest analysis data
     * together.
     */
    private fun updateChart() {
        val dataValue = viewModel.optionScenarioAnalysisData.value
        if (dataValue != null) {

            // 当前股价
            val from = dataValue.items?.lastOrNull()?.realClose
            // 行权价
            val strikePrice = viewModel.premiumItem.strike ?: ""
            // The strike is kept in two forms: the raw string is matched inside the description
            // texts, and the parsed double drives the chart and the percentage math.
            val strikePriceDouble = viewModel.premiumItem.strike?.toDoubleOrNull()
            // 价内 (ITM)
            val T1PriceLessThen =
                viewModel.getITM() ?: "--"
            // 价外 (OTM)
            val T1PriceBiggerThen =
                viewModel.getOTM() ?: "--"
            // 权利金及币种名称
            val T1Price = viewModel.premiumItem.premium + " " +
                    Currency.getCurrencyByRegion(
                        Region.fromString(
                            viewModel.premiumItem.market,
                            viewModel.premiumItem.symbol
                        )
                    ).longDetailName
            // Nothing is changed until the choice, the last real close and a numeric strike are
            // all present. A last close of 0.0 also returns here, which keeps the percentage
            // divisions below from dividing by zero.
            if (viewModel.isStockPriceBiggerThenStrikePriceSelected().value == null || from == null || strikePriceDouble == null || from == 0.0) {
                return
            }
            chartRightTopLayout.visible()
            chartRightBottomLayout.visible()
            val to = strikePriceDouble
            // The put or call side and the above or below choice select one of four layouts. Put
            // above and call below are the not-assigned cases: they use colorB6 and the
            // extraProbability trend. Put below and call above are the assigned cases: they use
            // colorB5 and the withinProbability trend.
            if (viewModel.premiumItem.right?.uppercase() == OptRight.PUT.value.uppercase()) {
                // Put with the stock above the strike. The top panel gets its text and fixed tint,
                // the top split takes the line colour, and the bottom side is reset to neutral
                // theme colours.
                if (viewModel.isStockPriceBiggerThenStrikePriceSelected().value == true) {
                    chartRightTopTextLayout.visible()
                    chartRightBottomTextLayout.gone()
                    chartRightTopLayout.setBackgroundColor(Color.parseColor("#2927C77E"))
                    chartRightBottomLayout.setBackgroundColor(
                        ResourceUtil.getColorFromTheme(
                            context,
                            R.attr.colorA5
                        )
                    )
                    // This colour is reused for the split bar, the historical line, the
                    // current-price dot and the label box, so they always match.
                    @ColorInt
                    val lineColor = ResourceUtil.getColorFromTheme(context, R.attr.colorB6)
                    chartCenterVerticalSplitTop.setBackgroundColor(lineColor)
                    chartCenterVerticalSplitBottom.setBackgroundColor(
                        ResourceUtil.getColorFromTheme(
                            context,
                            R.attr.colorA3
                        )
                    )

                    chartRightTopText.text = ResourceUtil.getString(
                        R.string.mobile_comm_common_get_prem,
                        T1Price
                    )
                    // The OTM probability text is coloured first. Then the strike is searched only
                    // in the text before it, so a strike whose digits also appear inside the
                    // probability text cannot be matched there. This assumes the formatted string
                    // contains the probability text, because substring gets -1 otherwise.
                    val desc = ResourceUtil.getString(
                        R.string.mobile_comm_common_put_not_assign,
                        strikePrice,
                        T1PriceBiggerThen
                    )
                    val spannable = SpannableStringBuilder(desc)
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorB30
                            )
                        ),
                        desc.indexOf(T1PriceBiggerThen),
                        desc.indexOf(T1PriceBiggerThen) + T1PriceBiggerThen.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // 行权价只在概率文字之前查找
                    val descPrefix = desc.substring(0, desc.indexOf(T1PriceBiggerThen))
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorB30
                            )
                        ),
                        descPrefix.indexOf(strikePrice),
                        descPrefix.indexOf(strikePrice) + strikePrice.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    scenarioAnalysisDesc2.text = spannable

                    // false selects the trend's extraProbability series for the dashed prediction.
                    renderKChart(dataValue, to, lineColor, false)
                } else {
                    chartRightTopTextLayout.gone()
                    chartRightBottomTextLayout.visible()
                    chartRightTopLayout.setBackgroundColor(
                        ResourceUtil.getColorFromTheme(
                            context,
                            R.attr.colorA5
                        )
                    )
                    chartRightBottomLayout.setBackgroundColor(Color.parseColor("#2900B5FF"))
                    @ColorInt
                    val lineColor = ResourceUtil.getColorFromTheme(context, R.attr.colorB5)
                    chartCenterVerticalSplitTop.setBackgroundColor(
                        ResourceUtil.getColorFromTheme(
                            context,
                            R.attr.colorA3
                        )
                    )
                    chartCenterVerticalSplitBottom.setBackgroundColor(lineColor)

                    // The percentage is how far the strike sits below the current close. For
                    // example, a close of 50 and a strike of 45 give (50 - 45) / 50 * 100 = 10
                    // before formatting with 2.
                    chartRightBottomText.text = ResourceUtil.getString(
                        R.string.mobile_comm_common_get_prem_buy_stk,
                        T1Price, "${NumberUtil.formatNumber((from - to) / from * 100, 2)}%"
                    )

                    // This format receives the strike twice, so the prefix is searched with both
                    // indexOf and lastIndexOf to colour each occurrence. If the strike appears
                    // only once, both spans cover the same range.
                    val desc = ResourceUtil.getString(
                        R.string.mobile_comm_common_put_assign,
                        strikePrice, strikePrice, T1PriceLessThen
                    )
                    val spannable = SpannableStringBuilder(desc)
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorB30
                            )
                        ),
                        desc.indexOf(T1PriceLessThen),
                        desc.indexOf(T1PriceLessThen) + T1PriceLessThen.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    val descPrefix = desc.substring(0, desc.indexOf(T1PriceLessThen))
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorB30
                            )
                        ),
                        descPrefix.indexOf(strikePrice),
                        descPrefix.indexOf(strikePrice) + strikePrice.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorB30
                            )
                        ),
                        descPrefix.lastIndexOf(strikePrice),
                        descPrefix.lastIndexOf(strikePrice) + strikePrice.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    scenarioAnalysisDesc2.text = spannable

                    // true selects the trend's withinProbability series.
                    renderKChart(dataValue, to, lineColor, true)
                }
            } else { // call
                // Call with the stock above the strike. It uses the top panel, colorB5 and the
                // assigned text with the ITM probability.
                if (viewModel.isStockPriceBiggerThenStrikePriceSelected().value == true) {
                    chartRightTopTextLayout.visible()
                    chartRightBottomTextLayout.gone()
                    chartRightTopLayout.setBackgroundColor(Color.parseColor("#2900B5FF"))
                    chartRightBottomLayout.setBackgroundColor(
                        ResourceUtil.getColorFromTheme(
                            context,
                            R.attr.colorA5
                        )
                    )
                    val lineColor = ResourceUtil.getColorFromTheme(context, R.attr.colorB5)
                    chartCenterVerticalSplitTop.setBackgroundColor(lineColor)
                    chartCenterVerticalSplitBottom.setBackgroundColor(
                        ResourceUtil.getColorFromTheme(
                            context,
                            R.attr.colorA3
                        )
                    )

                    // The percentage is how far the strike sits above the current close. For
                    // example, a close of 50 and a strike of 55 give (55 - 50) / 50 * 100 = 10
                    // before formatting.
                    chartRightTopText.text = ResourceUtil.getString(
                        R.string.mobile_comm_common_get_prem_sell_stk,
                        T1Price, "${NumberUtil.formatNumber((to - from) / from * 100, 2)}%"
                    )
                    val desc = ResourceUtil.getString(
                        R.string.mobile_comm_common_call_assign,
                        strikePrice, strikePrice, T1PriceLessThen
                    )
                    val spannable = SpannableStringBuilder(desc)
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorB30
                            )
                        ),
                        desc.indexOf(T1PriceLessThen),
                        desc.indexOf(T1PriceLessThen) + T1PriceLessThen.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // As in the put assigned case, the strike occurs twice before the probability,
                    // and the first and last matches inside the prefix are coloured.
                    val descPrefix = desc.substring(0, desc.indexOf(T1PriceLessThen))
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorB30
                            )
                        ),
                        descPrefix.indexOf(strikePrice),
                        descPrefix.indexOf(strikePrice) + strikePrice.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorB30
                            )
                        ),
                        descPrefix.lastIndexOf(strikePrice),
                        descPrefix.lastIndexOf(strikePrice) + strikePrice.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    scenarioAnalysisDesc2.text = spannable
                    renderKChart(dataValue, to, lineColor, true)
                } else {
                    // Call with the stock below the strike. It uses the bottom panel, colorB6, the
                    // not-assigned text with the OTM probability and the extraProbability trend.
                    chartRightTopTextLayout.gone()
                    chartRightBottomTextLayout.visible()
                    chartRightTopLayout.setBackgroundColor(
                        ResourceUtil.getColorFromTheme(
                            context,
                            R.attr.colorA5
                        )
                    )
                    chartRightBottomLayout.setBackgroundColor(Color.parseColor("#2927C77E"))
                    @ColorInt
                    val lineColor = ResourceUtil.getColorFromTheme(context, R.attr.colorB6)
                    chartCenterVerticalSplitTop.setBackgroundColor(
                        ResourceUtil.getColorFromTheme(
                            context,
                            R.attr.colorA3
                        )
                    )
                    chartCenterVerticalSplitBottom.setBackgroundColor(lineColor)

                    chartRightBottomText.text = ResourceUtil.getString(
                        R.string.mobile_comm_common_get_prem,
                        T1Price
                    )
                    val desc = ResourceUtil.getString(
                        R.string.mobile_comm_common_call_not_assign,
                        strikePrice,
                        T1PriceBiggerThen
                    )
                    val spannable = SpannableStringBuilder(desc)
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorB30
                            )
                        ),
                        desc.indexOf(T1PriceBiggerThen),
                        desc.indexOf(T1PriceBiggerThen) + T1PriceBiggerThen.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    val descPrefix = desc.substring(0, desc.indexOf(T1PriceBiggerThen))
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorB30
                            )
                        ),
                        descPrefix.indexOf(strikePrice),
                        descPrefix.indexOf(strikePrice) + strikePrice.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    scenarioAnalysisDesc2.text = spannable
                    renderKChart(dataValue, to, lineColor, false)
                }
            }
        }
    }

    /**
     * Redraws the chart from scratch on every call by building a new renderer. stressColor matches
     * the side-panel colour chosen by updateChart, and withinProbability picks which trend series
     * forms the prediction.
     */
    private fun renderKChart(
        optionScenarioAnalysisData: OptionScenarioAnalysisData,
        strikePrice: Double,
        stressColor: Int,
        withinProbability: Boolean
    ) {
        kChart.visible()
        // 预测数据的横坐标接在历史数据之后
        var index = 0
        // index is shared by both lists, so the historical closes get x values 0 to n-1 and the
        // prediction continues from there. For example, three closes sit at x 0, 1 and 2, and the
        // trend points start at x 3.
        val realCloseDataList = optionScenarioAnalysisData.items
            ?.map { Entry((index++).toFloat(), it.realClose) }
            ?.toMutableList() ?: mutableListOf()
        // With no history there is no last point to anchor the prediction, and maxOf would throw
        // on an empty list.
        if (realCloseDataList.isEmpty()) {
            return
        }
        // The prediction starts with a copy of the last historical point at the same x, so the
        // dashed line joins the solid one. The copy also keeps this list non-empty when the trend
        // is missing.
        val predictedClose =
            realCloseDataList.last().let { mutableListOf(Entry(it.x, it.y)) }.apply {
                addAll(
                    (if (withinProbability) optionScenarioAnalysisData.trend?.withinProbability else optionScenarioAnalysisData.trend?.extraProbability)
                        ?.map { Entry((index++).toFloat(), it.realClose) }
                        ?.toMutableList() ?: mutableListOf())
            }

        // 纵轴以行权价为中心，上下留出最大偏离的 2.5 倍
        val scale = 2.5f
        // Let d be the largest distance of any plotted value from the strike, floored at 0. The
        // axis then spans the strike ± 2.5d, which puts the strike in the vertical middle. For
        // example, a strike of 100 with values from 90 to 104 gives d = max(4, 10) = 10, so top is
        // 125 and bottom is 75. If every value equals the strike, d is 0 and top equals bottom.
        val top = strikePrice.toFloat() + (max(
            max(
                max(
                    predictedClose.maxOf { it.y },
                    realCloseDataList.maxOf { it.y }) - strikePrice,
                strikePrice - min(predictedClose.minOf { it.y }, realCloseDataList.minOf { it.y }),
            ), 0.0
        ) * scale).toFloat()

        val bottom = strikePrice.toFloat() - (max(
            max(
                max(
                    predictedClose.maxOf { it.y },
                    realCloseDataList.maxOf { it.y }) - strikePrice,
                strikePrice - min(predictedClose.minOf { it.y }, realCloseDataList.minOf { it.y }),
            ), 0.0
        ) * scale).toFloat()

        // History is a solid 1.5dp line in the stress colour.
        val realCloseDataSet = DataSet(realCloseDataList).apply {
            strokeWidth = DensityUtil.dp2px(1.5f).toFloat()
            color = stressColor
        }

        // The prediction is a 1.5dp colorB3 line, dashed 2dp on and 2dp off.
        val predictedCloseDataSet = DataSet(predictedClose).apply {
            strokeWidth = DensityUtil.dp2px(1.5f).toFloat()
            color = ResourceUtil.getColorFromTheme(this@OptionSellScenarioActivity.context, R.attr.colorB3)
            pathDashEffect = DashPathEffect(floatArrayOf(DensityUtil.dp2px(2f).toFloat(), DensityUtil.dp2px(2f).toFloat()), 0f)
        }

        val data = Data(realCloseDataSet, predictedCloseDataSet)
        // One paint is shared by the circles, the box and the texts, so its colour is set again
        // before each draw.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = DensityUtil.sp2px(10f).toFloat()
            isFakeBoldText = true
        }

        // rect and fontMetrics are allocated once here and reused inside onDraw, so redraws do not
        // allocate them.
        val rect = Rect()
        val fontMetrics = Paint.FontMetrics()

        // The fixed custom min and max override the y range with the strike-centred bounds
        // computed above.
        val customRenderer = LineChartRenderer(data).apply {
            customMaxY = top
            customMinY = bottom
            setLeftRightChartMargin(0f)
            addAdditionRenderer(object : AdditionRenderer() {
                override fun onDraw(canvas: Canvas, highlight: Highlight?) {
                    // Marks the last historical close: a 4.5dp stress-coloured circle with a 3dp
                    // colorA1 circle over it, leaving a ring.
                    realCloseDataList.last().let { entry ->
                        // draw point
                        paint.color = stressColor
                        canvas.drawCircle(
                            value2PosX(entry.x),
                            value2PosY(entry.y.toFloat()),
                            DensityUtil.dp2px(4.5f).toFloat(),
                            paint
                        )

                        paint.color =
                            ResourceUtil.getColorFromTheme(this@OptionSellScenarioActivity.context, R.attr.colorA1)
                        canvas.drawCircle(
                            value2PosX(entry.x),
                            value2PosY(entry.y.toFloat()),
                            DensityUtil.dp2px(3f).toFloat(),
                            paint
                        )

                        // draw text box
                        val priceLabel = ResourceUtil.getString(R.string.mobile_comm_common_current_price_1)
                        // The price is formatted by NumberUtil.formatPrice with 2 and shown under
                        // the localized current-price label.
                        val yStr = NumberUtil.formatPrice(entry.y, 2)
                        paint.getTextBounds(priceLabel, 0, priceLabel.length, rect)
                        paint.getFontMetrics(fontMetrics)
                        // Box width is the wider of the two texts. Box height is the label's full
                        // font line height, a 4dp gap, and the price's tight bounds height.
                        var contentWidth = rect.width()
                        var contentHeight = fontMetrics.descent - fontMetrics.ascent
                        paint.getTextBounds(yStr, 0, yStr.length, rect)
                        contentWidth = max(contentWidth, rect.width())
                        contentHeight += DensityUtil.dp2px(4f) + rect.height()
                        var x = value2PosX(entry.x)
                        var y = value2PosY(entry.y.toFloat())

                        // Adds 4dp padding on each side in both directions.
                        contentWidth += 2 * DensityUtil.dp2px(4f)
                        contentHeight += 2 * DensityUtil.dp2px(4f)

                        // The box starts 16dp left of the point.
                        x -= DensityUtil.dp2px(16f)

                        // The box goes 8dp above the point when the price is above the strike and
                        // 8dp below otherwise, so it sits on the side away from the strike.
                        y = if (entry.y > strikePrice) {
                            y - DensityUtil.dp2px(8f) - contentHeight
                        } else {
                            y + DensityUtil.dp2px(8f)
                        }

                        // The box is clamped to the chart content area, right edge first and then
                        // left. If the box is wider than the content, the left clamp is applied
                        // last and decides its position.
                        if (x + contentWidth > chartContent.right) {
                            x = chartContent.right - contentWidth
                        }
                        if (x < chartContent.left) {
                            x = chartContent.left
                        }

                        paint.color = stressColor
                        canvas.drawRoundRect(
                            x,
                            y,
                            x + contentWidth,
                            y + contentHeight,
                            DensityUtil.dp2px(4f).toFloat(),
                            DensityUtil.dp2px(4f).toFloat(),
                            paint
                        )

                        paint.color = Color.WHITE
                        // Font ascent is negative, so subtracting it places the label's baseline
                        // one ascent below the top padding. The price baseline sits one descent
                        // above the bottom padding.
                        canvas.drawText(priceLabel, x + DensityUtil.dp2px(4f), y + DensityUtil.dp2px(4f) - fontMetrics.ascent, paint)
                        canvas.drawText(yStr, x + DensityUtil.dp2px(4f), y + contentHeight - DensityUtil.dp2px(4f) - fontMetrics.descent, paint)
                    }
                }
            })
        }

        // Sets a zero top offset and installs the new renderer, replacing whatever the previous
        // call drew.
        with(kChart) {
            topOffset = 0
            setChartRenderer(customRenderer)
        }
    }

    private val scenarioAnalysisDesc2: TextView by lazyFind(R.id.scenario_analysis_desc_2)

    private val transactionTradesLayout: View by lazyFind(R.id.transaction_trades_layout)

    /**
     * The first lambda reads the view model's has-more flag each time the adapter calls it. The
     * second requests more orders, passing true in contrast to the first load in onCreate.
     */
    private val optionSellScenarioTransactionOrdersAdapter: OptionSellScenarioTransactionOrdersAdapter =
        OptionSellScenarioTransactionOrdersAdapter(
            { viewModel.transactionOrdersShowHasMore },
            { viewModel.getTransactionOrders(true) },
        )

    private val chartCenterVerticalSplitTop: View by lazyFind(R.id.chart_center_vertical_split_top)
    private val chartCenterVerticalSplitBottom: View by lazyFind(R.id.chart_center_vertical_split_bottom)
    private val chartRightTopLayout: View by lazyFind(R.id.chart_right_top_layout)
    private val chartRightBottomLayout: View by lazyFind(R.id.chart_right_bottom_layout)
    private val chartRightTopTextLayout: View by lazyFind(R.id.chart_right_top_text_layout)
    private val chartRightTopText: TextView by lazyFind(R.id.chart_right_top_text)
    private val chartRightBottomTextLayout: View by lazyFind(R.id.chart_right_bottom_text_layout)
    private val chartRightBottomText: TextView by lazyFind(R.id.chart_right_bottom_text)
    private val kChart: Chart by lazyFind(R.id.k_chart)

    companion object {
        // Page name attached to every tracking event sent from this screen.
        const val TRACK_PAGE_NAME = "期权易上手合约分析详情页"

        // Stores the item as JSON under "premiumItem", the same key onCreate decodes, and then
        // starts the screen through Navigations.
        fun startThisActivity(context: Context, premiumItem: PremiumsItem) {
            val bundle = Intent(context, OptionSellScenarioActivity::class.java).apply {
                putExtra("premiumItem", GsonHelper.toJson(premiumItem))
            }
            Navigations.startActivity(context, bundle)
        }
    }
}
