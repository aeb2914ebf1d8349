/*
 * Shows fund orders in a one-page ViewPager2 below a status and side filter bar, sharing state
 * with other screens through an activity-scoped FundOrderListViewModel. A symbol passed to
 * newInstance fills in the search text and sets the view model's search contract. The status and
 * side code lists are copied from the view model's live data. When the status list changes, the
 * filter menu is rebuilt, and a status that is no longer offered falls back to the first entry.
 * Any filter change reloads the page that is currently shown.
 */
package com.quaroza.stock.order.fragment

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
import com.quaroza.stock.order.R
import com.quaroza.stock.order.viewmodel.FundOrderListViewModel
import com.quaroza.stock.order.widget.OrderFilterView
import com.quaroza.stock.ui.BaseLoaderFragment

class FundOrdersFragment : BaseLoaderFragment() {

    companion object {

        const val TAB_INDEX_ALL = 0

        /**
         * 创建Fragment对象
         *
         * @param tabIndex: tab index
         * @param symbol: 代码
         */
        fun newInstance(
                tabIndex: Int? = -1,
                symbol: String? = null):FundOrdersFragment{
            // A tabIndex is stored as "position" only when it is zero or more, so the default -1
            // or null leaves it out; a symbol is stored only when it is not empty.
            val fragment = FundOrdersFragment()
            val args = Bundle()
            fragment.arguments = args

            if (null != tabIndex && tabIndex >= 0) args.putInt("position", tabIndex)
            if (null != symbol && !symbol.isNullOrEmpty()) args.putString("symbol", symbol)

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_fund_orders_mixed, container,  false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The page must be in the list before the adapter is attached, because createFragment
        // reads fragments[position] and getItemCount is fixed at 1.
        fragments.add(FundOrderListFragment())

        viewPager.adapter = adapter

        val symbol = arguments?.getString("symbol")?:""

        if(symbol.isNotEmpty()){
            orderFilterView.setSearchText(symbol)
            viewModel.searchContract = Contract(symbol, "")
        }

        // The page is selected on a later pass of the UI thread, after the adapter has been set
        // up.
        viewPager.post {
            viewPager.setCurrentItem(TAB_INDEX_ALL)

        }

        // Swiping is turned off, so only code can change the page.
        viewPager.setUserInputEnabled(false)

        // The lists are filled from the current values before the observers below run.
        viewModel.updateFilterCodeList(statusList, viewModel.fundStatusList.value)
        viewModel.updateFilterCodeList(sideList, viewModel.fundSideList.value)

        viewModel.fundStatusList.observe(viewLifecycleOwner){
            viewModel.updateFilterCodeList(statusList,viewModel.fundStatusList.value)
            // This relies on statusList having at least one entry. The page is reloaded only if it
            // is attached, and the fallback status is saved to TradePrefs.
            if(!statusList.contains(viewModel.orderStatus)){
                viewModel.orderStatus = statusList[0]
                if(fragments[0].isAdded) fragments[0].reLoadData()
                TradePrefs.setFundOrderListSelectedStatus(statusList[0])
            }
            initFilterMenu()
        }
        viewModel.fundSideList.observe(viewLifecycleOwner){
            viewModel.updateFilterCodeList(sideList,viewModel.fundSideList.value!!)
        }
        initFilterMenu()
    }

    private val viewPager by lazyFind<ViewPager2>(R.id.vp_orders)

    private val orderFilterView by lazyFind<OrderFilterView>(R.id.order_filter_view)

    /**
     * The adapter is bound to this fragment, so its pages live in childFragmentManager.
     */
    private inner class OrdersPageAdapter(activity: FragmentActivity) : FragmentStateAdapter(this@FundOrdersFragment) {
        override fun getItemCount(): Int { return 1 }

        override fun createFragment(position: Int): OrderTabListFragment {
            return fragments[position]
        }

    }

    private val adapter by lazy {
        OrdersPageAdapter(requireActivity())
    }

    private val viewModel by activityViewModels<FundOrderListViewModel>()

    /**
     * The same list instances are filled by updateFilterCodeList and handed to the filter view.
     */
    private val statusList = arrayListOf<String>()
    private val sideList = arrayListOf<String>()

    private val fragments = arrayListOf<OrderTabListFragment>()

    private fun initFilterMenu(){
        orderFilterView.setViewModel(viewModel)
            .setMenu1CodeList(R.string.mobile_comm_common_status, statusList)
            .setMenu2CodeList(R.string.mobile_comm_common_side, sideList)
            .initFilterMenu(SegType.FUND, { status -> viewModel.getStatusShowValue(status) }, { side -> viewModel.getSideShowValue(side) }, {
                reloadCurrentPageData()
            })
    }

    /**
     * FragmentStateAdapter tags pages "f" plus the item id, and the id defaults to the position,
     * so page 0 has the tag "f0".
     */
    private fun reloadCurrentPageData(){
        // A page restored by the pager after recreation is looked up by its tag first.
        (childFragmentManager.findFragmentByTag("f" + adapter.getItemId(viewPager.currentItem)) as? OrderTabListFragment
            ?: fragments[viewPager.currentItem]).reLoadData()
    }
}
