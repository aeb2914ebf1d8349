/*
 * Shows short-selling statistics for a contract in two tabs inside a non-swipeable view pager
 * driven by a tab bar. onCreate builds the layout, then initViewpager resolves the contract and
 * hands it to the single-contract fragment through its arguments. The refresh icon reloads
 * whichever fragment is active and hides the action-bar progress when it finishes. The share icon
 * combines a stock header, the current tab's share views and a footer into one screenshot. A
 * search result returned for request code 1111 updates the single-contract tab.
 */
package com.quaroza.hkshortAnalysis

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import base.stock.app.BasicActivity
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.services.IShareService
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.ui.widget.SwipeableViewPager
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stock.utils.ArgumentsHandler
import com.quaroza.stock.utils.BundleValueHolder
import com.quaroza.stock.utils.ExtraArguments
import com.quaroza.stock.utils.ValueHolder
import com.quaroza.stockdetail.R

import java.lang.reflect.Proxy

// Extra arguments are read from the intent through a dynamic proxy
class HKShortAnalysisActivity : BaseStockActivity(), HKShortAnalysisExtra by (Proxy.newProxyInstance(
    HKShortAnalysisExtra::class.java.classLoader,
    arrayOf(HKShortAnalysisExtra::class.java),
    ExtraArguments.argumentsHandler
) as HKShortAnalysisExtra) {
    /**
     * Both fragments are assigned in initViewpager during onCreate; the icon handlers and
     * onActivityResult depend on that having run.
     */
    private lateinit var hkShortAnalysisSingleFragment: HKShortAnalysisSingleFragment
    private lateinit var hKShortAnalysisAllFragment: HKShortAnalysisAllFragment
    private var viewPager: SwipeableViewPager? = null
    private var tabBar: TabBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setTitle(R.string.mobile_comm_common_short_statistics)
        setIconRight(ResourceUtil.getDrawableResId(context, R.attr.refreshIcon))
        setIconRight2(ResourceUtil.getDrawableResId(context, R.attr.abShareIcon))
        setContentView(R.layout.activity_hk_short_analysis)
        viewPager = findViewById(R.id.view_pager)
        tabBar = findViewById(R.id.tab_bar_fragments)
        // The tab bar is bound here because initViewpager later reads its tabCount.
        tabBar!!.setViewPager(viewPager);
        initViewpager()
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        // Only the active fragment refreshes, and its completion callback is what hides the
        // progress.
        showActionBarProgress()
        if (hkShortAnalysisSingleFragment.isActive) {
            hkShortAnalysisSingleFragment.run {
                refresh {
                    hideActionBarProgress()
                }
            }
        } else if (hKShortAnalysisAllFragment.isActive) {
            hKShortAnalysisAllFragment.run {
                refresh {
                    hideActionBarProgress()
                }
            }
        }
    }

    override fun onClickIconRight2() {
        super.onClickIconRight2()

        // isFastClick drops rapid repeated taps so only one screenshot is built.
        if (!ViewUtil.isFastClick() && activity != null) {
            val moduleViews: MutableList<View> = mutableListOf()
            // This uses the same fallback chain as initViewpager: the proxied extra, then the
            // "contract" string extra, then DEFAULT_HK_00001.
            val iBContract = this@HKShortAnalysisActivity.extraContract
                ?: IBContract.fromString(intent.getStringExtra("contract"))
                ?: IBContract.DEFAULT_HK_00001
            moduleViews.add(
                KernelService.shareService.makeShareStockHeaderView(
                    activity,
                    KernelService.quoteService.getStockDetail(iBContract.getKey())
                )
            )
            // Index 0 shares the single-contract tab and any other index shares the second tab. A
            // null pager also falls back to the second tab.
            moduleViews.addAll(viewPager?.run {
                if (currentItem == 0) {
                    hkShortAnalysisSingleFragment.shareContentView
                } else {
                    hKShortAnalysisAllFragment.shareContentView
                }
            } ?: hKShortAnalysisAllFragment.shareContentView)
            moduleViews.add(KernelService.shareService.makeShareBottomView(activity))
            // The list is spread into the vararg in order: header, tab content, footer.
            KernelService.shareService.makeScreenShot(
                activity as? BasicActivity,
                views = *moduleViews.toTypedArray()
            )
            TrackUtils.onAppBehavior("标的详情页", "做空数据二级页分享")
        }
    }

    private fun initViewpager() {
        val iBContract = this@HKShortAnalysisActivity.extraContract
            ?: IBContract.fromString(intent.getStringExtra("contract"))
            ?: IBContract.DEFAULT_HK_00001
        // Without a "tab_id" extra the pager opens on index 0, the single-contract tab.
        val tabId = intent.getIntExtra("tab_id", 0)
        val singleFragment = HKShortAnalysisSingleFragment()
        // A new fragment has no arguments, so a bundle is created to give the holder somewhere to
        // write.
        if (singleFragment.arguments == null) {
            singleFragment.arguments = Bundle()
        }
        // Write the contract into the fragment arguments through a proxy
        val holder: ValueHolder = BundleValueHolder(singleFragment.arguments!!)
        // This proxy is backed by the fragment's bundle, so assigning extraContract below stores
        // the contract in the fragment's arguments.
        val extra = Proxy.newProxyInstance(
            HKShortAnalysisExtra::class.java.classLoader,
            arrayOf(HKShortAnalysisExtra::class.java),
            ArgumentsHandler(holder)
        ) as HKShortAnalysisExtra
        with(extra) {
            extra.extraContract = iBContract
        }
        hkShortAnalysisSingleFragment = singleFragment
        hKShortAnalysisAllFragment = HKShortAnalysisAllFragment()
        val fragmentList: List<Fragment> =
            listOf(hkShortAnalysisSingleFragment, hKShortAnalysisAllFragment)
        val adapter = PagesAdapter(supportFragmentManager, fragmentList)
        viewPager!!.run {
            this.adapter = adapter
            // The limit equals the tab count, so the ViewPager keeps every tab's page alive
            // instead of recreating it on each switch.
            this.offscreenPageLimit = tabBar!!.tabCount
            // Swiping is off, so the user changes pages only through the tab bar.
            setSwipeable(false)
            currentItem = tabId
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data for request 1111 is handled, and it builds the contract from
        // the "symbol" and "name" extras.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK && data != null) {
            val contract =
                IBContract(data.getStringExtra("symbol"), data.getStringExtra("name"))
            // The contract is saved as the last short search before it replaces the single tab's
            // contract.
            QuotePrefs.setLastShortSearch(contract)
            hkShortAnalysisSingleFragment.updateContract(contract)
        }
    }
}
