/*
 * Abstract base for list screens that have a date-range picker, a code filter field and a
 * load-more list. It inflates the layout, finds the views and turns user actions into calls to the
 * open hooks onTimeSelected, onTextFilter, onLoadMore and onPullToRefresh, which do nothing here.
 * startTime and endTime are shared with subclasses, which read them when building requests. The
 * date dialog writes new values into them, refreshes the labels and only then calls
 * onTimeSelected, so the hook always sees the updated range.
 */
package base.stock.trade.ui.syep

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.getDayOfMonth
import base.stock.tools.getMonth
import base.stock.tools.getYear
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.widget.RightClearEditText
import com.quaroza.kernel.KernelService
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.dialogs.DataPickerDialogs
import com.quaroza.stock.ui.loadmore.LoadMoreRecyclerContainer
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.widget.LoadMoreView
import java.util.Calendar

abstract class SyepListFragment : BaseLoaderFragment() {

    protected var layoutChooseDate: View? = null
    protected var textStartTime: TextView? = null
    protected var textEndTime: TextView? = null
    private var vRevenueDetails: View? = null

    protected var textFilterCode: RightClearEditText? = null
    protected var vList: RecyclerListView? = null
    protected var vLoadMoreContainer: LoadMoreRecyclerContainer? = null

    /**
     * Both calendars take the construction moment. The init block moves the start back one year,
     * so created on 10 March the range runs from 10 March of the previous year to now.
     */
    protected var startTime: Calendar = Calendar.getInstance()
    protected var endTime: Calendar = Calendar.getInstance()

    init {
        startTime.add(Calendar.YEAR, -1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_syep_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutChooseDate = view.findViewById(R.id.layout_choose_date)
        vLoadMoreContainer = view.findViewById(R.id.load_more_container)
        vList = view.findViewById(R.id.list)
        // Must follow the lookup of vList, since the container is bound to that list.
        vLoadMoreContainer?.setUp(vList)

        layoutChooseDate?.setOnClickListener { onClickTime() }
        textStartTime = view.findViewById(R.id.text_start_time)
        textEndTime = view.findViewById(R.id.text_end_time)
        // Before any dialog choice the labels show the default one-year range.
        updateDateTextView()

        textFilterCode = view.findViewById(R.id.text_order_filter_name)
        textFilterCode?.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
            }
        })
        // Filtering starts only from the keyboard's search or done action, not on each keystroke.
        // Both branches return false, so the action is not reported as consumed.
        textFilterCode?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                onTextFilter()
                ViewUtil.hideKeyboard(textFilterCode)
                return@setOnEditorActionListener false
            }
            false
        }

        val loadMoreView = LoadMoreView.setLoadMoreView(context, vLoadMoreContainer)
        if (loadMoreView != null) {
            loadMoreView.emptyString = ""
        }
        // Scrolling to the end calls onLoadMore, which the subclass turns into a next-page
        // request.
        vLoadMoreContainer?.setLoadMoreHandler { onLoadMore() }

        vRevenueDetails = view.findViewById(R.id.layout_revenue_details)
        val tradeUp = KernelService.getAndroidService().isTradeUp
        // The revenue details section is visible only when the service reports isTradeUp, and
        // otherwise it is gone.
        vRevenueDetails.visibleOrGone(tradeUp)

    }


    protected open fun onClickTime() {
        val calendar = Calendar.getInstance()
        // The latest selectable date is five days after today. It is read before the same calendar
        // is reset for the lower bound.
        calendar.add(Calendar.DAY_OF_MONTH, 5)
        val maxDate = calendar.time
        // Sets 1 January 2014 (month index 0) as the earliest date, keeping the current time of
        // day.
        calendar[2014, 0] = 1
        val minDate = calendar.time
        DataPickerDialogs.showChooseDateRangeDialog(activity, minDate, maxDate, startTime.time, endTime.time,
                true) { dateRangeSelected: Boolean, startDate: Long, endDate: Long ->
            if (dateRangeSelected) {
                startTime.timeInMillis = startDate
                endTime.timeInMillis = endDate
                updateDateTextView()
                onTimeSelected()
            }
        }
    }

    protected open fun onTimeSelected() {}

    protected open fun onTextFilter() {}

    protected open fun onLoadMore() {}

    open fun onPullToRefresh() {}

    private fun updateDateTextView() {
        // The month is raised by one before formatting, so a stored 0 is shown as 1.
        textStartTime?.text = ResourceUtil.getString(R.string.common_sss_1,
                getYear(startTime), getMonth(startTime) + 1, getDayOfMonth(startTime))
        textEndTime?.text = ResourceUtil.getString(R.string.common_sss_1,
                getYear(endTime), getMonth(endTime) + 1, getDayOfMonth(endTime))
    }

}
