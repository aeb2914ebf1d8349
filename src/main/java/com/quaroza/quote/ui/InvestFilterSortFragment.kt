/*
 * Shows investment screening results with an all/watchlist switch, a sort picker, a change-period
 * popup, a horizontal strip of selected filter chips and a paged result list. All query state sits
 * in an activity-scoped InvestFilterSortViewModel. Each user action changes its sort field,
 * period, watchlist flag or selected filters and then calls requestInvestList. Results come back
 * through investResultListData and refill investResultAdapter. Filter editing happens in
 * InvestFilterActivity, whose result returns here as a ready result list plus a new filter set.
 */
package com.quaroza.quote.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import androidx.collection.arrayMapOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.RecyclerViewDslBuilder.Companion.addDslListener
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.InvestChoiceItem
import com.quaroza.kernel.data.quote.InvestFilter
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.R
import com.quaroza.quote.data.InvestResultContract
import com.quaroza.quote.model.InvestModel
import com.quaroza.quote.ui.popup.InvestSortSelectDialog
import com.quaroza.quote.ui.viewmodel.InvestFilterSortViewModel
import com.quaroza.quote.ui.widget.InvestSingleChoiceView
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.divider.VerticalDividerDecoration
import com.quaroza.stock.ui.widget.ViewHolder

class InvestFilterSortFragment : BaseFragment() {

    companion object {
        /**
         * View types for FilterAdapter: chips use TYPE_ITEM, and the trailing clear button uses
         * TYPE_CLEAR.
         */
        private val TYPE_ITEM = 0
        private val TYPE_CLEAR = 1
        /**
         * Gap between filter chips in dp, converted to pixels when the divider is built.
         */
        private val HORIZONTAL_LIST_DIVIDER_HEIGHT = 10f

        /**
         * Stores the group under "id" and "name"; getGroupId reads "id" back and falls back to "0"
         * when it is missing.
         */
        fun addExtra(bundle: Bundle, groupId: String, groupName: String) {
            bundle.putString("id", groupId)
            bundle.putString("name", groupName)
        }
    }

    /**
     * Every lazy view below is looked up in rootView, so none may be touched before onCreateView
     * assigns it.
     */
    internal val txtSort by lazy {
        rootView.findViewById<TextView>(R.id.txt_sort)
    }
    internal val txtChgPeriod by  lazy {
        rootView.findViewById<TextView>(R.id.txt_chg_period)
    }

    private val ragAllWatchlist by lazy {
        rootView.findViewById<RadioGroup>(R.id.rag_all_watchlist)
    }
    private val txtFilter by lazy {
        rootView.findViewById<TextView>(R.id.txt_filter)
    }
    private val listFilters by lazy {
        rootView.findViewById<RecyclerView>(R.id.list_filters)
    }

    private val listResult by lazy {
        rootView.findViewById<ListView>(R.id.list_result)
    }
    private val txtEmpty by lazy {
        rootView.findViewById<TextView>(R.id.txt_empty)
    }
    private val imvScrollTop by lazy {
        rootView.findViewById<ImageView>(R.id.imv_scroll_top)
    }

    /**
     * Shared with the host activity, so selected filters, the request body and the paging state
     * outlive this fragment's view.
     */
    internal val viewModel by activityViewModels<InvestFilterSortViewModel>()

    private val periodAdapter by lazy {
        PeriodAdapter(rootView.context)
    }
    private val filterAdapter by lazy {
        FilterAdapter()
    }
    /**
     * A row callback closes the period popup and clears input focus, like every other interaction
     * on this screen.
     */
    internal val investResultAdapter by lazy {
        InvestListAdapter(rootView.context) {
            clearFocusHideKeyboard()
            chgPeriodWindow?.dismiss()
        }
    }

    /**
     * Created in initPeriodSelectDialog; the null-safe calls make a dismiss before that a no-op.
     */
    internal var chgPeriodWindow: PopupWindow? = null
    private lateinit var rootView: View

    /**
     * Local copy of viewModel.allFilters, kept only so it can be passed to InvestFilterActivity.
     */
    private val allFilters = ArrayList<InvestFilter>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates and wires the views only once per fragment instance; later calls hand back the
        // same view without running initViews again.
        return if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_invest_filter_sort, container, false)
            initViews()
            rootView
        } else rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.requestFilters()
        viewModel.requestInvestList(false)
        // Both observers are tied to the fragment's lifecycle, so they stop receiving updates once
        // it is destroyed.
        viewModel.allFilters.observe(this) {
            allFilters.clearAndAddAll(it)
        }
        viewModel.investResultListData.observe(this) {
            // A reset emission hides the scroll-to-top button and jumps the list back to row 0
            // before the new rows are added.
            if (it.reset) {
                imvScrollTop.gone()
                investResultAdapter.clear()
                listResult.setSelection(0)
            }
            investResultAdapter.addAllAfterClear(it.list)
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws the existing rows so anything read at bind time is current after returning to
        // the screen.
        investResultAdapter.notifyDataSetChanged()
    }

    private fun initViews() {
        // Any filters passed in the arguments as JSON under "selected_filters" are appended to the
        // view model's set before the first request.
        GsonHelper.listFromJson(arguments?.getString("selected_filters"), InvestFilter::class.java)?.let {
            viewModel.selectedFilters.addAll(it)
        }
        // The default sort is the first entry of investSortFields. It must be set before
        // initFilterSortArea, which reads it for the txtSort label.
        viewModel.requestBody.sortField = InvestModel.investSortFields[0]

        initRadioGroup()
        initFilterSortArea()
        initPeriodSelectDialog()
        initResultList()

        // Runs after initFilterSortArea, so filterAdapter is already attached to listFilters.
        updateFilterConditions()
    }

    private fun getGroupId(): String {
        return arguments?.getString("id") ?: "0"
    }

    private fun initRadioGroup() {
        // The initial check is restored before the listener is attached, so restoring it does not
        // trigger a request.
        ragAllWatchlist.check(if (viewModel.watchListChecked.value == true) R.id.rab_watchlist else R.id.rab_all)
        ragAllWatchlist.setOnCheckedChangeListener { radioGroup, checkedId ->
            chgPeriodWindow?.dismiss()
            clearFocusHideKeyboard()
            if (checkedId == R.id.rab_all) {
                viewModel.setWatchListChecked(false)
                TrackUtils.onActionClick("首页- Invest", "点击全部-结果页")
            } else {
                viewModel.setWatchListChecked(true)
                TrackUtils.onActionClick("首页- Invest", "点击自选")
            }
            viewModel.requestInvestList(true)
        }

    }


    private fun initFilterSortArea() {
        // The xor toggles the underline, so a layout that already underlines this text would lose
        // it.
        txtFilter.paintFlags = txtFilter.paintFlags xor Paint.UNDERLINE_TEXT_FLAG
        txtFilter.setOnClickListener {
            TrackUtils.onActionClick("首页- Invest", "点击筛选")
            clearFocusHideKeyboard()
            chgPeriodWindow?.dismiss()
            // The chosen filters come back through onActivityResult under request code 100 with
            // RESULT_OK.
            InvestFilterActivity.startThisActivity(
                    this, allFilters, viewModel.selectedFilters,
                    ragAllWatchlist.checkedRadioButtonId == R.id.rab_watchlist,
                    viewModel.requestBody.sortField)
        }
        txtSort.text = viewModel.requestBody.sortField?.toContentString()
        txtSort.paintFlags = txtSort.paintFlags xor Paint.UNDERLINE_TEXT_FLAG
        txtSort.setOnClickListener {
            TrackUtils.onActionClick("首页- Invest", "点击排序")
            clearFocusHideKeyboard()
            chgPeriodWindow?.dismiss()
            InvestSortSelectDialog.newInstance {
                sortList = InvestModel.investSortFields
                currentSort = viewModel.requestBody.sortField
                onSortSelected {
                    viewModel.requestBody.sortField = it
                    txtSort.text = it.toContentString()
                    // Maps the sort field to the adapter's row style. For example, choosing
                    // "changeRate" sets type 1 and shows the period label; any field other than
                    // the first two maps to 2.
                    investResultAdapter.type = when (it.field) {
                        "marketValue" -> {
                            TrackUtils.onActionClick("首页- Invest", "排序条件-市值")
                            0
                        }
                        "changeRate" -> {
                            TrackUtils.onActionClick("首页- Invest", "排序条件-涨跌幅")
                            1
                        }
                        else -> {
                            TrackUtils.onActionClick("首页- Invest", "排序条件-股息率")
                            2
                        }
                    }
                    // The period only matters for change-rate sorting. Invisible rather than gone
                    // keeps the header layout from shifting.
                    txtChgPeriod.visibleOrInvisible(it.field == "changeRate")
                    viewModel.requestInvestList(true)
                }
            }.show(childFragmentManager, "sortSelect")
        }
        listFilters.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val dividerDecoration = VerticalDividerDecoration.Builder(context)
                .color(Color.TRANSPARENT)
                .size(DensityUtil.dp2px(HORIZONTAL_LIST_DIVIDER_HEIGHT)).build()
        listFilters.addItemDecoration(dividerDecoration)
        listFilters.adapter = filterAdapter
        listFilters.addDslListener {
            onScrollStateChanged { _, newState ->
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    TrackUtils.onActionSlide("首页- Invest", "选中多条件横滑")
                }
            }
        }
    }

    private fun initPeriodSelectDialog() {
        val view = ViewUtil.newInstance(context, R.layout.layout_chg_period)
        val gridview = view.findViewById<GridView>(R.id.grid_periods)
        chgPeriodWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gridview.adapter = periodAdapter
        // The grid starts with position 5 checked.
        gridview.setItemChecked(5, true)
        gridview.setOnItemClickListener { parent, _, position, id ->
            val item = parent.getItemAtPosition(position)
            // Each period is a Pair: first is the value sent to the view model as chgPeriod, and
            // second is the string resource shown as its label.
            val period = item as Pair<String, Int>
            TrackUtils.onActionClick("首页- Invest", "涨跌幅周期点击", arrayMapOf("ChangePeriod" to period.first))
            viewModel.chgPeriod = period.first
            viewModel.requestInvestList(true)
            chgPeriodWindow?.dismiss()
            txtChgPeriod.text = ResourceUtil.getString(period.second)
        }
        // The periods are loaded after the click listener is set; they come from
        // InvestModel.investChgPeriods.
        periodAdapter.addAllAfterClear(InvestModel.investChgPeriods)
        txtChgPeriod.setOnClickListener {
            clearFocusHideKeyboard()
            if (chgPeriodWindow?.isShowing == true) {
                chgPeriodWindow?.dismiss()
            } else {
                chgPeriodWindow?.showAsDropDown(txtChgPeriod)
            }
        }
    }

    private fun initResultList() {
        listResult.emptyView = txtEmpty
        listResult.adapter = investResultAdapter
        listResult.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                when (scrollState) {
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        // Paging is only checked when scrolling stops with the last row on screen;
                        // loadMore applies the remaining guards.
                        if (listResult.lastVisiblePosition >= investResultAdapter.count - 1) {
                            loadMore(listResult)
                        }
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> {
                        clearFocusHideKeyboard()
                    }
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // The scroll-to-top button appears once the last visible position passes 10 and
                // hides again above that.
                imvScrollTop.visibleOrGone(listResult.lastVisiblePosition > 10)
            }
        })
        listResult.setOnItemClickListener { adapterView, view, i, l ->
            TrackUtils.onActionClick("首页- Invest", "点击股票-结果页")
            chgPeriodWindow?.dismiss()
            clearFocusHideKeyboard()
            // The safe cast means a non-contract row still opens a stock detail, built from a null
            // symbol and a null name.
            val contract = adapterView.getItemAtPosition(i) as? InvestResultContract
            Navigations.startStockDetail(rootView.context, IBContract(contract?.symbol, contract?.name))
        }
        imvScrollTop.setOnClickListener {
            TrackUtils.onActionClick("首页- Invest", "点击置顶按钮")
            chgPeriodWindow?.dismiss()
            clearFocusHideKeyboard()
            listResult.setSelection(0)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // After a portfolio toggle elsewhere, shows the message carried by the intent and redraws
        // the rows.
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Toasts.show(IntentUtil.extractMsg(intent))
                investResultAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Flattens the values of every selected filter into chips, drops "ALL" values, and appends a
     * null entry that FilterAdapter renders as the clear button. For example, [ALL, A] and [B]
     * give A, B and then clear. If only ALL values remain, the strip is hidden.
     */
    private fun updateFilterConditions() {
        if (viewModel.selectedFilters.isEmpty()) {
            listFilters.gone()
            return
        }
        val filters = ArrayList<InvestChoiceItem>()
        viewModel.selectedFilters.forEach { filters.addAll(it.vs ?: emptyList()) }
        val cacheFilters = filters.filter { it.v != "ALL" }

        filterAdapter.addAll(cacheFilters, true)
        filterAdapter.add(null)
        listFilters.visibleOrGone(cacheFilters.isNotEmpty())
    }

    /**
     * Requests the next page only when at least 20 rows are loaded, the last row is visible, and
     * page is below totalPage. The call passes no argument.
     */
    private fun loadMore(listView: ListView) {
        if (!investResultAdapter.isEmpty && investResultAdapter.count >= 20
                && listView.lastVisiblePosition >= investResultAdapter.count - 1
                && viewModel.page < viewModel.totalPage) {
            viewModel.requestInvestList()
        }
    }

    fun dismissPeriodWindow() {
        chgPeriodWindow?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Code 100 is the filter screen. Only RESULT_OK results are applied; cancelled returns
            // leave the current state untouched.
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onActivityResult(data)
                }
            }
        }
    }

    /**
     * Applies a returned filter set without a new request. The selected filters are replaced and
     * the returned result list is pushed with reset true. A missing or unparsable list becomes
     * empty, and null data is ignored.
     */
    fun onActivityResult(data: Intent?) {
        if (data == null) {
            return
        }
        val resultList = GsonHelper.listFromJson(data.getStringExtra("result_list"), InvestResultContract::class.java)
        val selectedFilters = GsonHelper.listFromJson(data.getStringExtra("selected_filters"), InvestFilter::class.java)
        viewModel.selectedFilters.clearAndAddAll(selectedFilters)

        updateFilterConditions()
        viewModel.updateInvestResultListData(true, resultList ?: emptyList())

    }

    /**
     * Broadcasts an event, so any receiver registered for INVEST_FRAGMENT_CLEAR_FORCUS can drop
     * focus and hide the keyboard.
     */
    internal fun clearFocusHideKeyboard() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.INVEST_FRAGMENT_CLEAR_FORCUS))
    }

    /**
     * Period grid adapter that reuses convertView and shows each period's label resource.
     */
    private inner class PeriodAdapter(context: Context) : MyArrayAdapter<Pair<String, Int>>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var con = convertView
            if (con == null) {
                con = LayoutInflater.from(context).inflate(R.layout.grid_item_chg_period, parent, false)
            }
            val view = ViewHolder.get<InvestSingleChoiceView>(con, R.id.view_only)
            view.setText(ResourceUtil.getString(getItem(position).second))
            return con!!
        }

    }

    inner class FilterAdapter : RecyclerArrayAdapter<InvestChoiceItem, RecyclerView.ViewHolder>() {

        // The last item is always the clear button
        override fun getItemViewType(position: Int): Int {
            // Relies on updateFilterConditions appending the null sentinel last. Without that
            // entry, the last real chip would render as the clear button.
            return if (position == itemCount - 1)  TYPE_CLEAR else TYPE_ITEM
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == TYPE_ITEM) {
                val ui = ViewUtil.newInstance(parent.context, R.layout.layout_home_invest_default)
                FilterHolder(ui)
            } else {
                val ui = ViewUtil.newInstance(parent.context, R.layout.list_item_invest_filter_clear)
                ClearHolder(ui)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                TYPE_ITEM -> (holder as? FilterHolder)?.bindData(get(position), position)
                TYPE_CLEAR -> (holder as? ClearHolder)?.bindData()
            }
        }

        inner class FilterHolder(itemView: View) : SimpleViewHolder(itemView) {
            val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
            /**
             * A click removes this chip, rebinds the following rows so their stored positions stay
             * correct, and then removes every value with the same v from each selected filter's vs
             * list. The strip hides when only the clear button is left, meaning itemCount is 1.
             */
            fun bindData(item: InvestChoiceItem?, position: Int) {
                txtTitle.text = item?.n
                txtTitle.tag = item

                itemView.setOnClickListener {
                    TrackUtils.onActionClick("首页- Invest", "点击叉叉")
                    clearFocusHideKeyboard()
                    filterAdapter.remove(item)
                    filterAdapter.notifyItemRemoved(position)
                    filterAdapter.notifyItemRangeChanged(position, filterAdapter.itemCount)
                    listFilters.visibleOrGone(filterAdapter.itemCount != 1)
                    viewModel.selectedFilters.forEach { f ->
                        (f.vs as? ArrayList<InvestChoiceItem>)?.removeAll { sm -> sm.v == (txtTitle.tag as? InvestChoiceItem)?.v }
                    }
                    viewModel.requestInvestList(true)

                }
            }

        }

        inner class ClearHolder(itemView: View) : SimpleViewHolder(itemView) {
            private val txtClear = itemView.findViewById<TextView>(R.id.txt_clear)
            /**
             * Clearing empties every selected filter, and updateFilterConditions then hides the
             * strip before the list is requested again.
             */
            fun bindData() {
                txtClear.text = ResourceUtil.getString(R.string.mobile_comm_common_clear)
                itemView.setOnClickListener {
                    TrackUtils.onActionClick("首页- Invest", "点击清除-结果页")
                    clearFocusHideKeyboard()
                    viewModel.selectedFilters.clear()
                    updateFilterConditions()
                    viewModel.requestInvestList(true)

                }

            }

        }

    }
}
