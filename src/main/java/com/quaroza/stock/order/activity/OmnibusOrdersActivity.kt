/*
 * Shows the order pages for omnibus or virtual accounts in a ViewPager2. OrdersPageAdapter builds
 * the pages from OrderFragmentType.getOrderFragmentTypes for this screen's SegType, creating an
 * OrdersFragment or a ConditionOrdersFragment for each. onStart sends the user to
 * IOrderNavigations.startOrders and finishes when neither account mode is active. A
 * self-re-posting Handler message, first queued in onCreate and re-queued in onResume if missing,
 * sends TAB_CONDITION_ORDERS_REFRESH until onDestroy clears the queue. TAB_ORDERS_REFRESH
 * broadcasts show or hide the action-bar progress.
 */
package com.quaroza.stock.order.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.model.ExtremeScenarioModel
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.order.OrderFragmentType
import com.quaroza.stock.order.R
import com.quaroza.stock.order.fragment.ConditionOrdersFragment
import com.quaroza.stock.order.fragment.OrdersFragment
import com.quaroza.stock.order.viewmodel.ConditionOrderListViewModel
import com.quaroza.stock.order.viewmodel.OmniOrderListViewModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.BannerView
import com.quaroza.stock.ui.widget.IBannerView
import java.lang.ref.WeakReference

class OmnibusOrdersActivity : BaseStockActivity() {

    private val bannerView by lazyFind<BannerView>(R.id.banner_tips)
    private val back by lazyFind<ImageView>(R.id.orders_back)
    private val tabLayout by lazyFind<PagerSlidingTabStrip>(R.id.orders_tab_strip)
    private val viewPager by lazyFind<ViewPager2>(R.id.orders_view_pager)
    private val adapter by quickLazy { OrdersPageAdapter(this) }
    private val title by lazyFind<TextView>(R.id.orders_title)
    /**
     * The handler holds this activity only through a WeakReference and re-posts its own message,
     * forming the refresh loop.
     */
    private val mainHandler : OrdersHandler by quickLazy { OrdersHandler(WeakReference(this)) }
    /**
     * Resolved once through OrdersActivity.getSegType and used to pick which page types the pager
     * shows.
     */
    private val segType: SegType by quickLazy { OrdersActivity.getSegType(this) }
    private val viewModel: OmniOrderListViewModel by viewModels()
    private val conditionViewModel: ConditionOrderListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        hideActionBar()
        setContentView(R.layout.activity_omnibus_orders)

        back.setOnClickListener {
            finish()
        }

        viewPager.adapter = adapter
        // update replaces the whole page list and calls notifyDataSetChanged, so the adapter must
        // already be attached to the pager.
        adapter.update(OrderFragmentType.getOrderFragmentTypes(segType))
        // Registered after the first update, so it only reacts to later list changes; setViewPager
        // below reads the initial titles itself.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                tabLayout.notifyDataSetChanged()
            }
        })
        tabLayout.setViewPager(viewPager)
        // The strip stays wired to the pager for titles and position, but it is not displayed.
        tabLayout.gone()
        // Keeps up to two pages on each side of the current one alive, so nearby fragments are not
        // recreated on swipe.
        viewPager.offscreenPageLimit = 2
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                hideKeyboard()
                // Position 0 is tracked with the first label and every other position with the
                // second, whatever page type sits there.
                TrackUtils.onAppBehavior(Account.OMNIBUS , if (position == 0) "订单" else "条件订单",false)
            }
        })
        ExtremeScenarioModel.bindBannerView("19", bannerView as IBannerView)
        // The first refresh fires ten seconds after creation; each handled message queues the next
        // one.
        mainHandler.sendEmptyMessageDelayed(HANDLER_MSG_ODER_REFRESH, 10 * 1000L)
        setNotificationPriority(4)
    }

    private fun hideKeyboard() {
        viewPager.postDelayed({
            ViewUtil.hideKeyboard(viewPager)
        }, 300)
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so a change of account mode while the screen was hidden sends
        // the user to the general orders screen.
        if (!TigerAccountModel.isUsingOmnibus() && !TigerAccountModel.isUsingVirtual()) {
            IOrderNavigations.startOrders(this)
            finish()
        }

    }

    override fun onResume() {
        super.onResume()

        // The hasMessages guard stops a second loop from starting, which would double the refresh
        // rate; on the first resume the message from onCreate is still pending.
        if (!mainHandler.hasMessages(HANDLER_MSG_ODER_REFRESH)) {
            mainHandler.sendEmptyMessageDelayed(HANDLER_MSG_ODER_REFRESH, 10 * 1000L)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending message and callback, so the loop cannot post again
        // after destruction.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        registerEvent(Event.TAB_ORDERS_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only a success result without error shows the progress indicator; any other
                // intent hides it.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    showActionBarProgress()
                } else {
                    hideActionBarProgress()
                }
            }
        })
    }


    private inner class OrdersPageAdapter(activity: AppCompatActivity) : FragmentStateAdapter(activity),
        PagerSlidingTabStrip.IconTabProvider2 {

        /**
         * Backing list for position lookups; createFragment and getPageTitleResId index it
         * directly.
         */
        private val orderFragmentTypes = mutableListOf<OrderFragmentType>()
        /**
         * Points at the most recently created OrdersFragment and is overwritten whenever the pager
         * recreates that page.
         */
        var orderFragment: OrdersFragment? = null

        fun update(types: List<OrderFragmentType>) {
            orderFragmentTypes.clear()
            orderFragmentTypes.addAll(types)
            notifyDataSetChanged()
        }

        override fun getPageTitleResId(position: Int) = orderFragmentTypes[position].textRes

        override fun getItemCount() = orderFragmentTypes.size

        /**
         * The when has no else branch, so each OrderFragmentType value must map to a fragment
         * here.
         */
        override fun createFragment(position: Int): Fragment {
            val type = orderFragmentTypes[position]
            return when (type) {
                OrderFragmentType.ORDER -> {
                    val segType = OrdersActivity.getSegType(this@OmnibusOrdersActivity)
                    val fragment = OrdersFragment.newInstance(segType, OrdersActivity.getTabIndex(this@OmnibusOrdersActivity))
                    orderFragment = fragment
                    fragment
                }
                OrderFragmentType.CONDITION_ORDER -> ConditionOrdersFragment.newInstance(OrdersActivity.getSegType(this@OmnibusOrdersActivity))
            }
        }
    }


    // Broadcasts a condition-order refresh every 10 seconds while the activity is alive
    inner  class  OrdersHandler(private val reference : WeakReference<OmnibusOrdersActivity>):Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                HANDLER_MSG_ODER_REFRESH -> {
                    // If the activity has been collected, nothing is re-posted and the loop ends.
                    reference.get()?.let {
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_CONDITION_ORDERS_REFRESH))
                        it.mainHandler.sendEmptyMessageDelayed(HANDLER_MSG_ODER_REFRESH, 10 * 1000L)
                    }
                }
            }
        }
    }

    companion object{
        private const val HANDLER_MSG_ODER_REFRESH  = 1
    }
}
