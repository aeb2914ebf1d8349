/*
 * Loads and shows a stock's reference material: related company contracts, the plates (boards) it
 * belongs to, and its date-sorted company actions. Each piece arrives on its own, through an HTTP
 * callback or a registered broadcast, and is stored in a protected field before renderUI is
 * called, so subclasses render from whatever subset has arrived so far. Nested holders turn that
 * data into views: a contracts table, a plate list, and a return-rate block. The return-rate block
 * switches between a period-return table and month-by-month rise statistics drawn as two linked
 * charts.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.app.BaseFragment
import base.stock.app.BasicActivity
import base.stock.consts.Event
import base.stock.data.AppShareBundle
import base.stock.data.config.ColorConfigs
import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.month
import base.stock.tools.toJson
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.AdapterLinearLayout

import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.listener.SimpleChartHighlightChangedListener
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.DotZeroLineRenderer
import com.quaroza.chart.renderer.backgroundRenderer.BgGridRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.GridYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.chart.utils.XClosestEntryToHighlightAlgorithm
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.BannerManager
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.data.quote.fundamental.CompanyContracts
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.PlateAdapter

import java.util.Calendar
import java.util.TimeZone

import kotlin.math.ceil

/**
 * Subclasses read the four protected fields from renderUI. Responses and broadcasts can land in
 * any order, so any field may still be null or empty when renderUI runs.
 */
abstract class StockDetailMaterialFragment : BaseStockDetailFragment() {

    protected var companyProfile: CompanyProfile? = null
    /**
     * Replaced wholesale by the plate request or the plate broadcast, and null until one of them
     * succeeds.
     */
    protected var belongedPlates: MarketDataset.Board? = null
    /**
     * The HTTP path stores a value only when it parses and has items, but the broadcast path
     * stores whatever fromJson returns.
     */
    protected var companyContract: CompanyContracts? = null
    /**
     * Starts as an empty list so readers never meet null. The company-action load replaces it
     * without calling renderUI, so it shows up on the next render.
     */
    protected var dateSortedActions: List<CompanyAction> = emptyList()

    /**
     * A refresh reruns the full load, and each field keeps its old value until its own response
     * overwrites it.
     */
    override fun onRefresh() {
        loadMaterialTabData()
    }

    /**
     * Issues up to three independent requests, each tied to this fragment through
     * scheduleUIResumed, and each callback writes only its own field.
     */
    protected open fun loadMaterialTabData() {
        contract.apply {
            // 公司相关合约
            val market = if (region.isCn) "CN" else region.name
            // Inside contract.apply, `this` is the contract, so the fragment has to be named
            // explicitly as the lifecycle owner.
            scheduleUIResumed(UniversalQuoteModel.getCompanyContracts(symbol, market), this@StockDetailMaterialFragment)
                .whenComplete { response, _ ->
                    if (response?.isSuccessful == true) {
                        // The body is turned back into JSON and parsed. A null result or one with
                        // no items leaves the previous companyContract in place and skips
                        // renderUI.
                        val obj = CompanyContracts.fromJson(response.body()?.toJson())
                        if (obj != null && !CollectionUtil.isEmpty(obj.items)) {
                            companyContract = obj
                            renderUI()
                        }
                    }
                }

            // 所属板块
            if (!StockDetail.isIndex(stockDetail, contract)) {
                scheduleUIResumed(UniversalQuoteModel.getMarketPlate(symbol), this@StockDetailMaterialFragment)
                    .whenComplete { response, _ ->
                        if (response?.isSuccessful == true) {
                            // Any successful response is stored, even if it parses to null, and
                            // then renderUI runs.
                            belongedPlates = MarketDataset.Board.fromJson(response.body()?.toJson(), false)
                            renderUI()
                        }
                    }
            }
        }

        // 历史公司行动
        scheduleUIResumed(FundamentalModel.loadStockCompanyAction(contract, -1), this)
            .whenComplete { list, _ ->
                dateSortedActions = BannerManager.getDateSortedActions(list, contract)
            }
    }

    /**
     * Registers broadcast listeners for the same two data kinds, so companyContract and
     * belongedPlates can also be filled by events and not only by the requests above.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        // 公司相关合约
        registerEvent(Event.STOCK_COMPANY_CONTRACTS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // On a successful broadcast the parsed result replaces companyContract with no
                // item check, unlike the HTTP path.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    companyContract = CompanyContracts.fromJson(IntentUtil.extractMsg(intent))
                    renderUI()
                }
            }
        })
        registerEvent(Event.STOCK_DETAIL_STOCK_BELONGED_PLATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The parameters are nullable here, so a null intent is passed on unchanged and
                // IntentUtil decides whether it counts as a success.
                onLoadBelongedPlateComplete(intent)
            }
        })
    }

    /**
     * Success alone is not enough: an empty message leaves belongedPlates untouched and skips
     * renderUI.
     */
    protected fun onLoadBelongedPlateComplete(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                belongedPlates = MarketDataset.Board.fromJson(msg, false)
                renderUI()
            }
        }
    }

    /**
     * Fills a TableBorderLayout with one header row taken from data.headers, followed by one row
     * of five cells for each item.
     */
    inner class CompanyContractViewHolder(val itemView: ViewGroup) {
        private val tableBorderLayout = itemView.findViewById<TableBorderLayout>(R.id.layout_company_contracts)

        // 确保table布局不显示border
        init {
            // Borders are switched off once here. bindData only resets the cells and the row and
            // column counts.
            tableBorderLayout.setDrawBorder(false)
        }

        fun bindData(data: CompanyContracts) {
            // Both lists must be non-null, otherwise nothing is rebuilt and the old cells stay.
            if (data.headers != null && data.items != null) {
                val col = data.headers.size
                // The row count includes the header row. For example, 5 headers and 3 items give a
                // grid of 4 rows by 5 columns. Each item row adds five cells.
                val row = data.items.size + 1
                tableBorderLayout.setRowColCount(row, col)
                // The old cells are cleared before refilling, so binding again does not append a
                // second copy of the table.
                tableBorderLayout.removeAllViews()
                data.headers.forEachIndexed { index, header ->
                    val cell = if (index <= 1) {
                        ViewUtil.newInstance(context, R.layout.table_cell_text_view_13sp_align_left)
                    } else if (index == col - 1) {
                        ViewUtil.newInstance(context, R.layout.table_cell_text_view_13sp_align_right_question).apply {
                            findViewById<View>(R.id.table_cell_text)
                                .setOnClickListener {
                                    MessageDialogs.showMessage(this@StockDetailMaterialFragment.context,
                                        R.string.common_premium_1,
                                        R.string.common_the_price_of_each_row_1, 0,
                                        null)
                                }
                        }
                    } else {
                        ViewUtil.newInstance(context, R.layout.table_cell_text_view_13sp_align_right)
                    }
                    (cell.findViewById<View>(R.id.table_cell_text) as TextView)
                        .setTextColor(ResourceUtil
                            .getColorFromTheme(context, android.R.attr.textColorSecondary))
                    setViewText(cell, header, null)
                }
                for (i: CompanyContracts.ItemsBean in data.items) {
                    // One listener is shared by all five cells of the row. Tapping the row of the
                    // contract already on screen does nothing; any other row opens that symbol's
                    // detail page.
                    val marketClickListener = View.OnClickListener {
                        if (contract.symbol == i.symbol) return@OnClickListener
                        // The new contract gets an empty second constructor argument, and its
                        // market is set from the row afterwards.
                        Navigations.startStockDetail(context, IBContract(i.symbol, "").apply { market = i.market })
                    }

                    val text1 = ViewUtil.newInstance(context, R.layout.table_cell_text_view_13sp_align_left)
                    setViewText(text1, i.marketName, marketClickListener)

                    val text2 = ViewUtil.newInstance(context, R.layout.table_cell_text_view_13sp_align_left)
                    setViewText(text2, i.symbol, marketClickListener)

                    val price = NumberUtil.formatPrice(i.latestPrice)
                    val text3 = ViewUtil.newInstance(context, R.layout.table_cell_text_view_13sp_align_right)
                    setViewText(text3, price, marketClickListener)

                    // Change rate and premium are shown as signed percentages, and each is colored
                    // by ColorConfigs.getColor from its own value.
                    val change = NumberUtil.doubleToSignedPercentageString(i.changeRate)
                    val text4 = ViewUtil.newInstance(context, R.layout.table_cell_text_view_13sp_align_right)
                    setViewText(text4, change, marketClickListener)
                    (text4.findViewById<TextView>(R.id.table_cell_text)).setTextColor(ColorConfigs.getColor(i.changeRate))

                    val text5 = ViewUtil.newInstance(context, R.layout.table_cell_text_view_13sp_align_right)
                    val last = NumberUtil.doubleToSignedPercentageString(i.premiumValue)
                    setViewText(text5, last, marketClickListener)
                    val preColor = ColorConfigs.getColor(i.premiumValue)

                    // Only the premium cell gets TextViewUtil.adjustWidth, and it runs after the
                    // cell's text has been set.
                    val preMarkedPrice = text5.findViewById<TextView>(R.id.table_cell_text)
                    TextViewUtil.adjustWidth(preMarkedPrice)

                    text5.findViewById<TextView>(R.id.table_cell_text).setTextColor(preColor)
                }
            }
        }

        /**
         * A listener is attached to the outer cell only when one is given, so header cells get
         * none here. Cells are then added in call order, which decides their place in the grid.
         */
        private fun setViewText(cell: View, marketName: String, listener: View.OnClickListener?) {
            listener?.let { cell.setOnClickListener(it) }
            cell.findViewById<TextView>(R.id.table_cell_text)
                .apply {
                    text = marketName
                }
            tableBorderLayout.addView(cell)
        }
    }

    /**
     * A new PlateAdapter is built on every bind, so items from an earlier bind are not carried
     * over.
     */
    inner class BelongedPlatesViewHolder(val itemView: View) {
        private val adapterLinearLayout: AdapterLinearLayout = itemView.findViewById(R.id.list_belonged_plates)
        fun bindData(item: MarketDataset.Board) {
            val adapter = PlateAdapter(activity, contract.region)
            adapter.addAll(item.items)
            adapterLinearLayout.setAdapter(adapter)
        }
    }

    /**
     * Not an inner class, so the fragment, view and contract are passed in. A null fragment or a
     * missing activity turns the share action on the title into a no-op. The SingleChoiceView
     * switches between the return table and the monthly statistics layout.
     */
    class ReturnRateViewHolder(val fragment: BaseFragment?, val itemView: View,
                               val contract: IBContract) {
        private val mColumnTitle: TextView
        private val mSingleChoice: SingleChoiceView
        private val mTableBorderLayout: TableBorderLayout
        private val mPerformanceOverSamePeriodLayout: ViewGroup
        private val mRiseProbabilityText: TextView
        private val mRiseProbability: TextView
        private val mAverageIncreaseText: TextView
        private val mAverageIncrease: TextView
        private val mChartProbability: Chart
        private val mChartIncrease: Chart
        private val mChartLegend: HorizontalLegendView

        init {
            itemView.isEnabled = false
            mColumnTitle = itemView.findViewById(R.id.column_title)
            mColumnTitle.setOnClickListener {
                // The fast-click guard stops repeated taps from queueing several share tasks. The
                // activity check comes before requireActivity, which would otherwise throw.
                if (ViewUtil.isFastClick()) return@setOnClickListener
                if (fragment?.activity != null) {
                    // The share poster is built from a stock header view, this holder's item view
                    // and a QR footer for the share link. The screenshot work is then handed to
                    // the fragment as an async task.
                    val quote = KernelService.getShareService().makeShareStockHeaderView(fragment.requireActivity(),
                        KernelService.getQuoteService().getStockDetail(contract.key))
                    val link = KernelService.getShareService().createShareLink(null, null, contract.key,
                        "company_quote_review")
                    val qrCode = KernelService.getShareService().makeShareBottomView(fragment.requireActivity(), link,
                        contract.symbol, "company_quote_review")
                    val sharePoster = AppShareBundle(contract.key, "行情回顾")
                    fragment.addAsyncTasks(KernelService.getShareService().makeScreenShot(fragment.activity as BasicActivity,
                        null, sharePoster,
                        null, null,
                        false, false,
                        true, null,
                        ResourceUtil.getString(R.string.mobile_comm_common_others_share_content),
                        true, true,
                        false,
                        false,
                        "标的详情页", "公司Tab行情回顾分享按钮", "company_quote_review", contract.symbol, null, null, null,
                        quote, itemView, qrCode))
                    // The tracking calls run right after the share task is queued and do not wait
                    // for it to finish.
                    TrackUtils.onActionClick("标的详情页", "公司Tab行情回顾分享按钮")
                    TrackUtils.onAppBehavior("标的详情页", "行情回顾分享")
                }
            }
            mSingleChoice = itemView.findViewById(R.id.single_choice)
            mTableBorderLayout = itemView.findViewById(R.id.table_border_layout)
            mPerformanceOverSamePeriodLayout = itemView.findViewById(R.id.performance_over_same_period_layout)
            mRiseProbabilityText = itemView.findViewById(R.id.rise_probability_text)
            mRiseProbability = itemView.findViewById(R.id.rise_probability)
            mAverageIncreaseText = itemView.findViewById(R.id.average_increase_text)
            mAverageIncrease = itemView.findViewById(R.id.average_increase)
            mChartProbability = itemView.findViewById(R.id.chart_probability)
            mChartIncrease = itemView.findViewById(R.id.chart_increase)
            mChartLegend = itemView.findViewById(R.id.chart_legend)
            // Position 0 is the return-rate table and position 1 the change statistics.
            // onChoiceChanged treats 0 as the table and every other position as the statistics
            // layout.
            val items = listOf(ResourceUtil.getString(R.string.common_roi),
                ResourceUtil.getString(R.string.common_chg_statistics))
            mSingleChoice.setData(items)
            mSingleChoice.initReselect(0)
            mSingleChoice.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
                override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                    when (pos) {
                        0 -> {
                            mTableBorderLayout.visible()
                            mPerformanceOverSamePeriodLayout.gone()
                            // Exposure and behavior events are sent only when byUser is true.
                            if (byUser) {
                                ContractTrackUtils.onImpressionExposure("标的详情页-公司",
                                    "公司-资料-行情回顾-回报数据曝光",
                                    contract,
                                    LinkedHashMap())
                                TrackUtils.onAppBehavior("标的详情页", "行情回顾-回报数据")
                            }
                        }
                        else -> {
                            mTableBorderLayout.gone()
                            mPerformanceOverSamePeriodLayout.visible()
                            if (byUser) {
                                ContractTrackUtils.onImpressionExposure("标的详情页-公司",
                                    "公司-资料-行情回顾-涨跌统计曝光",
                                    contract,
                                    LinkedHashMap())
                                TrackUtils.onAppBehavior("标的详情页", "公司行动-涨跌统计")
                            }
                        }
                    }
                }
            }
        }

        /**
         * The toggle stays visible and the current choice is reapplied, then each half is rendered
         * only when its data is present. Unlike bindData, the toggle is not hidden when one half
         * is empty.
         */
        fun bindEtfData(item: CompanyProfile) {
            mColumnTitle.setText(R.string.common_market_review)
            mSingleChoice.visible()
            // Reselecting the current position re-runs the visibility switch without changing
            // which tab the user picked.
            mSingleChoice.setSelectedPos(mSingleChoice.getSelectedPos(), false)
            if (!item.isEarningsEmpty) renderReturnRate(item)
            if (!item.isYearQuotesEmpty) renderPerformance(item)
        }

        /**
         * The layout depends on which data exists. With both, the shared title and toggle are
         * used. With earnings only, the ROI title shows, the toggle is hidden and position 0 is
         * forced. With yearly quotes only, position 1 is used. With neither, no branch runs and
         * the views keep their previous state.
         */
        fun bindData(item: CompanyProfile) {
            when {
                !item.isEarningsEmpty && !item.isYearQuotesEmpty -> {
                    mColumnTitle.setText(R.string.common_market_review)
                    mSingleChoice.visible()
                    mSingleChoice.setSelectedPos(mSingleChoice.getSelectedPos(), false)
                    renderReturnRate(item)
                    renderPerformance(item)
                }
                !item.isEarningsEmpty -> {
                    mColumnTitle.setText(R.string.common_roi)
                    mSingleChoice.gone()
                    mSingleChoice.setSelectedPos(0, false)
                    renderReturnRate(item)
                }
                !item.isYearQuotesEmpty -> {
                    mColumnTitle.setText(R.string.common_chg_statistics)
                    mSingleChoice.gone()
                    mSingleChoice.setSelectedPos(1, false)
                    renderPerformance(item)
                }
            }
        }

        /**
         * The table is rebuilt from scratch: secondary-colored header cells first, then one row
         * per period holding the period name, the company return and the comparison return.
         */
        private fun renderReturnRate(item: CompanyProfile) {
            mTableBorderLayout.removeAllViews()
            val listBean = item.compareStock
            fillTableTextColorSecondary(ResourceUtil.getString(R.string.common_profit_range))
            fillTableTextColorSecondary(contract.nameCN)
            // The comparison column header is added only when compareStock has a name.
            if (listBean?.name != null) {
                fillTableTextColorSecondary(item.compareStock.name)
            }
            // The extremes come from CompanyProfile and are passed to each value cell, so the
            // lowest and highest values get tinted backgrounds.
            val minCompanyEarning = item.minCompanyEarning
            val maxCompanyEarning = item.maxCompanyEarning
            val minIndexEarning = item.minIndexEarning
            val maxIndexEarning = item.maxIndexEarning
            fillLine(item.weekEarning, ResourceUtil.getString(R.string.common_7days), minCompanyEarning, maxCompanyEarning,
                minIndexEarning, maxIndexEarning)
            fillLine(item.monthEarning, ResourceUtil.getString(R.string.common_d), minCompanyEarning, maxCompanyEarning,
                minIndexEarning, maxIndexEarning)
            fillLine(item.get3MonthEarning(), ResourceUtil.getString(R.string.common_days_2), minCompanyEarning, maxCompanyEarning,
                minIndexEarning, maxIndexEarning)
            fillLine(item.get6MonthEarning(), ResourceUtil.getString(R.string.common_d_2), minCompanyEarning, maxCompanyEarning,
                minIndexEarning, maxIndexEarning)
            fillLine(item.get1YearEarning(), ResourceUtil.getString(R.string.common_year_1), minCompanyEarning, maxCompanyEarning,
                minIndexEarning, maxIndexEarning)
            fillLine(item.get3YearEarning(), ResourceUtil.getString(R.string.common_y_14), minCompanyEarning, maxCompanyEarning,
                minIndexEarning, maxIndexEarning)
            fillLine(item.ytdEarning, ResourceUtil.getString(R.string.common_ytd), minCompanyEarning, maxCompanyEarning,
                minIndexEarning, maxIndexEarning)
        }

        /**
         * A period row is emitted only when both returns exist. For example, a missing index value
         * drops the whole row instead of leaving a blank cell.
         */
        private fun fillLine(value: Pair<Double?, Double?>,
                             rowName: String,
                             minCompanyEarning: Double, maxCompanyEarning: Double, minIndexEarning: Double, maxIndexEarning: Double) {
            val company = value.first
            val index = value.second
            if (company != null && index != null) {
                fillTable(rowName)
                fillTable(company, minCompanyEarning, maxCompanyEarning)
                fillTable(index, minIndexEarning, maxIndexEarning)
            }
        }

        private fun fillTableTextColorSecondary(value: String) {
            val view = ViewUtil.newInstance(itemView.context, R.layout.table_cell_text_view_13sp)
            view.findViewById<TextView>(R.id.table_cell_text)
                .apply {
                    text = value
                    setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorSecondary))
                    mTableBorderLayout.addView(view)
                }
        }

        private fun fillTable(value: String) {
            val view = ViewUtil.newInstance(itemView.context, R.layout.table_cell_text_view_13sp)
            view.findViewById<TextView>(R.id.table_cell_text)
                .apply {
                    text = value
                    mTableBorderLayout.addView(view)
                }
        }

        /**
         * Exact equality is used, and min is checked first. So when min equals max, or one value
         * matches both, the cell gets the down-color tint.
         */
        private fun fillTable(value: Double, min: Double, max: Double) {
            val view = ViewUtil.newInstance(itemView.context, R.layout.table_cell_text_view_13sp)
            if (value == min) {
                view.setBackgroundColor(ColorUtil.getAlphaColor(25, ColorConfigs.getDownColor()))
            } else if (value == max) {
                view.setBackgroundColor(ColorUtil.getAlphaColor(25, ColorConfigs.getRiseColor()))
            }
            view.findViewById<TextView>(R.id.table_cell_text)
                .apply {
                    text = NumberUtil.doubleToSignedPercentageString(value)
                    setTextColor(ColorConfigs.getColor(value))
                    mTableBorderLayout.addView(view)
                }
        }

        /**
         * The current month is read in the contract's time zone and used zero-based as an index
         * into yearOnYearQuotes, with one added for display. If the extension returns 2, record 2
         * is read and the label reads month 3.
         */
        private fun renderPerformance(item: CompanyProfile) {
            val position = Calendar.getInstance(TimeZone.getTimeZone(contract.timeZone)).month
            val month = position + 1
            // getOrNull covers a short list: with no record, both values show "--" and the color
            // is taken for 0.0.
            val data = item.yearOnYearQuotes?.getOrNull(position)
            mRiseProbabilityText.text = ResourceUtil.getString(R.string.common_s_increase_probability, month)
            mRiseProbability.text = data?.let {
                NumberUtil.doubleToPercentageString(it.riseRate)
            } ?: "--"

            mAverageIncreaseText.text = ResourceUtil.getString(R.string.common_s_average_increase, month)
            mAverageIncrease.text = data?.let { NumberUtil.doubleToPercentageString(it.avgChangeRate) } ?: "--"
            mAverageIncrease.setTextColor(ColorConfigs.getColor(data?.avgChangeRate ?: 0.0))

            val color = ResourceUtil.getColor(R.color.blue_44)

            // Both series use the list index as x, so entry i in each chart comes from the same
            // month record.
            val lineEntries = mutableListOf<Entry>()
            val barEntries = mutableListOf<BarEntry>()
            item.yearOnYearQuotes?.forEachIndexed { index, quotesBean ->
                lineEntries.add(Entry(index.toFloat(), quotesBean.riseRate))
                barEntries.add(BarEntry(index.toFloat(), quotesBean.avgChangeRate))
            }

            val chartRendererProbability = LineChartRenderer(DataSet(lineEntries, color))

            chartRendererProbability.setLeftRightChartMargin(0f)

            chartRendererProbability.addBackGroundRenderer(BgGridRenderer(1, 2))

            val yLabelRenderer = GridYLabelRenderer(2)
            yLabelRenderer.setValueFormatter { it -> NumberUtil.doubleToPercentageString(it) }
            chartRendererProbability.addLabelRenderer(yLabelRenderer)

            // 每隔3个月显示一个标签，最后一个不超过max
            val xLabelRenderer: XLabelRenderer = object : XLabelRenderer() {
                override fun generateLabels(min: Float, max: Float) {
                    val count = ceil((max - min) / 3).toInt() + 1
                    labels = FloatArray(count)
                    for (i in 0 until count) {
                        labels!![i] = Math.min(min + i * 3, max)
                    }
                }
            }
            xLabelRenderer.labelMarginFromChart = DensityUtil.dp2px(15f)
            // The label uses the record's own month field, not the index. An index with no record
            // yields only the month suffix.
            xLabelRenderer.setValueFormatter { it ->
                "${item.yearOnYearQuotes?.getOrNull(it.toInt())?.month ?: ""}${ResourceUtil.getString(R.string.common_month)}"
            }
            chartRendererProbability.addLabelRenderer(xLabelRenderer)

            chartRendererProbability.closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()
            chartRendererProbability.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            // Three colors and three shapes match the three lines added in refreshContent: a
            // transparent header line for the month, a line mark for probability and a rect mark
            // for average increase, as in the legend.
            chartRendererProbability.addHighlightRenderer(
                object : FloatMarkerHighlightRenderer(intArrayOf(Color.TRANSPARENT, color, color),
                    arrayOf(Shape.LINE, Shape.LINE, Shape.RECT)) {
                    override fun refreshContent(
                        touchPoint: Highlight,
                        touchPointValue: IEntry,
                        lines: MutableList<in CharSequence>
                    ) {
                        // touchPointValue.x is the list index the entries were built with, so
                        // toInt maps it back to the same record. A missing record adds no lines.
                        val quotesBean = item.yearOnYearQuotes?.getOrNull(touchPointValue.x.toInt())
                        if (quotesBean != null) {
                            lines.add("${quotesBean.month}${ResourceUtil.getString(R.string.common_month)}")
                            lines.add("${ResourceUtil.getString(R.string.common_increase_probability_1)}:${NumberUtil.doubleToPercentageString(quotesBean.riseRate)}")
                            lines.add("${ResourceUtil.getString(R.string.common_average_increase)}:${NumberUtil.doubleToPercentageString(quotesBean.avgChangeRate)}")
                        }
                    }
                })

            // The bar chart reuses the same color and index-based x values, draws no value text,
            // and adds a zero line so negative average changes read clearly.
            val chartRendererIncrease = BarChartRenderer(DataSet(barEntries, color))
            chartRendererIncrease.drawValue = false
            chartRendererIncrease.addBackGroundRenderer(BgGridRenderer(1, 2))
            val yLabelRenderer1 = GridYLabelRenderer(2)
            yLabelRenderer1.setValueFormatter {
                NumberUtil.doubleToPercentageString(it)
            }
            chartRendererIncrease.addLabelRenderer(yLabelRenderer1)

            chartRendererIncrease.closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()
            chartRendererIncrease.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())

            chartRendererIncrease.addAdditionRenderer(DotZeroLineRenderer())

            // A single listener is given both charts and installed on each, so a highlight made on
            // either chart is reported through the same object.
            val chartHighlightChangedListener =
                SimpleChartHighlightChangedListener(listOf(mChartProbability, mChartIncrease))
            mChartProbability.highlightChangedListener = chartHighlightChangedListener
            mChartIncrease.highlightChangedListener = chartHighlightChangedListener
            mChartProbability.setChartRenderer(chartRendererProbability)
            mChartIncrease.setChartRenderer(chartRendererIncrease)

            // The alignment connector binds both renderers but is registered only on the
            // probability chart.
            val align = RendererAlign().bind(chartRendererIncrease, chartRendererProbability)
            mChartProbability.addConnector(align)

            // The legend is reset first, so rendering again does not duplicate its four elements.
            mChartLegend.resetLegendElement()
            mChartLegend.addElement(FormEle(Shape.LINE, color))
            mChartLegend.addElement(LabelEle(ResourceUtil.getString(R.string.common_increase_probability_1)))
            mChartLegend.addElement(FormEle(Shape.RECT, color))
            mChartLegend.addElement(LabelEle(ResourceUtil.getString(R.string.common_average_increase)))
        }
    }
}
