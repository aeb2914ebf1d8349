/*
 * Shows a stock's earnings-estimate table for one symbol and market, with a tab for each indicator
 * and a period choice (quarterly or annual) in the action bar's right-hand text. onCreate reads
 * the extras, builds the tabs and lists, then calls requestData, which fills the two lists from
 * the cache or from FinanceCompareModel. Tab changes and period picks update curIndicatorId or
 * curPeriodId and call requestData again. Both adapters share one item list: a fixed period column
 * on the left and a horizontally scrollable content table, whose vertical scrolling is kept in
 * step by two cross-wired scroll listeners.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import com.google.android.material.tabs.TabLayout
import com.quaroza.kernel.data.quote.EarningEstimateIndicator
import com.quaroza.kernel.data.quote.EarningEstimateItem
import com.quaroza.kernel.data.quote.EarningEstimatePeriod
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.FinanceTextUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.FinanceCompareModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.hscroll.ListenableHorizontalScrollView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.utils.TabLayoutUtils
import com.quaroza.stockdetail.R

class EarningEstimateActivity : BaseStockActivity() {
    companion object {
        @JvmStatic
        fun startThisActivity(context: Context, symbol: String, market: String) {
            val intent = Intent(context, EarningEstimateActivity::class.java)
            intent.putExtra("symbol", symbol)
            intent.putExtra("market", market)
            Navigations.startActivity(context, intent)
        }
    }

    private val tabs: TabLayout by lazy { findViewById(R.id.tabs_earning_estimate) }

    private val txtPeriodHeader: TextView by lazy { findViewById(R.id.txt_period_header) }
    private val listPeriod: RecyclerView by lazy { findViewById(R.id.list_period) }
    private val layoutContent: ListenableHorizontalScrollView by lazy { findViewById(R.id.layout_content) }
    private val txtHeader1: TextView by lazy { findViewById(R.id.txt_header_1) }
    private val txtHeader2: TextView by lazy { findViewById(R.id.txt_header_2) }
    private val txtHeader6: TextView by lazy { findViewById(R.id.txt_header_6) }
    private val listContent: RecyclerView by lazy { findViewById(R.id.list_content) }

    private val txtEmpty: TextView by lazy { findViewById(R.id.txt_empty) }

    /**
     * Both adapters start with empty lists; onDataComplete swaps in the same fetched list for
     * both, so row N in each column is always the same item.
     */
    private val periodAdapter: PeriodAdapter by lazy { PeriodAdapter(context, listOf()) }
    private val contentAdapter: ContentAdapter by lazy { ContentAdapter(context, listOf()) }

    private var symbol: String = ""
    private var market: String = ""

    /**
     * Period and indicator ids are also passed to ResourceUtil.getString to label the action text
     * and the tabs.
     */
    private var curPeriodId: Int = QuotePrefs.getEarningEstimateDetailPeriod()
    private var curIndicatorId: Int = EarningEstimateIndicator.eps
    /**
     * The order matters: onClickTextRight maps annual to index 1 and anything else to index 0 of
     * this list.
     */
    private val periodIds = listOf(
        EarningEstimatePeriod.quarterly,
        EarningEstimatePeriod.annual
    )
    /**
     * Tab position equals index in this list, and the three header lists below are indexed by that
     * same position.
     */
    private val indicatorIds = listOf(
        EarningEstimateIndicator.eps,
        EarningEstimateIndicator.revenue,
        EarningEstimateIndicator.ebit
    )

    private val listHeader1Contents = listOf(
        R.string.mobile_comm_common_eps_estimate,
        R.string.mobile_comm_common_revenue_estimate,
        R.string.mobile_comm_common_ebit_estimate
    )
    private val listHeader2Contents = listOf(
        R.string.mobile_comm_common_eps_actual,
        R.string.mobile_comm_common_revenue_actual,
        R.string.mobile_comm_common_ebit_actual
    )
    private val listHeader6Contents = listOf(
        R.string.mobile_comm_common_forward_pe,
        R.string.mobile_comm_common_forward_ps,
        R.string.mobile_comm_common_forward_ev_ebit
    )

    // Keyed by "<periodId> <indicatorId>"
    private val cache = ArrayMap<String, List<EarningEstimateItem>?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_earning_estimate)

        setBackEnabled(true)
        setTitle(getString(R.string.mobile_comm_common_earnings_estimate))
        // Set before the extras are read, from the stored period, so the label matches the first
        // request.
        setActionTextRight(ResourceUtil.getString(curPeriodId))

        symbol = intent.getStringExtra("symbol") ?: ""
        market = intent.getStringExtra("market") ?: ""

        // initViews must run before requestData, because onDataComplete needs the adapters
        // attached to show rows.
        initViews()
        requestData()
    }

    private fun initViews() {
        for (indicatorId in indicatorIds) {
            TabLayoutUtils.run {
                tabs.addTab {
                    text = ResourceUtil.getString(indicatorId)
                    tag = indicatorId
                }
            }
        }
        // Tab 0 is selected before the listener is added, so no request fires here; the first load
        // comes from the requestData call in onCreate.
        TabLayoutUtils.run { tabs.selectTab(0) }
        TabLayoutUtils.TabLayoutDslBuilder.run { tabs.addDslListener {
            onTabSelected { tab ->
                curIndicatorId = tab?.tag as Int
                val position = tab!!.position

                TrackUtils.onActionClick("个股页-财务Tab", when (position) {
                    0 -> "财务预测-EPSTab-二级页"
                    1 -> "财务预测-RevenueTab-二级页"
                    else -> "财务预测-EBITTab-二级页"
                })

                // Position is 0 to 2, one per entry in indicatorIds, so the header lookups stay in
                // range.
                updateHeaders(tab.position)

                requestData()
            }
        } }

        listPeriod.layoutManager = LinearLayoutManager(this)
        listPeriod.adapter = periodAdapter
        listContent.layoutManager = LinearLayoutManager(this)
        listContent.adapter = contentAdapter
        listPeriod.addOnScrollListener(periodScrollListener)
        listContent.addOnScrollListener(contentScrollListener)

        layoutContent.setOnScrollChangeListener(object : ListenableHorizontalScrollView.OnScrollChangeListener {
            override fun onTouch(isDown: Boolean) {
                if (!isDown) {
                    TrackUtils.onActionSlide("个股页-财务Tab", "财务预测-表格横滑-二级页")
                }
            }

            override fun onScroll(l: Int, t: Int, oldL: Int, oldT: Int) {
            }
        })
    }

    private fun updateHeaders(selectedTabPosition: Int) {
        txtHeader1.text = ResourceUtil.getString(listHeader1Contents[selectedTabPosition])
        txtHeader2.text = ResourceUtil.getString(listHeader2Contents[selectedTabPosition])
        txtHeader6.text = ResourceUtil.getString(listHeader6Contents[selectedTabPosition])
    }

    private fun requestData() {
        // For example, period id p and indicator id i give the key "p i". A stored null still
        // counts as present, so a period with no data is not fetched again.
        val cacheKey = "$curPeriodId $curIndicatorId"
        if (cache.containsKey(cacheKey)) {
            onDataComplete(cache[cacheKey])
            return
        }

        // Captured so the response is parsed for the indicator that was requested, even if the
        // user switches tabs before it arrives.
        val indicatorId = curIndicatorId
        val resp = FinanceCompareModel.getEarningEstimateDetail(
            symbol,
            market,
            FinanceTextUtils.getPeriodParamById(curPeriodId),
            FinanceTextUtils.getIndicatorParamById(curIndicatorId))
        // On failure nothing is shown or cached, so the views keep their previous state and the
        // next requestData for this key fetches again.
        scheduleUIResumed(resp, this).whenComplete { data, throwable ->
            if (throwable == null) {
                val detailData = data.data
                val curData = detailData.getListByIndicatorId(indicatorId)
                // The result is shown only if the selection is unchanged. If the user moves from
                // EPS to revenue before the EPS reply lands, that reply is cached but not shown.
                if (cacheKey == "$curPeriodId $curIndicatorId") {
                    onDataComplete(curData)
                }
                cache[cacheKey] = curData
            }
        }
    }

    private fun onDataComplete(curData: List<EarningEstimateItem>?) {
        // A null and an empty list are treated the same: only the empty text is shown, and the old
        // adapter data is left in place but hidden.
        if (!curData.isNullOrEmpty()) {
            periodAdapter.data = curData
            periodAdapter.notifyDataSetChanged()
            contentAdapter.data = curData
            contentAdapter.notifyDataSetChanged()
            txtEmpty.gone()
            ViewUtil.showViews(txtPeriodHeader, listPeriod, layoutContent)
        } else {
            txtEmpty.visible()
            ViewUtil.hideViews(txtPeriodHeader, listPeriod, layoutContent)
        }
    }

    override fun onClickTextRight() {
        super.onClickTextRight()
        val popup = DropdownPopupWindow(this)
        val itemList = periodIds.map { periodId ->
            DropdownPopupWindow.ItemData(
                null, 0, ResourceUtil.getString(periodId),
                periodId, false
            )
        }
        // The index must match the position of the current period in periodIds so the popup marks
        // the right row.
        val initialIdx = if (curPeriodId == EarningEstimatePeriod.annual) {
            1
        } else {
            0
        }
        popup.setData(itemList, initialIdx)

        popup.setOnDropdownItemClickListener { item ->
            curPeriodId = item.tag as Int
            // The preference is written as a key from getKeyById, while the constructor reads it
            // back as an Int through getEarningEstimateDetailPeriod.
            QuotePrefs.setEarningEstimateDetailPeriod(EarningEstimatePeriod.getKeyById(curPeriodId))
            setActionTextRight(curPeriodId)

            // If the new period and indicator are cached, the table updates at once; otherwise it
            // waits for the network.
            requestData()

            TrackUtils.onActionClick("个股页-财务Tab", when {
                curPeriodId == EarningEstimatePeriod.annual -> "财务预测-年报-二级页"
                else -> "财务预测-季报-二级页"
            })
        }
        popup.showAsDropDown(actionTextRight)
    }

    // The two lists mirror each other's scrolling; each listener detaches the other while forwarding to avoid feedback loops
    private val periodScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // Forwards both dx and dy. Clearing all of listContent's listeners and re-adding only
        // contentScrollListener means any other listener added to listContent would be dropped
        // here.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            listContent.clearOnScrollListeners()
            listContent.scrollBy(dx, dy)
            listContent.addOnScrollListener(contentScrollListener)
        }
    }

    private val contentScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // Only dy is forwarded, so horizontal movement of the content never shifts the period
        // column; listPeriod's listeners are likewise reset to periodScrollListener alone.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            listPeriod.clearOnScrollListeners()
            listPeriod.scrollBy(0, dy)
            listPeriod.addOnScrollListener(periodScrollListener)
        }
    }

    /**
     * Renders the fixed left column. Its label format depends on curPeriodId at bind time, not on
     * anything stored in the item.
     */
    inner class PeriodAdapter(val context: Context, var data: List<EarningEstimateItem>) : RecyclerView.Adapter<PeriodAdapter.PeriodHolder>()  {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PeriodHolder {
            return PeriodHolder(LayoutInflater.from(context).inflate(R.layout.list_item_earning_estimate_period, parent, false))
        }

        override fun onBindViewHolder(holder: PeriodHolder, position: Int) {
            val item = data[position]
            // Quarterly rows read as "Q" plus quarter, then the year; for example, quarter 3 shows
            // as Q3 followed by the year.
            holder.period.text = if (curPeriodId == EarningEstimatePeriod.quarterly) {
                "Q${item?.quarter} ${item?.year}"
            } else {
                // Annual rows format the item's date as month/day/year; a null date falls back to
                // 0.
                TimeUtil.toString(item?.date ?: 0, "MM/dd/yyyy")
            }
        }

        override fun getItemCount(): Int = data.size

        inner class PeriodHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val period: TextView = itemView.findViewById(R.id.txt_period)
        }
    }

    /**
     * Renders the scrollable table: nine cells per row, all taken from the same item as the
     * matching period row.
     */
    inner class ContentAdapter(val context: Context, var data: List<EarningEstimateItem>) : RecyclerView.Adapter<ContentAdapter.ContentHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ContentHolder {
            return ContentHolder(LayoutInflater.from(context).inflate(R.layout.list_item_earning_estimate_content, parent, false))
        }

        override fun onBindViewHolder(holder: ContentHolder, position: Int) {
            holder.bind(data[position])
        }

        override fun getItemCount(): Int = data.size

        inner class ContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val content1: TextView = itemView.findViewById(R.id.txt_content_1)
            private val content2: TextView = itemView.findViewById(R.id.txt_content_2)
            private val content3: TextView = itemView.findViewById(R.id.txt_content_3)
            private val content4: TextView = itemView.findViewById(R.id.txt_content_4)
            private val content5: TextView = itemView.findViewById(R.id.txt_content_5)
            private val content6: TextView = itemView.findViewById(R.id.txt_content_6)
            private val content7: TextView = itemView.findViewById(R.id.txt_content_7)
            private val content8: TextView = itemView.findViewById(R.id.txt_content_8)
            private val content9: TextView = itemView.findViewById(R.id.txt_content_9)

            fun bind(item: EarningEstimateItem?) {
                // Reads the live tab selection, so EPS (tab 0) shows three decimals and revenue or
                // EBIT show two. Rows are only rebound after notifyDataSetChanged or on scroll.
                val digit = if (tabs.selectedTabPosition == 0) {
                    3
                } else {
                    2
                }

                // Missing numeric fields become NaN before formatting, so every cell goes through
                // the same NumberUtil path.
                content1.text = NumberUtil.doubleBigToStringWithUnit(item?.estimate ?: Double.NaN, digit, false)
                content2.text = NumberUtil.doubleBigToStringWithUnit(item?.actual ?: Double.NaN, digit, false)
                val surprise = item?.surprise ?: Double.NaN
                content3.text = NumberUtil.doubleBigToStringWithUnit(surprise, digit, false)
                // Surprise and surprise growth are coloured by ColorConfigs from their own values;
                // the other cells keep the layout's colour.
                content3.setTextColor(ColorConfigs.getColor(surprise))
                val surpriseGrowth = item?.surpriseGrowth ?: Double.NaN
                content4.text = NumberUtil.doubleToPercentageString(surpriseGrowth)
                content4.setTextColor(ColorConfigs.getColor(surpriseGrowth))
                val yoyGrowth = item?.yoyGrowth ?: Double.NaN
                // Year-over-year growth uses the signed percentage formatter, unlike surprise
                // growth in content4.
                content5.text = NumberUtil.doubleToSignedPercentageString(yoyGrowth)
                val forward = item?.forward ?: Double.NaN
                // The forward multiple (P/E, P/S or EV/EBIT, per header 6) is formatted plainly,
                // without a unit or the tab's digit count.
                content6.text = NumberUtil.doubleToString(forward)
                val low = item?.low ?: Double.NaN
                content7.text = NumberUtil.doubleBigToStringWithUnit(low, digit, false)
                val high = item?.high ?: Double.NaN
                content8.text = NumberUtil.doubleBigToStringWithUnit(high, digit, false)
                // The analyst count is printed as is; if it is null, the cell shows "--".
                content9.text = item?.analyst?.toString() ?: "--"
            }
        }
    }
}
