/*
 * Shows a company section whose tab bar switches between a finance child fragment and a material
 * child fragment, each picked by whether the contract is Chinese. Data loading sets up the tab
 * bar, and its selection listener swaps the chosen child into the sub-tab container before
 * refreshing it. Refresh reapplies the selected tab, render calls go to the current child, and the
 * scrollable view comes from that child or from the root view.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.view.ViewGroup
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.visibleOrGone
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IAStockNavigations
import com.quaroza.stock.ui.widget.ScrollableContentFragment
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stockdetail.R

class StockDetailCompanyFragment : BaseStockDetailFragment(), ScrollableContentFragment {
    override fun getRootLayoutId(): Int = R.layout.fragment_company_detail_container
    private val tabBarType: TabBar by run {
        // The run block executes while the fragment is being constructed, when activity may still
        // be null, so the current activity is tried before context!!.
        val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
        val impl = ClearableUnsafeLazyImpl<TabBar>({
            requireView().findViewById(R.id.tab_bar_headers)
        }, {
            // Fallback: a detached TabBar built reflectively, allowed only in online builds
            if (!Volatiles.isOnlineVersion()) {
                throw IllegalStateException("当前状态不应该调用lazyFind")
            }
            val constructor = TabBar::class.java.constructors.first()
            val args = TabBar::class.java.constructors.first().parameterTypes.map {
                // Each constructor parameter gets ctx if its type accepts the context's class,
                // otherwise the default value for that type.
                if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
            }.toTypedArray()
            constructor.newInstance(*args) as TabBar
        })
        // The cached view is dropped together with the fragment's view
        addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
            override fun onDestroyView() {
                // Clearing the cache lets the next access look the tab bar up in the newly created
                // view.
                impl.clear()
            }
        })
        impl
    }
    /**
     * Lazy, so the same child instance is reused on every switch back to this tab.
     */
    private val financeFragment: BaseStockDetailFragment by lazy {
        if (contract.isCn()) IAStockNavigations.getAStockDetailFinanceFragment()
        else CommonStockDetailFinanceFragment()
    }
    private val materialFragment: BaseStockDetailFragment by lazy {
        if (contract.isCn()) IAStockNavigations.getAStockDetailMaterialFragment()
        else USStockDetailMaterialFragment()
    }
    var currentFragment: BaseStockDetailFragment? = null

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // A DLC stock opens on the material tab with the tab bar hidden; any other stock opens on
        // finance with the bar shown.
        val position = if (stockDetail?.isDlc() == true) 1 else 0
        tabBarType.visibleOrGone(position == 0)
        tabBarType.setMyLayoutMode(1)
        tabBarType.currentTab = position
        tabBarType.setTabSelectedListener { _, pos ->
            setCurrentFragment(pos)
            trackStockDetailSwitch()
            logAppBehavior(appStatsTabName)
        }
    }

    fun setTabPos(pos: Int) {
        tabBarType.selectTab(pos)
    }

    /**
     * A position other than 0 or 1 keeps the previous child, which is then committed again and
     * refreshed.
     */
    private fun setCurrentFragment(position: Int) {
        when (position) {
            0 -> currentFragment = financeFragment
            1 -> currentFragment = materialFragment
        }
        currentFragment?.contract = contract
        currentFragment?.isNestedScrollEnabled = true
        currentFragment?.let {
            // commitNow applies the replace synchronously, so the child is already attached when
            // refresh runs.
            childFragmentManager.beginTransaction()
                .replace(R.id.sub_tab_container, it)
                .commitNow()
            it.refresh()
        }
    }

    override fun onRefresh() {
        setCurrentFragment(tabBarType.currentSelectedPosition)
    }

    override fun onUIRender() {
        currentFragment?.onUIRender()
    }

    override val appStatsTabName: String? get() {
        return when(tabBarType.currentSelectedPosition){
            0 -> "公司Tab-财务Tab"
            1 -> "公司Tab-资料Tab"
            else -> null
        }
    }

    override val scrollableView: ViewGroup?
        get() {
        // The child's own scrollable view is preferred, then its scrollView; with no child
        // selected the root view is used.
        return currentFragment?.let {
            if (it is ScrollableContentFragment) it.scrollableView
            else it.scrollView!!
        } ?: view as ViewGroup?
    }
}
