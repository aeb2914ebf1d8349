/*
 * Hosts a pager of four order-list tabs (all, active, filled, canceled) under a filter bar. Both
 * are driven by one of two activity-scoped view models, chosen by whether the trade service
 * reports omnibus use. onViewCreated first copies dates, contract, security type and status from
 * the arguments or the host intent into the view model, then picks the starting tab and wires the
 * filter menu. The public setters change filter state in the view model and then reload only the
 * page currently shown.
 */
package com.quaroza.stock.order.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.stock.order.R
import com.quaroza.stock.order.viewmodel.BaseOrderListViewModel
import com.quaroza.stock.order.viewmodel.BaseOrderListViewModel.OrderStatus.ALL
import com.quaroza.stock.order.viewmodel.BaseOrderListViewModel.OrderStatus.FILLED
import com.quaroza.stock.order.viewmodel.OmniOrderListViewModel
import com.quaroza.stock.order.viewmodel.VirtualIBOrderListViewModel
import com.quaroza.stock.order.widget.OrderFilterView
import com.quaroza.stock.ui.BaseLoaderFragment
import java.util.Calendar
import java.util.Date

class OrdersFragment : BaseLoaderFragment() {

    private val viewPager: ViewPager2 by lazyFind(R.id.vp_orders)
    private val orderFilterView: OrderFilterView by lazyFind(R.id.order_filter_view)
    private val adapter by lazy { OrdersPageAdapter(requireActivity()) }
    private val omniViewModel: OmniOrderListViewModel by activityViewModels()
    private val virtualIBViewModel: VirtualIBOrderListViewModel by activityViewModels()
    private lateinit var fragments: List<OrderTabListFragment>
    /**
     * Re-evaluated on every access, so each read follows the trade service's current omnibus flag
     * rather than a choice cached at creation.
     */
    private val viewModel: BaseOrderListViewModel
        get() =
            if (KernelService.getTradeService().isUsingOmnibus()) omniViewModel else virtualIBViewModel

    /**
     * Replaced by the view model's list in onViewCreated; a status's index here is also its pager
     * position and its index in fragments.
     */
    var statusList: List<String> = ArrayList()
        private set

    /**
     * The same instance is handed to updateSecCodeList and to the filter menu, so they all share
     * one list by reference.
     */
    val secTypeList = ArrayList<String>()
    private var initStatusIndex: Int = 0

    /**
     * A status missing from statusList gives -1 and is ignored entirely; otherwise the menu label,
     * the page (without animation) and that page's data are updated together.
     */
    fun setOrderStatus(orderStatus: String) {
        var index = -1
        statusList.indexOf(orderStatus).also { index = it }.takeIf { it != -1 }?.let {
            orderFilterView.setMenu1SelectItem(orderStatus, orderStatus, false)
            setCurrentItem(index, false)
            reloadCurrentPageData()
        }
    }

    fun setSecType(secType: String) {
        orderFilterView.setMenu2SelectItem(secType, secType, false)
        reloadCurrentPageData()
    }

    /**
     * The argument is epoch milliseconds as text; toLong throws NumberFormatException on
     * non-numeric input. The existing end date is kept.
     */
    fun setSinceDate(sinceDate: String) {
        viewModel.setDatePeriod(
            Calendar.getInstance().apply { timeInMillis = sinceDate.toLong() },
            viewModel.endDate
        )
        reloadCurrentPageData()
    }

    fun setEndDate(endDate: String) {
        viewModel.setDatePeriod(
            viewModel.startDate,
            Calendar.getInstance().apply { timeInMillis = endDate.toLong() })
        reloadCurrentPageData()
    }

    fun setDatePeriod(sinceDate: String, endDate: String) {
        viewModel.setDatePeriod(
            Calendar.getInstance().apply { timeInMillis = sinceDate.toLong() },
            Calendar.getInstance().apply { timeInMillis = endDate.toLong() })
        reloadCurrentPageData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_orders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the status logic below, because it may set searchContract and
        // orderStatus, which those lines read.
        extraArgument()
        fragments = listOf(
            OrdersAllFragment.newInstance(),
            OrdersActiveFragment.newInstance(),
            OrdersFilledFragment.newInstance(),
            OrdersCanceledFragment.newInstance()
        )
        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 1

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                hideKeyboard()
            }
        })

        statusList = viewModel.orderStatusList
        // An active contract search forces the ALL status and writes it back to the view model.
        val defaultStatus =
            if (viewModel.searchContract.tradeKey.isNullOrEmpty().not()) {
                viewModel.orderStatus = ALL.name
                ALL.name
            } else {
                viewModel.orderStatus
            }
        // A status the list does not offer falls back to FILLED, which is also stored in the view
        // model.
        val tabIndexStatus = if (statusList.contains(defaultStatus)) {
            defaultStatus
        } else {
            FILLED.name.also {
                viewModel.orderStatus = it
            }
        }

        // An explicit tab_index wins when it is in the list. For example, an unknown tab_index
        // gives indexOf -1, so initStatusIndex is recomputed from tabIndexStatus instead.
        val orderStatus = requireArguments().getString("tab_index", tabIndexStatus)
        statusList.indexOf(orderStatus).also { initStatusIndex = it }
            .takeIf { it != -1 } ?: statusList.indexOf(tabIndexStatus).also {
            initStatusIndex = it
        }
        viewModel.updateSecCodeList(secTypeList)

        initFilterMenu()

        // Deferred with post until the pager is laid out. Swiping is then disabled, so tabs change
        // only through the filter menu or setCurrentItem.
        viewPager.post {
            setCurrentItem(initStatusIndex, false)
            viewPager.isUserInputEnabled = false
        }

        // When the security types arrive and there is more than one, a selected type no longer in
        // the list is reset to the first entry and the page reloads. With zero or one type the
        // selection is left alone.
        viewModel.secTypeList.observe(viewLifecycleOwner) {
            viewModel.updateSecCodeList(secTypeList)
            if (secTypeList.size > 1) {
                if (secTypeList.contains(viewModel.orderSecType).not()) {
                    viewModel.orderSecType = secTypeList[0]
                    orderFilterView.setMenu2ShowStr(viewModel.getSecShowStr(secTypeList[0]))
                    reloadCurrentPageData()
                }
            }
        }
        // Defaults to showing the filter bar; the first newInstance overload stores false.
        requireArguments().getBoolean("show_filter_view", true).let {
            orderFilterView.visibleOrGone(it)
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // Starts the security-type load whose result the secTypeList observer in onViewCreated
        // handles.
        viewModel.loadSecTypes()
    }


    /**
     * Arguments take priority over the activity intent for dates, sec_type and order_status. The
     * contract and initFilterCodeText come only from the intent. A missing date falls back to the
     * filter view's default.
     */
    private fun extraArgument() {
        val sinceDate =
            (arguments?.getSerializable("start time") as Date?) ?: activity?.intent?.getSerializableExtra(
                "start time"
            ) as Date?
        val endDate =
            (arguments?.getSerializable("end time") as Date?) ?: activity?.intent?.getSerializableExtra(
                "end time"
            ) as Date?
        val contract =
            Contract.fromString(activity?.intent?.getStringExtra("contract"))

        val initFilterCodeText =
            activity?.intent?.getStringExtra("initFilterCodeText")
        val secType = arguments?.getString("sec_type")
            ?: activity?.intent?.getStringExtra("sec_type")
        val status = arguments?.getString("order_status")
            ?: activity?.intent?.getStringExtra("order_status")
        viewModel.apply {
            val start =
                if (sinceDate != null) Calendar.getInstance()
                    .apply { timeInMillis = sinceDate.time } else orderFilterView.defaultStartDate
            val end =
                if (endDate != null) Calendar.getInstance()
                    .apply { timeInMillis = endDate.time } else orderFilterView.defaultEndDate
            setDatePeriod(start, end)
            // With no contract an empty Contract is stored, so later checks test tradeKey instead
            // of null.
            searchContract = contract ?: Contract("", "")
            if (searchContract.tradeKey.isNullOrEmpty().not()) {
                orderFilterView.setSearchText(initFilterCodeText ?: contract?.tradeKey ?: "")
                orderSecType = contract.secTypeString
            } else {
                orderSecType = TradePrefs.getOrderListSelectedType()
            }
            // An explicit sec_type overrides both the contract's type and the saved preference.
            if (secType.isNullOrEmpty().not())
                orderSecType = secType!!
            if (status.isNullOrEmpty().not()) orderStatus = status!!
        }
    }

    private fun initFilterMenu() {
        // The segment type comes from the future_account argument if present, otherwise from the
        // host intent. The lambdas give display labels, reload the page after filter changes, and
        // switch pages when a status is chosen.
        orderFilterView.setViewModel(viewModel)
            .setMenu1CodeList(R.string.mobile_comm_common_status, statusList)
            .setMenu2CodeList(R.string.mobile_comm_common_type, secTypeList)
            .initFilterMenu(arguments?.getString("future_account")?.let { SegType.fromString(it) }
                ?: requireActivity().getSegType(), { viewModel.getOrderStatusStr(it) },
                { viewModel.getSecShowStr(it) }, {
                    reloadCurrentPageData()
                }, chooseMenu1Item = {
                    setCurrentItem(it, false)
                })
    }

    private fun reloadCurrentPageData() {
        // A page restored by the pager after recreation is looked up by its tag first; pages that
        // are not attached yet are skipped.
        val currentPage = childFragmentManager.findFragmentByTag("f" + adapter.getItemId(viewPager.currentItem))
            as? OrderTabListFragment ?: fragments[viewPager.currentItem]
        if (currentPage.isAdded) {
            currentPage.reLoadData()
        }
    }

    private fun hideKeyboard() {
        // Delayed 300 ms so the keyboard is hidden after the page switch has started.
        viewPager.postDelayed({
            ViewUtil.hideKeyboard(viewPager)
        }, 300)
    }

    /**
     * Bound to this fragment rather than to the activity, so pages live in childFragmentManager,
     * which is where reloadCurrentPageData looks them up.
     */
    private inner class OrdersPageAdapter(activity: FragmentActivity) : FragmentStateAdapter(this@OrdersFragment) {

        override fun getItemCount(): Int {
            return statusList.size
        }

        /**
         * Returns the instances built in onViewCreated instead of creating new ones, so fragments
         * and statusList must line up by position.
         */
        override fun createFragment(position: Int): OrderTabListFragment {
            return fragments[position]
        }
    }

    fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        viewPager.setCurrentItem(item, smoothScroll)
    }

    companion object {

        /**
         * Yields SEC when there is no activity or no intent; otherwise the future_account extra,
         * which may be absent, is passed to SegType.fromString.
         */
        fun Activity?.getSegType() = if (null != this && this.intent != null) SegType.fromString(intent.getStringExtra("future_account")) else SegType.SEC

        /**
         * Date strings are epoch milliseconds turned into Date objects under the same keys
         * extraArgument reads. The filter bar is hidden, and no tab_index is set, so the starting
         * tab comes from order_status.
         */
        fun newInstance(orderStatus: String? = null, secType: String? = null, sinceDate: String? = null, toDate: String? = null): OrdersFragment {
            val bundle = Bundle().apply {
                sinceDate?.let {
                    putSerializable("start time", Date(it.toLong()))
                }
                toDate?.let {
                    putSerializable("end time", Date(it.toLong()))
                }
                putString("sec_type", secType)
                putString("order_status", orderStatus)
                putBoolean("show_filter_view", false)
            }
            val fragment = OrdersFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Stores the segment name read by initFilterMenu and a tab_index that overrides the view
         * model's status when choosing the first page.
         */
        fun newInstance(segType: SegType, tabIndex: String?, showFilterView: Boolean = true): OrdersFragment {
            val bundle = Bundle().apply {
                putString("future_account", segType.name)
                putString("tab_index", tabIndex)
                putBoolean("show_filter_view", showFilterView)
            }
            val fragment = OrdersFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
