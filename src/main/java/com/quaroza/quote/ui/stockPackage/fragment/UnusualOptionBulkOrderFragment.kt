/*
 * Shows unusual option orders of the bulk-order type as a list grouped by trading date, with a
 * date header above it. loadData first asks the model for the list of dates, passing no date, and
 * stores them in dates. It then sends one request per date, and each response becomes a datasMap
 * entry made of the date itself followed by one expandable group per item. When the last per-date
 * response arrives, onLoadDataComplete is called, and onRefreshCompleted rebuilds the adapter from
 * datasMap in dates order. isRefreshing keeps loads from overlapping, and a scroll listener keeps
 * the date header in step with the first visible row.
 */
package com.quaroza.quote.ui.stockPackage.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.discovery.data.SymbolItem
import base.stock.discovery.data.SymbolsRequest
import base.stock.discovery.data.UnusualOptionData
import base.stock.discovery.data.UnusualOptionV3Data
import base.stock.discovery.data.UnusualOptionV3ItemData
import base.stock.discovery.model.UnusualOptionModel
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.adapter.ExpandableAdapter
import com.quaroza.stock.ui.ptr.PtrHeaderRecyclerView

open class UnusualOptionBulkOrderFragment : UnusualOptionListFragment() {

    /**
     * When true, requests are limited to watch-list symbols; only onPortfolioViewClick flips it,
     * and only while no load is running.
     */
    private var isPortfolio: Boolean = false
    private val dateLayout by lazyFind<LinearLayout>(R.id.date_layout)

    internal val dateDayView by lazyFind<TextView>(R.id.text_date_day)
    internal val dateView by lazyFind<TextView>(R.id.text_date)
    private val alertHeader by lazyFind<TextView>(R.id.text_risk_desc)

    /**
     * type is the string passed to the model requests; code is 0 for both VOL and UNKNOWN.
     */
    enum class UnusualType(
            /**
             * 类型
             */
            val type: String,
            val code: Int) {
        VOL(
                "vol",
                0),
        BULK_ORDER("bulk_order", 1), UNKNOWN(
                "", 0);

    }

    /**
     * Set at the start of loadData and cleared on every exit path; while true, further loads and
     * portfolio toggles are ignored.
     */
    private var isRefreshing: Boolean = false
    /**
     * Timestamp last written to the date header, which lets setTime skip repeated updates while
     * scrolling.
     */
    private var currentDateTime: Long = 0L
    private var region: Region = Region.US
    /**
     * True when the host intent has package_type 4; updateListView consumes it once to expand the
     * first group.
     */
    private var expandFirst: Boolean = false
    protected var unusualType: UnusualType = UnusualType.UNKNOWN
    /**
     * Column titles shown as the second child row of every group, see getGroupData.
     */
    protected var headerList: ArrayList<String> = arrayListOf(
            ResourceUtil.getString(R.string.common_name_3),
            ResourceUtil.getString(R.string.common_filled_time_1),
            ResourceUtil.getString(R.string.common_filled_price),
            ResourceUtil.getString(R.string.common_unusual_details))
    private var dates: ArrayList<Long> = arrayListOf()
    /**
     * Filled in whatever order responses arrive, which is why updateListView walks dates instead
     * of this map.
     */
    private val datasMap: HashMap<Long, ArrayList<Any>> = hashMapOf()
    private var contract: IBContract = IBContract.DEFAULT_CONTRACT
    private lateinit var adapter: UnusualOptionBulkOrderAdapter

    init {
        unusualType = UnusualType.BULK_ORDER
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        attachProgressBar(R.layout.layout_loading)
        // A missing extra defaults to 1, which leaves groups collapsed.
        expandFirst = requireActivity().intent.getIntExtra("package_type", 1) == 4
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        alertHeader.setText(R.string.common_risk_alert_options_are_highly_1)
    }

    fun setRegion(region: Region?) {
        // A null region falls back to US when choosing between the HK and non-HK request.
        this.region = region ?: Region.US
        this.contract.region = region

    }

    fun onPortfolioViewClick(portfolio: Button) {
        if (isRefreshing) {
            return
        }
        isPortfolio = !isPortfolio
        portfolio.isSelected = isPortfolio
        loadData()
    }

    fun isRefreshing() = isRefreshing

    /**
     * 加载页面数据
     */
    override fun loadData() {
        if (isRefreshing) return
        isRefreshing = true
        // Cleared before the request so rows from an earlier load never mix with new ones.
        datasMap.clear()
        showProgressBar()
        val params = requestParams
        // 自选模式下没有自选股时直接结束加载
        if (CollectionUtil.isEmpty(params.items) && isPortfolio) {
            isRefreshing = false
            onLoadDataComplete(true)
            return
        }
        // Only unusualDates from this response is used; it drives the per-date calls in
        // loadAllData.
        val future = if (region.isHk) UnusualOptionModel.getHKUnusualOptionV3(unusualType.type, null, params) else UnusualOptionModel.getUnusualOptionV3(unusualType.type, null, params)
        future.scheduleUIResumed(activity as AppCompatActivity).whenComplete { t, ex ->
            if (t != null) {
                updateDate(t)
                adapter.clear()
                loadAllData()
            } else {
                isRefreshing = false
                onLoadDataComplete(false)
            }
        }
    }

    private fun loadAllData() {
        var requestCount = 0
        val total = dates.size
        // With no dates there is nothing to request, so the load ends as a success with an empty
        // map.
        if (total == 0) {
            isRefreshing = false
            onLoadDataComplete(true)
            return
        }
        dates.forEach { dateData ->
            val future = if (region.isHk) UnusualOptionModel.getHKUnusualOptionV3(unusualType.type, dateData, requestParams) else UnusualOptionModel.getUnusualOptionV3(unusualType.type, dateData, requestParams)
            future.scheduleUIResumed(activity as AppCompatActivity).whenComplete { t, ex ->
                if (t != null) {
                    val list = arrayListOf<Any>()
                    // The date goes first so it becomes the section row; each item is stamped with
                    // the same date for the scroll listener.
                    list.add(dateData)
                    t.items?.filterNotNull()?.forEach { item ->
                        item.timestamp = dateData
                        list.add(getGroupData(item))
                    }
                    // A failed response leaves no entry for that date but is still counted below,
                    // so completion is still reached.
                    datasMap[dateData] = list
                }
                requestCount++
                // Completion is signalled once every per-date response, successful or failed,
                // has arrived; the result reflects only that last response's ret code.
                if (requestCount == total) {
                    isRefreshing = false
                    onLoadDataComplete(t != null && t.ret == 0)
                }
            }
        }
    }

    /**
     * Child rows map as index 0 to the item, index 1 to headerList and index n >= 2 to options[n -
     * 2]; for example, index 3 gives the second option, tagged with the item's market, and an
     * out-of-range option yields a plain Any. A child belongs to the group only if it is one of
     * its options.
     */
    private fun getGroupData(it: UnusualOptionV3ItemData): ExpandableAdapter.GroupData<UnusualOptionV3ItemData> = ExpandableAdapter.GroupData(
            it, { it.options?.size ?: 0 },
            { t, index ->
                if (index == 0) t
                else if (index > 1) {
                    t.options?.getOrNull(index - 2)?.apply { if (this is UnusualOptionData) market = t.market } ?: Any()
                } else headerList
            },
            { t, child -> child is UnusualOptionData && t.options?.contains(child) ?: false }, "")

    /**
     * Builds a new adapter and keeps it in the lateinit field that loadData, updateListView and
     * the scroll listener read, so it must run before them.
     */
    override fun getAdapter(): UnusualOptionBulkOrderAdapter {
        adapter = UnusualOptionBulkOrderAdapter(unusualType, contract)
        adapter.setRegion(region)
        return adapter
    }

    override fun onCreateRefreshableListView(refreshableListView: PtrHeaderRecyclerView<*>) {
        super.onCreateRefreshableListView(refreshableListView)
        refreshableListView.setAdapter(adapter)
        refreshableListView.recyclerListView.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // A Long group is a date row and an item carries the timestamp set in
                        // loadAllData; anything else gives 0 and leaves the header unchanged.
                        val layoutManager = refreshableListView.recyclerListView.layoutManager as LinearLayoutManager
                        val first = layoutManager.findFirstVisibleItemPosition()
                        val itemData = adapter.getGroupByPosition(first)
                        val timeStamp = when (itemData) {
                            is Long -> itemData
                            is UnusualOptionV3ItemData -> itemData.timestamp
                            else -> 0L
                        }
                        if (timeStamp > 0) setTime(dateDayView, dateView, timeStamp)
                    }
                }
        )
    }

    /**
     * Outside portfolio mode the symbol list is null; otherwise it holds one SymbolItem per
     * watch-list entry, and an empty list stops loadData early.
     */
    private val requestParams: SymbolsRequest
        get() = if (!isPortfolio) {
            SymbolsRequest(null)
        } else {
            val list = KernelService.getQuoteService().getAllUnsortedWatchList().map { SymbolItem(it.symbol) }
            SymbolsRequest(list)
        }


    override fun onRefreshCompleted() {
        updateListView()
    }

    /**
     * 根据已加载的数据刷新列表
     */
    private fun updateListView() {
        // A date whose list holds only its Long marker had no items, so it is skipped and no empty
        // section appears.
        adapter.clear()
        dates.forEach {
            if (datasMap.containsKey(it) && datasMap[it] != null) {
                if (datasMap[it]!!.size == 1 && datasMap[it]?.get(0) is Long) Unit
                else adapter.addAll(datasMap[it]!!)
            }
        }


        // Marker-only dates still count as entries here, so the header can show even when every
        // section was skipped.
        dateLayout.visibleOrGone(!CollectionUtil.isEmpty(datasMap))

        if (CollectionUtil.getCount(dates) > 0) {
            // The header starts at the first date in dates.
            setTime(dateDayView, dateView, dates.get(0))
        }
        if (expandFirst) {
            expandFirst = false
            // The flag is reset first so later reloads do not expand again.
            adapter.toggleExpand(0)
        }
    }

    override fun isContentEmpty(): Boolean {
        return CollectionUtil.isEmpty(datasMap)
    }

    override fun isEmptyBesideHeader(): Boolean {
        return true
    }

    /**
     * 更新 全部 日期数据
     *
     * @param optionResponse
     */
    private fun updateDate(optionResponse: UnusualOptionV3Data?) {
        // The old dates are replaced rather than merged; a null response or null unusualDates
        // leaves the list empty.
        dates.clear()
        optionResponse?.unusualDates?.let { dates.addAll(it) }
    }

    /**
     * 设置期权成交时间
     *
     * @param textViewDay
     * @param textViewDate
     * @param timeStamp
     */
    fun setTime(textViewDay: TextView, textViewDate: TextView, timeStamp: Long) {
        // Scrolling within one date yields the same timestamp on each callback, so the views are
        // written only when the date changes. The date line shows the formatted date followed by
        // the contract's time-zone name in parentheses, and the day line shows the two-digit day,
        // both in the contract's time zone.
        if (timeStamp == currentDateTime) return
        currentDateTime = timeStamp
        textViewDate.text = String.format("%s(%s)",
                TimeUtil.toDate(timeStamp, contract.timeZone),
                contract.timeZoneName)
        textViewDay.text = TimeUtil.toString(timeStamp, "dd", contract.timeZone)
    }
}
