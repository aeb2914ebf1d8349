/*
 * Shows a two-tab pager of `PremiumsHubListFragment` pages for one symbol, one tab per option
 * right, plus a learning banner that opens a forum post in the browser. `startThisActivity` puts
 * the symbol under the "symbol" extra. `onCreate` reads that extra and copies it into each
 * fragment's arguments, together with the right value. The tab order follows the insertion order
 * of `tabTitles` (put, then call), and the pager pages, the tab titles and the tab-click tracking
 * indices all depend on that order. `onCreate` stores a start time that `onDestroy` uses to report
 * how long the page stayed open.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.stock.data.contract.OptRight
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.widget.PagerSlidingTabStrip
import base.stock.widget.TabViewPagerImpl2
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.PremiumsHubListFragment

class PremiumsHubActivity : BaseStockActivity() {

    companion object {
        const val TRACK_PAGE_NAME = "期权易上手权利金专区主页"

        /**
         * The extra key "symbol" must match the key `onCreate` reads back.
         */
        fun startThisActivity(context: Context, symbol: String) {
            val intent = Intent(context, PremiumsHubActivity::class.java)
            intent.putExtra("symbol", symbol)
            Navigations.startActivity(context, intent)
        }
    }

    /**
     * Zero means `onCreate` has not recorded a time, and `onDestroy` then skips the leave event.
     */
    private var onCreateTimeMillis = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateTimeMillis = System.currentTimeMillis()

        title = ResourceUtil.getString(R.string.mobile_comm_common_prem_hub)
        setBackEnabled(true)
        setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))

        setContentView(R.layout.activity_premiums_hub)
        val llLearn = findViewById<View>(R.id.learning_layout)
        llLearn.background = RoundedRectColorDrawable(Color.parseColor("#1460BCFF"), DensityUtil.dp2px(8f))
        llLearn.setOnClickListener {
            // The post URL depends on whether the app language is non-Chinese. Either URL is
            // opened in a browser, not inside the app.
            val url = if (LanguageUtil.isNonChinese()) {
                "https://forum-intl.example/post/280714124423224"
            } else {
                "https://forum-cn.example/post/280698270073096"
            }
            Navigations.handleInnerUrlLoading(
                url,
                llLearn.context, Navigations.InnerUrlLoadingExtra.openInBrowser()
            )
            TrackUtils.onActionClick(
                TRACK_PAGE_NAME, "learn", mapOf(
                    "requirement_id" to 149,
                    "track_sign" to "adetails.b15918.c15919.behavior.action"
                )
            )
        }

        // This is null if the activity was started without the extra, and it is passed to the
        // fragments unchanged.
        val symbol = intent.getStringExtra("symbol")

        // tab
        val tabTitles = mapOf(
            OptRight.PUT.value to ResourceUtil.getString(R.string.mobile_comm_common_short_put),
            OptRight.CALL.value to ResourceUtil.getString(R.string.mobile_comm_common_covered_call),
        )
        // Pre-sized to the number of tabs, which is two.
        val fragments = ArrayList<PremiumsHubListFragment>(tabTitles.keys.size)
        tabTitles.keys.forEach {
            val fragment = PremiumsHubListFragment()
            val args = Bundle()
            // Each fragment receives its `OptRight` value under "right" and the shared symbol
            // under "symbol".
            args.putString("right", it)
            args.putString("symbol", symbol)
            fragment.arguments = args
            fragments.add(fragment)
        }
        // 设置 Adapter
        val vp = findViewById<ViewPager2>(R.id.vp)
        // The adapter returns the prebuilt fragments by position and creates no new instances, so
        // position 0 is the put page and 1 is the call page.
        vp.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): PremiumsHubListFragment {
                return fragments[position]
            }
        }

        // 设置 Tab 和 ViewPager 的联动
        val tab = findViewById<PagerSlidingTabStrip>(R.id.vp_tab)
        val pagerAdapter = object : TabViewPagerImpl2(vp) {
            override fun getPageTitle(position: Int): CharSequence {
                // `mapOf` keeps insertion order, so the titles line up with the fragments. A
                // position outside 0..1 gets an empty title instead of throwing.
                val titleList = tabTitles.values.toList()
                if (position >= 0 && position <= titleList.lastIndex) {
                    return titleList[position]
                }
                return ""
            }
        }
        tab.setViewPager(pagerAdapter)

        // 埋点
        tab.setOnTabClickListener { i ->
            when (i) {
                // Index 0 is tracked as short put and 1 as covered call, which matches the map
                // order. Any other index sends no event.
                0 -> TrackUtils.onActionClick(
                    TRACK_PAGE_NAME, "short put", mapOf(
                        "requirement_id" to 149,
                        "track_sign" to "adetails.b15918.c15920.behavior.action"
                    )
                )
                1 -> TrackUtils.onActionClick(
                    TRACK_PAGE_NAME, "covered call", mapOf(
                        "requirement_id" to 149,
                        "track_sign" to "adetails.b15918.c15921.behavior.action"
                    )
                )
            }
        }
        // One page-view event is sent on each `onCreate`, with the source page position taken from
        // this activity.
        TrackUtils.onPageView(
            TRACK_PAGE_NAME, TrackPageUtils.getSourcePagePosition(this), mapOf(
                "requirement_id" to 149,
                "track_sign" to "adetails.b15918.pageview.page_view"
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The stay duration is the destroy time minus the create time. For example, created at
        // 1000 ms and destroyed at 6000 ms reports 5000.
        if (onCreateTimeMillis != 0L) {
            TrackUtils.onLeavePage(
                TRACK_PAGE_NAME, null, mapOf(
                    "requirement_id" to 149,
                    "track_sign" to "adetails.b15918.behavior.action",
                    "stay_duration" to System.currentTimeMillis() - onCreateTimeMillis,
                )
            )
        }
    }
}
