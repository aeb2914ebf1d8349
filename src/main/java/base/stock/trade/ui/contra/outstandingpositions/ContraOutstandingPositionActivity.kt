/*
 * Shows the outstanding contra positions screen. It has a filter bar for type, currency and date
 * range, a search box, pull-to-refresh and a grouped RecyclerView, all driven by
 * ContraOutstandingPositionsViewModel. Filter picks, search text and refreshes go into the view
 * model. Its LiveData is observed to relabel the filter bar, rebuild the list and animate the
 * found-count banner. observerList flattens the filtered items into a tips row, sticky date
 * headers, per-currency headers with summed amounts and item rows, and OutstandingAdapter turns
 * each of these into a view holder by view type. Tapping a row opens its detail screen, and a
 * CONTRACT row's close button opens an order on the opposite side once the permission checks and
 * trade verification pass.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.contra.ContraOutStandingsDataItem
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.contra.outstandingcontract.OutstandingSettledContractActivity
import base.stock.trade.utils.TradeUiUtils
import base.stock.widget.RightClearEditText

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.drawable.TextDrawable
import com.quaroza.stock.ui.recyclerview.sticky.StickyHeadersLinearLayoutManager
import com.quaroza.stock.ui.widget.FilterDateRangePopupWindow
import com.quaroza.stock.ui.widget.FilterOption
import com.quaroza.stock.ui.widget.FilterOptionsBar
import com.quaroza.stock.ui.widget.FilterOptionsPopupWindow
import com.quaroza.stock.ui.widget.FixedPtrClassicFrameLayout
import com.quaroza.stock.utils.UIUtils

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.math.RoundingMode

/**
 * The screen's views are found lazily, so none of the lazyFind fields may be touched before
 * setContentView has run in onCreate.
 */
class ContraOutstandingPositionActivity : BaseStockActivity() {
    private val emptyView by lazyFind<View>(R.id.empty_view)
    private val list by lazyFind<RecyclerView>(R.id.list)
    internal val foundCountTips by lazyFind<TextView>(R.id.found_count_tips)
    internal val searchInput by lazyFind<RightClearEditText>(R.id.search_input)
    internal val filterOptionsBar by lazyFind<FilterOptionsBar>(R.id.filter_options_bar)
    /**
     * These three indices are the positions of the type, currency and date options in the list
     * given to setFilterOptions. They must keep the same order as item1, item2 and item3 in
     * initView.
     */
    private val filterTypeIdx = 0
    private val filterCurrencyIdx = 1
    private val filterDateIdx = 2

    internal val viewModel by viewModels<ContraOutstandingPositionsViewModel>()
    /**
     * Created eagerly, because the sticky-header predicate in initView and observerList both use
     * this same instance.
     */
    private val outstandingAdapter = OutstandingAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ResourceUtil.getString(R.string.mobile_comm_common_outstanding_positions)
        setBackEnabled(true)
        setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))
        setIconRight(ResourceUtil.getDrawableResId(this, R.attr.abServiceIcon))
        // The layout must be set before initView and the observers run, since they resolve the
        // lazily found views.
        setContentView(R.layout.activity_contra_outstanding_positions)
        initView()
        // Observers are registered after initView, so the first LiveData emissions find the filter
        // options and the adapter already in place.
        observerFilterOptions()
        observerList()
        observerFoundCountAnim()
        TrackUtils.onPageView(TRACK_PAGE_NAME)
    }

    override fun onClickIconRight() {
        // Opens a chat with a fixed page tag; the second line records the click under this page's
        // tracking name.
        Navigations.startChat(activity, null, "Outstanding_Position_Page", null)
        TrackUtils.onActionClick(TRACK_PAGE_NAME, "待抵消列表客服按钮")
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // Loads with no completion callback, unlike pull-to-refresh, which passes one to end the
        // refresh animation.
        viewModel.loadData()
    }

    private fun initView() {
        val filterPanel = findViewById<View>(R.id.filter_panel)
        // Tapping Type marks only this option as selected, then opens a single-choice popup. It
        // starts at the current type index and writes the chosen index back to the view model,
        // which relabels the option through observerFilterOptions.
        val item1 = FilterOption(ResourceUtil.getString(R.string.mobile_comm_common_type)) {
            filterOptionsBar.selectOnlyOneFilterOption(filterTypeIdx)
            FilterOptionsPopupWindow(
                this@ContraOutstandingPositionActivity,
                viewModel.filterTypeList,
                viewModel.currentFilterTypeIdx(),
                { type: String -> viewModel.getFilterTypeName(type, "") },
                { index: Int -> viewModel.setFilterTypeIdx(index) }
            ).showAsDropDown(filterPanel)
            TrackUtils.onActionClick(TRACK_PAGE_NAME, "待抵消类型按钮")
        }
        val item2 = FilterOption(ResourceUtil.getString(R.string.mobile_comm_common_currency)) {
            filterOptionsBar.selectOnlyOneFilterOption(filterCurrencyIdx)
            FilterOptionsPopupWindow(
                this@ContraOutstandingPositionActivity,
                viewModel.getFilterCurrencyList(),
                viewModel.currentFilterCurrencyIdx(),
                { currency: String -> currency },
                { index: Int -> viewModel.setFilterCurrencyIdx(index) }
            ).showAsDropDown(filterPanel)
        }
        val item3 = FilterOption(ResourceUtil.getString(R.string.mobile_comm_common_date)) {
            // If either the initial range or the current range is still null, the tap does
            // nothing. The date option is then not selected and no popup appears.
            val initTimeRange = viewModel.getInitFilterTimeRange() ?: return@FilterOption
            val timeRange = viewModel.filterTimeRange.value ?: return@FilterOption
            filterOptionsBar.selectOnlyOneFilterOption(filterDateIdx)
            // The popup starts at the current range and is bounded by the initial range. Confirm
            // stores the picked pair, reset restores the initial range, and the last callback
            // passes -1 to clear the selected option.
            FilterDateRangePopupWindow(
                this@ContraOutstandingPositionActivity,
                timeRange.first,
                timeRange.second,
                initTimeRange.first,
                initTimeRange.second,
                { start: Long, end: Long -> viewModel.setFilterTimeRange(Pair(start, end)) },
                { viewModel.setFilterTimeRange(initTimeRange) },
                { filterOptionsBar.selectOnlyOneFilterOption(-1) }
            ).showAsDropDown(filterPanel)
        }
        filterOptionsBar.setFilterOptions(listOf(item1, item2, item3))

        val ptrFrame: FixedPtrClassicFrameLayout = findViewById(R.id.list_ptr_frame)
        ptrFrame.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout?,
                content: View?,
                header: View?
            ): Boolean {
                // Uses the RecyclerView rather than the content argument, so a pull only starts a
                // refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, list, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // refreshComplete is handed to loadData as a callback, so the header stays in its
                // refreshing state until the view model reports that the load has finished.
                viewModel.loadData { ptrFrame.refreshComplete() }
            }
        })

        val settledPositionBtn = findViewById<View>(R.id.settledPositionBtn)
        // A StateListDrawable uses the first state that matches. Not-pressed and pressed are
        // mutually exclusive here, so each state gets exactly one drawable. Both share the radius
        // and the border settings and differ only in the first argument: 0 when idle, theme
        // colorA2 when pressed.
        val bg = StateListDrawable().apply {
            this.addState(
                intArrayOf(-android.R.attr.state_pressed),
                RoundedRectColorDrawable(
                    0,
                    DensityUtil.dp2px(8f),
                    ResourceUtil.getColorFromTheme(
                        settledPositionBtn.context,
                        android.R.attr.textColorTertiary
                    ),
                    DensityUtil.dp2px(0.5f)
                )
            )
            this.addState(
                intArrayOf(android.R.attr.state_pressed),
                RoundedRectColorDrawable(
                    ResourceUtil.getColorFromTheme(
                        settledPositionBtn.context,
                        R.attr.colorA2
                    ),
                    DensityUtil.dp2px(8f),
                    ResourceUtil.getColorFromTheme(
                        settledPositionBtn.context,
                        android.R.attr.textColorTertiary
                    ),
                    DensityUtil.dp2px(0.5f)
                )
            )
        }
        settledPositionBtn.background = bg
        settledPositionBtn.setOnClickListener {
            TrackUtils.onActionClick(TRACK_PAGE_NAME, "已抵消列表按钮")
            ITradeNavigations.startContraSettledPositionsActivity(this)
        }

        searchInput.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Null text becomes an empty string, and surrounding spaces are trimmed before
                    // the query reaches the view model. For example, "  ab " is searched as "ab".
                    viewModel.setSearchContent(s?.toString()?.trim() ?: "")
                    // Returning true consumes the keyboard action after hiding the keyboard. Each
                    // text change installs a new listener, which replaces the previous one on the
                    // same view.
                    searchInput.setOnEditorActionListener { _, _, _ ->
                        KeyboardUtil.hideSoftKeyboard(searchInput)
                        true
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            }
        )
        // Only rows whose view type is the date group header stick to the top while scrolling.
        // Currency headers and items scroll normally.
        list.layoutManager =
            StickyHeadersLinearLayoutManager<OutstandingAdapter>(this) {
                outstandingAdapter.getItemViewType(it) == ITEM_VIEW_TYPE_DATE_GROUP_HEADER
            }
        list.adapter = outstandingAdapter
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Any new touch anywhere on the screen hides the soft keyboard first. The event is still
        // passed on to super, so the tap reaches its target as usual.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                KeyboardUtil.hideSoftKeyboard(searchInput)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun observerFilterOptions() {
        // The emitted value is ignored. The label is read back from the view model, which falls
        // back to the plain "Type" string when no type is selected.
        viewModel.filterTypeIdx.observe(this) {
            filterOptionsBar.setFilterOptionName(
                filterTypeIdx,
                viewModel.getFilterTypeName(ResourceUtil.getString(R.string.mobile_comm_common_type))
            )
        }
        viewModel.filterCurrencyIdx.observe(this) {
            filterOptionsBar.setFilterOptionName(
                filterCurrencyIdx,
                viewModel.getFilterCurrencyName(ResourceUtil.getString(R.string.mobile_comm_common_currency))
            )
        }
        // The date option shows "start-end" only when either end of the current range falls on a
        // different day from the initial range. Otherwise, or when no initial range exists, it
        // keeps the plain "Date" label. For example, an initial range of 1–31 narrowed to 5–31
        // shows both dates, while a range differing only in time of day shows "Date".
        viewModel.filterTimeRange.observe(this) {
            val currentTime = ResourceUtil.getString(R.string.mobile_comm_common_date)
            val timeName =
                viewModel.getInitFilterTimeRange()?.let { initTimeRange ->
                    (if (!TimeUtil.isInSameDay(it.first, initTimeRange.first)
                        || !TimeUtil.isInSameDay(it.second, initTimeRange.second)
                    ) {
                        TimeUtil.toDate(it.first) + "-" + TimeUtil.toDate(it.second)
                    } else {
                        currentTime
                    })
                } ?: currentTime
            filterOptionsBar.setFilterOptionName(filterDateIdx, timeName)
        }
    }

    private fun observerFoundCountAnim(){
        // Each emission is only a trigger. The count comes from filteredList at that moment, and
        // the banner is hidden when the list has no value yet.
        viewModel.checkDoFoundCountAnim.observe(this) { _ ->
            viewModel.filteredList.value?.size?.let {
                // Slides the banner down from one height above its resting place. If the view has
                // not been measured, its height is 0, so it appears without moving.
                val animator = ObjectAnimator.ofFloat(
                    foundCountTips, "translationY", -foundCountTips.height.toFloat(), 0f
                )
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // Made visible at the start of the animation rather than before it, so the
                        // banner is not drawn at its final place for a frame before sliding.
                        foundCountTips.visible()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                animator.start()
                // The text is set right after start. Because the banner only becomes visible when
                // the animation begins, the new count is already in place when it appears. An
                // empty list still shows a count of 0.
                foundCountTips.text = ResourceUtil.getString(R.string.mobile_comm_common_found_tems, it)
            }?: let {
                foundCountTips.gone()
            }
        }
    }

    private fun observerList() {
        // Flattens the filtered items into one row list. Items must arrive grouped by trade date,
        // and by currency within each date. A date or currency that shows up again later, not next
        // to its group, gets a second header. Every item needs a non-null tradeDate, because the
        // !! throws otherwise.
        viewModel.filteredList.observe(this) { list ->
            fun getTradeDateText(tradeDate: Long): String = TimeUtil.toDate(tradeDate)

            // The empty view depends only on the filtered items. The tips row below is always
            // added, so the adapter is never empty.
            emptyView.visibleOrGone(list.isEmpty())
            // Worked example: with A(day1, usd, 100), B(day1, USD, -30), C(day1, HKD, 50) and
            // D(day2, USD, 10), the rows are Tips, Date day1, USD 70, A, B, HKD 50, C, Date day2,
            // USD 10, D.
            val realList = mutableListOf<Any>(TipsData())
            if (list.isNotEmpty()) {
                for ((position, it) in list.withIndex()) {
                    // Items are compared by their formatted date text, so two timestamps on the
                    // same calendar day fall into one group.
                    val currentDateText = getTradeDateText(it.tradeDate!!)
                    val lastDateText =
                        if (position > 0) getTradeDateText(list[position - 1].tradeDate!!) else null
                    // Currency is compared case-insensitively by upper-casing it, and a null
                    // currency counts as an empty code.
                    val currencyStr: String = (it.currency ?: "").uppercase()
                    if (lastDateText == null || lastDateText != currentDateText) {
                        realList.add(DateGroupHeaderData(currentDateText))
                    }
                    val lastCurrencyStr =
                        if (position > 0) (list[position - 1].currency ?: "").uppercase() else null
                    // a currency header starts every new date or currency group
                    if (lastDateText != currentDateText || lastCurrencyStr != currencyStr) {
                        // The group total starts with this item and adds the following items until
                        // the date or the currency changes. A null amount counts as 0.0. Each item
                        // is scanned once by its own group header, so the whole pass stays linear.
                        var currencyTotalAmount = it.amount ?: 0.0

                        if (position < list.lastIndex) {
                            for (i in position + 1 until list.size) {
                                if (getTradeDateText(list[i].tradeDate!!) != currentDateText) {
                                    break
                                }
                                if ((list[i].currency ?: "").uppercase() != currencyStr) {
                                    break
                                }
                                currencyTotalAmount += (list[i].amount ?: 0.0)
                            }
                        }

                        realList.add(
                            CurrencyGroupHeaderData(currencyStr, currencyTotalAmount)
                        )
                    }
                    // The data item follows any headers just added for it, so a header always
                    // comes directly before the first item of its group.
                    realList.add(it)
                }
            }
            outstandingAdapter.setData(realList)
        }
    }

    inner class OutstandingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holds a private copy of the rows, so later changes to the caller's list do not affect
         * the adapter.
         */
        private val data: MutableList<Any> = mutableListOf()

        @SuppressLint("NotifyDataSetChanged")
        fun setData(list: List<Any>) {
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

        private fun getItem(position: Int): Any {
            return data[position]
        }

        /**
         * Only the four known row classes get their own type. Anything else maps to
         * ITEM_VIEW_TYPE_UNKNOWN and is shown as an empty placeholder view.
         */
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            if (item is TipsData) return ITEM_VIEW_TYPE_TIPS
            if (item is DateGroupHeaderData) return ITEM_VIEW_TYPE_DATE_GROUP_HEADER
            if (item is CurrencyGroupHeaderData) return ITEM_VIEW_TYPE_CURRENCY_GROUP_HEADER
            if (item is ContraOutStandingsDataItem) return ITEM_VIEW_TYPE_OUTSTANDING
            return ITEM_VIEW_TYPE_UNKNOWN
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                ITEM_VIEW_TYPE_TIPS -> TipsViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_contra_outstanding_tips, parent, false)
                )
                ITEM_VIEW_TYPE_DATE_GROUP_HEADER -> DateGroupHeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_contra_outstanding_date_group_header, parent, false)
                )
                ITEM_VIEW_TYPE_CURRENCY_GROUP_HEADER -> CurrencyGroupHeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_contra_outstanding_currency_group_header, parent, false)
                )
                ITEM_VIEW_TYPE_OUTSTANDING -> OutStandingViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_contra_outstanding, parent, false)
                )
                else -> UnknownViewHolder()
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            when (holder) {
                is TipsViewHolder -> holder.bind(item as TipsData)
                is DateGroupHeaderViewHolder -> holder.bind(item as DateGroupHeaderData)
                is CurrencyGroupHeaderViewHolder -> {
                    // A currency header that directly follows a date header hides its divider
                    // block, so no gap separates it from the date. Position 0 is always the tips
                    // row, and the position != 0 check keeps the lookup away from index -1.
                    val isFirstInDateGroup =
                        position != 0 && getItemViewType(position - 1) == ITEM_VIEW_TYPE_DATE_GROUP_HEADER
                    holder.bind(item as CurrencyGroupHeaderData, isFirstInDateGroup)
                }
                is OutStandingViewHolder -> {
                    // Only the first item after a currency header shows the column header row.
                    // Every later item in that currency group hides it.
                    val isFirstInCurrencyGroup =
                        position != 0 && getItemViewType(position - 1) == ITEM_VIEW_TYPE_CURRENCY_GROUP_HEADER
                    holder.bind(item as ContraOutStandingsDataItem, isFirstInCurrencyGroup)
                }
            }
        }

        inner class TipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val tips by lazy { itemView.findViewById<TextView>(R.id.tips) }
            fun bind(data: TipsData) {
                // Adds a tappable link to the hint text that opens the in-app browser. The link is
                // rebuilt on every bind, and the TipsData argument is not read.
                ViewUtil.addLink(
                    tips,
                    ResourceUtil.getString(R.string.mobile_comm_common_contra_outstanding_position_hint),
                    ResourceUtil.getString(R.string.mobile_comm_common_contra_outstanding_position_hint_link)
                ) { _, _ ->
                    Navigations.startInnerBrowser(
                        context,
                        WebApi.URL_CASH_BOOST_ACCOUNT
                    )
                }
            }
        }

        inner class DateGroupHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val date by lazy { itemView.findViewById<TextView>(R.id.date) }

            fun bind(data: DateGroupHeaderData) {
                date.text = data.content
            }
        }

        inner class CurrencyGroupHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Views are looked up lazily once per holder, and the values are reused on every
             * rebind.
             */
            private val regionIcon by lazy { itemView.findViewById<ImageView>(R.id.region_icon) }
            private val amount by lazy { itemView.findViewById<TextView>(R.id.amount) }
            private val currencyTv by lazy { itemView.findViewById<TextView>(R.id.currency_tv) }
            private val deposit by lazy { itemView.findViewById<View>(R.id.deposit) }
            private val dividerBlock by lazy { itemView.findViewById<View>(R.id.divider_block) }

            init {
                // Set once in init because the action does not depend on the bound row. Every
                // currency header opens the same deposit page.
                deposit.setOnClickListener {
                    ITradeNavigations.startDepositPage(it.context)
                }
            }

            fun bind(data: CurrencyGroupHeaderData, isFirstInDateGroup: Boolean) {
                dividerBlock.visibleOrGone(!isFirstInDateGroup)
                // The flag is picked from the region that Currency maps the header's currency code
                // to.
                regionIcon.setImageDrawable(
                    ResourceUtil.getDrawable(
                        UIUtils.getNationalFlag(
                            Currency.getCurrencyByName(
                                data.currency
                            ).region
                        )
                    )
                )
                // The summed amount is formatted with two fractional digits and HALF_UP rounding.
                // ColorConfigs then picks the text colour from the same value.
                amount.text =
                    NumberUtil.formatNumber(
                        data.totalAmount,
                        2,
                        2,
                        true,
                        RoundingMode.HALF_UP
                    )
                amount.setTextColor(ColorConfigs.getColor(data.totalAmount))
                currencyTv.text = Currency.getCurrencyByName(data.currency).detailName
            }
        }

        inner class OutStandingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Column header row, shown only on the first item of a currency group.
             */
            private val header by lazy { itemView.findViewById<View>(R.id.header) }
            private val nameSymbolHeaderTv by lazy { itemView.findViewById<TextView>(R.id.name_symbol_header_tv) }
            private val nameSymbolFirstTv by lazy { itemView.findViewById<TextView>(R.id.name_symbol_first_tv) }
            private val nameSymbolSecondTv by lazy { itemView.findViewById<TextView>(R.id.name_symbol_second_tv) }
            private val amountTv by lazy { itemView.findViewById<TextView>(R.id.amount_tv) }
            private val closeBtn by lazy { itemView.findViewById<View>(R.id.close_btn) }
            private val actionDateTv by lazy { itemView.findViewById<TextView>(R.id.action_date_tv) }
            private val content by lazy { itemView.findViewById<View>(R.id.content) }

            init {
                // Only the pressed state has a drawable. When the row is not pressed no state
                // matches, so nothing is drawn behind the content.
                content.background = StateListDrawable().apply {
                    addState(
                        intArrayOf(android.R.attr.state_pressed),
                        ColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA2))
                    )
                }
                // Same two-state pattern as the settled positions button, with a 4dp radius
                // instead of 8dp.
                closeBtn.background = StateListDrawable().apply {
                    this.addState(
                        intArrayOf(-android.R.attr.state_pressed),
                        RoundedRectColorDrawable(
                            0,
                            DensityUtil.dp2px(4f),
                            ResourceUtil.getColorFromTheme(
                                this@ContraOutstandingPositionActivity,
                                android.R.attr.textColorTertiary
                            ),
                            DensityUtil.dp2px(0.5f)
                        )
                    )
                    this.addState(
                        intArrayOf(android.R.attr.state_pressed),
                        RoundedRectColorDrawable(
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorA2
                            ),
                            DensityUtil.dp2px(4f),
                            ResourceUtil.getColorFromTheme(
                                this@ContraOutstandingPositionActivity,
                                android.R.attr.textColorTertiary
                            ),
                            DensityUtil.dp2px(0.5f)
                        )
                    )
                }
            }

            fun bind(data: ContraOutStandingsDataItem, isFirstInCurrencyGroup: Boolean) {
                // Set on every bind so that a recycled holder opens the item it currently shows
                // rather than an earlier one.
                content.setOnClickListener {
                    OutstandingSettledContractActivity.startThisActivity(
                        this@ContraOutstandingPositionActivity,
                        data
                    )
                    TrackUtils.onActionClick(TRACK_PAGE_NAME, "待抵消详情按钮")

                }

                header.visibleOrGone(isFirstInCurrencyGroup)
                nameSymbolHeaderTv.text =
                    ResourceUtil.getString(TradeUiUtils.getNameSymbolStringRes())
                // The portfolio name/code preference decides the order: symbol first and name
                // second when it is enabled, the reverse otherwise.
                nameSymbolFirstTv.text =
                        if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) data.symbol else data.name
                if (KernelPrefs.isPortfolioSwitchNameCodeEnable()){
                    nameSymbolSecondTv.text = data.name

                }else{
                    nameSymbolSecondTv.text = data.symbol
                }
                // Only CONTRA and CONTRACT get a bordered text tag, orange or blue, whose label
                // comes from the view model. Any other type gets no tag.
                val moduleName = when(data.type){
                    "CONTRA" -> {
                        TextDrawable(this@ContraOutstandingPositionActivity).apply {
                            val orange = ResourceUtil.getColor(base.stock.R.color.orange_ff78)
                            this.setText(viewModel.getFilterTypeName("CONTRA", ""))
                            this.setTextColor(orange)
                            this.setTextSize(12F)
                            this.setPadding(
                                DensityUtil.dp2px(2F),
                                DensityUtil.dp2px(0F),
                                DensityUtil.dp2px(2F),
                                DensityUtil.dp2px(0F))
                            this.setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f))
                            this.setBackground(orange,DensityUtil.dp2px(4F))
                        }
                    }
                    "CONTRACT" -> {
                        TextDrawable(this@ContraOutstandingPositionActivity).apply {
                            val blue = ResourceUtil.getColor(base.stock.R.color.blue_00b5)
                            this.setText(viewModel.getFilterTypeName("CONTRACT", ""))
                            this.setTextColor(blue)
                            this.setTextSize(12F)
                            this.setPadding(
                                DensityUtil.dp2px(2F),
                                DensityUtil.dp2px(0F),
                                DensityUtil.dp2px(2F),
                                DensityUtil.dp2px(0F))
                            this.setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f))
                            this.setBackground(blue,DensityUtil.dp2px(4F))
                        }
                    }
                    else -> {
                        null
                    }
                }

                // The market region flag and the type tag are passed as the first and third
                // drawables for the second name line.
                ViewUtil.setTextViewDrawables(
                    nameSymbolSecondTv,
                    ResourceUtil.getDrawable(
                        UIUtils.getRegionImageRes(
                            Region.fromString(
                                data.market,
                                data.symbol,
                                data.exchange
                            )
                        )
                    ),
                    null,
                    moduleName,
                    null
                )
                // A missing amount is formatted as NaN, while its colour is chosen as if the
                // amount were 0.0.
                amountTv.text = NumberUtil.formatNumber(
                    data.amount ?: Double.NaN,
                    2,
                    2,
                    true,
                    RoundingMode.HALF_UP
                )
                amountTv.setTextColor(ColorConfigs.getColor(data.amount ?: 0.0))


                // The date shown depends on the type: the interest start date for CONTRA, the
                // force-selling date for CONTRACT. Other types, or a null date, hide the date
                // line.
                val dateTimestamp: Long? = when (data.type) {
                    "CONTRA" -> {
                        data.interestDate
                    }
                    "CONTRACT" -> {
                        data.forceSellingDate
                    }
                    else -> null
                }
                if (dateTimestamp != null) {
                    actionDateTv.visible()
                    val title = when (data.type) {
                        "CONTRA" -> {
                            ResourceUtil.getString(R.string.mobile_comm_common_interest_start_date)
                        }
                        "CONTRACT" -> {
                            ResourceUtil.getString(R.string.mobile_comm_common_force_selling_date)
                        }
                        else -> ""
                    }
                    actionDateTv.text =
                        "$title:${TimeUtil.toDate(dateTimestamp)}"
                }else {
                    actionDateTv.gone()
                }
                // The close button is shown only for CONTRACT rows. A listener is still attached
                // for every row.
                closeBtn.visibleOrGone(data.type == "CONTRACT")
                closeBtn.setOnClickListener {
                    // Repeated taps within the fast-click window are ignored, which keeps one tap
                    // from opening several order screens.
                    if (ViewUtil.isFastClick()) return@setOnClickListener
                    val symbol = data.symbol
                    val quantity = data.quantity
                    val side = data.side
                    // An order is only started when symbol, quantity and side are all present, the
                    // account trade permission is not limited and the OAuth trade permission check
                    // passes.
                    if (symbol != null && quantity != null && side != null) {
                        val contract = IBContract(symbol, "")
                        if (!KernelService.getAccountService().isTradePermissionLimited(this@ContraOutstandingPositionActivity)
                            && !ITradeNavigations.isOauthTradePermissionLimited(this@ContraOutstandingPositionActivity, contract)
                        ) {
                            ITradeNavigations.verifyTrade(this@ContraOutstandingPositionActivity) {
                                // The order takes the side opposite to the held position's
                                // orientation, with the same quantity. It is built only after
                                // verifyTrade runs its callback.
                                val targetSide = OrderSide.from(OrderOrientation.get(side).oppositeOrientation())
                                val param = PlaceOrderParam(
                                    ibContract = contract,
                                    side = targetSide,
                                    quantity = quantity
                                )
                                ITradeNavigations.startPlaceOrder(
                                    this@ContraOutstandingPositionActivity,
                                    param
                                )
                            }
                        }
                    }
                    // This click is tracked even when the checks above stop the order from
                    // starting.
                    TrackUtils.onActionClick(TRACK_PAGE_NAME, "待抵消平仓按钮")
                }
            }
        }

        /**
         * Placeholder with an empty View for rows of unknown type. It has no bind method, so
         * onBindViewHolder skips it.
         */
        inner class UnknownViewHolder : RecyclerView.ViewHolder(View(this@ContraOutstandingPositionActivity)) {

        }
    }

    companion object {
        /**
         * View type ids must stay distinct. 0 is the fallback returned for any row class the
         * adapter does not recognize.
         */
        const val ITEM_VIEW_TYPE_UNKNOWN = 0
        const val ITEM_VIEW_TYPE_TIPS = 1
        const val ITEM_VIEW_TYPE_DATE_GROUP_HEADER = 2
        const val ITEM_VIEW_TYPE_CURRENCY_GROUP_HEADER = 3
        const val ITEM_VIEW_TYPE_OUTSTANDING = 4

        /**
         * Page name passed to every TrackUtils call on this screen, both for page views and for
         * action clicks.
         */
        const val TRACK_PAGE_NAME = "待抵消持仓页"
    }
}
