/*
 * Hosts a single USChinaAndStarFragment for a plate's constituent stocks, reading id, name and
 * region from the launching intent before setting up the layout. The fragment gets the id and the
 * intent extras, then replaces the container, and the right refresh icon forwards to its
 * presenter. onLoadMoreFinish is public so paging results can be reported back, and a page of 1
 * scrolls the list to the top.
 */
package com.quaroza.quote.ui.stockPackage.activity

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone

import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.fragment.USChinaAndStarFragment
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.TabBar

import android.os.Bundle

class PlateConstituentStockActivity: BaseStockActivity() {
    private var id: String? = null
    private var name: String? = null
    private var region: Region? = null
    private val tabBarType by lazyFind<TabBar>(R.id.tab_bar_headers)
    private val fragment: USChinaAndStarFragment = USChinaAndStarFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        // Extras must be read first, because switchListType passes id to the fragment and the
        // title uses name.
        extractBundleExtra()
        setContentView(R.layout.activity_china_and_star_stock_list)
        // The tab bar from the layout is hidden.
        tabBarType.visibleOrGone(false)
        setBackEnabled(true)
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.refreshIcon))
        switchListType()
        title = name
    }

    private fun switchListType() {
        fragment.switchListType(id)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
                .replace(R.id.china_and_start_fragment, fragment)
                .commitAllowingStateLoss()
    }

    override fun onClickIconRight() {
        onRefresh()
    }

    fun onLoadMoreFinish(emptyResult: Boolean, hasMore: Boolean, page: Int) {
        fragment.setHasMore(hasMore)
        // Only a result for page 1 scrolls back to the top, so later pages keep the user's
        // position.
        if (page == 1){
            fragment.scrollToTopPosition()
        }
    }

    private fun onRefresh() {
        showActionBarProgress()
        // A null presenter skips the reload, and only the progress indicator is shown.
        fragment.presenter?.onRefresh()
    }

    private fun extractBundleExtra() {
        intent.extras?.let {
            id = it.getString("id")
            name = it.getString("name")
            // region comes from the intent's "package_region" extra, and it is read only when
            // extras exist.
            region = Region.fromString(intent.getStringExtra("package_region"))
        }
    }
}
