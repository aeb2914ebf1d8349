/*
 * A FrameLayout filter bar for an order list: it inflates a layout holding a search field and a
 * FilterOptionsBar2Line, and writes the user's choices into a BaseOrderListViewModel. setViewModel
 * and the setMenu1CodeList and setMenu2CodeList calls must run before initFilterMenu, because it
 * returns early without a view model and reads the code lists and label resources when it builds
 * the options. Each option opens a drop-down popup, either a list or a date range, anchored on
 * filterPanel. Picking a new value updates the view model and the option label, may save the
 * choice to TradePrefs, and then calls the caller's reload callback. A FundOrderListViewModel
 * keeps the second menu's value in side; other view models keep it in orderSecType.
 */
package com.quaroza.stock.order.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.lazyFind
import base.stock.widget.RightClearEditText
import com.quaroza.stock.order.R
import com.quaroza.stock.order.viewmodel.BaseOrderListViewModel
import com.quaroza.stock.order.viewmodel.FundOrderListViewModel
import com.quaroza.stock.ui.widget.FilterDateRangePopupWindow
import com.quaroza.stock.ui.widget.FilterOption
import com.quaroza.stock.ui.widget.FilterOptionsBar2Line
import com.quaroza.stock.ui.widget.FilterOptionsPopupWindow
import java.util.Calendar

// 股票订单列表过滤器
class OrderFilterView(context: Context, attributeSet: AttributeSet) :
        FrameLayout(context, attributeSet) {
    /**
     * Null until setViewModel is called; initFilterMenu does nothing while it is null, and the
     * popup callbacks dereference it with !!.
     */
    private var viewModel: BaseOrderListViewModel? = null
    private val filterPanel: View by lazyFind(R.id.filter_panel)
    private val searchInput: RightClearEditText by lazyFind(R.id.search_input)
    private val filterOptionsBar: FilterOptionsBar2Line by lazyFind(R.id.filter_options_bar)
    private var menu1NameResId: Int = 0
    private var menu1CodeList: List<String> = listOf()
    private var menu2NameResId: Int = 0
    private var menu2CodeList: List<String> = listOf()
    private var dateMenuIndex: Int = 2

    /**
     * One year before the view was created; the date popup's reset callback uses this as the start
     * and the current time as the end.
     */
    var defaultStartDate: Calendar = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }
    var defaultEndDate: Calendar = Calendar.getInstance()
    /**
     * Calendar.set takes zero-based months, so 0 is the first month; the time-of-day fields keep
     * their current values. This is the lower bound of the range offered by the date popup.
     */
    private var minDate: Calendar = Calendar.getInstance().apply {
        set(2014, 0, 1)
    }
    /**
     * Five days after creation; the upper bound of the range offered by the date popup.
     */
    private var maxDate: Calendar = Calendar.getInstance().apply {
        add(Calendar.DATE, 5)
    }

    init {
        // Attaching to this layout makes the lazyFind views children of this view; each one is
        // looked up on first access.
        LayoutInflater.from(context).inflate(R.layout.widget_order_filter, this, true)
    }

    /**
     * Returns this so the setters can be chained before initFilterMenu.
     */
    fun setViewModel(viewModel: BaseOrderListViewModel) = apply {
        this.viewModel = viewModel
    }

    /**
     * The codes fill the first popup, and the resource id is the option's initial label; both are
     * read only when initFilterMenu builds the options.
     */
    fun setMenu1CodeList(nameResId: Int, list: List<String>) = apply {
        menu1NameResId = nameResId
        menu1CodeList = list
    }

    fun setMenu2CodeList(nameResId: Int, list: List<String>) = apply {
        menu2NameResId = nameResId
        menu2CodeList = list
    }

    fun setSearchText(text: String) {
        // Once initFilterMenu has added its TextWatcher, this also replaces the view model's
        // searchContract.
        searchInput.setText(text)
    }

    fun setSearchEnable(enable: Boolean) {
        searchInput.isEnabled = enable
        if (!enable) {
            // Clearing the text here also resets searchContract to a blank contract through the
            // watcher.
            searchInput.setText("")
            searchInput.setHint(R.string.mobile_comm_common_order_no_search)
            searchInput.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceUtil.getDrawableFromTheme(context, R.attr.searchBarDisableIcon),
                    null, null, null
            )
        } else {
            searchInput.setHint(R.string.common_symbol)
            searchInput.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceUtil.getDrawableFromTheme(context, R.attr.searchBarIcon),
                    null, null, null
            )
        }
    }

    fun initFilterMenu(
        segType: SegType,
        getMenu1ShowStr: (String) -> String,
        getMenu2ShowStr: (String) -> String,
        reloadListener: () -> Unit,
        chooseMenu1Item: ((Int) -> Unit)? = null,
        isConditionOrder: Boolean = false
    ) {
        if (viewModel == null) return

        // 设置检索框文本变化监听
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit rebuilds searchContract from the trimmed text with an empty second
                // argument; the list is not reloaded until the IME search action.
                viewModel!!.searchContract = Contract(s?.toString()?.trim() ?: "", "")
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        searchInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                reloadListener()
                KeyboardUtil.hideSoftKeyboard(searchInput)
            }
            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs.
            false
        }

        val optionMenu1Data = FilterOption(ResourceUtil.getString(menu1NameResId)) {
            // Highlights the first option while its popup is open; the popup's selection callback
            // clears the highlight.
            filterOptionsBar.selectOnlyOneFilterOption(0)
            if (searchInput.hasFocus()) {
                KeyboardUtil.hideSoftKeyboard(searchInput)
                searchInput.clearFocus()
                // When the search field has focus, the keyboard is hidden first and the popup is
                // shown 300 ms later.
                searchInput.postDelayed({
                    showMenuPopWindow(
                            menu1CodeList,
                            getMenu1SelectedCode(),
                            getMenu1ShowStr, { index, code: String, showStr: String ->
                        setMenu1SelectItem(code, showStr, true)
                        // Only the first menu passes the chosen index back to the caller.
                        chooseMenu1Item?.invoke(index)
                    },
                            reloadListener
                    )
                }, 300)
            } else {
                showMenuPopWindow(
                        menu1CodeList,
                        getMenu1SelectedCode(),
                        getMenu1ShowStr, { index, code: String, showStr: String ->
                    setMenu1SelectItem(code, showStr, true)
                    chooseMenu1Item?.invoke(index)
                },
                        reloadListener
                )
            }
        }
        val optionMenu2Data = FilterOption(ResourceUtil.getString(menu2NameResId)) {
            filterOptionsBar.selectOnlyOneFilterOption(1)
            if (searchInput.hasFocus()) {
                KeyboardUtil.hideSoftKeyboard(searchInput)
                searchInput.clearFocus()
                searchInput.postDelayed({
                    showMenuPopWindow(
                            menu2CodeList,
                            getMenu2SelectedCode(),
                            getMenu2ShowStr, { _, code: String, showStr: String ->
                        setMenu2SelectItem(code, showStr, true)
                    },
                            reloadListener
                    )
                }, 300)
            } else {
                showMenuPopWindow(
                        menu2CodeList,
                        getMenu2SelectedCode(),
                        getMenu2ShowStr, { _, code: String, showStr: String ->
                    setMenu2SelectItem(code, showStr, true)
                },
                        reloadListener
                )
            }
        }
        // 日期筛选项所在的位置：显示第二个菜单时为 2，否则为 1
        val menuIndex =
                if ((segType == SegType.SEC || segType == SegType.FUND) && !isConditionOrder && !TigerAccountModel.isUsingContra())
                    // A SEC or FUND segment that is not a condition order and not in contra mode
                    // gets three options, with the date at index 2. Any other case, such as a
                    // condition order, gets two options and resets orderSecType to "ALL".
                    2
                else {
                    viewModel?.orderSecType = "ALL"
                    1
                }

        val optionDateData = FilterOption(ResourceUtil.getString(R.string.mobile_comm_common_date)) {
            // Read when the option is tapped, so the popup opens on the view model's current
            // period.
            val datePeriod = viewModel!!.startDate.timeInMillis to
                    viewModel!!.endDate.timeInMillis
            val suggestDatePeriod = minDate.timeInMillis to maxDate.timeInMillis

            // menuIndex matches the date option's position in the list passed to setFilterOptions.
            filterOptionsBar.selectOnlyOneFilterOption(menuIndex)
            if (searchInput.hasFocus()) {
                KeyboardUtil.hideSoftKeyboard(searchInput)
                searchInput.clearFocus()
                searchInput.postDelayed({
                    showDatePickPopWindow(
                            datePeriod, suggestDatePeriod, reloadListener, menuIndex
                    )
                }, 300)
            } else {
                showDatePickPopWindow(
                        datePeriod, suggestDatePeriod, reloadListener, menuIndex
                )
            }
        }
        if (menuIndex == 2) {
            filterOptionsBar.setFilterOptions(listOf(optionMenu1Data, optionMenu2Data, optionDateData))
            viewModel?.let {
                // Seeds the second label from the view model's current side or type without saving
                // it to TradePrefs.
                val code = if (it is FundOrderListViewModel) it.side else it.orderSecType
                setMenu2SelectItem(code, getMenu2ShowStr(code))
            }
        } else {
            filterOptionsBar.setFilterOptions(listOf(optionMenu1Data, optionDateData))
        }
        viewModel?.let {
            setMenu1SelectItem(it.orderStatus, getMenu1ShowStr(it.orderStatus))
        }
        // The date label comes from the view model's period; it is empty if either time is 0.
        filterOptionsBar.setFilterOptionName(menuIndex, getFormatTimeString(viewModel!!.startDate.timeInMillis, viewModel!!.endDate.timeInMillis))
    }


    // 显示筛选弹窗
    private fun showMenuPopWindow(
        menuCodeList: List<String>,
        initCode: String,
        getMenuShowStr: (String) -> String,
        chooseMenuItem: (Int, String, String) -> Unit,
        reloadListener: () -> Unit
    ) {
        // indexOf gives -1 when initCode is not in the list, for example "" when no status is set,
        // and that -1 is passed as the initial selection.
        FilterOptionsPopupWindow(
                context,
                menuCodeList,
                menuCodeList.indexOf(initCode),
                getMenuShowStr,
                { code: Int ->
                    if (code >= 0) {
                        // 选中某项后，FilterOptionsBar 取消已选定的 FilterOption
                        filterOptionsBar.cancelAllFilterOptionSelected()
                        // A negative index changes nothing. Picking the current code again only
                        // clears the highlight and skips the view model update and the reload.
                        if (initCode == menuCodeList[code]) {
                            // 选择的选项和之前一样就直接 return
                            return@FilterOptionsPopupWindow
                        }
                        // The display string is rebuilt from the code, so the label matches what
                        // the popup showed.
                        chooseMenuItem(code, menuCodeList[code], getMenuShowStr(menuCodeList[code]))
                        reloadListener()
                    }
                }
        )
                .showAsDropDown(filterPanel)
    }

    private fun showDatePickPopWindow(
        initFilterTimeRange: Pair<Long, Long>,
        filterTimeRange: Pair<Long, Long>,
        reloadListener: () -> Unit,
        dateMenuIndex: Int
    ) {
        FilterDateRangePopupWindow(
                context,
                initFilterTimeRange.first,
                initFilterTimeRange.second,
                filterTimeRange.first,
                filterTimeRange.second,
                { startTime: Long, endTime: Long ->
                    filterOptionsBar.setFilterOptionName(
                            dateMenuIndex, getFormatTimeString(startTime, endTime)
                    )
                    // On confirm, the label is set first, then new Calendars are built from the
                    // chosen millis and stored in the view model before the reload.
                    viewModel!!.setDatePeriod(Calendar.getInstance().apply {
                        timeInMillis = startTime
                    }, Calendar.getInstance().apply {
                        timeInMillis = endTime
                    })
                    reloadListener()
                },
                {
                    // The reset callback restores the period from defaultStartDate to the current
                    // moment. It passes the defaultStartDate instance itself to the view model
                    // rather than a copy.
                    filterOptionsBar.setFilterOptionName(
                            dateMenuIndex, getFormatTimeString(
                            defaultStartDate.timeInMillis,
                            Calendar.getInstance().timeInMillis
                    )
                    )
                    viewModel!!.setDatePeriod(
                            defaultStartDate, Calendar.getInstance()
                    )
                    reloadListener()
                },
                {
                    // FilterOptionsBar 取消已选定的 FilterOption
                    filterOptionsBar.cancelAllFilterOptionSelected()
                }
        )
                .showAsDropDown(filterPanel)
    }

    fun setMenu1ShowStr(showStr: String) {
        filterOptionsBar.setFilterOptionName(0, showStr)
    }

    fun setMenu2ShowStr(showStr: String) {
        filterOptionsBar.setFilterOptionName(1, showStr)

    }

    /**
     * Falls back to "" when there is no view model or orderStatus is null.
     */
    private fun getMenu1SelectedCode(): String {
        viewModel?.let {
            it.orderStatus?.let {
                return it
            }
        }
        return ""
    }

    /**
     * A fund view model reports side, a missing view model gives "", and any other view model
     * reports orderSecType or "" when that is null.
     */
    private fun getMenu2SelectedCode(): String {
        return when (viewModel) {
            is FundOrderListViewModel -> {
                (viewModel as FundOrderListViewModel).side
            }
            null -> {
                ""
            }
            else -> {
                viewModel!!.orderSecType ?: ""
            }
        }
    }

    /**
     * fromUser is true only for popup selections, so only those are saved to TradePrefs, under the
     * fund or the general key depending on the view model's type.
     */
    fun setMenu1SelectItem(code: String, showStr: String, fromUser: Boolean = false) {
        viewModel?.orderStatus = code
        setMenu1ShowStr(showStr)
        if (fromUser) {
            when (viewModel) {
                is FundOrderListViewModel -> {
                    TradePrefs.setFundOrderListSelectedStatus(code)
                }
                else -> {
                    TradePrefs.setOrderListSelectedStatus(code)
                }
            }
        }
    }

    /**
     * Like setMenu1SelectItem, but the value goes to side for fund view models and to orderSecType
     * otherwise, and the label is always written at index 1.
     */
    fun setMenu2SelectItem(code: String, showStr: String, fromUser: Boolean = false) {
        when (viewModel) {
            is FundOrderListViewModel -> {
                (viewModel as FundOrderListViewModel).side = code
                if (fromUser) {
                    TradePrefs.setFundOrderListSelectedSide(code)
                }
            }
            else -> {
                viewModel?.orderSecType = code
                if (fromUser) {
                    TradePrefs.setOrderListSelectedType(code)
                }
            }
        }
        setMenu2ShowStr(showStr)
    }

    private fun getFormatTimeString(startDate: Long, endDate: Long): String {
        // A zero timestamp counts as unset and yields an empty label; otherwise the result reads
        // like 2020/01/05-2021/01/05.
        if (startDate == 0L || endDate == 0L) return ""
        return TimeUtil.toString(startDate, "yyyy/MM/dd") + "-" + TimeUtil.toString(endDate, "yyyy/MM/dd")
    }

}
