/*
 * Lists fund movements for the current account, filtered by segment, fund type, sub-type and
 * period. Fund types are fetched whenever none are held yet. Either the type named by the intent
 * or the first type is selected, and only then are details requested. Every filter change clears
 * the list and requests details from offset zero, while scrolling requests the next page of 20
 * from the count already shown. Each request is tagged with a timestamp id, so a late response
 * from an older request is dropped. In contra mode, only securities is offered, and the period is
 * a month from a list built from the account's register time.
 */
package base.stock.trade.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.FundDetailItem
import base.stock.tiger.trade.data.FundSubType
import base.stock.tiger.trade.data.FundType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tiger.trade.utils.TimePeriod
import base.stock.tiger.trade.utils.getFundDetailsTime
import base.stock.tools.DigiccyUtils
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.dialogs.SelectDateListItemPopWindow
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.dialogs.DataPickerDialogs
import com.quaroza.stock.ui.ptr.PtrRecyclerListView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MoneyDetailActivity : BaseStockActivity(), View.OnClickListener {
    /**
     * Timestamp id of the newest details request; responses carrying any other id are ignored.
     */
    private var requestId: Long = 0L
    private val segmentSelectView: View by lazyFind(R.id.fl_segment_select)
    private val typeSelectView: View by lazyFind(R.id.fl_type_select)
    private val timeSelectView: View by lazyFind(R.id.fl_time_select)
    private val subTypeRootView: View by lazyFind(R.id.subtype_root)
    private val subTypeListView: RecyclerView by lazyFind(R.id.listview_sub_type)
    private val summaryDate: TextView by lazyFind(R.id.summary_date)
    private val fundDetailListView: PtrRecyclerListView by lazyFind(R.id.list_fund_detail)
    private val emptyView: View by lazyFind(R.id.layout_empty)
    private val segmentSelectTv: TextView by lazyFind(R.id.tv_segment_select)
    private val typeSelectTv: TextView by lazyFind(R.id.tv_type_select)
    private val timeSelectTv: TextView by lazyFind(R.id.tv_date_select)
    private var selectSegmentWindow: SelectStrListItemPopWindow? = null
    private var selectDateWindow: SelectDateListItemPopWindow? = null
    /**
     * Created only after fund types load, so it stays null until then.
     */
    private var selectTypeWindow: SelectStrListItemPopWindow? = null
    private var contraDateWindow: SelectStrListItemPopWindow? = null
    private val fundTypeList = ArrayList<FundType>()
    private val fundDetailAdapter = FundDetailAdapter()
    private val fundSubTypeAdapter = SubtypeAdapter()
    private val selectDateList: List<TimePeriod> = getFundDetailsTime()
    private lateinit var selectedSegment: String
    private var selectedType: FundType? = null
    private var selectedSubType: FundSubType? = null
    /**
     * The default period is the fifth entry of getFundDetailsTime(), so that list must hold at
     * least five entries.
     */
    private var selectTimePeriod = selectDateList[4]
    /**
     * Month label in MM,yyyy form, used only in contra mode.
     */
    private var selectedContraDate: String? = null
    private val contraDateList: MutableList<String> = ArrayList()
    /**
     * Maps each label shown in the segment window to the segment code sent with detail requests.
     */
    private lateinit var segmentMap: Map<String, String>
    private lateinit var segType: SegType
    /**
     * Epoch-millisecond range bounds, set from the period in selectDate or from the custom range
     * dialog.
     */
    private var sinceDate: Long? = null
    private var toDate: Long? = null
    /**
     * Group and detail ids from the intent preselect a type and sub-type on the first type load,
     * then are reset to INVALID_ID.
     */
    private var initGroupId: Long = INVALID_ID
    private var initDetailId: Long = INVALID_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_money_detail)
        // The cast fails when the extra is absent, so callers must launch this screen with
        // putExtras.
        segType = intent.getSerializableExtra(EXTRA_SEG_TYPE) as SegType
        initGroupId = intent.getLongExtra(EXTRA_GROUP_ID, INVALID_ID)
        initDetailId = intent.getLongExtra(EXTRA_DETAIL_ID, INVALID_ID)
        title = if (isUsingContra()) getString(R.string.mobile_comm_common_cash_transaction_details)
        else getString(R.string.common_fund_details_1)
        backEnabled = true

        // Securities is the starting segment in both modes and must be a key of segmentMap.
        selectedSegment = resources.getString(R.string.common_securities)
        segmentMap = if (isUsingContra()) {
            mapOf(Pair(resources.getString(R.string.common_securities), "SEC"))
        } else {
            // linkedMapOf keeps insertion order, which is the order the segment window lists: ALL,
            // SEC, DIGI if enabled, FUT if permitted, FUND, then CARD when isTBSG() is true.
            linkedMapOf(
                Pair(getString(R.string.common_all_segment), "ALL"),
                Pair(getString(R.string.common_securities), "SEC"),
            ).also {
                if (AccountKernelModel.isDigiccyTradeEnable()) {
                    it.put(getString(DigiccyUtils.getDigiccyNameRes()), "DIGI")
                }
                if (ElmeRioModel.isCurrentAccountHasFutPermission()) {
                    it.put(getString(R.string.common_futures), "FUT")
                }
                it.put(getString(R.string.common_fund_2), "FUND")
                if (KernelService.getTradeService().isTBSG()) {
                    it.put(getString(R.string.mobile_comm_common_bank_card), "CARD")
                }
            }
        }

        if (isUsingContra()) {
            // Steps month by month from the register timestamp, recording each month label until
            // passing the current time.
            val now = Calendar.getInstance()
            now.timeInMillis = AccountKernelModel.getInstance().registerTimestamp
            val nowTime = System.currentTimeMillis()
            while (now.timeInMillis < nowTime) {
                val month = TimeUtil.toString(now.timeInMillis, "MM,yyyy")
                contraDateList.add(month)
                now.add(Calendar.MONTH, 1)
            }

            // The loop stops once the register day in the current month is past now, for example
            // registered on the 20th and opened on the 5th, so the current month may be missing
            // and is appended here.
            val monthOfNow = TimeUtil.toString(nowTime, "MM,yyyy")
            if (!contraDateList.contains(monthOfNow)) {
                contraDateList.add(monthOfNow)
            }
            // Picked before reversing, so the default is the newest month; because the list always
            // holds the current month, this value is non-null. The list is then reversed so the
            // window shows the newest month first.
            selectedContraDate = contraDateList.lastOrNull()
            timeSelectTv.text = selectedContraDate
            contraDateList.reverse()
        }
        fundDetailListView.setAdapter(fundDetailAdapter)
        // A pull runs pullToRefresh; reaching the end runs loadMore, which asks for the rows after
        // those already shown.
        fundDetailListView.setOnRefreshHandler { pullToRefresh() }
        fundDetailListView.setLoadMoreHandler { loadMore() }
        segmentSelectView.setOnClickListener(this)
        typeSelectView.setOnClickListener(this)
        timeSelectView.setOnClickListener(this)
        subTypeListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        subTypeListView.adapter = fundSubTypeAdapter
        // The type window is not built here because it needs the fund types from the server.
        initSegmentPopWindow()
        initDatePopWindow()
    }

    private fun initSegmentPopWindow() {
        val segmentList = segmentMap.keys.toList()
        // Choosing the current segment again does nothing; any other choice reloads details from
        // the start.
        selectSegmentWindow = SelectStrListItemPopWindow(this, segmentList, selectedSegment) { item: String ->
            if (selectedSegment == item) {
                return@SelectStrListItemPopWindow
            }
            selectedSegment = item
            segmentSelectTv.text = selectedSegment
            refreshData()
            TrackUtils.onAppBehavior("交易-更多", selectedType?.desc)
        }.apply {
            setOnDismissListener { setSelectIcon(segmentSelectTv, false) }
        }
    }

    private fun initDatePopWindow() {
        if (isUsingContra()) {
            contraDateWindow = SelectStrListItemPopWindow(this, contraDateList, selectedContraDate
                    ?: "") { item: String ->
                if (selectedContraDate == item) {
                    return@SelectStrListItemPopWindow
                }
                selectedContraDate = item
                timeSelectTv.text = selectedContraDate
                selectDate()
            }.apply {
                setOnDismissListener { setSelectIcon(timeSelectTv, false) }
            }
            gone(summaryDate)
        } else {
            // CUSTOM passes even when already chosen, so a new range can be picked. It only opens
            // the dialog, and selectTimePeriod becomes CUSTOM only after a valid range is
            // confirmed.
            selectDateWindow = SelectDateListItemPopWindow(this, selectDateList, selectTimePeriod) { item: TimePeriod ->
                if (selectTimePeriod != item || item == TimePeriod.CUSTOM) {
                    if (item != TimePeriod.CUSTOM) {
                        selectTimePeriod = item
                        selectDate()
                    } else {
                        showSelectDateDialog()
                    }

                    // Only these periods are tracked; any other period sends no event.
                    val action = when (item) {
                        TimePeriod.OneWeek -> "资金明细-近1周"
                        TimePeriod.OneMonth -> "资金明细-近1月"
                        TimePeriod.ThreeMonth -> "资金明细-近3月"
                        TimePeriod.CUSTOM -> "资金明细-自定义"
                        else -> null
                    }
                    if (action != null) {
                        TrackUtils.onAppBehavior("资金明细", action)
                    }
                }
            }.apply {
                setOnDismissListener { setSelectIcon(timeSelectTv, false) }
            }
        }
    }

    override fun loadDataOnCreate() {
        // Initial load: selectDate fills the date summary, then loads types or details.
        selectDate()
    }

    override fun onClick(v: View?) {
        when (v) {
            segmentSelectView -> {
                setSelectIcon(segmentSelectTv, true)
                selectSegmentWindow?.showAsDropDown(segmentSelectView, 0, DensityUtil.dp2px(1f))
            }
            typeSelectView -> {
                // Does nothing before fund types arrive, because the window is still null.
                selectTypeWindow?.let {
                    setSelectIcon(typeSelectTv, true)
                    it.showAsDropDown(typeSelectView, 0, DensityUtil.dp2px(1f))
                    TrackUtils.onAppBehavior("资金明细", "资金明细-筛选资金类型")
                }
            }
            timeSelectView -> {
                setSelectIcon(timeSelectTv, true)
                if (isUsingContra()) {
                    contraDateWindow?.showAsDropDown(timeSelectView, 0, DensityUtil.dp2px(1f))
                } else {
                    selectDateWindow?.showAsDropDown(timeSelectView, 0, DensityUtil.dp2px(1f))
                }
            }
        }
    }

    /**
     * The arrow points up while a window is open; each window's dismiss listener turns it back
     * down.
     */
    private fun setSelectIcon(view: TextView, isUp: Boolean) {
        ViewUtil.setTextViewDrawableByAttr(
            view,
            if (isUp) R.attr.triangleUpLightIcon else R.attr.triangleDownIcon,
            2
        )
    }

    private fun showSelectDateDialog() {
        val date = System.currentTimeMillis()
        DataPickerDialogs.showChooseDateRangeDialog(activity, Date(date), DataPickerDialogs.DateRangePickerCallback { isValidRange, sinceTime, toTime ->
            if (isValidRange) {
                sinceDate = sinceTime
                // Adds 86,399,000 ms (24 hours minus one second), so when toTime is a day's start
                // the range reaches that day's last second.
                toDate = toTime + 86399000
                selectTimePeriod = TimePeriod.CUSTOM
                // Keeps the date window's checked entry in step with the custom range.
                selectDateWindow?.setSelectTimePeriod(selectTimePeriod)
                selectDate()
            }
        })
    }

    private fun selectDate() {
        if (!isUsingContra()) {
            try {
                // Custom ranges keep the bounds set by the dialog; other periods recompute them
                // from today's time.
                if (selectTimePeriod != TimePeriod.CUSTOM) {
                    val todayTime = selectTimePeriod.getTodayTimeMills()
                    // Subtracts the period's day count in ms, for example 7 days removes
                    // 604,800,000 ms; the result then passes through getInitTimeMills.
                    sinceDate = selectTimePeriod.getInitTimeMills(todayTime - selectTimePeriod.toDays() * 24 * 60 * 60 * 1000L)
                    toDate = selectTimePeriod.getTodayTimeMills()
                }
                val sinceDateStr = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(sinceDate)
                val toDateStr = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(toDate)
                summaryDate.text = "$sinceDateStr-$toDateStr"
            } catch (e: Exception) {
                // If a bound is still null, format throws and the summary is blanked.
                summaryDate.text = ""
            }

            // In contra mode this label is skipped, so the month label set elsewhere stays.
            timeSelectTv.text = ResourceUtil.getString(selectTimePeriod.time)
        }
        // Details need a selected type, so types are loaded first; loadAllTypes ends in
        // selectType, which refreshes details.
        if (fundTypeList.isEmpty()) {
            loadAllTypes()
        } else {
            refreshData()
        }
    }

    private fun selectType() {
        // Sub-type chips show the type's list, or none when it is null; the row is visible only
        // for a non-empty list.
        fundSubTypeAdapter.setData(selectedType?.subTypes)
        selectedType?.let {
            if (it.subTypes != null && it.subTypes!!.isNotEmpty()) {
                subTypeRootView.visibility = View.VISIBLE
            } else {
                subTypeRootView.visibility = View.GONE
            }
        }
        refreshData()
    }

    private fun refreshData() {
        // Resets the load-more state and clears rows, so the next request starts at offset 0.
        fundDetailListView.onLoadMoreFinish(true)
        fundDetailAdapter.clear()
        // A new id supersedes any request still in flight.
        requestId = System.currentTimeMillis()
        loadFundDetails(requestId)
    }

    private fun pullToRefresh() {
        // With types present, a pull only ends the refresh spinner; types are refetched only when
        // an earlier load left none.
        if (fundTypeList.size > 0) {
            fundDetailListView.onRefreshComplete()
        } else {
            loadAllTypes()
        }
    }

    private fun loadMore() {
        // The offset comes from the current row count inside loadFundDetails.
        requestId = System.currentTimeMillis()
        loadFundDetails(requestId)
    }

    private fun loadAllTypes() {
        actionBarView?.showActionBarProgress()
        val call = if (isUsingContra()) {
            TradeOmniApi.getContraFundAllTypes()
        } else {
            TradeOmniApi.getFundAllTypes()
        }
        scheduleUIResumed(call, this).whenComplete { response, _ ->
            actionBarView?.hideActionBarProgress()
            // On failure or an empty body the spinner stops, and the previous type list and
            // selection stay as they were.
            val data = response?.data ?: run {
                fundDetailListView.onRefreshComplete()
                return@whenComplete
            }
            fundTypeList.clear()
            fundTypeList.addAll(data)
            // Falls back to the first type when the requested group id is absent; the detail id
            // follows the same rule among the chosen type's sub-types.
            if (initGroupId != INVALID_ID) {
                // 优先选中传入的分组
                selectedType = fundTypeList.firstOrNull { it.groupId == initGroupId }
                    ?: fundTypeList.firstOrNull()
            } else {
                selectedType = fundTypeList.firstOrNull()
            }
            if (initDetailId != INVALID_ID) {
                // 优先选中传入的明细
                selectedSubType = selectedType?.subTypes?.firstOrNull { it.detailId == initDetailId }
                    ?: selectedType?.subTypes?.firstOrNull()
            } else {
                selectedSubType = selectedType?.subTypes?.firstOrNull()
            }
            typeSelectTv.text = selectedType?.desc
            // Cleared so later type reloads pick the first entries instead of the intent's ids.
            initGroupId = INVALID_ID
            initDetailId = INVALID_ID

            // Rebuilt after each load because the window captures the label list and the current
            // selection when created.
            initSelectTypeWindow()
            selectType()
        }
    }

    private fun initSelectTypeWindow() {
        if (selectedType == null) {
            return
        }
        // Labels are the type descs, with null shown as empty. Choices are matched back by desc,
        // so two types with the same desc resolve to the first one.
        val data = fundTypeList.map { it.desc ?: "" }
        selectTypeWindow = SelectStrListItemPopWindow(this, data, selectedType?.desc
                ?: "") { item: String ->
            if (selectedType?.desc == item) {
                return@SelectStrListItemPopWindow
            }
            // 刷新数据
            selectedType = findFundType(item) ?: return@SelectStrListItemPopWindow
            // A new type resets the sub-type to that type's first entry.
            selectedSubType = selectedType?.subTypes?.firstOrNull()
            selectedType?.let {
                typeSelectTv.text = it.desc
                selectType()
                TrackUtils.onAppBehavior("交易-更多", selectedType?.desc)
            }
        }.apply {
            setOnDismissListener { setSelectIcon(typeSelectTv, false) }
        }
    }

    private fun findFundType(type: String) = fundTypeList.firstOrNull { it.desc == type }

    private fun loadFundDetails(requestId: Long) {
        actionBarView?.showActionBarProgress()

        val call = if (isUsingContra()) {
            // MM,yyyy is turned into yyyy-MM for the request; a label of any other shape sends
            // null.
            val selectYear = selectedContraDate?.split(",")!!
            val contraDate = if (selectYear.size == 2) {
                "${selectYear[1]}-${selectYear[0]}"
            } else null
            val segBiz = segmentMap[selectedSegment]
            val groupId = selectedType?.groupId
            // The offset is the number of rows already loaded and the page size is 20; after
            // refreshData this offset is 0.
            TradeOmniApi.getContraFundDetails(contraDate, segBiz, groupId, selectedSubType?.detailId, fundDetailAdapter.data.size, 20)
        } else {
            TradeOmniApi.getFundDetails(sinceDate, toDate, segmentMap[selectedSegment], selectedType?.groupId, selectedSubType?.detailId, fundDetailAdapter.data.size, 20)
        }
        scheduleUIResumed(call, this).whenComplete { response, _ ->
            // Ignore dirty data
            if (requestId != this.requestId) {
                return@whenComplete
            }
            // Reached only by the current request, so a stale response never hides the spinner of
            // a newer one.
            actionBarView?.hideActionBarProgress()

            response?.data?.let {
                // Page 0 replaces the rows; later pages append to them.
                if (it.pageNum == 0) {
                    fundDetailAdapter.clear()
                }
                // Passes true only when a full page of 20 items came back.
                fundDetailListView.onLoadMoreFinish(it.items?.size == 20)
                // The empty view appears only for a first page whose items are null or empty.
                isEmptyData(it.pageNum == 0 && (it.items?.isEmpty() != false))
            }
            fundDetailListView.onRefreshComplete()

            // Without data, the load-more state is set the same way refreshData sets it.
            if (response?.data == null) {
                fundDetailListView.onLoadMoreFinish(true)
            }
            response?.data?.items?.let {
                for (item in it) {
                    // Each item's transact time is converted before the rows are added.
                    item.transTransactTime()
                }
                fundDetailAdapter.addAll(it)
            }
        }
    }

    /**
     * Read from the account model on every call rather than stored.
     */
    private fun isUsingContra() = TigerAccountModel.isUsingContra()

    private fun isEmptyData(empty: Boolean) {
        if (empty) {
            fundDetailListView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            fundDetailListView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    private inner class FundDetailAdapter : RecyclerArrayAdapter<FundDetailItem, FundDetailAdapter.FundDetailViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FundDetailViewHolder {
            val view = LayoutInflater.from(this@MoneyDetailActivity).inflate(R.layout.list_item_fund_details, parent, false)
            return FundDetailViewHolder(view)
        }

        override fun onBindViewHolder(holder: FundDetailViewHolder, position: Int) {
            val item = data[position]
            holder.type.text = item.type
            holder.des.text = item.desc
            holder.date.text = item.businessDate
            holder.time.text = item.transactTime
            holder.units.text = item.currency
            // The amount is shown with 2 decimals, or 0 when null; the text colour comes from
            // ColorConfigs for that amount and is left unchanged when the amount is null.
            holder.fundChange.text = NumberUtil.formatNumber(item.amount?.toDouble() ?: 0.0, 2).toString()
            item.amount?.toFloat()?.let { holder.fundChange.setTextColor(ColorConfigs.getColor(it)) }
        }

        private inner class FundDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var type: TextView = itemView.findViewById(R.id.type)
            var des: TextView = itemView.findViewById(R.id.des)
            var date: TextView = itemView.findViewById(R.id.date)
            var time: TextView = itemView.findViewById(R.id.time)
            var units: TextView = itemView.findViewById(R.id.units)
            var fundChange: TextView = itemView.findViewById(R.id.fund_change)
        }
    }

    private inner class SubtypeAdapter : RecyclerView.Adapter<SubtypeAdapter.SubtypeViewHolder>() {
        val subTypeData = ArrayList<FundSubType>()

        fun setData(data: List<FundSubType>?) {
            subTypeData.clear()
            if (data != null) {
                subTypeData.addAll(data)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtypeViewHolder {
            val view = LayoutInflater.from(this@MoneyDetailActivity).inflate(R.layout.list_item_fund_subtype, parent, false)
            return SubtypeViewHolder(view)
        }

        override fun onBindViewHolder(holder: SubtypeViewHolder, position: Int) {
            val type = subTypeData[position]
            // The checked chip is the one equal to selectedSubType.
            holder.subType.isSelected = type == selectedSubType
            holder.subType.text = type.desc
            holder.subType.setOnClickListener {
                // Tapping the checked chip does nothing; any other chip rebinds all chips and
                // reloads details from the start.
                if (type != selectedSubType) {
                    selectedSubType = type
                    notifyDataSetChanged()
                    refreshData()
                }
            }
        }

        override fun getItemCount(): Int {
            return subTypeData.size
        }

        private inner class SubtypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var subType: TextView = itemView.findViewById(R.id.subtype_des)
        }
    }

    companion object {
        private const val EXTRA_SEG_TYPE = "seg_type"
        private const val EXTRA_GROUP_ID = "group_id"
        private const val EXTRA_DETAIL_ID = "detail_id"
        /**
         * Sentinel for "no id passed", used as the default when reading the id extras.
         */
        const val INVALID_ID = Long.MIN_VALUE

        /**
         * Null ids are left out, so the activity reads INVALID_ID for them.
         */
        fun putExtras(intent: Intent, segType: SegType, groupId: Long?, detailId: Long?) {
            intent.putExtra(EXTRA_SEG_TYPE, segType)
            groupId?.let { intent.putExtra(EXTRA_GROUP_ID, it) }
            detailId?.let { intent.putExtra(EXTRA_DETAIL_ID, it) }
        }
    }
}

private const val PAGE_COUNT = 20
