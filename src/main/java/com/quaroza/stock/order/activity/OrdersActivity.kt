/*
 * onCreate wires the back button, a ViewPager2 holding one fragment per tab, and the tab strip,
 * then jumps to the tab whose status matches the order_status extra. onStart hands an omnibus
 * account to IOrderNavigations.startOrders with the same segment and closes this screen. Callers
 * fill the intent through the companion's addExtra helpers before starting it, and getSegType and
 * getTabIndex read extras back.
 */
package com.quaroza.stock.order.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.order.R
import com.quaroza.stock.order.fragment.OrdersActiveFragment
import com.quaroza.stock.order.fragment.OrdersAllFragment
import com.quaroza.stock.order.fragment.OrdersCanceledFragment
import com.quaroza.stock.order.fragment.OrdersFilledFragment
import com.quaroza.stock.order.viewmodel.BaseOrderListViewModel.OrderStatus
import com.quaroza.stock.ui.BaseStockActivity
import java.util.Date

/**
 * The orders of a regular (not omnibus) account, in four tabs: working, all, cancelled and
 * filled orders; each tab's position is the one its fragment reports. The extras choose the
 * account segment, the security type, a contract and a date range to filter by.
 */
class OrdersActivity : BaseStockActivity() {

    private val back by lazyFind<ImageView>(R.id.orders_back)
    private val tabLayout by lazyFind<PagerSlidingTabStrip>(R.id.orders_tab_strip)
    private val viewPager by lazyFind<ViewPager2>(R.id.orders_view_pager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideActionBar()
        setContentView(R.layout.activity_orders)
        back.setOnClickListener { finish() }
        // The adapter is set before tabLayout.setViewPager, so the strip has pages and titles to
        // build its tabs from.
        viewPager.adapter = OrdersPageAdapter(this)
        // Keeps up to two pages on each side of the current one alive: from tab 0, tabs 0 to 2
        // stay, and tab 3 is created when reached.
        viewPager.offscreenPageLimit = 2
        tabLayout.setViewPager(viewPager)
        val status = intent.getStringExtra("order_status")
        // indexOf gives -1 for an unknown status, which coerceAtLeast turns into tab 0; FILLED
        // gives 3. With no extra, the pager stays on tab 0.
        if (status != null) setCurrentItem(TAB_STATUSES.indexOf(status).coerceAtLeast(0), false)
    }

    override fun onStart() {
        super.onStart()
        // An account switched elsewhere to omnibus gets its own orders screen on return.
        if (TigerAccountModel.isUsingOmnibus()) {
            // Passes this screen's segment on, then finish removes this screen so that back does
            // not return to it.
            IOrderNavigations.startOrders(this, getSegType(this))
            finish()
        }
    }

    fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        viewPager.setCurrentItem(item, smoothScroll)
    }

    private class OrdersPageAdapter(activity: AppCompatActivity) : FragmentStateAdapter(activity),
            PagerSlidingTabStrip.IconTabProvider2 {

        /**
         * Titles follow the same order as createFragment and TAB_STATUSES, so reordering one list
         * means reordering all three.
         */
        private val titles = listOf(R.string.mobile_comm_common_pending, R.string.mobile_comm_common_all,
                R.string.common_canceled, R.string.common_filled)

        /**
         * A position outside titles gets a null title.
         */
        override fun getPageTitle(position: Int): String? = titles.getOrNull(position)?.let { ResourceUtil.getString(it) }

        override fun getItemCount() = titles.size

        /**
         * Position 3 falls to else, and getItemCount keeps positions within 0 to 3.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> OrdersActiveFragment.newInstance()
            1 -> OrdersAllFragment.newInstance()
            2 -> OrdersCanceledFragment.newInstance()
            else -> OrdersFilledFragment.newInstance()
        }
    }

    companion object {
        /**
         * addExtra(SegType) and getSegType both use this key, so the two stay in step.
         */
        private const val EXTRA_SEG_TYPE = "future_account"
        /** The order status each tab shows, by position. */
        private val TAB_STATUSES = listOf(OrderStatus.ACTIVE.name, OrderStatus.ALL.name, OrderStatus.INACTIVE.name, OrderStatus.FILLED.name)

        @JvmStatic
        fun addExtra(intent: Intent, segType: SegType?) {
            // A null argument leaves the intent unchanged, so the reader falls back to its
            // default.
            if (segType != null) intent.putExtra(EXTRA_SEG_TYPE, segType.name)
        }

        @JvmStatic
        fun addExtra(intent: Intent, secType: SecType?) {
            if (secType != null) intent.putExtra("sec_type", secType.name)
        }

        @JvmStatic
        fun addExtra(intent: Intent, contract: Contract?) {
            // The contract travels as the string that Contract.toString produces.
            if (contract != null) intent.putExtra("contract", Contract.toString(contract))
        }

        /** The orders of [contract] placed between [startTime] and [endTime]. */
        @JvmStatic
        fun addOrdersExtra(intent: Intent, contract: Contract, startTime: Date, endTime: Date) {
            addExtra(intent, contract)
            // Date is Serializable, so the range is stored as Serializable extras under these
            // exact keys.
            intent.putExtra("start time", startTime)
            intent.putExtra("end time", endTime)
        }

        /** The account segment the orders screen shows; securities unless the intent says. */
        @JvmStatic
        fun getSegType(activity: Activity?): SegType =
                SegType.fromString(activity?.intent?.getStringExtra(EXTRA_SEG_TYPE))

        /**
         * The raw tab_index extra, or null when the activity or the extra is missing.
         */
        @JvmStatic
        fun getTabIndex(activity: Activity?): String? = activity?.intent?.getStringExtra("tab_index")
    }
}
