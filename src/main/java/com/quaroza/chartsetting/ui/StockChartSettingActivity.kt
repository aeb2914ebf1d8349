/*
 * Settings screen for the stock chart, driven by the contract passed in the launching intent. The
 * contract's region picks which quote, depth, broker and tick-by-tick toggles are shown or
 * enabled, based on the account's quote level for that market. Each toggle is loaded from its
 * preference and writes back on change, and a single-choice list stores the candle style. A seek
 * bar maps the saved portrait chart height to a 0–100 progress and saves it, with touches on three
 * nearby views forwarded to it. initView needs contract to be set first.
 */
package com.quaroza.chartsetting.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView

import base.stock.chart.data.CandleStyle
import base.stock.data.ChartPeriod
import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.widget.PrefItemView

import com.quaroza.common.ChartDataContainer
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.user.UserProfileCons
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.QuotePrefs
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.quotechart.EditPeriodHelper
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs

/**
 * K线图设置界面。
 */
class StockChartSettingActivity : BaseStockActivity(), View.OnTouchListener, AdapterView.OnItemClickListener {
    companion object {
        @JvmStatic
        fun putExtra(intent: Intent, contract: IBContract?) {
            // Serialized with IBContract.toString under the key "contract"; onCreate reads the
            // same key back with IBContract.fromString, so both sides must keep the key in step.
            intent.putExtra("contract", IBContract.toString(contract))
        }
    }

    /**
     * Assigned in onCreate before initView runs; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contract: IBContract
    private val candleStyleList: ListView by lazyFind(R.id.list_candle_style)
    private val candleStyleSetting: View by lazyFind(R.id.layout_candle_style_setting)
    private lateinit var askBidBroker: PrefItemView
    private lateinit var bidAskBar: PrefItemView
    private lateinit var marketTick: PrefItemView
    private lateinit var chartHeight: SeekBar
    private lateinit var chartPreviewArea: ImageView
    private lateinit var chartPreviewRatio: TextView
    private lateinit var chartPreviewLayout: View

    /**
     * Derived from the contract in initView and used as the key for the tick-by-tick preference,
     * so that preference is stored per region.
     */
    private lateinit var curRegion: Region
    private lateinit var quoteViewLayout: View
    private val usExtendMarketSwitch: View by lazyFind(R.id.layout_extened_trading_hours_setting)
    private val prePostMarket: PrefItemView by lazyFind(R.id.layout_pre_post_market)
    private val overnightMarket : PrefItemView by lazyFind(R.id.layout_overnight_market)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_chart_setting)
        setTitle(R.string.mobile_comm_common_more_settings)
        setBackEnabled(true)
        contract = IBContract.fromString(intent.getStringExtra("contract"))
        initView()

        // Runs after initView, so the shared ChartDataContainer cache is cleared each time this
        // screen is created.
        ChartDataContainer.getInstance().clearCacheData()
    }

    fun initView() {
        bidAskBar = findViewById(R.id.layout_bid_ask_setting)
        marketTick = findViewById(R.id.layout_market_tick_setting)
        askBidBroker = findViewById(R.id.layout_ask_bid_broker_setting)
        chartHeight = findViewById(R.id.seekbar_chart_height)
        chartPreviewArea = findViewById(R.id.chart_preview_area)
        chartPreviewRatio = findViewById(R.id.chart_preview_ratio)
        chartPreviewLayout = findViewById(R.id.layout_chart_preview)
        quoteViewLayout = findViewById(R.id.layout_quote_view_setting)

        // Any region whose isCn() is true collapses to CN. The digital-currency check runs after
        // it, so a digital-currency contract always ends up as CC.
        curRegion = contract.region
        if (curRegion.isCn()) {
            curRegion = Region.CN
        }
        if (contract.isDigiccy()) {
            curRegion = Region.CC
        }
        // Runs before any checkbox listener is attached below, so the isChecked values set by the
        // tab methods do not trigger preference writes.
        onSelectedTab(curRegion)

        // 图表区高度调节
        chartHeight.progress = ((ChartPrefs.getPortraitStockChartHeight()
                - defaultChartHeight) * 100f / chartHeightRange).toInt()
        chartHeight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Inverse of the mapping in initView. Progress 50 with range 200 and default 300
                // gives 50/100·200+300 = 400px.
                val height = (progress / 100f * chartHeightRange + defaultChartHeight).toInt()
                // The label shows progress plus 100, so progress 50 is shown as 150 through the
                // common_now_s format.
                val seekBarProgress = seekBar.progress + 100
                chartPreviewRatio.text = ResourceUtil.getString(R.string.common_now_s, seekBarProgress)
                ViewUtil.setViewHeight(chartPreviewArea, height)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                val seekBarProgress = seekBar.progress + 100
                chartPreviewRatio.text = ResourceUtil.getString(R.string.common_now_s, seekBarProgress)
                ViewUtil.setVisibleOrGone(chartPreviewLayout, true)
                // The preview opens at the saved height, not at the height for the current
                // progress. It then follows onProgressChanged while dragging.
                ViewUtil.setViewHeight(chartPreviewArea, ChartPrefs.getPortraitStockChartHeight())
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val height = (seekBar.progress / 100f * chartHeightRange + defaultChartHeight).toInt()
                // The height is saved locally first and then sent as appChartHeight in a profile
                // update. The preview is hidden again once dragging ends.
                ChartPrefs.setPortraitStockChartHeight(height)
                ViewUtil.setVisibleOrGone(chartPreviewLayout, false)
                KernelService.getAndroidService().onProfileSet(UserProfileCons().apply {
                    appChartHeight = height
                }.toJSONProperties())
            }

        })

        // 卖买盘报价设置
        askBidBroker.checkBox.isChecked = QuotePrefs.isShowAskBidBroker()

        askBidBroker.checkBox.setOnCheckedChangeListener { _, isChecked -> QuotePrefs.setShowAskBidBroker(isChecked) }
        // 买卖盘深度设置
        bidAskBar.checkBox.isChecked = StockDetailUIPrefs.isShowAskBidBar()

        bidAskBar.checkBox.setOnCheckedChangeListener { _, isChecked -> StockDetailUIPrefs.setShowAskBidBar(isChecked) }
        // 逐笔成交
        marketTick.checkBox.isChecked = ChartPrefs.isShowMarketTradeTick(curRegion)
        // Reads curRegion when the change happens, so the value is written under the region chosen
        // in this screen.
        marketTick.checkBox.setOnCheckedChangeListener { _, isChecked -> ChartPrefs.setShowMarketTradeTick(isChecked, curRegion) }
        // These three views forward their touches to the height seek bar through onTouch.
        findViewById<View>(R.id.k_chart_height).setOnTouchListener(this)
        findViewById<View>(R.id.k_chart_seek_bkg).setOnTouchListener(this)
        findViewById<View>(R.id.k_chart_addition).setOnTouchListener(this)

        // K线样式选择
        initCandleStyleList()
        // Futures contracts read their own current period; all other contracts share
        // EditPeriodHelper.currentPeriod.
        val currentPeriod = when {
            contract.isFuture -> EditPeriodHelper.currentFutPeriod
            else -> EditPeriodHelper.currentPeriod
        }
        // 仅K线周期显示K线样式设置，否则显示逐笔成交设置
        candleStyleSetting.visibleOrGone(ChartPeriod.isKLine(currentPeriod))
        // Runs after the tab method, so it overrides any marketTick visibility set there; for
        // example, the futures tab's VISIBLE is undone on a K-line period. Only one of the candle
        // style block and the tick row is shown.
        marketTick.visibleOrGone(!ChartPeriod.isKLine(currentPeriod))

        // Tourist mode hides the quote view block whatever the region.
        if (AccountKernelModel.getInstance().isTouristMode) {
            quoteViewLayout.gone()
        }

        prePostMarket.checkBox.isChecked  = QuotePrefs.isWithHourtrading()
        prePostMarket.checkBox.setOnCheckedChangeListener { _, isChecked -> QuotePrefs.setWithHourtrading(isChecked) }

        overnightMarket.checkBox.isChecked = QuotePrefs.isWithOvernight()
        overnightMarket.checkBox.setOnCheckedChangeListener { _, isChecked -> QuotePrefs.setWithOvernight(isChecked) }

    }

    /**
     * NZ, FOREX and BOND reuse the AU layout. Any other region throws in a non-online build and
     * falls back to the US layout in an online build. A null region changes nothing.
     */
    private fun onSelectedTab(region: Region?) {
        when (region) {
            null -> {
            }
            Region.US -> onSelectedUsTab()
            Region.HK -> onSelectedHkTab()
            Region.CN -> onSelectedATab()
            Region.SI -> onSelectedSiTab()
            Region.UK -> onSelectedUkTab()
            Region.FUT -> onSelectedFutureTab()
            Region.AU -> onSelectedAUTab()
            Region.CC -> onSelectedDigiccyTab()
            Region.NZ, Region.FOREX, Region.BOND -> onSelectedAUTab()
            else -> {
                if (!Volatiles.isOnlineVersion()) {
                    throw RuntimeException("未设置权限样式")
                } else {
                    onSelectedUsTab()
                }
            }
        }
    }

    /**
     * A-share layout: the depth bar and broker rows are hidden, and the tick row is always
     * enabled.
     */
    private fun onSelectedATab() {
        ViewUtil.hideViews(bidAskBar, askBidBroker)
        marketTick.setTitle(R.string.common_tickbytick_transactionlevel_data)
        marketTick.setEnabled(true)
        marketTick.checkBox.isChecked = ChartPrefs.isShowMarketTradeTick(curRegion)
    }

    /**
     * HK layout: the broker row is shown and the depth bar is gone. Without Lv2, both broker and
     * tick rows are disabled; Lv0 also hides the quote view block.
     */
    private fun onSelectedHkTab() {
        askBidBroker.visibility = View.VISIBLE
        bidAskBar.visibility = View.GONE
        marketTick.setTitle(R.string.common_tickbytick_transactionlevel_data)

        if (AccountKernelModel.isHkQuoteLv0()) {
            quoteViewLayout.gone()
        }
        if (!AccountKernelModel.isHkQuoteLv2()) {
            askBidBroker.disableCheckBox()
            marketTick.disableCheckBox()
        } else {
            askBidBroker.setEnabled(true)
            marketTick.setEnabled(true)
            marketTick.checkBox.isChecked = ChartPrefs.isShowMarketTradeTick(curRegion)
        }

    }

    /**
     * Always enables the tick row with no quote-level check; NZ, FOREX and BOND land here too.
     */
    private fun onSelectedAUTab() {
        bidAskBar.visibility = View.VISIBLE
        marketTick.setTitle(R.string.common_tickbytick_transaction_)
        marketTick.setEnabled(true)
        marketTick.checkBox.isChecked = ChartPrefs.isShowMarketTradeTick(curRegion)
    }

    private fun onSelectedUkTab() {
        bidAskBar.visibility = View.VISIBLE
        marketTick.setTitle(R.string.common_tickbytick_transaction_)
        if (AccountKernelModel.isUkQuoteLv0()) {
            quoteViewLayout.gone()
        }
        marketTick.setEnabled(true)
        marketTick.checkBox.isChecked = ChartPrefs.isShowMarketTradeTick(curRegion)
    }

    /**
     * Without SI Lv1, both the tick and depth rows are disabled. A delayed Lv1 also hides the
     * quote view block.
     */
    private fun onSelectedSiTab() {
        bidAskBar.visibility = View.VISIBLE
        marketTick.setTitle(R.string.common_tickbytick_transaction_)
        if (AccountKernelModel.isSiQuoteLv1Delay()) {
            quoteViewLayout.gone()
        }

        when {
            !AccountKernelModel.isSiQuoteLv1() -> {
                marketTick.disableCheckBox()
                bidAskBar.disableCheckBox()
            }
            else -> {
                marketTick.setEnabled(true)
                marketTick.checkBox.isChecked = ChartPrefs.isShowMarketTradeTick(curRegion)
            }
        }
    }

    /**
     * The tick and depth rows are made visible and the depth row enabled first. Below, either Lv1
     * or Lv2 for this contract re-enables the tick row, and otherwise both rows are disabled.
     */
    private fun onSelectedFutureTab() {
        marketTick.setTitle(R.string.common_tickbytick_transactionlevel_data)
        bidAskBar.visibility = View.VISIBLE
        marketTick.visibility = View.VISIBLE
        bidAskBar.setEnabled(true)
        if (AccountKernelModel.isFutureQuoteLv0(contract as Contract)) {
            quoteViewLayout.gone()
        }

        if (AccountKernelModel.isFutureQuoteLv2(contract as Contract) || (AccountKernelModel.isFutureQuoteLv1(contract as Contract))) {
            marketTick.setEnabled(true)
            marketTick.checkBox.isChecked = ChartPrefs.isShowMarketTradeTick(curRegion)
        } else {
            marketTick.disableCheckBox()
            bidAskBar.disableCheckBox()
        }
    }

    /**
     * The only tab method that shows the extended trading hours switch. Without US Lv1, the tick
     * and depth rows are disabled.
     */
    private fun onSelectedUsTab() {
        bidAskBar.visibility = View.VISIBLE
        usExtendMarketSwitch.visible()
        marketTick.setTitle(R.string.common_tickbytick_transaction_)
        if (!AccountKernelModel.isUsQuoteLv1()) {
            marketTick.disableCheckBox()
            bidAskBar.disableCheckBox()
        } else {
            marketTick.setEnabled(true)
            marketTick.checkBox.isChecked = ChartPrefs.isShowMarketTradeTick(curRegion)
        }
    }

    /**
     * Digital currency explicitly shows the quote view block, but the tourist-mode check in
     * initView runs later and can still hide it.
     */
    private fun onSelectedDigiccyTab() {
        bidAskBar.visibility = View.VISIBLE
        marketTick.setTitle(R.string.common_tickbytick_transaction_)
        quoteViewLayout.visible()
        marketTick.setEnabled(true)
        marketTick.checkBox.isChecked = ChartPrefs.isShowMarketTradeTick(curRegion)
    }

    /**
     * Labels and icon attributes share one order, and onItemClick uses the row position as an
     * index into CandleStyle.values(), so this order must match the enum order.
     */
    private fun initCandleStyleList() {
        val mData = arrayOf(getString(R.string.common_hollow_candle_pic),
                getString(R.string.common_solid_candlestick),
                getString(R.string.common_bar),
                getString(R.string.common_line_chart))
        val mIcons = intArrayOf(R.attr.iconCandleStrokeStyle, R.attr.iconCandleFillStyle,
                R.attr.iconCandleAmericanStyle, R.attr.iconCandleLineStyle)
        val adapter = object : MyArrayAdapter<String>(context, R.layout.list_item_candle_chart_setting, R.id.checked_text) {
            // Each row's icon is resolved from a theme attribute at its position and set on the
            // CheckedTextView.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val result = super.getView(position, convertView, parent)
                ViewUtil.setTextViewDrawable(result as CheckedTextView,
                        ResourceUtil.getDrawableResId(context, mIcons[position]), 0)
                return result
            }
        }
        adapter.set(mData.toList())
        candleStyleList.adapter = adapter
        candleStyleList.choiceMode = ListView.CHOICE_MODE_SINGLE
        candleStyleList.onItemClickListener = this
        updateChoiceState()
    }

    /**
     * Finds the index of the saved style, checks that row and calls onItemClick for it, which
     * writes the same style back. If no enum value matches, no row is checked.
     */
    private fun updateChoiceState() {
        val selectedCandleStyle = ChartPrefs.getCandleChartStyle()
        for (i in CandleStyle.values().indices) {
            if (CandleStyle.values()[i] === selectedCandleStyle) {
                candleStyleList.setItemChecked(i, true)
                onItemClick(candleStyleList, candleStyleList, i, 0)
            }
        }
    }

    /**
     * The position maps straight onto CandleStyle.values(); position 1 stores the enum's second
     * value.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        ChartPrefs.setCandleChartStyle(CandleStyle.values()[position])
    }

    /**
     * Only disables the row; the checkbox keeps whatever checked state it already had.
     */
    private fun PrefItemView.disableCheckBox() {
        setEnabled(false)
    }

    /**
     * Re-read from resources on each access.
     */
    val defaultChartHeight: Int
        get() = ResourceUtil.getDimensionPixelSize(R.dimen.candle_index_chart_portrait_origin_height)

    /**
     * Max minus min portrait height. For example, max 500px and min 300px give 200px, the span
     * covered by seek bar progress 0–100.
     */
    val chartHeightRange: Int
        get() = ResourceUtil.getDimensionPixelSize(R.dimen.candle_index_chart_portrait_max_height) - ResourceUtil.getDimensionPixelSize(R.dimen.candle_index_chart_portrait_min_height)


    /**
     * Keeps the parent from intercepting the gesture, then moves the event into the seek bar's
     * coordinates and dispatches it there. The return value is the seek bar's, so the source view
     * consumes the event only if the seek bar does.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // 允许seekbar响应更大范围的touch事件
        v.parent.requestDisallowInterceptTouchEvent(true)
        val srcRect = Rect()
        v.getGlobalVisibleRect(srcRect)
        val dstRect = Rect()
        chartHeight.getGlobalVisibleRect(dstRect)
        // The x shift is src.left − dst.left; for a view at left 0 and a seek bar at left 48, x
        // 148 becomes 100. The y shift adds half the seek bar height to the top difference; with
        // tops 500 and 600 and height 40, y 100 becomes 100 − 100 + 20 = 20.
        event.offsetLocation((srcRect.left - dstRect.left).toFloat(), (srcRect.top - dstRect.top + dstRect.height() / 2f).toFloat())
        return chartHeight.dispatchTouchEvent(event)
    }


}
