/*
 * Shows the list of settled contra positions, with pull-to-refresh, loading the next page at the
 * bottom of the scroll, a start/end date filter and a search box. User actions are passed to
 * ContraSettledPositionsViewModel. The activity observes the view model's list, filterTimeRange
 * and checkDoFoundCountAnim values to redraw the rows, the date labels and a "found N items"
 * banner. The inner adapter keeps its own copy of each emitted list. Its view holders read
 * viewModel.hasNextPage to add space under the last row.
 */
package base.stock.trade.ui.contra.settledpositions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.contra.ContraSettledPositionsDataItem
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.contra.outstandingcontract.OutstandingSettledContractActivity
import base.stock.trade.utils.TradeUiUtils
import base.stock.widget.RightClearEditText

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.FixedPtrClassicFrameLayout

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.math.RoundingMode

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ContraSettledPositionsActivity: BaseStockActivity() {
    /**
     * Pending search debounce coroutine. Each text change cancels the previous one, so the text
     * reaches the view model only after 500 ms with no further typing.
     */
    private var setSearchContentJob: Job? = null
    private val viewModel by viewModels<ContraSettledPositionsViewModel>()
    private val startTimeTv: AppCompatTextView by lazyFind(R.id.start_time)
    private val endTimeTv: AppCompatTextView by lazyFind(R.id.end_time)
    private val emptyView: View by lazyFind(R.id.empty_view)
    private val list: RecyclerView by lazyFind(R.id.list)
    private val foundCountTips: TextView by lazyFind(R.id.found_count_tips)
    private val searchInput: RightClearEditText by lazyFind(R.id.search_input)
    /**
     * An inner-class instance, so its view holders can reach the activity's viewModel.
     */
    private val adapter = SettledPositionsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ResourceUtil.getString(R.string.mobile_comm_common_settled_positions)
        setBackEnabled(true)
        setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))
        setIconRight(ResourceUtil.getDrawableResId(this, R.attr.abServiceIcon))

        // The content view must be set before initView and the observers run, because the lazyFind
        // properties look up views in this layout.
        setContentView(R.layout.activity_contra_settled_positions)
        initView()
        observerList()
        observerFoundCountAnim()
        observerFilterTimeRange()

        TrackUtils.onPageView(TRACK_PAGE_NAME)
    }

    /**
     * The right action-bar icon opens the customer-service chat for this page and logs the click.
     */
    override fun onClickIconRight() {
        Navigations.startChat(activity, null, "Settled_Position_Page", null)
        TrackUtils.onActionClick(TRACK_PAGE_NAME, "已抵消列表客服按钮")
    }

    override fun loadDataOnCreate() {
        viewModel.loadData()
    }

    private fun initView() {
        val ptrFrame = findViewById<FixedPtrClassicFrameLayout>(R.id.list_ptr_frame)
        // Pull-to-refresh reloads through the view model. refreshComplete is passed as a callback,
        // so the header closes only when the view model reports that loading has finished.
        ptrFrame.setPtrHandler(object :PtrHandler{
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                viewModel.loadData(onPtrComplete = {
                    ptrFrame.refreshComplete()
                })
            }
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // The list, not the frame's content view, is checked, so a pull starts a refresh
                // only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, list, header)
            }
        })

        // Each header column joins two labels with " | ", matching the two lines of text each row
        // shows in that column.
        findViewById<TextView>(R.id.list_header_column1).text = ResourceUtil.getString(R.string.mobile_comm_common_order_id) + " | " + ResourceUtil.getString(R.string.mobile_comm_common_settled_date)
        findViewById<TextView>(R.id.list_header_column2).text = ResourceUtil.getString(TradeUiUtils.getNameSymbolStringRes())
        findViewById<TextView>(R.id.list_header_column3).text = ResourceUtil.getString(R.string.mobile_comm_common_amount) + " | " + ResourceUtil.getString(R.string.mobile_comm_common_type)

        val filterPanel = findViewById<View>(R.id.filter_panel)
        startTimeTv.background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(this, R.attr.colorA5), DensityUtil.dp2px(8f))
        // Opens the picker at the current start date. If the new start is after the current end,
        // the end moves to the new start, so the range never becomes inverted. For example, (10,
        // 20) with 25 picked becomes (25, 25).
        startTimeTv.setOnClickListener {
            viewModel.filterTimeRange.value?.let {
                FilterDatePopupWindow(this, it.first, { newStartTime ->
                    val endTime = if (it.second < newStartTime) {
                        newStartTime
                    } else {
                        it.second
                    }
                    viewModel.setFilterTimeRange(Pair(newStartTime, endTime))
                }, {
                    viewModel.resetFilterTimeRange()
                }, {
                    updateFilterTimeArrow(startTimeArrowIsUp = false, endTimeArrowIsUp = false)
                }).showAsDropDown(filterPanel)
                updateFilterTimeArrow(startTimeArrowIsUp = true, endTimeArrowIsUp = false)
            }
        }
        endTimeTv.background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(this, R.attr.colorA5), DensityUtil.dp2px(8f))
        endTimeTv.setOnClickListener {
            viewModel.filterTimeRange.value?.let {
                FilterDatePopupWindow(this, it.second, { newEndTime ->
                    val startTime = if (newEndTime < it.first) {
                        newEndTime
                    } else {
                        it.first
                    }
                    viewModel.setFilterTimeRange(Pair(startTime, newEndTime))
                }, {
                    viewModel.resetFilterTimeRange()
                }, {
                    updateFilterTimeArrow(startTimeArrowIsUp = false, endTimeArrowIsUp = false)
                }).showAsDropDown(filterPanel)
                updateFilterTimeArrow(startTimeArrowIsUp = false, endTimeArrowIsUp = true)
            }
        }
        // Draws the initial arrows and labels from whatever range the view model holds now. Later
        // changes reach the labels through observerFilterTimeRange.
        updateFilterTimeArrow(startTimeArrowIsUp = false, endTimeArrowIsUp = false)
        updateFilterTimeText()

        searchInput.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Cancelling the previous job before launching a new one is what makes this a
                // debounce. lifecycleScope also cancels the job when the activity is destroyed.
                setSearchContentJob?.cancel()
                setSearchContentJob = lifecycleScope.launch {
                    delay(500)
                    // A null Editable becomes an empty string, and surrounding spaces are trimmed
                    // before the text is sent.
                    viewModel.setSearchContent(s?.toString()?.trim() ?: "")
                }
            }
        })
        // The search key only triggers the found-count banner and hides the keyboard; the
        // filtering itself comes from the debounced text change. Returning true consumes every
        // editor action, not only search.
        searchInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                viewModel.doFoundCountAnim()
                KeyboardUtil.hideSoftKeyboard(searchInput)
            }
            return@setOnEditorActionListener true
        }

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // scrolled to the bottom: load the next page
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                    >= recyclerView.computeVerticalScrollRange()) {
                    viewModel.loadData(isLoadMore = true)
                }
            }
        })
    }

    /**
     * Any touch-down anywhere on the screen hides the keyboard first. The event is then still
     * dispatched normally, so the touch itself is not lost.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if(ev.actionMasked == MotionEvent.ACTION_DOWN){
            KeyboardUtil.hideSoftKeyboard(searchInput)
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun observerList() {
        // The empty view and the list are toggled opposite to each other, and the adapter's
        // contents are replaced in full.
        viewModel.list.observe(this) {
            emptyView.visibleOrGone(it.isEmpty())
            list.visibleOrGone(it.isNotEmpty())
            adapter.setData(it)
        }
    }

    private fun observerFoundCountAnim() {
        // Each emission is a token. The listener compares it with the latest value when the slide
        // starts and again after the one-second hold, so an older animation neither shows the
        // banner nor slides it away once a newer request has arrived. A null foundItemCount hides
        // the banner instead.
        viewModel.checkDoFoundCountAnim.observe(this) { token ->
            viewModel.foundItemCount?.let { foundItemCount ->
                val animator = ObjectAnimator.ofFloat(foundCountTips, "translationY", -foundCountTips.height.toFloat(), 0f)
                animator.addListener(object :Animator.AnimatorListener{
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {
                        if (viewModel.checkDoFoundCountAnim.value == token){
                            foundCountTips.visible()
                        }
                    }
                    override fun onAnimationEnd(animation: Animator) {
                        // After a 1000 ms hold the banner slides back up. It is moved out of view
                        // rather than hidden, so it stays visible with a negative translation.
                        foundCountTips.postDelayed({
                            if (viewModel.checkDoFoundCountAnim.value == token){
                                ObjectAnimator.ofFloat(foundCountTips, "translationY", 0f, -foundCountTips.height.toFloat()).start()
                            }
                        }, 1000)
                    }
                })
                animator.start()
                foundCountTips.text = ResourceUtil.getString(R.string.mobile_comm_common_found_tems, foundItemCount)
            } ?: kotlin.run {
                foundCountTips.gone()
            }
        }
    }

    private fun observerFilterTimeRange() {
        viewModel.filterTimeRange.observe(this) {
            updateFilterTimeText()
        }
    }

    /**
     * Does nothing while the range is null. Both ends are formatted with TimeUtil.toDate.
     */
    private fun updateFilterTimeText(){
        viewModel.filterTimeRange.value?.let {
            startTimeTv.text = TimeUtil.toDate(it.first)
            endTimeTv.text = TimeUtil.toDate(it.second)
        }
    }

    /**
     * Sets both arrows on every call, so opening one popup also resets the other label's arrow.
     */
    private fun updateFilterTimeArrow(startTimeArrowIsUp: Boolean, endTimeArrowIsUp: Boolean) {
        ViewUtil.setTextViewDrawable(startTimeTv, getFilterTimeArrowDrawable(startTimeArrowIsUp), 2)
        ViewUtil.setTextViewDrawable(endTimeTv, getFilterTimeArrowDrawable(endTimeArrowIsUp), 2)
    }

    /**
     * Resolves the arrow icon from the current theme attribute.
     */
    private fun getFilterTimeArrowDrawable(isUp: Boolean): Drawable {
        return ResourceUtil.getDrawableFromTheme(this, if (isUp) R.attr.arrowUpIcon3 else R.attr.arrowDownIcon3)
    }

    /**
     * Binds one settled position row. Each child view is looked up once per holder, on first use.
     */
    inner class SettledPositionsAdapterViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val contractIdTv: AppCompatTextView by lazy { itemView.findViewById(R.id.contract_id) }
        private val nameSymbolFirstTv: AppCompatTextView by lazy { itemView.findViewById(R.id.name_symbol_first) }
        private val nameSymbolSecondTv: AppCompatTextView by lazy { itemView.findViewById(R.id.name_symbol_second) }
        private val settledAmountTv: AppCompatTextView by lazy { itemView.findViewById(R.id.settled_amount) }
        private val typeTv: TextView by lazy { itemView.findViewById(R.id.type) }
        private val settledDateTv: AppCompatTextView by lazy { itemView.findViewById(R.id.settled_date) }
        private val bottomDividerLine: View by lazy { itemView.findViewById(R.id.bottom_divider_line) }

        init {
            // Only the pressed state gets a drawable; in every other state the row has no
            // background.
            itemView.background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA2)))
            }
        }

        fun bind(data: ContraSettledPositionsDataItem, isLast: Boolean) {
            contractIdTv.text = data.contraNo ?: "--"
            // The portfolio preference swaps which of symbol and name appears on the first line.
            // The second line always shows the other one.
            nameSymbolFirstTv.text = if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) data.symbol else data.name
            nameSymbolSecondTv.text = if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) data.name else data.symbol
            data.amount?.let {
                // The amount is formatted with exactly two decimals, rounded half-up. Only the
                // number is coloured, using ColorConfigs.getColor(amount). The span ends
                // exclusive, so the appended currency name stays uncoloured. SpannedString freezes
                // the result.
                settledAmountTv.text = with(SpannableStringBuilder()) {
                    val fcs = ForegroundColorSpan(ColorConfigs.getColor(it))
                    var start = length
                    append(NumberUtil.formatNumber(it, 2, 2, true, RoundingMode.HALF_UP))
                    setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    append(" ${Currency.getCurrencyByName(data.currency).detailName}")
                    SpannedString(this)
                }
            } ?: kotlin.run {
                settledAmountTv.text = "--"
            }
            // A typeStringRes of 0 means no string resource, so the raw type text is shown
            // instead.
            typeTv.text = if(data.typeStringRes != 0)ResourceUtil.getString(data.typeStringRes) else data.type
            settledDateTv.text = data.settledDate?.let { TimeUtil.toDate(it) } ?: "--"
            // Invisible rather than gone, so the last row keeps the same height as the other rows.
            bottomDividerLine.visibleOrInvisible(isLast.not())
            // Only the last row gets 40 dp of bottom padding, and only while another page exists.
            // Every other case resets it to 0 because holders are recycled between positions.
            itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight,
                if (isLast && viewModel.hasNextPage){
                    DensityUtil.dp2px(40f)
                } else {
                    0
                }
            )
            // Tapping a row logs the click and opens the contract detail screen with this row's
            // data item.
            itemView.setOnClickListener {
                TrackUtils.onActionClick(TRACK_PAGE_NAME, "已抵消详情按钮")
                OutstandingSettledContractActivity.startThisActivity(context, data)
            }
        }
    }

    inner class SettledPositionsAdapter : RecyclerView.Adapter<SettledPositionsAdapterViewHolder>() {
        private val list = mutableListOf<ContraSettledPositionsDataItem>()

        /**
         * Clears and refills the adapter's own list, then rebinds every row. This also refreshes
         * the padding and divider of the row that was previously last.
         */
        fun setData(list: List<ContraSettledPositionsDataItem>) {
            this.list.clear()
            this.list.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettledPositionsAdapterViewHolder {
            return SettledPositionsAdapterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_contra_settled_positions, parent, false))
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: SettledPositionsAdapterViewHolder, position: Int) {
            // A row counts as last when its position is the final index of the current list.
            holder.bind(list[position], position == list.size - 1)
        }
    }

    companion object{
        /**
         * Page name passed to every TrackUtils call on this screen.
         */
        const val TRACK_PAGE_NAME = "已抵消列表页"
    }
}
