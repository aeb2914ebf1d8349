/*
 * Shows a tabbed list of stock packages, with one tab per label passed in the launching intent,
 * and hosts either the ADR list fragment or the China-and-star fragment below the tabs. onCreate
 * reads the intent extras first, builds the tab bar from the labels, then calls switchListType to
 * place a fragment. Each tab tap updates packageId, switches the fragment and logs a tracking
 * event. The refresh icon, header rendering and load-more results are forwarded to whichever
 * fragment is current.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.os.Bundle
import android.text.TextUtils
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.ui.market.adapter.MarketListAdapter
import com.quaroza.quote.ui.stockPackage.fragment.ADRStockPackageListFragment
import com.quaroza.quote.ui.stockPackage.fragment.USChinaAndStarFragment
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.widget.TabBar
import java.lang.reflect.Type

/**
 * 中概股列表
 */
class ChinaAndStarStockListActivity : BaseStockActivity() {

    private val tabBarType by lazyFind<TabBar>(R.id.tab_bar_headers)
    private val chinaAndStarFragment = USChinaAndStarFragment()
    private val adrStockListFragment = ADRStockPackageListFragment()
    private var currentFragment: BaseStockFragment? = null
    private var packageId: String? = null
    private var labels: List<MarketDataset.Label>? = null
    private var name: String? = null
    private var region: Region? = null
    /**
     * The anonymous TypeToken subclass keeps the generic type ArrayList<Label> at runtime, so Gson
     * builds Label objects from the labels JSON.
     */
    private val TYPE_TOKEN_LIST: Type = object : TypeToken<ArrayList<MarketDataset.Label>>() {

    }.type

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the tab setup below, which reads labels and packageId.
        extractBundleExtra()
        setContentView(R.layout.activity_china_and_star_stock_list)
        // This is the position of the incoming packageId among the label ids. It is -1 when the id
        // is not found and 0 when labels is null. For example, ids [a, b, c] with packageId b give
        // 1.
        val index = labels?.map { it.id }?.indexOf(packageId) ?: 0
        tabBarType.setTabCount(labels?.size ?: 0)
        tabBarType.setMyLayoutMode(3)
        tabBarType.update(labels?.map { it.name })
        // An unmatched id leaves the tab bar on its own default tab.
        if (index != -1)
            tabBarType.setCurrentTab(index)
        // position indexes labels in the same order used for the tab names above.
        tabBarType.setTabSelectedListener { _, position ->
            packageId = labels?.get(position)?.id
            switchListType()
            onTrackSubTab(region, packageId)
        }
        setBackEnabled(true)
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.refreshIcon))
        switchListType()
        setTitle(name)
    }

    private fun onTrackSubTab(region: Region?, labelId: String?) {
        val tabName = MarketListAdapter.getTabNameByRegion(region)
        val packageName = MarketListAdapter.getPackageNameByLabelId(labelId)
        // Logs only when both the region tab name and the package name resolve to non-empty text.
        if (!TextUtils.isEmpty(tabName) && !TextUtils.isEmpty(packageName)) {
            TrackUtils.onAppBehavior(tabName, "其它榜单二级页-" + packageName)
        }
    }

    /**
     * HK_ADR goes to the ADR fragment. Otherwise the China-and-star fragment is used: it is told
     * to switch list type if it is already showing, or given the id first if it is being swapped
     * in. In every case the chosen fragment gets the intent extras as arguments and replaces the
     * container contents. For example, on first call currentFragment is null, so a non-ADR id
     * takes the updateId branch.
     */
    private fun switchListType() {
        val packageType = PackageType.fromString(packageId)
        if (packageType == PackageType.HK_ADR) {
            currentFragment = adrStockListFragment
        } else if (currentFragment == chinaAndStarFragment) {
            chinaAndStarFragment.switchListType(packageId)
        } else {
            currentFragment = chinaAndStarFragment
            chinaAndStarFragment.updateId(packageId)
        }
        currentFragment?.let {
            it.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(R.id.china_and_start_fragment, it).commitAllowingStateLoss()
        }

    }

    private fun onRefresh() {
        // Shows progress, then asks the current fragment's presenter to reload. A null presenter
        // or no current fragment means nothing reloads.
        showActionBarProgress()
        if (currentFragment is USChinaAndStarFragment)
            (currentFragment as USChinaAndStarFragment).presenter?.onRefresh()
        if (currentFragment is ADRStockPackageListFragment)
            (currentFragment as ADRStockPackageListFragment).presenter?.onRefresh()
    }

    /**
     * Forwards the headers to the current fragment and does nothing before switchListType has set
     * one.
     */
    fun renderHeaderView(headers: List<String>) {
        if (currentFragment is USChinaAndStarFragment)
            (currentFragment as USChinaAndStarFragment).renderHeaderView(headers)
        if (currentFragment is ADRStockPackageListFragment)
            (currentFragment as ADRStockPackageListFragment).renderHeaderView(headers)
    }

    private fun extractBundleExtra() {
        val extras = intent.extras
        // Without extras every field stays null, so onCreate builds zero tabs.
        if (extras != null) {
            packageId = extras.getString("id")
            name = extras.getString("name")
            region = Region.fromString(extras.getString("package_region"))
            labels = GsonHelper.fromJson(extras.getString("labels"), TYPE_TOKEN_LIST)
        }
    }

    override fun onClickIconRight() {
        onRefresh()
    }

    fun onLoadMoreFinish(emptyResult: Boolean, hasMore: Boolean) {
        if (currentFragment is USChinaAndStarFragment)
            (currentFragment as USChinaAndStarFragment).setHasMore(hasMore)
        if (currentFragment is ADRStockPackageListFragment)
            (currentFragment as ADRStockPackageListFragment).setHasMore(hasMore)
    }

    override fun onResume() {
        super.onResume()
        // The page name is computed lazily. NEW_CHINA_AND_STAR packages get a fixed label, and
        // every other package gets the page title.
        TrackPageUtils.setPagePosition(this, {
            val packageType = PackageType.fromString(packageId)
            if (packageType == PackageType.NEW_CHINA_AND_STAR) "其他榜单" else getPageTitle()
        }, true)
    }
}
