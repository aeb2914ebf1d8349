/*
 * Shows a screen with a back button, a tip banner and a tabbed pager of two order lists, fund
 * orders and stock orders. An inner adapter supplies both the tab titles and the page fragments.
 * onCreate inflates the layout, attaches the adapter and fills its title list. It then registers
 * an observer that refreshes the tab strip on data changes, and only after that binds the strip to
 * the pager.
 */
package com.quaroza.stock.order.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import base.stock.data.SegType
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.widget.PagerSlidingTabStrip

import com.quaroza.stock.model.ExtremeScenarioModel
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.order.R
import com.quaroza.stock.order.fragment.OrdersFragment
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.BannerView

class PortfolioOrdersActivity : BaseStockActivity() {

    companion object {
        /**
         * The portfolio id is added only when it is non-null, so a null id gives an intent with no
         * "portfolio_id" extra.
         */
        fun newIntent(context: Context, portfolioId: Long?) =
            Intent(context, PortfolioOrdersActivity::class.java).apply {
                portfolioId?.let {
                    putExtra("portfolio_id", portfolioId)
                }
            }
    }

    private val back by lazyFind<ImageView>(R.id.orders_back)
    private val bannerView by lazyFind<BannerView>(R.id.banner_tips)
    private val tabLayout by lazyFind<PagerSlidingTabStrip>(R.id.orders_tab_strip)
    private val viewPager by lazyFind<ViewPager2>(R.id.orders_view_pager)

    private val adapter by quickLazy { OrdersPageAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideActionBar()
        setContentView(R.layout.activity_portfolio_orders)

        back.setOnClickListener { finish() }

        viewPager.adapter = adapter
        // Titles are filled before the observer below is registered, so that observer only reacts
        // to later calls to update.
        adapter.update()
        adapter.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                tabLayout.notifyDataSetChanged()
            }
        }
        )
        tabLayout.setViewPager(viewPager)
        // With only two pages, a limit of 2 keeps both pages created while the user switches tabs.
        viewPager.offscreenPageLimit = 2

        ExtremeScenarioModel.bindBannerView("19", bannerView)
        setNotificationPriority(4)
    }

    private inner class OrdersPageAdapter(activity: AppCompatActivity) :
        FragmentStateAdapter(activity), PagerSlidingTabStrip.IconTabProvider2 {

        /**
         * Assigned only when createFragment builds the stock page, so it stays null until then and
         * afterwards holds the latest instance.
         */
        var orderFragment: OrdersFragment? = null
        private val orderFragmentTypes = arrayListOf<String>()

        fun update() {
            orderFragmentTypes.clear()
            // The order here is fixed: title 0 belongs to the fund page and title 1 to the stock
            // page, matching createFragment.
            orderFragmentTypes.add(ResourceUtil.getString(R.string.mobile_comm_common_funds_orders))
            orderFragmentTypes.add(ResourceUtil.getString(R.string.mobile_comm_common_stocks_orders))
            notifyDataSetChanged()
        }

        /**
         * Out-of-range positions yield a null title instead of throwing.
         */
        override fun getPageTitle(position: Int) = orderFragmentTypes.getOrNull(position)

        override fun getItemCount() = orderFragmentTypes.size

        /**
         * Every position other than 0 gets a stock orders fragment built with SegType.SEC.
         */
        override fun createFragment(position: Int): Fragment {
            if (position == 0) {
                return IFundNavigations.createFundOrdersFragment()
            }
            return OrdersFragment.newInstance(SegType.SEC, null).also { orderFragment = it }
        }
    }


}
