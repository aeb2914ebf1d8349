/*
 * Shows condition orders as a ViewPager2 with one page per order status, kept in step with an
 * OrderFilterView. onViewCreated builds five page fragments and wires up the pager. It then reads
 * the status list and the current status from the activity-scoped view model and picks the first
 * page once layout is done. User swiping is turned off, so pages change only through the filter
 * menu's callbacks, which can also reload the visible page. Each page change logs a tracking event
 * and schedules a delayed keyboard hide, which is cancelled on pause.
 */
package com.quaroza.stock.order.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.stock.consts.AppBehaviorCons
import base.stock.data.SegType
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.order.R
import com.quaroza.stock.order.activity.OrdersActivity
import com.quaroza.stock.order.viewmodel.BaseOrderListViewModel
import com.quaroza.stock.order.viewmodel.ConditionOrderListViewModel
import com.quaroza.stock.order.widget.OrderFilterView
import com.quaroza.stock.ui.BaseLoaderFragment

class ConditionOrdersFragment : BaseLoaderFragment(R.layout.fragment_condition_orders) {

    private val viewPager by lazyFind<ViewPager2>(R.id.condition_orders_view_pager)
    private val orderFilterView: OrderFilterView by lazyFind(R.id.order_filter_view)
    private val adapter by quickLazy { ConditionOrdersPageAdapter(this) }
    /**
     * Assigned in onViewCreated before the adapter is attached, because createFragment reads it by
     * position.
     */
    private lateinit var fragments: List<BaseConditionOrderFragment>
    /**
     * Scoped to the hosting activity, so orderStatus and the status list outlive this fragment's
     * view and are shared with other fragments of that activity.
     */
    private val viewModel: ConditionOrderListViewModel by activityViewModels()
    private var initStatusIndex = 0
    private var statusList: List<String> = listOf()
    private val secTypeList = ArrayList<String>()

    companion object {
        // A null fragment or missing arguments hands null to SegType.fromString; otherwise the
        // value stored under "future_account" is passed.
        fun getSegType(fragment: Fragment?): SegType {
            val segTypeString = if (fragment == null || fragment.arguments == null) {
                null
            } else {
                fragment.arguments?.getString("future_account")
            }
            return SegType.fromString(segTypeString)
        }

        // Stores the enum name under the same key getSegType reads, so the two must agree on
        // "future_account".
        fun newInstance(setType: SegType): ConditionOrdersFragment {
            val args = Bundle()
            args.putString("future_account", setType.name)
            val fragment = ConditionOrdersFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragments = arrayListOf(
            ConditionOrderAllFragment.newInstance(),
            ConditionOrderPendingFragment.newInstance(),
            ConditionOrderActiveFragment.newInstance(),
            ConditionOrderFilledFragment.newInstance(),
            ConditionOrderCancelledFragment.newInstance()
        )

        viewPager.adapter = adapter
        viewPager.requestDisallowInterceptTouchEvent(true)
        // With the limit at fragments.size (five), every status page stays created once the pager
        // has laid them out.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                hideKeyboard()
                // The position is looked up in statusList, not fragments; an out-of-range position
                // or the ALL entry falls through to the ALL name for tracking.
                val statusStr = when (statusList.getOrNull(position)) {
                    BaseOrderListViewModel.OrderStatus.PENDING_TRIGGER.name -> "待触发"
                    BaseOrderListViewModel.OrderStatus.ACTIVE.name -> "待成交"
                    BaseOrderListViewModel.OrderStatus.FILLED.name -> "已成交"
                    BaseOrderListViewModel.OrderStatus.INACTIVE.name -> "已撤销"
                    else -> BaseOrderListViewModel.OrderStatus.ALL.name
                }
                TrackUtils.onAppBehavior(
                    Account.OMNIBUS, AppBehaviorCons.Trade.getConditionOrderAction(statusStr), false
                )
            }
        })

        // If the remembered status is not offered, for example a stale value, FILLED is used and
        // written back so the filter menu and the pager start from the same status.
        statusList = viewModel.orderStatusList
        var orderStatus = viewModel.orderStatus
        if (!statusList.contains(orderStatus)) {
            orderStatus = BaseOrderListViewModel.OrderStatus.FILLED.name
            viewModel.orderStatus = orderStatus
        }
        // The index is the status's place in statusList, which is also the page position, so
        // statusList order has to match the fragments order.
        initStatusIndex = statusList.indexOf(orderStatus)

        // secTypeList is still empty here; the same list object is then given to the filter menu
        // as its menu 2 codes.
        viewModel.updateSecCodeList(secTypeList)

        initFilterMenu()
        // Posting waits until the pager has been laid out with its adapter; only then is the page
        // jump applied and swiping disabled.
        viewPager.post { viewPager.currentItem = initStatusIndex;viewPager.isUserInputEnabled = false }
    }

    private fun initFilterMenu() {
        // The callbacks turn menu 1 and menu 2 codes into labels, reload the current page, and
        // jump to a page without animation.
        orderFilterView.setViewModel(viewModel)
            .setMenu1CodeList(R.string.mobile_comm_common_status, statusList)
            .setMenu2CodeList(R.string.mobile_comm_common_type, secTypeList)
            .initFilterMenu(OrdersActivity.getSegType(requireActivity()), {
                viewModel.getOrderStatusStr(it)
            }, {
                viewModel.getSecShowStr(it)
            }, {
                reloadCurrentPageData()
            }, {
                viewPager.setCurrentItem(it, false)
            }, true)
    }

    private fun reloadCurrentPageData() {
        // The pager position doubles as the index into fragments; a page restored by the pager
        // after recreation is looked up by its tag first.
        val position = viewPager.currentItem
        val current = childFragmentManager.findFragmentByTag("f" + adapter.getItemId(position))
                as? BaseConditionOrderFragment ?: fragments[position]
        current.reLoadData()
    }

    inner class ConditionOrdersPageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            // Must not exceed fragments.size, since createFragment indexes fragments with every
            // position up to this count.
            return statusList.size
        }

        override fun createFragment(position: Int): BaseConditionOrderFragment {
            return fragments[position]
        }
    }

    /**
     * A single Runnable instance lets onPause remove exactly the hides queued by hideKeyboard.
     */
    private val hideKeyboard = Runnable {
        ViewUtil.hideKeyboard(viewPager)
    }

    private fun hideKeyboard() {
        // Each page selection queues another hide 300 ms later; earlier queued hides are not
        // removed here.
        viewPager.postDelayed(hideKeyboard, 300)
    }

    override fun onPause() {
        super.onPause()
        // Drops pending hides so none runs after the fragment has been paused.
        viewPager.removeCallbacks(hideKeyboard)
    }
}
