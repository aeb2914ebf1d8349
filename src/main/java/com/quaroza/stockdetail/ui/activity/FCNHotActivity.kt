/*
 * Shows a searchable, filterable and sortable list of today's popular items from FCNHotViewModel.
 * Each user input becomes an FCNHotIntent dispatched to the view model: the search keyword
 * (debounced), the market tab, the tenor dropdown, the sort headers, pull-to-refresh and scrolling
 * to the end. A single viewState observer applies every result to the adapter and switches between
 * the list and the empty view. The four SortStateHelper instances share state, because clicking
 * one resets the other three. onCreate stores the page extra before initViews builds the lazy
 * adapter, and it dispatches Init only after the observer is registered.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.RecyclerViewDslBuilder.Companion.addDslListener
import base.stock.tools.ResourceUtil
import base.stock.tools.TextWatcherDslBuilder.Companion.addDslTextWatcher
import base.stock.tools.getLastVisiblePosition
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.PagerSlidingTabStrip
import base.stock.widget.RightClearEditText
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.viewmodel.FCNHotIntent
import com.quaroza.quote.viewmodel.FCNHotViewModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.FCNHotAdapter
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.utils.SortStateHelper
import com.quaroza.stock.utils.horizontalMoveOptimized
import com.quaroza.stockdetail.R
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 今日热门二级列表页
 */
class FCNHotActivity : BaseStockActivity() {

    companion object {

        /**
         * The page name travels as the "page" extra; onCreate reads it into trackPage, and a
         * missing extra becomes an empty string.
         */
        fun startThisActivity(context: Context, page: String) {
            val intent = Intent(context, FCNHotActivity::class.java)
            intent.putExtra("page", page)
            Navigations.startActivity(context, intent)
        }
    }

    private val edtSearch: RightClearEditText by lazyFind(R.id.edt_search)
    private val tabMarket: PagerSlidingTabStrip by lazyFind(R.id.tab_market)
    private val txtTenor: TextView by lazyFind(R.id.txt_tenor)
    private val txtSortBySymbol: TextView by lazyFind(R.id.txt_sort_by_symbol)
    private val txtSortByStrike: TextView by lazyFind(R.id.txt_sort_by_strike)
    private val txtSortByTenor: TextView by lazyFind(R.id.txt_sort_by_tenor)
    private val txtSortByCoupon: TextView by lazyFind(R.id.txt_sort_by_coupon)
    private val layoutPtr: PtrClassicFrameLayout by lazyFind(R.id.layout_ptr)
    private val listFcnHot: RecyclerView by lazyFind(R.id.list_fcn_hot)
    private val viewEmpty: CommonEmptyView by lazyFind(R.id.view_empty)

    /**
     * Built on the first tenor click. Tick mode, line and barrier are set once, while the data and
     * item listener are replaced each time the dropdown opens.
     */
    private val dropdownWindow by lazy {
        DropdownPopupWindow(context).apply {
            setTickMode(true)
            setShowLine(true)
            showBarrier = true
        }
    }

    /**
     * Page name attached to every click-tracking event; it stays empty until onCreate reads the
     * extra.
     */
    private var trackPage: String = ""
    private val viewModel: FCNHotViewModel by viewModels()

    /**
     * Each helper binds one header to the key sent in FCNHotIntent.Sort, and each is constructed
     * with "desc".
     */
    private val symbolSortHelper by lazy { SortStateHelper(txtSortBySymbol, "desc", "name") }
    private val strikeSortHelper by lazy { SortStateHelper(txtSortByStrike, "desc", "strikePercentage") }
    private val tenorSortHelper by lazy { SortStateHelper(txtSortByTenor, "desc", "tenor") }
    private val couponSortHelper by lazy { SortStateHelper(txtSortByCoupon, "desc", "couponPercentage") }

    /**
     * Lazy so that it is first built in initViews, after trackPage holds the extra; the page name
     * is passed by value, so building it earlier would fix it as empty.
     */
    private val adapter: FCNHotAdapter by lazy {
        FCNHotAdapter(trackPage, "今日热门二级页-内容点击", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_fcn_hot)
        setTitle(R.string.mobile_comm_common_today_popular)
        setBackEnabled(true)
        trackPage = intent.getStringExtra("page") ?: ""

        initViews()

        // The first load is requested only after initViews has registered the viewState observer.
        viewModel.dispatch(FCNHotIntent.Init)
    }

    private fun initViews() {
        edtSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                TrackUtils.onActionClick(trackPage, "今日热门二级页-搜索框点击")
            }
        }
        edtSearch.setOnEditorActionListener { _, actionID, _ ->
            if (EditorInfo.IME_ACTION_SEARCH == actionID
                    || EditorInfo.IME_ACTION_DONE == actionID) {
                ViewUtil.hideKeyboard(edtSearch)
            }
            false
        }
        edtSearch.addDslTextWatcher {
            afterTextChanged {
                // Cancels any still-pending delayed dispatch before posting a new one, so only the
                // last edit within 500 ms reaches the view model.
                handler.removeMessages(0)
                handler.postDelayed({
                    // The text is read and trimmed when the runnable runs, so whitespace-only
                    // input is sent as an empty keyword.
                    viewModel.dispatch(FCNHotIntent.EditKeyword(it.toString().trim()))
                }, 500)
            }
        }

        // Tab order must match viewModel.marketList, because the click listener indexes that list
        // by tab position.
        tabMarket.setTabs(listOf(R.string.mobile_comm_common_all, R.string.mobile_comm_common_us, R.string.mobile_comm_common_hk).map { ResourceUtil.getString(it) })
        tabMarket.setOnTabClickListener {
            // Index 0 and 1 map to fixed tracking names, and any other index is tracked as the
            // third market.
            val name = when {
                it == 0 -> {
                    "全部"
                }
                it == 1 -> {
                    "美股"
                }
                else -> {
                    "港股"
                }
            }
            TrackUtils.onActionClick(trackPage, "今日热门二级页-${name}点击")
            ViewUtil.hideKeyboard(edtSearch)
            viewModel.dispatch(FCNHotIntent.SetMarket(viewModel.marketList[it]))
        }

        txtTenor.setText(R.string.mobile_comm_common_tenor_m)
        txtTenor.setOnClickListener {
            ViewUtil.hideKeyboard(edtSearch)
            // Items show the formatted tenor and carry the raw tenorList value as their tag; the
            // view model supplies the index of the current selection.
            dropdownWindow.setData(viewModel.tenorList.map { DropdownPopupWindow.ItemData(text = viewModel.getTenorString(it), tag = it) }, viewModel.getTenorSelectedIndex())
            dropdownWindow.setOnDropdownItemClickListener {
                TrackUtils.onActionClick(trackPage, "今日热门二级页-期限筛选点击")
                // The tag is cast back to String, so tenorList entries must be strings or this
                // cast throws.
                val item: String = it.tag as String
                txtTenor.setText(viewModel.getTenorString(item))
                viewModel.dispatch(FCNHotIntent.SetTenor(item))
            }
            dropdownWindow.showAsDropDown(txtTenor)
        }

        layoutPtr.horizontalMoveOptimized()
        layoutPtr.setPtrHandler(object : PtrHandler {
            // Pull-down is judged against the RecyclerView rather than the content view passed in,
            // so refresh starts only when the list is at its top.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listFcnHot, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                viewModel.dispatch(FCNHotIntent.PullToRefresh)
            }
        })

        listFcnHot.layoutManager = LinearLayoutManager(context)
        listFcnHot.addItemDecoration(HorizontalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build())
        listFcnHot.adapter = adapter
        // Scrolling drives paging, and starting a drag dismisses the search input.
        listFcnHot.addDslListener {
            onScrolled { recyclerView, _, dy ->
                loadMore(recyclerView, dy)
            }
            onScrollStateChanged { _, newState ->
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    clearFocusHideKeyboard()
                }
            }
        }

        txtSortBySymbol.setOnClickListener {
            updateSort(symbolSortHelper)
        }
        txtSortByStrike.setOnClickListener {
            updateSort(strikeSortHelper)
        }
        txtSortByTenor.setOnClickListener {
            updateSort(tenorSortHelper)
        }
        txtSortByCoupon.setOnClickListener {
            updateSort(couponSortHelper)
        }
        // Coupon is the only header shown as active at start, with a descending icon, before any
        // Sort intent is sent.
        couponSortHelper.setSortIcon("desc")

        viewModel.viewState.observe(this) { state ->
            adapter.addAll(state.data, state.reset)
            val hasData = !adapter.data.isNullOrEmpty()
            listFcnHot.visibleOrGone(hasData)
            viewEmpty.visibleOrGone(!hasData)

            // Runs for every state, so the refresh header closes whichever intent produced the
            // result.
            layoutPtr.refreshComplete()
        }
    }

    /**
     * Resets the icon of every other header and marks those headers as allowing the default sort.
     * It then turns the clicked header's sort and sends that header's key and currentSort, so only
     * one header carries an active sort at a time.
     */
    private fun updateSort(targetSort: SortStateHelper) {
        ViewUtil.hideKeyboard(edtSearch)
        listOf(symbolSortHelper, strikeSortHelper, tenorSortHelper, couponSortHelper).filter { it != targetSort }.forEach {
            it.containDefaultSort = true
            it.resetSortIcon()
        }
        targetSort.containDefaultSort = false
        targetSort.turnSortType()
        viewModel.dispatch(FCNHotIntent.Sort(targetSort.key, targetSort.currentSort))
    }

    private fun loadMore(recyclerView: RecyclerView, dy: Int) {
        // Requests the next page only while scrolling down and only when at least 20 items are
        // loaded. For example, with 20 items, reaching position 19 dispatches LoadMore, while a
        // list of 19 or fewer never asks for more.
        if (dy > 0 && adapter.size() >= 20) {
            val lastVisiblePosition = recyclerView.getLastVisiblePosition()
            if (lastVisiblePosition >= adapter.size() - 1) {
                viewModel.dispatch(FCNHotIntent.LoadMore)
            }
        }
    }

    private fun clearFocusHideKeyboard() {
        edtSearch.clearFocus()
        ViewUtil.hideKeyboard(edtSearch)
    }

}
