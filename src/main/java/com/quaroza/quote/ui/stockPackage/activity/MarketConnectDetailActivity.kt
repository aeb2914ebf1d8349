/*
 * Shows a detail screen for the connect channels listed in IDHK and IDCN. A two-tab strip picks
 * which of those two id sets currentIDs returns, and most loaders index into that set with a
 * choice view's selected position. onCreate binds views, reads the launch id to pick the starting
 * tab, and wires each section's choice view and period tab to its own loader. loadDataOnCreate and
 * every top-tab switch call loadData for the quota header. Each loader requests from
 * UniversalQuoteModel and fills charts, legends or adapters in its whenComplete callback. The
 * three constituent adapters share one list view, so each list loader re-attaches its own adapter.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import base.stock.app.BasicActivity
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.legend.DrawableEle
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.data.DailyMarketConnect
import com.quaroza.quote.data.HkStockMarketData
import com.quaroza.quote.data.isSuccess
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.MarketNavigations
import com.quaroza.quote.ui.stockPackage.adapter.BuyInLayoutAdapter
import com.quaroza.quote.ui.stockPackage.adapter.ConstituentLayoutAdapter
import com.quaroza.quote.ui.stockPackage.adapter.FundFlowLayoutAdapter
import com.quaroza.quote.ui.stockPackage.adapter.HoldingRatioLayoutAdapter
import com.quaroza.quote.ui.stockPackage.adapter.TurnoverTopLayoutAdapter
import com.quaroza.quote.ui.widget.HKExchangeInflowChart
import com.quaroza.quote.ui.widget.TigerProgressBar
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.ui.widget.TabBar
import java.util.ArrayList

class MarketConnectDetailActivity : BaseStockActivity(), View.OnClickListener {

    /**
     * Launch id; extractBundleExtra overwrites it from the intent and uses it only to choose the
     * starting top tab. The default selects tab 0 when the intent has no extras.
     */
    private var id = "connect_sh_hk"
    /**
     * Read at call time, so each listener uses the tab that is current when it fires. Index 0 of
     * either set lines up with the first label that setSingleChoiceData gives the choice views,
     * and index 1 with the second.
     */
    val currentIDs: Array<String>
        get() {
            return if (topTabBar.currentPosition == 0) IDHK else IDCN
        }
    private var name: String? = null
    private var buyInLayoutAdapter: BuyInLayoutAdapter? = null
    private lateinit var turnoverTopLayoutAdapter: TurnoverTopLayoutAdapter
    private lateinit var holdingRatioLayoutAdapter: HoldingRatioLayoutAdapter
    private lateinit var changeRatioAdapter: ConstituentLayoutAdapter
    private lateinit var fundInFlowLayoutAdapter: FundFlowLayoutAdapter
    private lateinit var fundOutFlowLayoutAdapter: FundFlowLayoutAdapter

    /**
     * Dates offered by the turnover date popup. It is only replaced when a response has more than
     * one date, so a shorter list keeps the previous value.
     */
    private var historyDates: List<String>? = null

    /**
     * Parent of the per-tab list headers. loadConsitituentList hides every child before the
     * matching loader shows its own header.
     */
    private val listHeaders: ViewGroup by lazyFind(R.id.layout_list_header)
    private val listHeaderHoldingRatioRate: TextView by lazyFind(R.id.header_holding_ratio)
    private val titleBoardFund: TextView by lazyFind(R.id.title_board_fund)
    private val titleConstituents: TextView by lazyFind(R.id.title_constituents)
    private val listHeaderTurnoverTop: ViewGroup by lazyFind(R.id.list_header_turnover_top10)
    private val listHeaderBuyIn: ViewGroup by lazyFind(R.id.list_header_buy_in)
    private val listHeaderConstituent: ViewGroup by lazyFind(R.id.list_header_constituent)
    private val listHeaderHoldingRatio: ViewGroup by lazyFind(R.id.list_header_holding_ratio)


    private val inflowChart: HKExchangeInflowChart by lazyFind(R.id.chart_inflow)
    private val volumePieChart: Chart by lazyFind(R.id.pie_chart_volume)
    private val volumeBarChart: Chart by lazyFind(R.id.bar_chart_volume)

    private val tvConnectSHKey: TextView by lazyFind(R.id.tv_connect_sh)
    private val tvConnectSZKey: TextView by lazyFind(R.id.tv_connect_sz)
    /**
     * Position 0 selects IDHK and position 1 selects IDCN; labels, visibility, chart regions and
     * quota keys all branch on this value.
     */
    private val topTabBar: PagerSlidingTabStrip by lazyFind(R.id.top_tabbar)

    private val marketClose: TextView by lazyFind(R.id.text_market_close)
    /**
     * Its selected index indexes PERIOD, so tab 0 means "minute" and picks the line chart in
     * loadNetInflowChart.
     */
    private val tabBarInflowPeriod: TabBar by lazyFind(R.id.tabbar_inflow)
    /**
     * Its selected index indexes FLOW_PERIOD, which has no "minute" entry, so tab 0 here means
     * "day".
     */
    private val tabBarBoardPeriod: TabBar by lazyFind(R.id.tabbar_board)

    private val tabBarConsitituents: TabBar by lazyFind(R.id.tabbar_consitituents)

    private val tvNetFlowInUpdateTime: TextView by lazyFind(R.id.title_update_time)
    private val tvConnectShValue: TextView by lazyFind(R.id.tv_connect_sh_value)
    private val tvConnectSzValue: TextView by lazyFind(R.id.tv_connect_sz_value)
    private val tvConnectShLimit: TextView by lazyFind(R.id.tv_connect_sh_limit)
    private val tvConnectSzLimit: TextView by lazyFind(R.id.tv_connect_sz_limit)
    private val tvMarketConnectTitle: TextView by lazyFind(R.id.tv_net_flow_in)

    private val tvMarketConnectTotalFlow: TextView by lazyFind(R.id.tv_net_flow_in_value)
    private val tvMarketConnectTotalFlowUnit: TextView by lazyFind(R.id.tv_unit)
    private val progressDailySh: TigerProgressBar by lazyFind(R.id.pg_connect_sh)
    private val progressDailySz: TigerProgressBar by lazyFind(R.id.pg_connect_sz)


    private val inflowChoiceView: SingleChoiceView by lazyFind(R.id.single_choice_flow_change)
    private val volumeChoiceView: SingleChoiceView by lazyFind(R.id.single_choice_volume)
    private val consitituentsChoiceView: SingleChoiceView by lazyFind(R.id.single_choice_consitituents)
    private val boardChoiceView: SingleChoiceView by lazyFind(R.id.single_choice_board)
    private val inflowChartLegend: HorizontalLegendView by lazyFind(R.id.inflow_chart_legend)
    private val pieChartLegend: HorizontalLegendView by lazyFind(R.id.pie_chart_volume_lg)
    private val barChartLegend: HorizontalLegendView by lazyFind(R.id.bar_chart_legend)

    /**
     * Inflow and outflow lists each keep one adapter for their whole lifetime, unlike
     * consitituentList below.
     */
    private val boardInflowList: FullHeightListView by lazyFind(R.id.board_inflow)
    private val boardOutflowList: FullHeightListView by lazyFind(R.id.board_outflow)
    /**
     * Shared by the turnover, change-ratio and holding-ratio adapters; the last loader to finish
     * decides which adapter is attached.
     */
    private val consitituentList: FullHeightListView by lazyFind(R.id.list_constituent)

    private val textConsititentsDate: TextView by lazyFind(R.id.text_update_date)
    private val textConsititentsTitle: TextView by lazyFind(R.id.text_constituents_next)
    private val layoutConstituent: Group by lazyFind(R.id.layout_constituent)
    private val layoutBoardFund: Group by lazyFind(R.id.layout_board_fund)
    private val flowChangeTime: TextView by lazyFind(R.id.text_flow_change_time)
    private val volumeTime: TextView by lazyFind(R.id.title_volume_time)
    private val fundsTime: TextView by lazyFind(R.id.title_board_fund_time)
    private val titleBoardFundDetail: TextView by lazyFind(R.id.title_board_fund_detail)

    /**
     * Sort order sent with the holding-ratio request, together with the "rate" sort field.
     */
    private var constituentListOrder = "desc"

    /**
     * setContentView must run before any lazyFind view is used, and extractBundleExtra must run
     * before setSingleChoiceData, which reads topTabBar.currentPosition to pick labels and section
     * visibility.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_connect)
        extractBundleExtra()
        setBackEnabled(true)
        this.setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.shareIcon))
        this.setTitle(R.string.common_shhk_stock_connect)
        titleView.setTypeface(ResourceUtil.getMediumFont(context), Typeface.BOLD)
        setSingleChoiceData()

        // A volume choice change loads the pie and bar charts for the chosen id. The pie and bar
        // charts have no period tab.
        volumeChoiceView.onChoiceChangedListener = object :
            SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, fromUser: Boolean) {
                loadVolumePieChartData(currentIDs[pos])
            }
        }

        // The inflow chart depends on two inputs: this choice view and the period tab. Each
        // listener reads the other control's current value, so either change reloads with both.
        inflowChoiceView.onChoiceChangedListener = object :
            SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, fromUser: Boolean) {
                loadNetInflowChart(PERIOD[tabBarInflowPeriod.selectedTab], currentIDs[pos])
            }
        }
        tabBarInflowPeriod.setTabSelectedListener { _, position ->
            loadNetInflowChart(PERIOD[position], currentIDs[inflowChoiceView.getSelectedPos()])
        }

        // The board-fund lists reload on a choice change or a period change. loadBoardFlowFund
        // reads both controls itself.
        boardChoiceView.onChoiceChangedListener = object :
            SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, fromUser: Boolean) {
                loadBoardFlowFund()
            }

        }
        tabBarBoardPeriod.setTabSelectedListener { _, _ ->
            loadBoardFlowFund()
        }

        // The bar chart legend is built once here because its entries never change. The pie and
        // inflow legends are reset and rebuilt on every response.
        barChartLegend.addElement(FormEle(Shape.LINE, ColorConfigs.getRiseColor()))
        barChartLegend.addElement(LabelEle(ResourceUtil.getString(R.string.common_buy_amount_ratio)))
        barChartLegend.addElement(FormEle(Shape.LINE, ColorConfigs.getDownColor()))
        barChartLegend.addElement(LabelEle(ResourceUtil.getString(R.string.common_sold_ratio)))
        barChartLegend.addElement(FormEle(Shape.RECT, ResourceUtil.getColor(R.color.blue_44)))
        barChartLegend.addElement(LabelEle(ResourceUtil.getString(R.string.common_total_amount_1)))

        // The boolean distinguishes the inflow adapter from the outflow adapter. Each adapter also
        // handles its own row clicks.
        fundInFlowLayoutAdapter = FundFlowLayoutAdapter(context, true)
        boardInflowList.setAdapter(fundInFlowLayoutAdapter)
        boardInflowList.setOnItemClickListener(fundInFlowLayoutAdapter)

        fundOutFlowLayoutAdapter = FundFlowLayoutAdapter(context, false)
        boardOutflowList.setAdapter(fundOutFlowLayoutAdapter)
        boardOutflowList.setOnItemClickListener(fundOutFlowLayoutAdapter)

        // Turnover top is the first adapter attached because constituent tab 0 shows that list.
        // The other two adapters are only created here and are attached later by their loaders.
        turnoverTopLayoutAdapter = TurnoverTopLayoutAdapter(context)
        consitituentList.setAdapter(turnoverTopLayoutAdapter)
        consitituentList.setOnItemClickListener(turnoverTopLayoutAdapter)
        holdingRatioLayoutAdapter = HoldingRatioLayoutAdapter(context)
        changeRatioAdapter = ConstituentLayoutAdapter(context)

        // The order of these two labels must match currentIDs: the first tab uses IDHK and the
        // second uses IDCN.
        topTabBar.setTabs(
            listOf(
                ResourceUtil.getString(R.string.common_hk_connect),
                ResourceUtil.getString(R.string.common_ashare_connect)
            )
        )
        // setSingleChoiceData runs first so the choice labels and section visibility match the new
        // tab before loadData and the reselect calls use currentIDs.
        topTabBar.setOnTabClickListener(object : PagerSlidingTabStrip.OnTabSelectedListener {
            override fun onSelected(pos: Int) {
                setSingleChoiceData()
                loadData()
                inflowChoiceView.reselect()
                volumeChoiceView.reselect()
                boardChoiceView.reselect()
                consitituentsChoiceView.reselect()
                // Records an app behaviour event whose label depends on which tab was picked.
                TrackUtils.onAppBehavior("港股Tab", if (pos == 0) "沪深港通-港股通" else "沪深港通-A股通")
            }
        })

        // Switching constituent tab or constituent channel goes through one entry point. That
        // entry point resets the headers before it dispatches.
        tabBarConsitituents.setTabSelectedListener { _, _ ->
            loadConsitituentList()
        }
        consitituentsChoiceView.onChoiceChangedListener = object :
            SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, fromUser: Boolean) {
                loadConsitituentList()

            }

        }

        // The section title and the detail link both open the fund-flow detail page for the id
        // currently chosen in the board section.
        titleBoardFund.setOnClickListener {
            MarketNavigations.startFundFlowDetail(
                context,
                currentIDs[boardChoiceView.getSelectedPos()]
            )
        }
        titleBoardFundDetail.setOnClickListener {
            MarketNavigations.startFundFlowDetail(
                context,
                currentIDs[boardChoiceView.getSelectedPos()]
            )
        }

        // The date popup opens only on constituent tab 0 (turnover top) and only when at least two
        // history dates are known. That matches the dropdown icon, which loadConsitituentList sets
        // only for tab 0.
        textConsititentsDate.setOnClickListener {
            if (tabBarConsitituents.selectedTab == 0 && CollectionUtil.moreThan(historyDates, 1)) {
                showDatePopup(
                    it,
                    historyDates!!
                )
            }
        }

        // The section title and the "next" link open the same constituent page, passing the chosen
        // constituent position as the last argument.
        titleConstituents.setOnClickListener {
            val title = ResourceUtil.getString(R.string.common_constituent_stock)
            Navigations.startMarketConnectDetailPage(
                context,
                "",
                title,
                currentIDs[topTabBar.currentPosition],
                consitituentsChoiceView.getSelectedPos()
            )
        }

        textConsititentsTitle.setOnClickListener {
            val title = ResourceUtil.getString(R.string.common_constituent_stock)
            Navigations.startMarketConnectDetailPage(
                context,
                "",
                title,
                currentIDs[topTabBar.currentPosition],
                consitituentsChoiceView.getSelectedPos()
            )
        }

        // With isTradeUp set, the board-fund detail link text is cleared; the title click still
        // opens the detail page.
        if (KernelService.androidService.isTradeUp) {
            titleBoardFundDetail.text = ""
        }

    }

    /**
     * Rebuilds the labels for the current top tab and sets section visibility. Callers must run it
     * before any loader that relies on currentIDs matching these labels.
     */
    private fun setSingleChoiceData() {
        val data: List<String> =
            if (topTabBar.currentPosition == 0) listOf(
                ResourceUtil.getString(R.string.common_sh_to_hk),
                ResourceUtil.getString(R.string.common_sz_to_hk)
            ) else listOf(
                ResourceUtil.getString(R.string.mobile_comm_common_hk_to_sh),
                ResourceUtil.getString(R.string.mobile_comm_common_hk_to_sz)
            )

        if (topTabBar.currentPosition == 0) {
            tvConnectSHKey.setText(R.string.common_sh_to_hk)
            tvConnectSZKey.setText(R.string.common_sz_to_hk)
            tvMarketConnectTitle.setText(R.string.common_net_flow_to_hk)
        } else {
            tvConnectSHKey.setText(R.string.mobile_comm_common_hk_to_sh)
            tvConnectSZKey.setText(R.string.mobile_comm_common_hk_to_sz)
            tvMarketConnectTitle.setText(R.string.common_net_flow_to_ashare)
        }

        // All four choice views get the same two labels, so position 0 or 1 means the same channel
        // in every section.
        inflowChoiceView.setData(data)
        volumeChoiceView.setData(data)
        boardChoiceView.setData(data)
        consitituentsChoiceView.setData(data)

        // With isTradeUp, the constituent section needs Hong Kong Lv2 quotes and tab 0, and the
        // board-fund section shows only on tab 0. Without it, board-fund visibility is not changed
        // here.
        if (KernelService.androidService.isTradeUp) {
            layoutConstituent.visibleOrGone(AccountKernelModel.isHkQuoteLv2() && topTabBar.currentPosition == 0)
            layoutBoardFund.visibleOrGone(topTabBar.currentPosition == 0)

        } else {
            // && binds tighter than ||: on tab 1 the section shows regardless of Lv2 access. On
            // tab 0 it shows only with Lv2 access.
            layoutConstituent.visibleOrGone(AccountKernelModel.isHkQuoteLv2() && topTabBar.currentPosition == 0 || topTabBar.currentPosition == 1)
        }

    }

    /**
     * Dispatches on the constituent tab. Tabs 0 and 2 show their own header inside their loaders,
     * while tab 1 shows it here.
     */
    private fun loadConsitituentList() {
        // Tabs: 0 turnover top 10, 1 constituents, 2 holding ratio
        for (index in 0 until listHeaders.childCount) {
            listHeaders.getChildAt(index).gone()
        }
        // Only tab 0 gets a dropdown icon beside the date, because only the turnover list has
        // selectable history dates. A 0 attribute removes the icon.
        val drawableAttr = if (tabBarConsitituents.selectedTab == 0) R.attr.triangleDownIcon else 0
        ViewUtil.setTextViewDrawableByAttr(textConsititentsDate, drawableAttr, 2)
        when (tabBarConsitituents.selectedTab) {
            0 -> {
                loadTurnOverTop10(null)
            }
            1 -> {
                ViewUtil.setTextViewDrawableByAttr(textConsititentsDate, 0, 2)
                listHeaderConstituent.visible()
                loadChangeRatioList()
            }
            2 -> {
                loadHoldingRatio()
            }
        }
    }

    /**
     * Selects position 0 in each choice view. loadData is then called for the quota header, which
     * is not driven by any choice view.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        inflowChoiceView.initReselect(0)
        volumeChoiceView.initReselect(0)
        boardChoiceView.initReselect(0)
        consitituentsChoiceView.initReselect(0)
        consitituentsChoiceView.initReselect(0)
        loadData()
    }

    /**
     * The screenshot combines the action bar, top tabs, update time and main content view.
     */
    override fun onClickIconRight() {
        KernelService.shareService.makeScreenShot(
            activity as BasicActivity,
            views = *arrayOf<View?>(
                actionBarView, topTabBar, tvNetFlowInUpdateTime, this.findViewById(
                    R.id.layout_content_view
                )
            )
        )
    }

    /**
     * Fills the header for the current top tab using two independent requests: the connect
     * closed-notice and the market-wide quota totals.
     */
    private fun loadData() {
        // Index 0 (the first channel of the current set) is used as a representative id for the
        // closed-notice request.
        var connectID = IDHK[0]
        if (topTabBar.currentPosition == 1) {
            connectID = IDCN[0]
        }
        val marketConnect = UniversalQuoteModel.getMarketConnect(Region.HK, connectID, connectID)

        // An empty close text hides the notice view; otherwise the view is shown with that text.
        marketConnect.scheduleUIResumed(this).whenComplete { connect, _ ->
            connect?.let {
                marketClose.visibleOrGone(!TextUtils.isEmpty(connect.connectCloseText))
                marketClose.text = connect.connectCloseText
            }
        }



        // The response holds entries for both directions. Only the entry matching the current tab
        // is applied: "southbound_quota" on tab 0 and "northbound_quota" on tab 1.
        UniversalQuoteModel.getHKStockMarket(Region.HK).scheduleUIResumed(this
        )
            .whenComplete { it, throwable ->
                it?.let { data ->
                    data.marketwide?.forEach {
                        if (it.id == "southbound_quota" && topTabBar.currentPosition == 0) {
                            // Only entries with non-null data reach the setters, which use
                            // `data!!` and would throw on null. The northbound branch below makes
                            // the same check.
                            it.data?.forEach { nextWideBean ->
                                if (nextWideBean.id == IDHK[1] && nextWideBean.data != null) {
                                    setMarketConnectSz(nextWideBean)
                                } else if (nextWideBean.id == IDHK[0] && nextWideBean.data != null) {
                                    setMarketConnnectSh(nextWideBean)
                                }
                                // The call returns a pair of formatted text and unit. The unit is
                                // stripped from the first string and shown in its own view, and
                                // both views are coloured by the sign of the total through
                                // ColorConfigs.getColor.
                                val moneyString =
                                    NumberUtil.doubleBigToStringWithUnit(it.moneyFlowTotal, true, true)
                                tvMarketConnectTotalFlow.text = moneyString.first.replace(moneyString.second,"")
                                tvMarketConnectTotalFlowUnit.text = moneyString.second
                                tvMarketConnectTotalFlow.setTextColor(ColorConfigs.getColor(it.moneyFlowTotal))
                                tvMarketConnectTotalFlowUnit.setTextColor(ColorConfigs.getColor(it.moneyFlowTotal))
                            }
                        } else if (it.id == "northbound_quota" && topTabBar.currentPosition == 1) {
                            it.data?.forEach { nextWideBean ->
                                if (nextWideBean.id == IDCN[1] && nextWideBean.data != null) {
                                    setMarketConnectSz(nextWideBean)
                                } else if (nextWideBean.id == IDCN[0] && nextWideBean.data != null) {
                                    setMarketConnnectSh(nextWideBean)
                                }
                            }
                            val moneyString =
                                NumberUtil.doubleBigToStringWithUnit(it.moneyFlowTotal, true, true)
                            tvMarketConnectTotalFlow.text = moneyString.first.replace(moneyString.second,"")
                            tvMarketConnectTotalFlowUnit.text = moneyString.second
                            tvMarketConnectTotalFlow.setTextColor(ColorConfigs.getColor(it.moneyFlowTotal))
                            tvMarketConnectTotalFlowUnit.setTextColor(ColorConfigs.getColor(it.moneyFlowTotal))
                        }

                    }
                }
            }
    }


    /**
     * Fills one channel's row: signed net flow, its limit and the progress bar. Callers must pass
     * an entry whose data is non-null.
     */
    private fun setMarketConnectSz(it: HkStockMarketData.MarketWideBean.DataBeanX) {
        val balance = it.data!!
        tvConnectSzValue.text = NumberUtil.doubleToSignedStringWithUnit(balance.moneyFlow, true)
        tvConnectSzValue.setTextColor(ColorConfigs.getColor(balance.moneyFlow))

        // The bar's total is the net flow plus the remaining daily balance. For example, moneyFlow
        // 3 with dailyBalance 7 gives total 10 and progress 3.
        var limit = (balance.moneyFlow + balance.dailyBalance)
        progressDailySz.total = limit.toFloat()
        progressDailySz.setProgress((balance.moneyFlow).toFloat())
        // Both channel setters write the same update-time view, so the channel processed last sets
        // the shown time.
        tvNetFlowInUpdateTime.text = TimeUtil.toDate(balance.datetime, "Asia/Shanghai")
        tvConnectSzLimit.text = NumberUtil.doubleBigToStringWithUnit(limit, true)
    }

    /**
     * Mirror of setMarketConnectSz for the other channel's value, limit and progress views.
     */
    private fun setMarketConnnectSh(it: HkStockMarketData.MarketWideBean.DataBeanX) {

        val balance = it.data!!
        tvConnectShValue.text = NumberUtil.doubleToSignedStringWithUnit(balance.moneyFlow, true)
        tvConnectShValue.setTextColor(ColorConfigs.getColor(balance.moneyFlow))
        var limit = (balance.moneyFlow + balance.dailyBalance)
        progressDailySh.total = limit.toFloat()
        progressDailySh.setProgress((balance.moneyFlow).toFloat())
        tvNetFlowInUpdateTime.text = TimeUtil.toDate(balance.datetime, "Asia/Shanghai")
        tvConnectShLimit.text = NumberUtil.doubleBigToStringWithUnit(limit, true)
    }

    /**
     * Chooses the starting top tab from the launch id.
     */
    private fun extractBundleExtra() {
        val extras = intent.extras
        if (extras != null) {
            // When extras exist but lack "id", id becomes empty. An empty id is not in IDHK, so
            // tab 1 is selected; with no extras at all the default keeps tab 0.
            id = extras.getString("id") ?: ""
            name = extras.getString("name")
        }
        topTabBar.selectTab(if (IDHK.contains(id)) 0 else 1)
    }

    /**
     * Loads the change-ratio list for constituent tab 1. It also refreshes the closed notice and
     * shows the minute-quota time as the list date.
     */
    private fun loadChangeRatioList() {
        val id = currentIDs[consitituentsChoiceView.getSelectedPos()]
        // The tab is captured at request time; the callback applies results only if the same tab
        // is still selected. This stops a slow reply from overwriting another tab's list.
        val tab = tabBarConsitituents.selectedTab

        val marketConnect = UniversalQuoteModel.getMarketConnect(Region.HK, id, id)

        marketConnect.scheduleUIResumed(this
        )
            .whenComplete { connect, _ ->
                if (connect != null && tabBarConsitituents.selectedTab == tab) {
                    var items = connect.constituents?.items
                    // Caps the list at 20 rows; shorter or null lists pass through unchanged.
                    if (CollectionUtil.moreThan(items, 20)) {
                        items = items?.subList(0, 20)
                    }
                    marketClose.visibleOrGone(!TextUtils.isEmpty(connect.connectCloseText))
                    marketClose.text = connect.connectCloseText
                    // The adapter is filled and then re-attached, because another constituent
                    // loader may have attached its adapter to the shared list since.
                    changeRatioAdapter.addAllAfterClear(items)
                    consitituentList.setAdapter(changeRatioAdapter)
                    consitituentList.setOnItemClickListener(changeRatioAdapter)

                    if (connect.minuteQuotaBalance != null) {
                        textConsititentsDate.text =
                            TimeUtil.toDate(
                                connect.minuteQuotaBalance!!.datetime,
                                "Asia/Shanghai"
                            )
                    }


                }
            }
    }

    /**
     * Loads the holding-ratio list for constituent tab 2 with the same stale-tab check as the
     * change-ratio loader.
     */
    private fun loadHoldingRatio() {
        listHeaderHoldingRatio.visible()
        val id = currentIDs[consitituentsChoiceView.getSelectedPos()]
        val tab = tabBarConsitituents.selectedTab
        val marketConnect = UniversalQuoteModel.getHoldingRatio(
            Region.HK, id, 0,
            20, id, constituentListOrder, "rate"
        )

        marketConnect.scheduleUIResumed(this
        ).whenComplete { ratio, _ ->
            if (ratio != null && tab == tabBarConsitituents.selectedTab) {
                holdingRatioLayoutAdapter.addAllAfterClear(ratio.item?.items)
                consitituentList.setAdapter(holdingRatioLayoutAdapter)
                consitituentList.setOnItemClickListener(holdingRatioLayoutAdapter)
            }
            // The date is written outside the tab check, so it is set even for a null or stale
            // reply. A missing date shows "--", and dashes become slashes, as in "2020-01-02" to
            // "2020/01/02".
            val date = ratio?.item?.date?.replace("-", "/") ?: "--"
            textConsititentsDate.text = date
        }
    }

    private fun loadNetBuyIn() {
        val id = currentIDs[consitituentsChoiceView.getSelectedPos()]

        val marketConnect = UniversalQuoteModel.getNetBuyIn(
            Region.HK, id, 0,
            20, id, constituentListOrder, "rate"
        )

        marketConnect.scheduleUIResumed(this
        ).whenComplete { _, _ ->

        }
    }

    /**
     * Loads the turnover top-10 list for constituent tab 0. A null date is passed on its first
     * load, and the popup passes a chosen history date.
     */
    private fun loadTurnOverTop10(date: String?) {
        listHeaderTurnoverTop.visible()
        val id = currentIDs[consitituentsChoiceView.getSelectedPos()]
        val tab = tabBarConsitituents.selectedTab
        val marketConnect = UniversalQuoteModel.getTurnOverTop10(Region.HK, id, 10, id, date)

        marketConnect.scheduleUIResumed(this
        ).whenComplete { top, _ ->
            if (top != null && tab == tabBarConsitituents.selectedTab) {
                textConsititentsDate.text = top.item?.date?.replace("-", "/")
                if (CollectionUtil.moreThan(top.item?.historyDates, 1)) {
                    historyDates = top.item?.historyDates
                }
                turnoverTopLayoutAdapter.addAllAfterClear(top.item?.items)
                consitituentList.setAdapter(turnoverTopLayoutAdapter)
                consitituentList.setOnItemClickListener(turnoverTopLayoutAdapter)
            }
        }
    }

    /**
     * Sends two independent requests for the board-fund section, "inflow" and "outflow", with the
     * same period and id. Both replies write fundsTime, so whichever finishes last sets the shown
     * date.
     */
    private fun loadBoardFlowFund() {
        val boardFlowFund = UniversalQuoteModel.getBoardFlowFund(
            Region.HK,
            "inflow",
            FLOW_PERIOD[tabBarBoardPeriod.selectedTab],
            currentIDs[boardChoiceView.getSelectedPos()],
            0,
            5
        )

        boardFlowFund.scheduleUIResumed(this
        ).whenComplete { t, _ ->
            if (t.isSuccess()) {
                // connectId and period are read when the reply arrives, not when the request was
                // made. If the user changes a selection in between, the adapter gets the newer
                // values with the older rows.
                fundInFlowLayoutAdapter.connectId = currentIDs[boardChoiceView.getSelectedPos()]
                fundInFlowLayoutAdapter.period = FLOW_PERIOD[tabBarBoardPeriod.selectedTab]
                fundInFlowLayoutAdapter.addAllAfterClear(t.item?.fundFlows)
                if (!TextUtils.isEmpty(t.item?.date)) fundsTime.text =
                    t.item?.date?.replace("-", "/")
            }
        }
        val boardFlowDownFund = UniversalQuoteModel.getBoardFlowFund(
            Region.HK,
            "outflow",
            FLOW_PERIOD[tabBarBoardPeriod.selectedTab],
            currentIDs[boardChoiceView.getSelectedPos()],
            0,
            5
        )
        boardFlowDownFund.scheduleUIResumed(this
        ).whenComplete { t, _ ->
            if (t.isSuccess()) {
                fundOutFlowLayoutAdapter.connectId = currentIDs[boardChoiceView.getSelectedPos()]
                fundOutFlowLayoutAdapter.period = FLOW_PERIOD[tabBarBoardPeriod.selectedTab]
                fundOutFlowLayoutAdapter.addAllAfterClear(t.item?.fundFlows)
                if (!TextUtils.isEmpty(t.item?.date)) fundsTime.text =
                    t.item?.date?.replace("-", "/")
            }
        }
    }

    /**
     * Feeds both the pie chart and the ask/bid bar chart from one net-inflow request. The pie uses
     * only the last daily bucket, and the bar chart uses every bucket.
     */
    private fun loadVolumePieChartData(connectID: String) {

        val connectInflow = UniversalQuoteModel.getNetInflow(Region.HK, connectID)

        connectInflow.scheduleUIResumed(this
        ).whenComplete { t, _ ->
            if (t.isSuccess()) {
                t.dailyQuotaBalance?.let { quotaBalance ->
                    if (t.minuteQuotaBalance != null) {
                        volumeTime.text =
                            TimeUtil.toDate(t.minuteQuotaBalance!!.datetime, "Asia/Shanghai")
                    }
                    // last() throws on an empty list; a null list skips the pie and still reaches
                    // setAskBidBarChart.
                    quotaBalance.data?.last()?.let {
                        setPieVolumeChart(it)
                    }
                    setAskBidBarChart(quotaBalance)
                }
            }
        }
    }

    /**
     * Draws the net-inflow chart for one period and channel. Period tab 0 ("minute") uses a line
     * chart, and every other period uses a bar chart; each path rebuilds the legend.
     */
    private fun loadNetInflowChart(period: String, currentID: String) {

        val connectInflow = UniversalQuoteModel.getNetInflow(Region.HK, period, currentID)

        connectInflow.scheduleUIResumed(this
        ).whenComplete { t, _ ->
            if (t.isSuccess()) {
                // Picks the comparison index label: one index for tab 0. On tab 1 the label
                // follows the inflow choice: position 0 takes one index label and position 1 takes
                // the other.
                val resId =
                    if (topTabBar.currentPosition == 0) R.string.common_hsi_index else if (inflowChoiceView.getSelectedPos() == 0) R.string.common_sse else R.string.common_shenzhen_stock_index
                t.quotaInflow?.let { quotaBalance ->
                    flowChangeTime.text =
                        TimeUtil.toDate(quotaBalance.datetime, "Asia/Shanghai")
                    if (tabBarInflowPeriod.selectedTab == 0) {
                        inflowChart.setInflowLineChartData(
                            quotaBalance,
                            if (topTabBar.currentPosition == 0) Region.HK else Region.CN,
                            resId
                        )
                        // The legend is reset before adding entries, because this runs on every
                        // reply and would otherwise accumulate duplicates.
                        inflowChartLegend.resetLegendElement()
                        inflowChartLegend.addElement(
                            DrawableEle.createLineLegend(
                                ResourceUtil.getResources(), ResourceUtil.getDrawableResId(
                                    context, R.attr.icLegendRiseDown
                                )
                            )
                        )
                        inflowChartLegend.addElement(LabelEle(ResourceUtil.getString(R.string.mobile_comm_common_funds_capital)))
                        inflowChartLegend.addElement(
                            FormEle(
                                Shape.LINE,
                                ResourceUtil.getColor(R.color.orange_ff)
                            )
                        )
                        inflowChartLegend.addElement(LabelEle(ResourceUtil.getString(resId)))
                    } else {
                        // The bar chart call takes no region, unlike the line chart call.
                        inflowChart.setInflowBarChartData(
                            quotaBalance,
                            resId
                        )
                        inflowChartLegend.resetLegendElement()
                        inflowChartLegend.addElement(
                            DrawableEle.createBarLegend(
                                ResourceUtil.getResources(), ResourceUtil.getDrawableResId(
                                    context, R.attr.icLegendRiseDown
                                )
                            )
                        )
                        inflowChartLegend.addElement(LabelEle(ResourceUtil.getString(R.string.common_funds)))
                        inflowChartLegend.addElement(
                            FormEle(
                                Shape.LINE,
                                ResourceUtil.getColor(R.color.orange_ff)
                            )
                        )
                        inflowChartLegend.addElement(LabelEle(ResourceUtil.getString(resId)))
                    }
                }
            }
        }
    }

    /**
     * Returns without showing anything for a null anchor or empty date list. Each date becomes a
     * plain item with only its label set.
     */
    private fun showDatePopup(anchor: View?, dates: List<String>) {
        if (anchor == null || CollectionUtil.isEmpty(dates)) return
        val popupWindow = DropdownPopupWindow(context)
        val itemData: MutableList<DropdownPopupWindow.ItemData> = ArrayList()
        for (i in dates.indices) {
            val date = dates[i]
            itemData.add(DropdownPopupWindow.ItemData(null, 0, date, null, false))
        }
        popupWindow.setData(itemData, -1)
        // The third component of the clicked item is its date string, which reloads the turnover
        // list for that date.
        popupWindow.setOnDropdownItemClickListener { (_, _, date): DropdownPopupWindow.ItemData ->
            loadTurnOverTop10(date)
        }
        popupWindow.showAsDropDown(anchor)
    }

    /**
     * Builds a combined chart: bars of total trade value per bucket and two lines of bid and ask
     * turnover as a share of that total.
     */
    private fun setAskBidBarChart(quotaBalance: DailyMarketConnect.DailyQuotaBalanceBean) {
        val turnOverEntry: MutableList<BarEntry> = ArrayList()
        val askDataSet: MutableList<Entry> = ArrayList()
        val bidDataSet: MutableList<Entry> = ArrayList()
        // The bucket index is the x value for the bars and both lines. For example, ask 40 and bid
        // 60 against a total of 100 give line values 0.4 and 0.6.
        quotaBalance.data?.forEachIndexed { index, dataBean ->
            turnOverEntry.add(BarEntry(index, dataBean.tradeTotalValue))
            askDataSet.add(Entry(index.toFloat(), dataBean.askAccumulatedTurnover / dataBean.tradeTotalValue))
            bidDataSet.add(Entry(index.toFloat(), dataBean.bidAccumulatedTurnover / dataBean.tradeTotalValue))
        }
        val turnDataSet =
            DataSet(
                turnOverEntry,
                ResourceUtil.getColor(R.color.blue_44)
            )
        // The bars carry the left axis with compact amounts, and the line renderer below carries
        // the right axis with percentages.
        val barChartRenderer = BarChartRenderer(turnDataSet)
        barChartRenderer.drawValue = false
        barChartRenderer.addLabelRenderer(
            LeftYLabelRenderer(
                6
            ) { value: Double ->
                NumberUtil.doubleBigToStringWithUnit(value, true)
            }
        )

        val askPercent = DataSet(
            askDataSet,
            ColorConfigs.getDownColor()
        )

        val bidPercent = DataSet(
            bidDataSet,
            ColorConfigs.getRiseColor()
        )

        val data = Data(askPercent, bidPercent)
        val lineChartRenderer = LineChartRenderer(data)
        lineChartRenderer.addLabelRenderer(RightYLabelRenderer(6) { value: Double ->
            NumberUtil.doubleToPercentageString(value)
        })
        barChartRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        // Colours pair with shapes by index: the first has colour 0 with a circle. Then come the
        // colours for a positive and a negative value as lines, and the total colour as a
        // rectangle.
        val colors = intArrayOf( 0,
            ColorConfigs.getColor(1.00),
            ColorConfigs.getColor(-1.00), ResourceUtil.getColor(R.color.blue_44))

        val shapes = arrayOf(
            Shape.CIRCLE,
            Shape.LINE,
            Shape.LINE,
            Shape.RECT
        )
        // The bid entries are passed before the ask entries, matching the rise and down colour
        // order in the colours array.
        barChartRenderer.addHighlightRenderer(
                AskBidBarChartRenderer(quotaBalance, bidDataSet, askDataSet, colors, shapes))
        volumeBarChart.setChartRenderer(barChartRenderer)
        volumeBarChart.addRenderer(lineChartRenderer)
        // Binds the bar and line renderers so the two layers drawn on one chart stay aligned.
        val rendererAlign = RendererAlign().bind(barChartRenderer, lineChartRenderer)
        volumeBarChart.addConnector(rendererAlign)
    }

    /**
     * Two slices: bid turnover in the rise colour and ask turnover in the down colour. The centre
     * text shows the total trade value.
     */
    private fun setPieVolumeChart(data: DailyMarketConnect.DailyQuotaBalanceBean.DataBean) {
        val entries: MutableList<PieEntry> = ArrayList()
        entries.add(
            PieEntry(
                ColorConfigs.getRiseColor(),
                data.bidAccumulatedTurnover
            )
        )
        entries.add(
            PieEntry(
                ColorConfigs.getDownColor(),
                data.askAccumulatedTurnover
            )
        )
        val dataSet = DataSet(entries)
        // Slice labels are shares of tradeTotalValue, not of the two slices' sum. For example, bid
        // 60 and ask 30 with a total of 100 show 60% and 30%.
        dataSet.setValueFormatter { value ->
            NumberUtil.doubleToPercentageString(value / data.tradeTotalValue)
        }
        val pieChartRenderer = PieChartRenderer(dataSet)
        pieChartRenderer.centerText =
            ResourceUtil.getString(R.string.common_total_amount_1) + ":" + NumberUtil.doubleBigToStringWithUnit(
                data.tradeTotalValue,
                true
            )
        volumePieChart.setChartRenderer(pieChartRenderer)
        // The pie legend is reset and rebuilt each time, since its labels carry the bucket's
        // amounts.
        pieChartLegend.resetLegendElement()
        pieChartLegend.addElement(FormEle(Shape.CIRCLE, ColorConfigs.getRiseColor()))
        pieChartLegend.addElement(
            LabelEle(
                ResourceUtil.getString(R.string.common_buy_amount) + NumberUtil.doubleBigToStringWithUnit(
                    data.bidAccumulatedTurnover,
                    true
                )
            )
        )
        pieChartLegend.addElement(FormEle(Shape.CIRCLE, ColorConfigs.getDownColor()))
        pieChartLegend.addElement(
            LabelEle(
                ResourceUtil.getString(R.string.common_sell_amount) + NumberUtil.doubleBigToStringWithUnit(
                    data.askAccumulatedTurnover,
                    true
                )
            )
        )
    }

    override fun onClick(v: View) {
    }


    /**
     * IDHK and IDCN are ordered so that index 0 matches the first choice label and index 1 the
     * second.
     */
    companion object {
        val IDHK = arrayOf("connect_sh_hk", "connect_sz_hk")
        val IDCN = arrayOf("connect_hk_sh", "connect_hk_sz")
        /**
         * Indexed by the inflow period tab; the first entry, "minute", is the only period drawn as
         * a line chart.
         */
        private val PERIOD =
            arrayOf("minute", "day", "week", "month", "quarter", "year")
        private val FLOW_PERIOD =
            arrayOf("day", "week", "month", "quarter", "year")

        /**
         * Maps a connect id to a package code. Both IDHK ids and any unknown id give
         * "package_hkntl", while each IDCN id has its own code.
         */
        fun getNTLCode(code: String): String {
            return if (code == IDHK[0])
                "package_hkntl"
            else if (code == IDHK[1])
                "package_hkntl"
            else if (code == IDCN[0])
                "package_shntl"
            else if (code == IDCN[1])
                "package_szntl"
            else
                "package_hkntl"
        }
    }
}
