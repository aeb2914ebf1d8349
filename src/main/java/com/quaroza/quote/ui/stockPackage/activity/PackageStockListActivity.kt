/*
 * Shows one package of stock or crypto lists inside the shared package-list screen. It builds a
 * list adapter and a matching presenter for the current id, and hands them to the recycler view
 * and the lifecycle. Tab selection swaps the id and rebuilds both. Refresh, load-more, title and
 * header rendering are passed on to whichever presenter is current. Only crypto ranking lists also
 * run a repeating timer while resumed.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Exchange
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible

import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.ui.market.adapter.SimpleCryptoAdapter
import com.quaroza.quote.ui.stockPackage.adapter.AHStock
import com.quaroza.quote.ui.stockPackage.adapter.ChinaAndStar
import com.quaroza.quote.ui.stockPackage.adapter.Constituent
import com.quaroza.quote.ui.stockPackage.adapter.HotBlock
import com.quaroza.quote.ui.stockPackage.adapter.HotStock
import com.quaroza.quote.ui.stockPackage.adapter.OptionRanking
import com.quaroza.quote.ui.stockPackage.adapter.Ranking
import com.quaroza.quote.ui.stockPackage.adapter.StockRankingAdapter
import com.quaroza.quote.ui.stockPackage.presenter.BaseStockListPresenter
import com.quaroza.quote.ui.stockPackage.presenter.ChinaAndStarPresenter
import com.quaroza.quote.ui.stockPackage.presenter.ConstituentPresenter
import com.quaroza.quote.ui.stockPackage.presenter.CryptoPresenter
import com.quaroza.quote.ui.stockPackage.presenter.HKAHStockPresenter
import com.quaroza.quote.ui.stockPackage.presenter.HotBlockPresenter
import com.quaroza.quote.ui.stockPackage.presenter.HotStockPresenter
import com.quaroza.quote.ui.stockPackage.presenter.OptionRankingPresenter
import com.quaroza.quote.ui.stockPackage.presenter.RIPresenter
import com.quaroza.quote.ui.stockPackage.presenter.RankingPresenter
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

import java.util.Timer
import java.util.TimerTask

open class PackageStockListActivity : BaseStockPackageListActivity() {
    /**
     * This is lateinit, so any read before getHeaderResourceId assigns it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var adapter: RecyclerArrayAdapter<*, *>
    /**
     * Rebuilt together with adapter, and each presenter is built with that adapter, so the two
     * always match; null until the first getHeaderResourceId.
     */
    protected var presenter: BaseStockListPresenter? = null

    override fun switchListType() {
        super.switchListType()
        presenter?.registerLifeCycle(lifecycle)
        // The unchecked cast is needed because the field's type arguments are wildcards, which
        // setAdapter cannot accept.
        pinnedSectionRecyclerView.setAdapter(adapter as RecyclerArrayAdapter<Any, RecyclerView.ViewHolder>)
        // Only StockRankingAdapter (the RI ranking case) gets the header view attached; every
        // other adapter leaves the header to the presenter.
        when (adapter) {
            is StockRankingAdapter -> (adapter as StockRankingAdapter).setHeaderView(header)
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        tabBarType!!.setTabSelectedListener { _: Boolean, position: Int ->
            id = labels?.get(position)?.id
            switchListType()
            // The timer is stopped on every tab change, so a crypto refresh never keeps running
            // under another list.
            stopTimer()
            // The resumed check keeps a tab switch made while paused from starting a timer that
            // onPause already passed and so would never stop.
            if (PackageType.fromString(id) == PackageType.CRYPTO_RANKING &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                initTimer()
            }
            onTrackSubTab(region, topicType, id)
        }

        if ("etfTopic" == topicType) {
            TrackUtils.onPageView("\u5e02\u573a_ETF\u699c\u5355", Region.getMarketString(region))
            // updateTitle goes through the presenter, so this title only shows if a presenter
            // already exists at this point.
            updateTitle(ResourceUtil.getString(R.string.common_etf_list))
        }
    }

    /**
     * Overridden to do nothing, so this class starts no load at this step.
     */
    override fun loadDataOnCreate() {}

    override fun getHeaderResourceId(): Int {
        // The old presenter drops its events before being replaced, so a list switch does not
        // leave two presenters reacting.
        presenter?.unregisterAllEvent()
        // Index ids are checked before the package type, so an index always shows its constituents
        // whatever fromString returns.
        if (Exchange.isIndex(id)) {
            adapter = Constituent.ConstituentListAdapter(id!!)
            presenter = ConstituentPresenter(id!!, name!!, region!!, adapter as Constituent.ConstituentListAdapter, this)
            return presenter!!.getHeaderResourceId()
        }

        // Any type not listed, including a null id, falls through to the hot stock list.
        when (PackageType.fromString(id)) {
            PackageType.RANKING -> {
                adapter = Ranking.StockRankingAdapter()
                presenter = RankingPresenter(id!!, region!!, adapter as Ranking.StockRankingAdapter, this)
            }
            PackageType.OPTION_RANKING -> {
                adapter = OptionRanking.StockRankingAdapter()
                presenter = OptionRankingPresenter(id!!, region!!, adapter as OptionRanking.StockRankingAdapter, this)
            }
            PackageType.HOT_STOCK, PackageType.STOCK_HK_ETF -> {
                adapter = HotStock.HotStockAdapter(region!!, id!!)
                presenter = HotStockPresenter(id!!, region!!, adapter as HotStock.HotStockAdapter, this)
            }
            PackageType.HOT_BLOCK -> {
                adapter = HotBlock.HotBlockAdapter(region!!)
                presenter = HotBlockPresenter(id!!, region!!, adapter as HotBlock.HotBlockAdapter, this)
            }
            PackageType.STOCK_AH -> {
                adapter = AHStock.HKAHStockAdapter()
                presenter = HKAHStockPresenter(id!!, region!!, adapter as AHStock.HKAHStockAdapter, this)
            }
            PackageType.UK_FUND, PackageType.AU_ETF -> {
                adapter = ChinaAndStar.ChinaAndStarAdapter()
                presenter = ChinaAndStarPresenter(id!!, region!!, adapter as ChinaAndStar.ChinaAndStarAdapter, this)
            }
            PackageType.CRYPTO_RANKING -> {
                adapter = SimpleCryptoAdapter()
                presenter = CryptoPresenter(id!!, adapter as SimpleCryptoAdapter, this)
            }
            PackageType.RI_RANKING -> {
                adapter = StockRankingAdapter(pinnedSectionRecyclerView)
                presenter = RIPresenter(id!!, region!!, adapter as StockRankingAdapter, this)
                TrackUtils.onPageView("\u5b9a\u6295\u699c\u5355\u9875")
            }
            else -> {
                adapter = HotStock.HotStockAdapter(region!!, id!!)
                presenter = HotStockPresenter(id!!, region!!, adapter as HotStock.HotStockAdapter, this)
            }
        }
        // For the ETF topic this replaces whatever the switch built, so the ETF topic always shows
        // the hot stock list.
        if ("etfTopic" == topicType) {
            adapter = HotStock.HotStockAdapter(region!!, id!!)
            presenter = HotStockPresenter(id!!, region!!, adapter as HotStock.HotStockAdapter, this)
        }
        return presenter!!.getHeaderResourceId()
    }

    override fun updateTitle(titleString: CharSequence?) {
        // The presenter returns a function that sets the title; a null title is passed as an empty
        // string, and a null presenter means nothing changes.
        presenter?.getUpdateTitleFunc(titleString ?: "")?.invoke(this)
    }

    override fun onLoadMore() {
        presenter?.onLoadMore()
    }

    override fun onRefresh() {
        // The action bar progress is shown before the request, so it is visible for the whole
        // refresh.
        showActionBarProgress()
        presenter?.onRefresh()
    }

    override fun renderHeaderView(headers: List<String>, empty: Boolean) {
        // Only this layout has the empty view, so other layouts skip the visibility toggling.
        if (rootResourceId == R.layout.activity_stock_package_list) {
            val emptyView = findViewById<View>(R.id.layout_empty_view)
            if (empty) {
                pinnedSectionRecyclerView.gone()
                emptyView.visible()
                // An empty result hands the presenter an empty list, so no header columns are
                // drawn above the empty view.
                presenter?.renderHeaderView(header, ArrayList())
            } else {
                emptyView.gone()
                pinnedSectionRecyclerView.visible()
                presenter?.renderHeaderView(header, headers)
            }
        } else {
            presenter?.renderHeaderView(header, headers)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Registering the presenter with the lifecycle again here covers a presenter built before
        // the event handler existed.
        presenter?.registerLifeCycle(lifecycle)
    }


    override fun onResume() {
        super.onResume()
        // The timer starts on each resume and stops on each pause, so it runs only while a crypto
        // list is in front.
        if (PackageType.fromString(id) == PackageType.CRYPTO_RANKING) {
            initTimer()
        }
        TrackPageUtils.setPagePosition(this, {
            when (PackageType.fromString(id)) {
                PackageType.RANKING -> "\u5b9e\u65f6\u699c\u5355"
                PackageType.OPTION_RANKING -> "\u671f\u6743\u699c\u5355"
                PackageType.NEW_CHINA_AND_STAR -> "\u5176\u4ed6\u699c\u5355"
                else -> pageTitle
            }
        }, true)
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    /**
     * Holds the only timer; null means none is running.
     */
    private var timer: Timer? = null

    // Refreshes the list on the UI thread every 6 seconds
    fun initTimer() {
        // The guard stops a second resume or tab switch from scheduling a second, parallel refresh
        // loop.
        if (timer != null) {
            return
        }
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own background thread, so the refresh is posted
                // back to the UI thread.
                runOnUiThread { onRefresh() }
            }
        }, 6 * 1000L, 6 * 1000L)
    }

    fun stopTimer() {
        // A cancelled java.util.Timer cannot be scheduled again, so the field is also cleared and
        // initTimer creates a new one.
        timer?.cancel()
        timer = null
    }
}
