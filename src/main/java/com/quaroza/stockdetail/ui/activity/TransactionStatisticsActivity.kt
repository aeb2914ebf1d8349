/*
 * Shows a contract's order-book depth, trade-by-trade ticks and price distribution, either as
 * swipeable tabs in a ViewPager or side by side in a combo layout that the second right icon
 * toggles. onCreate reads the contract from the intent and decides, by market and account
 * permission, whether a depth page comes first. It then builds the pager pages and tab titles, and
 * separately creates the fragment instances used by the combo layout. refreshData asks QuoteModel
 * for fresh detail and broadcasts refresh events carrying the current page index; it runs on load,
 * from the refresh icon and from a Timer that lives between onResume and onPause. The
 * STOCK_DETAIL_DATA receiver then updates the title, subtitle and ask/bid widgets.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.ActivityUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.WIModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.quote.AskBidBar
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.TransactionDistributionFragment
import com.quaroza.stockdetail.ui.fragment.TransactionLevelFragment
import com.quaroza.stockdetail.ui.fragment.TransactionTickFragment
import com.quaroza.stockdetail.ui.widget.StockDetailSelectTimeView

import java.util.Timer
import java.util.TimerTask

class TransactionStatisticsActivity : BaseStockActivity() {

    companion object {
        /**
         * Serializes the contract under the "contract" key with IBContract.toString so that
         * extractContract can read it back with fromString.
         */
        fun putExtra(intent: Intent, contract: IBContract) {
            intent.putExtra("contract", IBContract.toString(contract))
        }

        /**
         * Falls back to DEFAULT_CONTRACT both when the intent has no extras and when fromString
         * yields null, so the caller always gets a non-null contract.
         */
        fun extractContract(intent: Intent): IBContract {
            return intent.extras?.let {
                IBContract.fromString(it.getString("contract")) ?: IBContract.DEFAULT_CONTRACT
            } ?: IBContract.DEFAULT_CONTRACT
        }

        /**
         * Stores the page the caller wants opened under "tab_id"; onCreate adds offscreenLimit to
         * it before selecting the page.
         */
        fun putTabPos(intent: Intent, pos: Int) {
            intent.putExtra("tab_id", pos)
        }

        /**
         * Returns 0 when the intent has no extras or no "tab_id" entry.
         */
        fun extractTabPos(intent: Intent): Int {
            return intent.extras?.let {
                it.getInt("tab_id", 0)
            } ?: 0
        }

        /**
         * Returns 3000 for CN and HK contracts and 6000 for any other region, including a null
         * contract whose region is null.
         */
        fun getRefreshInterval(contract: IBContract?): Long {
            val region = contract?.region
            return when (region) {
                Region.CN, Region.HK -> 3000
                else -> 6000
            }
        }
    }

    /**
     * Tab titles are set by index, so their order must match the order of pages in fragmentList.
     */
    private lateinit var tabBar: TabBar
    private lateinit var viewPager: ViewPager
    /**
     * Holds the pager pages in display order, filled only by addFragment during onCreate before
     * the adapter is built.
     */
    private val fragmentList = ArrayList<Fragment>()
    private var contract: IBContract = IBContract.DEFAULT_CONTRACT
    /**
     * levelFragment and tickFragment are the combo-layout instances, distinct from the pager pages
     * of the same classes.
     */
    private var levelFragment: Fragment? = null
    private var tickFragment: Fragment? = null
    /**
     * Created in onResume and cancelled and cleared in onPause.
     */
    private var timer: Timer? = null

    /**
     * comboView and viewPagerView are the two alternative containers; onClickIconRight2 keeps
     * exactly one of them visible.
     */
    private val comboView: View by lazyFind(R.id.layout_combo_tick)
    private val viewPagerView: View by lazyFind(R.id.layout_viewpager_tick)
    private val askBidPriceAmount: AskBidPriceAmountView by lazyFind(R.id.ask_bid_amount_activity)
    private val askBidBar: AskBidBar by lazyFind(R.id.ask_bid_bar_activity)
    private val llTimeLocation: View by lazyFind(R.id.ll_location_container)
    private val ivTimeLocationIcon: ImageView by lazyFind(R.id.iv_location_icon)
    private val stockDetailTimeSelectView: StockDetailSelectTimeView by lazyFind(R.id.stock_detail_select_time)

    /**
     * The tab bar starts with two tabs (details, price); initPriceLevelTab widens it to three when
     * a depth page is added in front.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_statics)
        setBackEnabled(true)
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.refreshIcon))
        // The contract must be read before the time-select view and the permission branches below
        // use it.
        contract = extractContract(intent)
        viewPager = findViewById(R.id.vp)
        tabBar = findViewById(R.id.tabbar)
        tabBar.setTabCount(2)
        tabBar.update(ResourceUtil.getString(R.string.common_details_1),
                ResourceUtil.getString(R.string.common_price_2))

        if (ThemeManager.isLightMode(context)) {
            ivTimeLocationIcon.setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.time_location_white))
        } else {
            ivTimeLocationIcon.setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.time_location_blue))
        }

        // Tapping the time-location row reveals the time-selection view.
        llTimeLocation.setOnClickListener {
            // 展示时间选择弹框
            stockDetailTimeSelectView.visibility = View.VISIBLE
            trackAppBehavior("成交明细时间选择")
        }

        stockDetailTimeSelectView.registerLifeCycle(lifecycle)
        stockDetailTimeSelectView.setContract(contract)
        stockDetailTimeSelectView.bindDataToView()

        // 没有买卖档页时，传入的 tab 位置需前移一位
        var offscreenLimit = -1
        // May be null when detail has not been loaded yet; the OTC test uses == true so a null
        // detail simply fails it.
        val stockDetail = QuoteModel.getStockDetail(contract.key)


        // Because && binds tighter than ||, the branch is entered for an OTC contract with US OTC
        // Lv2, any overnight-supported contract, or a non-OTC US stock with US Lv2 or with neither
        // Arca permission nor the professional questionnaire. Entering it skips every later
        // branch, even if the inner test then adds no depth page and offscreenLimit stays -1.
        if (stockDetail?.isOTC == true && AccountKernelModel.getInstance().isUSOTCLV2 || contract.overnightSupported || stockDetail != null
                        && !stockDetail.isOTC && (contract.isUs && contract.isStock && AccountKernelModel.getInstance().isUsLv2 || contract.isUs && contract.isStock && !AccountKernelModel.getInstance().hasArcaPermission() && !AccountKernelModel.getInstance().isProfessionalQuestionnaireDone)) {
                // The depth page is added only outside the isTradeUp service and when the
                // HighLevelQuoteHide flag is off or the account has Arca or TotalView permission.
                if (!KernelService.getAndroidService().isTradeUp && (!FeaturesConfigModel.isTrue("HighLevelQuoteHide") || AccountKernelModel.getInstance().hasArcaPermission() || AccountKernelModel.getInstance().hasTotalViewPermission())) {
                    addFragment(TransactionLevelFragment::class.java)
                    // initPriceLevelTab resets all three titles, so it must run before tab 0 is
                    // retitled.
                    initPriceLevelTab()
                    tabBar.setTabTitle(0, R.string.common_depth)
                    setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
                    offscreenLimit = 0
                }
        } else if (contract.isOption) {
            // Null when no order-book permission is saved, which passes the != "1" test; a saved
            // map without a "size" entry counts as "1" and fails it.
            val sizeString = QuotePrefs.getOrderBookSelectedPermission(contract)?.let { it["size"] ?: "1" }
            if (contract.isUs && AccountKernelModel.isOptionQuoteLv2() && sizeString != "1") {
                addFragment(TransactionLevelFragment::class.java)
                tabBar.setTabTitle(0, R.string.common_depth)
                tabBar.setTabTitle(1, R.string.common_details_1)
                setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
            }
            if(contract.isHk && AccountKernelModel.getInstance().isHkOptionLv2){
                addFragment(TransactionLevelFragment::class.java)
                tabBar.setTabTitle(0, R.string.common_depth)
                tabBar.setTabTitle(1, R.string.common_details_1)
                setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
            }
            offscreenLimit = 0

        } else if(contract.isFuture && AccountKernelModel.getInstance().isFutureQuoteLv2(contract)){
            addFragment(TransactionLevelFragment::class.java)
            initPriceLevelTab()
            tabBar.setTabTitle(0, R.string.common_tenth)
            setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
            offscreenLimit = 0
        } else if (contract.isHk && AccountKernelModel.getInstance().isHkLv2) {
            addFragment(TransactionLevelFragment::class.java)
            initPriceLevelTab()
            tabBar.setTabTitle(0, R.string.common_tenth)
            setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
            offscreenLimit = 0
        } else if (contract.isDigiccy && AccountKernelModel.getInstance().isDigiccyQuoteLv2) {
            addFragment(TransactionLevelFragment::class.java)
            initPriceLevelTab()
            tabBar.setTabTitle(0, R.string.common_depth)
            setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
            offscreenLimit = 0
        } else if (contract.isAu && (AccountKernelModel.isAuLv2OrL0())) {
            addFragment(TransactionLevelFragment::class.java)
            initPriceLevelTab()
            tabBar.setTabTitle(0, R.string.common_depth)
            setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
            offscreenLimit = 0
        } else if (contract.isNz && AccountKernelModel.isNzLv2OrL0()) {
            addFragment(TransactionLevelFragment::class.java)
            initPriceLevelTab()
            tabBar.setTabTitle(0, R.string.common_depth)
            setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
            offscreenLimit = 0
        } else if (contract.isSi && AccountKernelModel.isSiQuoteLv2()) {
            addFragment(TransactionLevelFragment::class.java)
            initPriceLevelTab()
            tabBar.setTabTitle(0, R.string.common_depth)
            setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
            offscreenLimit = 0

        }else if(contract.isFuture && AccountKernelModel.isFutureQuoteLv2(contract)){
            addFragment(TransactionLevelFragment::class.java)
            initPriceLevelTab()
            tabBar.setTabTitle(0, R.string.common_depth)
            setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
            offscreenLimit = 0
        } else if (contract.isCn && (AccountKernelModel.getInstance().isAQuoteLv1 || AccountKernelModel.getInstance().isAQuoteLv0)) {
            addFragment(TransactionLevelFragment::class.java)
            initPriceLevelTab()
            tabBar.setTabTitle(0, R.string.common_depth)
            setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
            offscreenLimit = 0
        }
        // The tick page is always present. Non-options also get the distribution page, while an
        // option with only the tick page hides the tab bar.
        addFragment(TransactionTickFragment::class.java)
        if (!contract.isOption) {
            addFragment(TransactionDistributionFragment::class.java)
        } else {
            if (fragmentList.size == 1) {
                tabBar.gone()
            }
        }
        // The adapter takes fragmentList as built so far, so every addFragment call must come
        // before this line.
        val adapter = PagesAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = adapter
        tabBar.setViewPager(viewPager)

        // Tabs are identified by their displayed title string, not by position, because the depth
        // tab may or may not be present.
        if ((contract.isHk || contract.isUs) && contract.isStock) {
            tabBar.setTabSelectedListener { _, position ->
                val eventStockDatail = Event.STOCK_DETAIL_ON_REFRESH
                // Each tab selection broadcasts STOCK_DETAIL_ON_REFRESH with the pager's current
                // index as the payload.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(eventStockDatail, true, viewPager.currentItem.toString()))
                val tabString = tabBar.getTabString(position)
                if (tabString == ResourceUtil.getString(R.string.common_tenth) || tabString == ResourceUtil.getString(R.string.common_depth)) {
                    llTimeLocation.gone()
                    stockDetailTimeSelectView.gone()
                    trackAppBehavior("盘口二级页-买卖档")
                } else if (tabString == ResourceUtil.getString(R.string.common_details_1)) {
                    llTimeLocation.visible()
                    trackAppBehavior("盘口二级页-明细")
                }else if (tabString == ResourceUtil.getString(R.string.common_price_2)){
                    stockDetailTimeSelectView.gone()
                    llTimeLocation.gone()
                    trackAppBehavior("盘口二级页-分价")
                }
            }
            tabBar.selectTab(0)
        }

        // With at most three pages, a limit of 2 keeps every page alive while the user swipes.
        viewPager.offscreenPageLimit = 2
        // Worked example: a requested tab_id of 1 opens page 1 when a depth page exists
        // (offscreenLimit 0) and page 0 when it does not (offscreenLimit -1). Either way this is
        // the ticks page.
        viewPager.currentItem = extractTabPos(intent) + offscreenLimit
        // The combo layout always gets its own level and tick fragments carrying the same extras,
        // even when the pager has no depth page.
        levelFragment = supportFragmentManager.fragmentFactory.instantiate(
                classLoader, TransactionLevelFragment::class.java.name)
        levelFragment!!.arguments = intent.extras
        ActivityUtil.replaceFragment(supportFragmentManager, levelFragment!!, R.id.combo_level_fragment)
        tickFragment = supportFragmentManager.fragmentFactory.instantiate(
                classLoader, TransactionTickFragment::class.java.name)
        tickFragment?.arguments = intent.extras
        (tickFragment as TransactionTickFragment).comboMode = true
        ActivityUtil.replaceFragment(supportFragmentManager, tickFragment!!, R.id.combo_tick_fragment)
        // The combo distribution pane is filled only when initPriceLevelTab produced three tabs;
        // otherwise its container is hidden.
        if (tabBar.tabCount > 2) {
            val distributionFragment = supportFragmentManager.fragmentFactory.instantiate(
                    classLoader, TransactionDistributionFragment::class.java.name)
            distributionFragment.arguments = intent.extras
            ActivityUtil.replaceFragment(supportFragmentManager, distributionFragment, R.id.combo_distribution_fragment)
        } else {
            findViewById<View>(R.id.combo_distribution_fragment).gone()
        }

    }

    /**
     * Every event uses the same two fixed leading labels; only the last name varies.
     */
    private fun trackAppBehavior(name: String) {
        TrackUtils.onAppBehaviorWithSuffix("行情", "标的详情页",name)
    }

    /**
     * Forwards only while the selected tab is titled common_depth. It targets the combo level
     * fragment, not the pager page.
     */
    private fun updateUsLv2Mask() {
        val tag = ResourceUtil.getString(R.string.common_depth)
        if (tag == tabBar.getTabString(tabBar.currentSelectedPosition) && this.levelFragment is TransactionLevelFragment) {
            (this.levelFragment as TransactionLevelFragment).updateUsLv2Mask()
        }
    }

    /**
     * Sets three tabs in the order depth, details, price, matching a fragmentList that starts with
     * TransactionLevelFragment.
     */
    private fun initPriceLevelTab() {
        tabBar.setTabCount(3)
        tabBar.update(ResourceUtil.getString(R.string.common_depth),
                ResourceUtil.getString(R.string.common_details_1),
                ResourceUtil.getString(R.string.common_price_2))
    }

    /**
     * Pages are built through the fragment factory and receive the whole intent extras, contract
     * and tab_id included. The call order fixes the page order.
     */
    private fun addFragment(fragmentClass: Class<out Fragment>) {
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
                classLoader, fragmentClass.name)
        fragment.arguments = intent.extras
        fragmentList.add(fragment)
    }

    /**
     * Also reached from onClickIconRight, so a manual refresh takes the same path as the first
     * load.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        refreshData()
    }

    /**
     * The load result arrives as the STOCK_DETAIL_DATA broadcast, whose receiver hides the
     * progress shown here. The progress call is posted to the UI thread because the Timer task
     * calls this method off the main thread.
     */
    private fun refreshData() {
        QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_MARKET_REFRESH, true, viewPager.currentItem.toString()))
        runOnUiThread { showActionBarProgress() }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so it is dropped here and onResume
     * creates a new one.
     */
    override fun onPause() {
        super.onPause()
        timer!!.cancel()
        timer = null
    }

    /**
     * The Timer is created lazily and the refresh mask is brought up to date on every resume.
     */
    override fun onResume() {
        super.onResume()
        updateUsLv2Mask()
        if (timer == null) {
            timer = Timer()
        }
        // Runs immediately and then every 6000 ms on the Timer's own thread. It refreshes only
        // while QuoteModel loops loading for the region and the region is in its extended session.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (QuoteModel.isQuoteLoopLoad(contract.region) && QuoteTime.isDuringExtendedMarket(contract.region)) {
                    refreshData()
                }
            }
        }, 0, 6000)
    }

    /**
     * Reloads through loadDataOnCreate, then also broadcasts both refresh events with the current
     * page index.
     */
    override fun onClickIconRight() {
        super.onClickIconRight()
        trackAppBehavior("盘口二级页-刷新")
        loadDataOnCreate()
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_MARKET_REFRESH, true, viewPager.currentItem.toString()))
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_ON_REFRESH, true, viewPager.currentItem.toString()))
    }

    /**
     * Toggles between pager and combo mode, using whether comboView is shown as the current mode.
     */
    override fun onClickIconRight2() {
        super.onClickIconRight2()
        if (comboView.isShown) {
            comboView.gone()
            viewPagerView.visible()
            (levelFragment as TransactionLevelFragment).comboMode = false
            (tickFragment as TransactionTickFragment).comboMode = false
            setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticList))
            (fragmentList[viewPager.currentItem] as? TransactionLevelFragment)?.updateMergeButtonText()
            (fragmentList[viewPager.currentItem] as? TransactionLevelFragment)?.initViewContent()
            TrackUtils.onAppBehavior("标的详情页", "行情Tab-买卖档明细分价综合屏按钮")
        } else {
            // Entering combo mode first broadcasts a refresh so the combo fragments load current
            // data.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_ON_REFRESH, true, viewPager.currentItem.toString()))
            comboView.visible()
            viewPagerView.gone()
            updateUsLv2Mask()
            (levelFragment as TransactionLevelFragment).comboMode = true
            (tickFragment as TransactionTickFragment).comboMode = true
            setIconRight2(ResourceUtil.getResIdByAttr(this, R.attr.icTransactionStatisticCombo))
            // An HK stock without HK Lv2 hides the combo depth pane, leaving ticks and
            // distribution.
            if (!AccountKernelModel.isHkQuoteLv2() && contract.isHk && contract.isStock) {
                levelFragment?.view?.gone()
            }
            TrackUtils.onAppBehavior("标的详情页", "行情Tab-买卖档明细分价独立显示按钮")
        }
        // Evaluated after the toggle, so the ask/bid widgets show only in combo mode and only for
        // US stocks.
        askBidPriceAmount.visibleOrGone(comboView.isShown && contract.isUs && contract.isStock)
        askBidBar.visibleOrGone(comboView.isShown && contract.isUs && contract.isStock)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The title is updated even when no detail is cached; the ask/bid widgets are fed only
        // when a detail exists, otherwise the handler returns early.
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDetailComplete()
                hideActionBarProgress()
                val stockDetail: StockDetail = QuoteModel.getStockDetail(contract.key)?:return
                // Futures use preClose as the reference price, and every other contract uses
                // adjPreClose.
                askBidPriceAmount.shimmer(stockDetail as StockMarket, if (stockDetail.isFuture) stockDetail.preClose else stockDetail.adjPreClose)
                askBidBar.setData(stockDetail.askSize, stockDetail.bidSize)
            }
        })
    }

    /**
     * Rebuilds the title bar from whichever detail is cached, preferring option detail over stock
     * detail. If neither exists, the icon still changes but the title text is left as it was.
     */
    protected fun onLoadStockDetailComplete() {
        val stockDetail = QuoteModel.getStockDetail(contract.key)
        val optionDetail = OptionModel.getOptionDetail(contract.key)
        if (contract.isWI) {
            val resId = UIUtils.getRegionImageRes(contract.region)
            ViewUtil.setTextViewDrawable(titleView, resId, 0)
            // Adds 20 dp for each of drawable slots 0 and 2 that is set, giving an offset of 0, 20
            // or 40 dp for the title.
            val drawableWidth = if (ViewUtil.hasTextViewDrawable(titleView, 0)) DensityUtil.dp2px(titleView.context, 20f) else 0
            val drawableRightWidth = if (ViewUtil.hasTextViewDrawable(titleView, 2)) DensityUtil.dp2px(titleView.context, 20f) else 0
            val wiDetail = WIModel.getWIDetail(contract.symbol)
            // The subtitle prefers the WIModel detail and falls back to the contract's own name
            // and symbol.
            val subtitle = if (wiDetail != null) wiDetail.nameAndSymbol else contract.nameAndSymbol
            setTitle(contract.nameCN, subtitle, drawableWidth + drawableRightWidth)
        } else {
            if (contract.isFuture) {
                ViewUtil.setTextViewDrawable(titleView, R.drawable.ic_region_future, 0)
            } else if (contract.isDigiccy) {
                ViewUtil.setTextViewDrawable(titleView, R.drawable.ic_region_digiccy, 0)
            } else {
                val resId = UIUtils.getRegionImageRes(contract.region)
                ViewUtil.setTextViewDrawable(titleView, resId, 0)
            }
            if (null != optionDetail) {
                val subtitle = optionDetail.getNameAndSymbol()
                // The title is cut with cutStringByLen at 22, and the title gets a fixed 15 dp
                // offset.
                val title = StringUtil.cutStringByLen(contract.getNameCN(), 22)
                setTitle(title, subtitle, DensityUtil.dp2px(titleView.context, 15f))
                setSubtitle(optionDetail.priceInfoString)
            } else if (stockDetail != null) {
                val subtitle = stockDetail.getNameAndSymbol()
                val title = StringUtil.cutStringByLen(contract.getNameCN(), 22)
                setTitle(title, subtitle, DensityUtil.dp2px(titleView.context, 15f))
                // For an IPO, the subtitle shows the last phase and the latest time instead of
                // price information.
                if (stockDetail.ipoDetail != null) {
                    setSubtitle(stockDetail.ipoDetail.lastPhaseString() + " " + stockDetail.latestTime)
                } else {
                    setSubtitle(stockDetail.priceInfoString)
                }
            }
        }
    }
}
