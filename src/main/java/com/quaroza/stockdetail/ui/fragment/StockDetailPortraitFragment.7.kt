package com.quaroza.stockdetail.ui.fragment

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import base.stock.data.config.ColorConfigs
import base.stock.tools.TimeUtil
import base.stock.tools.isVisible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.widget.FakeActionBar
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.StockDetailOptionFragment
import com.quaroza.option.ui.widget.OptionTabMoreItemView
import com.quaroza.quote.data.QuoteLogParam
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.quote.model.QuoteLogModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.interfaces.StockDetailOptionFragmentDisable
import com.quaroza.stock.navigation.IAStockNavigations
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.utils.StockDetailUIUtil

open class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener,
        AskBidPriceAmountView.OnClickAskOrBidListener {
    private lateinit var actionBar: FakeActionBar
    private lateinit var bottomActionBar: StockDetailBottomMenu
    private var contract: IBContract? = null
    private var stockDetail: StockDetail? = null
    private lateinit var quoteFragment: StockDetailQuoteFragment
    private var isShowPriceOnToolbar: Boolean = false
    private lateinit var topTabBar: StockInfoTabBar
    private var optionChainIsEmpty = false
    private var stockDetailOptionFragment: StockDetailOptionFragment? = null
    private var optionMoreTabContainer: OptionTabMoreItemView? = null
    private var quoteViewLog: QuoteLogParam.Item? = null

    private fun updateBottomCarouselVisible() {
        val isOptionTab = topTabBar.currentTab == StockInfoTabBar.TabType.OPTION
        StockDetailUIUtil.hasOptionPermission(stockDetail)
        // The bottom bar is hidden only while the option tab is showing a non-empty chain; on
        // every other tab, or when the chain is empty, it stays visible.
        bottomActionBar.visibleOrGone(!isOptionTab || optionChainIsEmpty)
        // The fractional-shares popup is only shown when the bar is visible, so it never shows
        // above a hidden bar.
        if (bottomActionBar.isVisible) {
            bottomActionBar.showFractionSharesPopWindow()
        }
    }

    private fun logTabSelectEvent() {
        trackStockDetailSwitch()
        logAppBehavior(getAppStatsTabName())
    }

    private fun logQuoteView() {
        // A pending quote-view entry is sent once and then cleared, so calling this again logs
        // nothing until a new entry is set.
        quoteViewLog?.let {
            QuoteLogModel.log(QuoteLogParam(listOf(it)))
            quoteViewLog = null
        }
    }

    /**
     * Tabs not listed here, such as PROFILE or OPTION, return null, and logAppBehavior then skips
     * tracking for them.
     */
    private fun getAppStatsTabName(): String? {
        when (topTabBar.currentTab) {
            StockInfoTabBar.TabType.QUOTE -> if (isIpo()) return "新股Tab" else return "行情Tab"
            StockInfoTabBar.TabType.FINANCE -> return "财务Tab"
            StockInfoTabBar.TabType.MATERIAL -> return "资料Tab"
            StockInfoTabBar.TabType.ABOUT -> return "关于Tab"
            StockInfoTabBar.TabType.CONSTITUENT -> return "成份股Tab"
            StockInfoTabBar.TabType.ETF_MATERIAL_US, StockInfoTabBar.TabType.ETF_MATERIAL -> return "资料Tab"
            StockInfoTabBar.TabType.FUTURE_MATERIAL -> return "合约资料Tab"
        }
        return null
    }

    private fun logAppBehavior(appBehaviorName: String?) {
        // A null or empty tab name records no behavior event.
        if (appBehaviorName != null && appBehaviorName.length > 0) {
            TrackUtils.onAppBehavior(AppBehaviorPropes(if (isIpo())
                "新股详情页" else "标的详情页", appBehaviorName).setParam1(contract?.symbol))
        }
    }

    /**
     * A non-IPO QUOTE tab reuses the single quoteFragment instance, while every other tab gets a
     * new fragment on each call.
     */
    fun initFragmentByTab(currentTabType: StockInfoTabBar.TabType): Fragment {
        return when (currentTabType) {
            StockInfoTabBar.TabType.QUOTE -> {
                if (isIpo()) {
                    StockDetailIpoFragment().apply {
                        this.setIpoDetail(this@StockDetailPortraitFragment.stockDetail?.ipoDetail)
                        val greyDetail = this@StockDetailPortraitFragment.stockDetail?.greyMarketDetail
                        this.setGreyDetail(greyDetail)
                        // Showing the share card needs a non-null contract whenever the IPO detail
                        // has grey-market data.
                        greyDetail?.let {
                            ICommunityNavigations.showIpoShareCardIfNeeded(
                                    this@StockDetailPortraitFragment.contract!!, it)
                        }
                    }
                } else {
                    quoteFragment
                }
            }
            StockInfoTabBar.TabType.FINANCE -> initFinanceTab()
            StockInfoTabBar.TabType.MATERIAL -> initMaterialTab()
            StockInfoTabBar.TabType.PROFILE -> initProfileTab()
            StockInfoTabBar.TabType.ABOUT -> StockDetailAboutFragment()
            StockInfoTabBar.TabType.CONSTITUENT -> StockDetailConstituentFragment()
            StockInfoTabBar.TabType.ETF_MATERIAL_US -> ETFMaterialFragment()
            StockInfoTabBar.TabType.ETF_MATERIAL -> ETFStockDetailMaterialFragment()
            StockInfoTabBar.TabType.FUTURE_MATERIAL -> FutureMaterialFragment()
            StockInfoTabBar.TabType.OPTION -> {
                if (StockDetailUIUtil.hasOptionPermission(stockDetail)) {
                    initStockOptionDetailFragment()
                } else {
                    StockDetailOptionFragmentDisable()
                }
            }
            StockInfoTabBar.TabType.WARRANTS -> HKStockDetailWarrantsFragment()
            StockInfoTabBar.TabType.ANALYSIS -> StockDetailAnalysisFragment()
            StockInfoTabBar.TabType.RELATIVE_FUTURE -> RelatedContractFragment()
            StockInfoTabBar.TabType.HK_INDEX_ANALYSIS -> HKIndexAnalysisFragment()
            StockInfoTabBar.TabType.ETF_ANALYSIS -> ETFAnalysisFragment()
            StockInfoTabBar.TabType.ETF_CONSTITUENT -> ETFConstituentFragment()
            StockInfoTabBar.TabType.COMPANY -> StockDetailCompanyFragment()
            StockInfoTabBar.TabType.FUND -> IAStockNavigations.getAStockFundMaterialFragment()
            StockInfoTabBar.TabType.FCN -> StockDetailFCNFragment()
            else -> StockDetailQuoteFragment()
        }
    }

    /**
     * Each call replaces both the option fragment and its more-items view. The click listener
     * reads the field, so clicks reach the most recently created fragment.
     */
    private fun initStockOptionDetailFragment(): StockDetailOptionFragment {
        stockDetailOptionFragment = StockDetailOptionFragment()
        optionMoreTabContainer = OptionTabMoreItemView(context!!)
        // The tour item is shown only when the detail is loaded and is not an index.
        if (stockDetail != null && stockDetail?.isIndex == false) {
            optionMoreTabContainer?.setTourVisible(View.VISIBLE)
        }

        optionMoreTabContainer!!.setOnMoreItemClickListener(object :
                OptionTabMoreItemView.OnMoreItemClickListener {
            override fun onMoreItemClickListener(itemId: Int, isSelect: Boolean) {
                if (itemId == R.id.op_tab_setting) {
                    stockDetailOptionFragment?.onMoreSettingClick()
                } else if (itemId == R.id.op_tab_lock) {
                    // The lock item leaves the menu open
                    stockDetailOptionFragment?.onLockTabClick(isSelect)
                    return
                } else if (itemId == R.id.op_tab_tourial) {
                    stockDetailOptionFragment?.onTourTabClick()
                }
                // The setting and tour items, and any other item id, close the menu after handling
                // the click.
                ViewUtil.dismissDialog(optionMoreTabContainer)
            }
        })
        return stockDetailOptionFragment!!
    }

    /**
     * Requires a non-null contract. CN contracts and digital currencies get their own material
     * fragments, and all other markets get the US material fragment.
     */
    private fun initMaterialTab(): BaseStockDetailFragment {
        return when {
            contract!!.isCn -> IAStockNavigations.getAStockDetailMaterialFragment()
            contract!!.isDigiccy -> DigiccyDetailMaterialFragment()
            contract!!.isUs || contract!!.isUk ||
                    contract!!.isHk ||
                    contract!!.isSi ||
                    contract!!.isAu -> USStockDetailMaterialFragment()
            else -> USStockDetailMaterialFragment()
        }
    }

    private fun initFinanceTab(): BaseStockDetailFragment {
        return when {
            contract!!.isCn -> {
                IAStockNavigations.getAStockDetailFinanceFragment()
            }
            else -> {
                CommonStockDetailFinanceFragment()
            }
        }
    }

    private fun initProfileTab(): BaseStockDetailFragment {
        return when {
            contract!!.isCn -> IAStockNavigations.getAStockDetailMaterialFragment()
            else -> USStockDetailMaterialFragment()
        }
    }

    private fun setToolbarSubtitle(useAnimation: Boolean) {
        // The two slide pairs run in opposite directions depending on whether the price or the
        // status is about to be shown.
        if (useAnimation) {
            if (isShowPriceOnToolbar) {
                actionBar.setSubtitleAnimation(R.anim.slide_bottom_in, R.anim.slide_up_out)
            } else {
                actionBar.setSubtitleAnimation(R.anim.slide_up_in, R.anim.slide_bottom_out)
            }
        } else {
            actionBar.clearSubtitleAnimation()
        }
        // With no detail loaded, the subtitle and its animation setting are left as they are.
        stockDetail?.let {
            if (isIpo()) {
                val detail = stockDetail?.greyMarketDetail
                if (detail != null) {
                    // The grey-market quote comes from the QuoteModel cache by contract key. The
                    // subtitle is blanked until that entry exists.
                    val greyDetail = QuoteModel.getGreyDetail(contract!!.key)
                    if (greyDetail != null) {
                        if (isShowPriceOnToolbar) {
                            actionBar.setSubtitle(greyDetail.priceInfoString)
                            setSubTitleIcon()
                        } else {
                            actionBar.setSubtitle(greyDetail.statusAndTime)
                        }
                    } else {
                        actionBar.setSubtitle("")
                    }
                } else {
                    val title = stockDetail?.ipoDetail?.getActionBarSubTitle(stockDetail?.latestTime)
                    actionBar.setSubtitle(title ?: "")
                }
            } else {
                if (isShowPriceOnToolbar) {
                    actionBar.setSubtitle(stockDetail!!.priceInfoString)
                    setSubTitleIcon()
                } else {
                    // Futures skip statusAndTime and take the zone-based branch below. A future
                    // with no zone id leaves the subtitle unchanged.
                    if (!TextUtils.isEmpty(stockDetail!!.statusAndTime) && !contract!!.isFuture) {
                        actionBar.setSubtitle(stockDetail!!.statusAndTime)
                        // Icon 0 clears the arrow, because status text has no price direction.
                        actionBar.setSubTitleIcon(0)
                        if (contract!!.isBond) {
                            actionBar.setTitleWidth(500f)
                        }
                    } else if (contract!!.isFuture &&
                            !TextUtils.isEmpty(FutureQuoteModel.getZoneId(stockDetail))) {
                        var marketStatus = FutureQuoteModel.getMarketStatus(contract)
                        // A market status on the detail itself overrides the status derived from
                        // the contract.
                        if (stockDetail!!.marketStatus != null) {
                            marketStatus = stockDetail!!.marketStatus
                        }
                        val time = TimeUtil.toString(stockDetail!!.quoteTime,
                                "MM/dd HH:mm:ss",
                                FutureQuoteModel.getZoneId(stockDetail))
                        // The result has the form "<status> 03/14 09:30:00 <zone>", with quoteTime
                        // formatted in the future's own zone.
                        actionBar.setSubtitle(marketStatus + " " + time + " " + FutureQuoteModel.getZone(
                                stockDetail))
                        actionBar.setSubTitleIcon(0)
                    }
                }
            }
        }
    }

    private fun setSubTitleIcon() {
        val stockDetail = stockDetail ?: return
        // For example, latestPrice 10.5 and preClose 10.0 give 0.5, so the up arrow is shown.
        // Equal prices fall through to no icon.
        if (stockDetail.latestPrice - stockDetail.preClose > 0) {
            // With the red-down preference the arrow colors swap, but the tint always comes from
            // the rise or down color config.
            if (KernelPrefs.isRedDown()) {
                actionBar.setSubTitleIcon(R.drawable.ic_arrow_green_up,
                        ColorConfigs.getRiseColor())
            } else {
                actionBar.setSubTitleIcon(R.drawable.ic_arrow_red_up,
                        ColorConfigs.getRiseColor())
            }
        } else if (stockDetail.latestPrice - stockDetail.preClose < 0) {
            if (KernelPrefs.isRedDown()) {
                actionBar.setSubTitleIcon(R.drawable.ic_arrow_red_down,
                        ColorConfigs.getDownColor())
            } else {
                actionBar.setSubTitleIcon(R.drawable.ic_arrow_green_down,
                        ColorConfigs.getDownColor())
            }
        } else {
            actionBar.setSubTitleIcon(0)
        }
    }

}
