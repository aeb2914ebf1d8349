/*
 * Shows a paged list of FCN lifecycle records under a header of two total-asset figures and a bar
 * of four filter spinners. onCreate registers the LiveData observers and then wires the views,
 * while loadDataOnCreate asks the view model for filter options and totals; every result comes
 * back through an observer. The view model's pageNum is shared state: the load-more handler raises
 * it, and the list observers read it to choose between replacing and appending rows. The
 * showTotalAsset flag is saved in TradePrefs and drives both the header masking and the adapter,
 * so the two are always switched together.
 */
package base.stock.trade.ui.fcn

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.trade.ui.R
import base.stock.trade.ui.fcn.adapter.FCNLifeCycleAdapter
import base.stock.trade.ui.fcn.viewmodel.FCNLifeCycleViewModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.CommonDialogs
import com.quaroza.stock.ui.loadmore.LoadMoreRecyclerContainer
import com.quaroza.stock.ui.recyclerview.HeaderFooterRecyclerView
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.scollDispatch.ScrollDispatchParentView
import com.quaroza.stock.ui.widget.KeyValueSpinnerParent
import com.quaroza.stock.ui.widget.KeyValueSpinnerSingleLine
import com.quaroza.stock.ui.widget.LoadMoreView

/**
 * FCN生命周期列表页面
 */
class FCNLifeCycleManagerActivity : BaseStockActivity() {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and outlives configuration
     * changes, while the observers below are re-registered on each onCreate.
     */
    private val viewModel : FCNLifeCycleViewModel by viewModels()

    /**
     * Mask text put into both total fields while totals are hidden.
     */
    private val hidden = "******"

    //-------------------------------------------VIEW-------------------------------------------//
    private val portfolioTotalAssetValue : TextView by lazyFind(R.id.portfolio_total_asset_value) //组合FCN总资产
    private val historyTotalAssetValue : TextView by lazyFind(R.id.history_total_asset_value) //历史FCN总资产
    private val currencyView : TextView by lazyFind(R.id.currency) //货币单位

    private val filterViewGroup : LinearLayout by lazyFind(R.id.filter_parent) //过滤栏
    private val filterProductTypeView : KeyValueSpinnerSingleLine by lazyFind(R.id.spinner_product_type) //筛选条件_类型
    private val filterStatusView : KeyValueSpinnerSingleLine by lazyFind(R.id.spinner_status) //筛选条件_状态
    private val filterLatestEventView : KeyValueSpinnerSingleLine by lazyFind(R.id.spinner_latest_event) //筛选条件_最新事件
    private val filterSourceView : KeyValueSpinnerSingleLine by lazyFind(R.id.spinner_source) //筛选条件_来源

    private val visibilityView : ImageView by lazyFind(R.id.total_asset_visibility) //是否展示总资产
    private val historyTotalAsset : TextView by lazyFind(R.id.history_total_asset_title) //历史FCN资产的说明文案

    private val emptyView : View by lazyFind(R.id.empty_data) //空页面
    private val recyclerView : RecyclerListView by lazyFind(R.id.fcn_life_cycle_list)
    private val loadMoreContainer : LoadMoreRecyclerContainer by lazyFind(R.id.load_more_container)
    private val viewContainer : ScrollDispatchParentView by lazyFind(R.id.view_container)

    /**
     * One adapter for the whole screen: page 1 replaces its rows, later pages append, and it also
     * gets the show/hide flag.
     */
    private val adapter = FCNLifeCycleAdapter()

    //-------------------------------------------Param-------------------------------------------//

    private var showTotalAsset : Boolean = TradePrefs.getFCNShowTotalAsset() //是否展示总资产
    /**
     * Also used as the duration of the smooth scroll triggered when a spinner is clicked.
     */
    private var filterDelayMillis = 200L //筛选器收起延迟时间

    //-------------------------------------------Life Cycle-------------------------------------------//
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fcn_life_cycle_layout)
        setBackEnabled(true)
        setTitle(R.string.mobile_comm_common_life_cycle_management)

        // Observers are bound to this activity, so they stop when it is destroyed and get the
        // latest value once it is active again.
        observeData()

        initView()

        TrackUtils.onPageView("FCN存续列表")
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()

        // Both requests are fired without waiting; filter options reach the spinners and totals
        // reach the header through observeData.
        viewModel.getFCNLifeCycleFilterData()
        viewModel.getFCNLifeCycleTotalAsset()
    }

    //-------------------------------------------Helper-------------------------------------------//
    private fun initView() {
        // Adds the explanation icon at the end of the title; the click handler below makes the
        // whole title open the exclusion note.
        titleView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ResourceUtil.getDrawableFromAttr(titleView, R.attr.explanationIcon),
            null
        )
        titleView.setOnClickListener {
            CommonDialogs.showBottomDialog(this@FCNLifeCycleManagerActivity,base.stock.R.string.empty,base.stock.R.string.empty,base.stock.R.string.mobile_comm_common_lcm_exclusion,base.stock.R.string.common_i_know)
        }

        // The cast needs the list view to be a HeaderFooterRecyclerView; any other type throws
        // ClassCastException here.
        loadMoreContainer.setUp(recyclerView as HeaderFooterRecyclerView<*>)
        LoadMoreView.setLoadMoreView(context, loadMoreContainer)
        loadMoreContainer.setLoadMoreHandler {
            // The page is raised before the load, so the list observer sees pageNum above 1 and
            // appends. For example, the first page gives pageNum 1, a scroll to the end makes it
            // 2, and those rows are added after the existing ones.
            viewModel.pageNum += 1
            viewModel.loadFCNLifeCycleListData()
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Restores the saved visibility state to the icon before any click.
        visibilityView.isSelected = showTotalAsset
        visibilityView.setOnClickListener {
            // Flips the flag, saves it, then updates the icon, the header and the adapter rows so
            // all of them show the same state.
            showTotalAsset = !showTotalAsset
            TradePrefs.setFCNShowTotalAsset(showTotalAsset)
            visibilityView.isSelected = showTotalAsset
            updateTotalAssetView()
            adapter.changeShowTotalAsset(showTotalAsset)
        }
        historyTotalAsset.setOnClickListener {
            // Ignores rapid repeat taps so the explanation dialog is not opened twice.
            if (ViewUtil.isFastClick()){
                return@setOnClickListener
            }
            CommonDialogs.showBottomDialog(
                this,
                base.stock.R.string.mobile_comm_common_portfolio_total_assets,
                base.stock.R.string.empty,
                base.stock.R.string.mobile_comm_common_fcn_portfolio_assets_explaination,
                base.stock.R.string.common_i_know
            )
        }

        filterProductTypeView.init(filterViewGroup, filterDelayMillis)
        // Only the position is forwarded; the view model maps it to its own option list, so
        // spinner order must match that list.
        filterProductTypeView.onItemSelectedByPositionListener = (object : KeyValueSpinnerParent.OnItemSelectedByPositionListener {
            override fun onItemSelected(value : String, position : Int) {
                viewModel.changeProductTypeByPosition(position)
            }
        })

        filterStatusView.init(filterViewGroup, filterDelayMillis)
        filterStatusView.onItemSelectedByPositionListener = (object : KeyValueSpinnerParent.OnItemSelectedByPositionListener {
            override fun onItemSelected(value : String, position : Int) {
                viewModel.changeStatusByPosition(position)
            }
        })

        filterLatestEventView.init(filterViewGroup, filterDelayMillis)
        filterLatestEventView.onItemSelectedByPositionListener = (object : KeyValueSpinnerParent.OnItemSelectedByPositionListener {
            override fun onItemSelected(value : String, position : Int) {
                viewModel.changeLatestEventByPosition(position)
            }
        })

        filterSourceView.init(filterViewGroup, filterDelayMillis)
        filterSourceView.onItemSelectedByPositionListener = (object : KeyValueSpinnerParent.OnItemSelectedByPositionListener {
            override fun onItemSelected(value : String, position : Int) {
                viewModel.changeSourceByPosition(position)
            }
        })
        // One listener shared by all four spinners scrolls the container down by
        // loadMoreContainer's top offset over filterDelayMillis (200 ms), bringing the filter bar
        // and list up before a spinner opens.
        val listener = View.OnClickListener {
           viewContainer.smoothScrollBy(0, loadMoreContainer.getTop(), filterDelayMillis.toInt())
        }
        filterProductTypeView.onViewClickListener = (listener)
        filterStatusView.onViewClickListener = (listener)
        filterLatestEventView.onViewClickListener = (listener)
        filterSourceView.onViewClickListener = (listener)
    }

    private fun observeData() {
        // The emitted value is not used; every spinner reads its label and options through view
        // model getters, showing "--" when no selected label exists.
        viewModel.fcnLifeCycleFilterData.observe(this, Observer {
            filterProductTypeView.value = (viewModel.getSelectedProductTypeString() ?: "--")
            filterProductTypeView.selection = (viewModel.getProductTypeListString())
            // Each spinner label is kept to one line with an ellipsis at the end.
            TextViewUtil.setTextSingleLine(filterProductTypeView.tvName, TextUtils.TruncateAt.END)

            filterStatusView.value = (viewModel.getSelectedStatusString() ?: "--")
            filterStatusView.selection = (viewModel.getStatusListString())
            TextViewUtil.setTextSingleLine(filterStatusView.tvName, TextUtils.TruncateAt.END)

            filterLatestEventView.value = (viewModel.getSelectedLatestEventString() ?: "--")
            filterLatestEventView.selection = (viewModel.getLatestEventListString())
            TextViewUtil.setTextSingleLine(filterLatestEventView.tvName, TextUtils.TruncateAt.END)

            filterSourceView.value = (viewModel.getSelectedSourceString() ?: "--")
            filterSourceView.selection = (viewModel.getSourceListString())
            TextViewUtil.setTextSingleLine(filterSourceView.tvName, TextUtils.TruncateAt.END)
        })

        // A non-empty result hides the empty view and shows the list again, undoing an earlier
        // empty state.
        viewModel.fcnLifeCycleListData.observe(this, Observer {
            gone(emptyView)
            visible(recyclerView)

            if (viewModel.pageNum == 1) adapter.setData(it) else adapter.addAll(it)

            // Loading ends when the page came back empty or the view model reports no more pages.
            // For example, a 5-row page with hasMore() false gives true, so the container is told
            // not to load more.
            val filishLoad = CollectionUtil.isEmpty(it) || !(viewModel.hasMore())
            loadMoreContainer.loadMoreFinish(false, !filishLoad)
        })

        viewModel.fcnLifeCycleTotalAsset.observe(this, Observer {
            updateTotalAssetView()
        })

        // An empty result ends the load-more state, and only on page 1 clears the rows and shows
        // the empty view; on later pages the rows already shown stay.
        viewModel.fcnLifeCycleListEmptyData.observe(this, Observer {
            loadMoreContainer.loadMoreFinish(false, viewModel.hasMore())
            if (viewModel.pageNum == 1) {
                adapter.clear()
                gone(recyclerView)
                visible(emptyView)
            }
        })
    }

    /**
     * Called both when totals arrive and when the eye icon is toggled, so the header always
     * follows the current flag.
     */
    private fun updateTotalAssetView() {
        if (showTotalAsset) {
            // The totals are read again from the view model on every call, and a missing result
            // passes null to formatNumber.
            portfolioTotalAssetValue.text = NumberUtil.formatNumber(viewModel.getTotalAssetData()?.portfolioTotalAsset, true)
            historyTotalAssetValue.text = NumberUtil.formatNumber(viewModel.getTotalAssetData()?.historyTotalAsset, true)
            visible(currencyView)
        } else {
            // While hidden, the real figures are never written, and the currency label is removed
            // as well.
            portfolioTotalAssetValue.text = hidden
            historyTotalAssetValue.text = hidden
            gone(currencyView)
        }
    }
}
