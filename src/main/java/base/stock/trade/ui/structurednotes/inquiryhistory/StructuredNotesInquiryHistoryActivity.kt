/*
 * Shows a paged, filterable list of structured-note inquiry history, with pull-to-refresh and
 * loading of more rows on scroll. onCreate builds the views, then subscribes to the view model's
 * LiveData for the selected status, the time range, the result count and the list rows. Each of
 * these redraws one part of the screen. Picks made in the status and time-range popups go to the
 * view model, and the labels are refreshed by the observers. Loading starts in loadDataOnCreate,
 * with the status options first and then the list.
 */
package base.stock.trade.ui.structurednotes.inquiryhistory

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tiger.trade.data.structurednotes.FCNInquiryStatus
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.quickLazy
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.FilterOptionsPopupWindow
import com.quaroza.stock.ui.widget.FixedPtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class StructuredNotesInquiryHistoryActivity : BaseStockActivity() {

    companion object {
        /**
         * Page key passed to both the page-view call and the click tracking call, so all events
         * from this screen share it.
         */
        const val TRACK_PAGET = "询价列表页"
    }

    private val filterStatusText: AppCompatTextView by quickLazy { findViewById(R.id.filterStatusText) }
    private val filterTimeRangeText: AppCompatTextView by quickLazy { findViewById(R.id.filterTimeRangeText) }

    private val listHeader: View by quickLazy { findViewById(R.id.listHeader) }
    private val filterTips: AppCompatTextView by quickLazy { findViewById(R.id.filterTips) }

    /**
     * The lambda reads viewModel only when the adapter invokes it, so the later declaration of
     * viewModel is not touched while this field is built.
     */
    private val listAdapter = StructuredNotesInquiryHistoryListAdapter {
        viewModel.canLoadMore()
    }
    /**
     * The NoContent icon is set on first access, which happens in the result-count observer.
     */
    private val listLayoutEmptyData: CommonEmptyView by quickLazy {
        findViewById<CommonEmptyView>(R.id.list_layout_empty_data).apply {
            setIconType(CommonEmptyView.EmptyType.NoContent)
        }
    }

    /**
     * Scoped to this activity by viewModels(), so the same instance and its LiveData outlive
     * configuration changes.
     */
    internal val viewModel: StructuredNotesInquiryHistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ResourceUtil.getString(R.string.mobile_comm_common_history)
        setBackEnabled(true)
        setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))
        setContentView(R.layout.activity_structured_note_inquiry_history)

        initView()
        observeFilterInquiryStatus()
        observeFilterTimeRange()
        observeSearchResultCount()
        observeInquiryList()
        TrackUtils.onPageView(TRACK_PAGET)
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@StructuredNotesInquiryHistoryActivity, LinearLayoutManager.VERTICAL, false)
            adapter = listAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    // Fires when the visible part reaches the end of the content: with range 2000,
                    // extent 800 and offset 1200, the sum is 2000 >= 2000, so it loads.
                    if (rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset() >= rv.computeVerticalScrollRange()) {
                        viewModel.loadHistoryList(true)
                    }
                }
            })
        }.also { list ->
            findViewById<FixedPtrClassicFrameLayout>(R.id.list_ptr_frame).run {
                setPtrHandler(object : PtrHandler {
                    override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                        // Checks the RecyclerView rather than the content argument, so a pull-down
                        // starts only when the list itself is scrolled to its top.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, list, header)
                    }

                    override fun onRefreshBegin(frame: PtrFrameLayout) {
                        // refreshComplete runs in the load callback to close the pull header;
                        // without it the refresh indicator would stay open.
                        viewModel.loadHistoryList {
                            refreshComplete()
                        }
                    }
                })
            }
        }
        findViewById<AppCompatTextView>(R.id.listHeaderStatusAndTime).run {
            text = ResourceUtil.getString(R.string.mobile_comm_common_status) +
                    " | " + ResourceUtil.getString(R.string.mobile_comm_common_time)
        }
        findViewById<AppCompatTextView>(R.id.filterProductTypeText).run {
            text = viewModel.productType
        }

        val filterPanel = findViewById<View>(R.id.filterPanel)

        findViewById<View>(R.id.filterStatus).run {
            setOnClickListener {
                // Copies the current options; while the status list is still null or empty,
                // tapping opens no popup.
                val optionLabels = mutableListOf<String>().apply {
                    viewModel.filterInquiryStatusList.value?.let { addAll(it) }
                }
                if (optionLabels.isNotEmpty()) {
                    FilterOptionsPopupWindow(this@StructuredNotesInquiryHistoryActivity, optionLabels, viewModel.getSelectedFilterStatusIdx(),
                            {
                                // Options are enum names, shown through FCNInquiryStatus.valueOf;
                                // a name not in the enum shows as empty text instead of throwing,
                                // and a blank option stands for all statuses.
                                if (it.isNotBlank()) {
                                    kotlin.runCatching { ResourceUtil.getString(FCNInquiryStatus.valueOf(it).nameResId) }.getOrDefault("")
                                } else {
                                    // 空值对应'全部'
                                    ResourceUtil.getString(R.string.common_all)
                                }
                            },
                            {
                                // The popup returns an index into optionLabels; the raw option
                                // string goes to the view model, and a blank one is tracked as
                                // "All".
                                val status = optionLabels[it]
                                viewModel.onSelectFilterStatus(status)
                                TrackUtils.onActionClick(TRACK_PAGET, "状态筛选按钮",
                                    mapOf("tag_name" to (if (status.isBlank()) "All" else status)))
                            }
                    ).showAsDropDown(filterPanel)
                }
            }
        }
        findViewById<View>(R.id.filterTimeRange).run {
            setOnClickListener {
                // Opens only once a range exists, preset to its current start and end.
                viewModel.filterTimeRange.value?.let {
                    FilterTimeRangePopupWindow(this@StructuredNotesInquiryHistoryActivity, it.first, it.second) { start, end ->
                        viewModel.onSelectFilterTimeRange(start, end)
                    }.showAsDropDown(filterPanel)
                }
            }
        }

        // Fills both labels from the view model's values at this point, before any observer is
        // attached.
        refreshFilterStatusText()
        refreshFilterTimeRangeText()
    }

    private fun refreshFilterStatusText() {
        // With no status selected (null), the label falls back to the "all" string.
        val label = viewModel.filterInquiryStatus.value?.nameResId ?: R.string.mobile_comm_common_all
        filterStatusText.text = ResourceUtil.getString(label)
    }

    private fun refreshFilterTimeRangeText() {
        viewModel.filterTimeRange.value?.let {
            // Both ends use a two-digit year/month/day pattern, joined by a hyphen; nothing
            // changes while the range is null.
            val start = TimeUtil.toString(it.first, "yy/MM/dd")
            val end = TimeUtil.toString(it.second, "yy/MM/dd")
            filterTimeRangeText.text = "$start-$end"
        }
    }

    /**
     * Status options are requested before the first page of the list, which is loaded with its
     * default argument.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        viewModel.loadInquiryStatus()
        viewModel.loadHistoryList()
    }

    private fun observeFilterInquiryStatus() {
        viewModel.filterInquiryStatus.observe(this) {
            refreshFilterStatusText()
        }
    }

    private fun observeFilterTimeRange() {
        viewModel.filterTimeRange.observe(this) {
            refreshFilterTimeRangeText()
        }
    }

    private fun observeSearchResultCount() {
        // The count decides what is shown: 0 shows the empty view and hides the header, while 5
        // shows the header and hides the empty view. The tips line shows either way, with the
        // count put into its format string.
        viewModel.searchResultCount.observe(this) { it ->
            filterTips.visible()
            listHeader.visibleOrGone(it > 0)
            listLayoutEmptyData.visibleOrGone(it == 0)
            filterTips.text = String.format(
                    ResourceUtil.getString(R.string.mobile_comm_common_orders_are_found),
                    it
            )
        }
    }

    private fun observeInquiryList() {
        viewModel.inquiryList.observe(this) {
            // Each emitted list is handed whole to the adapter through setData.
            listAdapter.setData(it)
        }
    }
}
