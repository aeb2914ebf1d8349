/*
 * Builds the shortcut grid of market feature entrances shown in a ViewPager, five per page, and
 * sends each tap to a feature screen, usually with a tracking event. getList picks a starting
 * entrance list from the trade mode, the viewed region and the user's region code. listByConfig
 * then prunes that list by config flags, feature switches and account permissions. The result is
 * stored in list once, when the adapter is built. getCount and createPager page through list,
 * every item view shares this adapter as its click listener, and option-rank taps only navigate
 * after setMarketDataSet has supplied a dataset.
 */
package com.quaroza.quote.ui.marketadpter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space

import androidx.viewpager.widget.PagerAdapter

import base.stock.consts.AppBehaviorCons
import base.stock.data.Region
import base.stock.tools.unwrapTigerContext
import base.stock.tools.Volatiles

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.ui.stockPackage.activity.PackageETFMallActivity
import com.quaroza.quote.ui.stockPackage.fragment.CommonRankListFragment
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.navigation.IHKBrokerNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.IStockRINavigations

import kotlin.math.ceil

class EntrancePagerAdapter(
        var region: Region
) : PagerAdapter(), View.OnClickListener {
    /**
     * Filled once from listByConfig at construction and never reassigned here, so later changes to
     * region, config or account state do not reach the pages until a new adapter is built.
     */
    private var list: MutableList<Entrance> = listByConfig
    /**
     * Number of entrances per page; getCount and createPager both divide the list by it, so
     * changing it changes the paging and the spacer layout together.
     */
    private val size = 5
    /**
     * Only the OPTION_RANK click reads this; while it is null, tapping that entrance does nothing.
     */
    private var marketDataset: MarketDataset? = null

    /**
     * Has no effect on the views already built; it only changes what a later option-rank tap can
     * find.
     */
    fun setMarketDataSet(marketDataset: MarketDataset?) {
        this.marketDataset = marketDataset
    }

    /**
     * Rebuilds the filtered list with the current region and account state and compares only its
     * size with list. Two lists of equal length but different entries therefore still read as
     * unchanged.
     */
    val isDateChanged: Boolean
        get() = listByConfig.size != list.size

    /**
     * Each read builds a fresh list with getList and then removes entries the user may not see.
     * The order of the remaining entries is kept. Because IPO can be removed by two separate
     * checks, either one is enough to hide it.
     */
    private val listByConfig: MutableList<Entrance>
        get() {
            val list = getList()
            // IPO is kept when the config shows the hot-IPO item or when the account is an
            // investor; it is dropped only when both are false.
            if (!ConfigModel.isShow("discover_hot_ipo") && !AccountKernelModel.getInstance().isInvestor) {
                list.remove(Entrance.IPO)
            }
            // RI is dropped if the account lacks that service, if isTBMS is set while viewing HK,
            // or if contra trading is in use while viewing US or HK. Kotlin's && binds tighter
            // than ||, so each line of the condition is its own case.
            if (!KernelService.stockRIService.isAccountSupportStockRI() ||
                            KernelService.tradeService.isTBMS && region.isHk ||
                            (region.isUs || region.isHk) && KernelService.tradeService.isUsingContra) {
                list.remove(Entrance.RI)
            }
            // For example, an HK view with only isUsOption true gives hkOption false and usOption
            // false, so OPTION_RANK is removed.
            val hkOption = region.isHk && (AccountKernelModel.getInstance().isHkOptionLv1 || AccountKernelModel.getInstance().isHkOptionLv2)
            val usOption = region.isUs && AccountKernelModel.getInstance().isUsOption
            if (!hkOption && !usOption) { // 期权分层, 单独权限控制 // 根据权限控制
                list.remove(Entrance.OPTION_RANK)
            }
            // These feature switches each hide one entrance. The pairs are: CandlestickTechHide
            // removes SIMILAR_STOCK, and SimilarCandlestickHide removes STOCK_PREDICT.
            if (FeaturesConfigModel.isTrue("IPOHide")) {
                list.remove(Entrance.IPO)
            }
            if (FeaturesConfigModel.isTrue("CandlestickTechHide")) {
                list.remove(Entrance.SIMILAR_STOCK)
            }
            if (FeaturesConfigModel.isTrue("SimilarCandlestickHide")) {
                list.remove(Entrance.STOCK_PREDICT)
            }
            if (FeaturesConfigModel.isTrue("TigerLabHide")) {
                list.remove(Entrance.TIGER_EXPERIMENTAL)
            }
            if (FeaturesConfigModel.isTrue("BondEntryHide")) {
                list.remove(Entrance.BOND)
            }
            if (FeaturesConfigModel.isTrue("ScreenerHide")) {
                list.remove(Entrance.STOCK_ADVISOR)
            }
            return list
        }

    /**
     * Returns the starting, unfiltered order of entrances; listByConfig removes items from it, so
     * each branch must return a new mutable list.
     */
    private fun getList(): MutableList<Entrance> {
        // In trade-up mode only a US view gets entrances (IPO and RI); any other region gets an
        // empty list, which makes getCount return zero.
        return if (KernelService.androidService.isTradeUp) {
            if (region.isUs) {
                mutableListOf(Entrance.IPO, Entrance.RI)
            } else {
                arrayListOf()
            }

        } else {
            // A tourist account has no account region, so the device location code is used in its
            // place.
            val regionCode = if (AccountKernelModel.isTouristAccount()) {
                Volatiles.getLocation()
            } else {
                Volatiles.getRegion()
            }
            // 默认使用客户的region
            if (region.isHk) {
                // An unknown or empty region code falls to the else branch, which still yields the
                // full HK set in its default order.
                when (regionCode) {
                    "SGP" -> {
                        // This return leaves getList at once; it has the same effect as the value
                        // of the when. CONTRA_TRADING_RANK is added only when isTBSG and the
                        // contra-account check are both true.
                        return if (Volatiles.isTBSG() && AccountKernelModel.isContraAccount()) {
                            mutableListOf(Entrance.FUND_ANALYSIS, Entrance.OPTION_RANK,
                                    Entrance.RI, Entrance.ETF_MALL, Entrance.CONTRA_TRADING_RANK, Entrance.VALUATION_ANALYSIS, Entrance.IPO, Entrance.SHORT_STATISTICS, Entrance.SEAT_TRACKING, Entrance.STOCK_ADVISOR, Entrance.REPORT_DIVIDEND)
                        } else {
                            mutableListOf(Entrance.FUND_ANALYSIS, Entrance.OPTION_RANK,
                                    Entrance.RI, Entrance.ETF_MALL, Entrance.VALUATION_ANALYSIS, Entrance.IPO, Entrance.SHORT_STATISTICS, Entrance.SEAT_TRACKING, Entrance.STOCK_ADVISOR, Entrance.REPORT_DIVIDEND)
                        }
                    }
                    "CHN" -> {
                        mutableListOf(Entrance.IPO, Entrance.OPTION_RANK, Entrance.RI, Entrance.ETF_MALL, Entrance.VALUATION_ANALYSIS, Entrance.SHORT_STATISTICS, Entrance.FUND_ANALYSIS, Entrance.SEAT_TRACKING, Entrance.STOCK_ADVISOR, Entrance.REPORT_DIVIDEND)
                    }
                    "HKG" -> {
                        mutableListOf(Entrance.IPO, Entrance.OPTION_RANK, Entrance.RI, Entrance.ETF_MALL, Entrance.VALUATION_ANALYSIS, Entrance.SHORT_STATISTICS, Entrance.FUND_ANALYSIS, Entrance.SEAT_TRACKING, Entrance.STOCK_ADVISOR, Entrance.REPORT_DIVIDEND)
                    }
                    "AUS" -> {
                        mutableListOf(Entrance.VALUATION_ANALYSIS, Entrance.OPTION_RANK, Entrance.RI, Entrance.ETF_MALL, Entrance.SHORT_STATISTICS, Entrance.FUND_ANALYSIS, Entrance.IPO, Entrance.STOCK_ADVISOR, Entrance.SEAT_TRACKING, Entrance.REPORT_DIVIDEND)
                    }
                    "NZL" -> {
                        mutableListOf(Entrance.VALUATION_ANALYSIS, Entrance.OPTION_RANK, Entrance.RI, Entrance.ETF_MALL, Entrance.FUND_ANALYSIS, Entrance.SHORT_STATISTICS, Entrance.IPO, Entrance.SEAT_TRACKING, Entrance.STOCK_ADVISOR, Entrance.REPORT_DIVIDEND)
                    }
                    else -> {
                        mutableListOf(Entrance.IPO, Entrance.OPTION_RANK, Entrance.RI, Entrance.ETF_MALL, Entrance.VALUATION_ANALYSIS, Entrance.SEAT_TRACKING, Entrance.FUND_ANALYSIS, Entrance.SHORT_STATISTICS, Entrance.STOCK_ADVISOR, Entrance.REPORT_DIVIDEND)
                    }
                }
            } else {
                // The non-HK lists add trading-hour, overnight, bond, lab, ETF and prediction
                // entrances. They also leave out the HK-only ones such as SEAT_TRACKING,
                // FUND_ANALYSIS and ETF_MALL.
                val result = when (regionCode) {
                    "SGP" -> {
                        if (Volatiles.isTBSG() && AccountKernelModel.isContraAccount()) {
                            mutableListOf(Entrance.TIGER_EXPERIMENTAL, Entrance.HOUR_TRADING_RANK, Entrance.OVER_NIGHT_RANK, Entrance.OPTION_RANK,
                                    Entrance.RI, Entrance.BOND, Entrance.CONTRA_TRADING_RANK, Entrance.VALUATION_ANALYSIS, Entrance.IPO, Entrance.REPORT_DIVIDEND,
                                    Entrance.STOCK_ADVISOR, Entrance.SIMILAR_STOCK, Entrance.HOT_ETF, Entrance.STOCK_PREDICT)
                        } else {
                            mutableListOf(Entrance.TIGER_EXPERIMENTAL, Entrance.HOUR_TRADING_RANK, Entrance.OVER_NIGHT_RANK, Entrance.OPTION_RANK,
                                    Entrance.RI, Entrance.BOND, Entrance.VALUATION_ANALYSIS, Entrance.IPO, Entrance.REPORT_DIVIDEND,
                                    Entrance.STOCK_ADVISOR, Entrance.SIMILAR_STOCK, Entrance.HOT_ETF, Entrance.STOCK_PREDICT)
                        }
                    }
                    "CHN" -> {
                        mutableListOf(Entrance.IPO, Entrance.HOUR_TRADING_RANK, Entrance.OVER_NIGHT_RANK, Entrance.OPTION_RANK, Entrance.RI,
                                Entrance.BOND, Entrance.VALUATION_ANALYSIS, Entrance.TIGER_EXPERIMENTAL, Entrance.REPORT_DIVIDEND,
                                Entrance.STOCK_ADVISOR, Entrance.SIMILAR_STOCK, Entrance.HOT_ETF, Entrance.STOCK_PREDICT)
                    }
                    "HKG" -> {
                        mutableListOf(Entrance.VALUATION_ANALYSIS, Entrance.HOUR_TRADING_RANK, Entrance.OVER_NIGHT_RANK, Entrance.OPTION_RANK,
                                Entrance.RI, Entrance.BOND, Entrance.TIGER_EXPERIMENTAL, Entrance.IPO, Entrance.REPORT_DIVIDEND,
                                Entrance.STOCK_ADVISOR, Entrance.SIMILAR_STOCK, Entrance.HOT_ETF, Entrance.STOCK_PREDICT)
                    }
                    "AUS" -> {
                        mutableListOf(Entrance.VALUATION_ANALYSIS, Entrance.HOUR_TRADING_RANK, Entrance.OVER_NIGHT_RANK, Entrance.OPTION_RANK,
                                Entrance.RI, Entrance.BOND, Entrance.TIGER_EXPERIMENTAL, Entrance.IPO, Entrance.REPORT_DIVIDEND,
                                Entrance.STOCK_ADVISOR, Entrance.SIMILAR_STOCK, Entrance.HOT_ETF, Entrance.STOCK_PREDICT)
                    }
                    "NZL" -> {
                        mutableListOf(Entrance.VALUATION_ANALYSIS, Entrance.HOUR_TRADING_RANK, Entrance.OVER_NIGHT_RANK, Entrance.OPTION_RANK,
                                Entrance.RI, Entrance.BOND, Entrance.IPO, Entrance.TIGER_EXPERIMENTAL, Entrance.REPORT_DIVIDEND,
                                Entrance.STOCK_ADVISOR, Entrance.SIMILAR_STOCK, Entrance.HOT_ETF, Entrance.STOCK_PREDICT)
                    }
                    else -> {
                        // The fallback list has no BOND entrance, unlike the named region codes
                        // above.
                        mutableListOf(Entrance.IPO, Entrance.HOUR_TRADING_RANK, Entrance.OVER_NIGHT_RANK, Entrance.OPTION_RANK, Entrance.RI,
                                Entrance.VALUATION_ANALYSIS, Entrance.REPORT_DIVIDEND, Entrance.HOT_ETF, Entrance.TIGER_EXPERIMENTAL,
                                Entrance.STOCK_ADVISOR, Entrance.STOCK_PREDICT, Entrance.SIMILAR_STOCK)
                    }
                }

                result
            }
        }
    }

    /**
     * Rounds up so a partly filled last page still counts. For example, 12 entrances give ceil(12
     * / 5) = 3 pages, and 0 entrances give 0 pages.
     */
    override fun getCount(): Int {
        return ceil(list.size.toFloat() / size).toInt()
    }

    /**
     * The object returned by instantiateItem is the page view itself, so it can be cast back and
     * removed directly.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * The page view doubles as the key object, which is why isViewFromObject compares by identity.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val view = createPager(context, position)
        container.addView(view)
        return view
    }

    /**
     * Lays out one page as a horizontal row of up to size entrance views, with weighted spacers
     * that share out the free width.
     */
    private fun createPager(context: Context, position: Int): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.layoutParams = ViewGroup.LayoutParams(-1, -1)
        layout.gravity = Gravity.TOP
        // Page 2 with 12 entrances uses indices 10 and 11, then stops at index 12 because it is
        // past the end of list.
        for (i in 0 until size) {
            val index: Int = position * size + i
            if (index >= list.size) {
                break
            }
            val entrance = list[index]
            val view = entrance.createItemView(context)
            view.setOnClickListener(this)
            layout.addView(view)
            // A spacer follows every item except the one in the fifth slot. A short last page
            // therefore ends with a trailing spacer, and its items stay spread as on a full page.
            if (i < size - 1) {
                val param: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, -1)
                param.weight = 1f
                val space = Space(context)
                space.layoutParams = param
                layout.addView(space)
            }
        }
        return layout
    }

    /**
     * Acts only when the tapped view carries an Entrance tag. Most branches open a screen and then
     * log a tracking event keyed by the region's tab.
     */
    override fun onClick(v: View?) {
        val tag = v?.getTag()
        // A null view or a tag of any other type is ignored silently, so item views must carry
        // their Entrance as the tag.
        if (v == null || tag !is Entrance) {
            return
        }
        when (tag) {
            Entrance.IPO -> {
                Navigations.startIpoHome(v.context, region)
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "市场_新股认购")
            }
            Entrance.VALUATION_ANALYSIS -> {
                Navigations.startComprehensiveValuation(v.context)
                val mainType = AppBehaviorCons.Type.getTabByRegion(region)
                TrackUtils.onAppBehavior(mainType, "估值分析-" + mainType)
            }
            Entrance.SEAT_TRACKING -> {
                IHKBrokerNavigations.startBrokerHoldPage(v.context)
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "市场_席位追踪")
            }
            Entrance.FUND_ANALYSIS -> {
                Navigations.startFundAnalysisPage(v.context)
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "市场_资金分析")
            }
            Entrance.SHORT_STATISTICS -> {
                val ibContract = QuotePrefs.getLastShortSearch()
                Navigations.startShortAnalysisPage(v.context, ibContract, 1) // 恢复上次搜索的contract, 如果之前没有, 即为null
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "市场_做空统计")
            }
            Entrance.REPORT_DIVIDEND -> {
                IDiscoveryNavigations.startCalendarSecondActivity(v.context, "day")
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "市场_财报/分红")
            }
            Entrance.STOCK_ADVISOR -> {
                IDiscoveryNavigations.startStrategyListActivity(v.context, "行情页")
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "市场_选股器")
            }
            Entrance.TIGER_EXPERIMENTAL -> {
                IDiscoveryNavigations.startQuantitativeStrategyListPage(v.context)
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "老虎实验室")
            }
            Entrance.HOUR_TRADING_RANK -> {
                Navigations.starHourTradingRankActivity(v.context)
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "盘前盘后榜")
            }
            Entrance.HOT_ETF -> {
                Navigations.startETFPackageList(v.context)
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "热门ETF-美股")
            }
            Entrance.STOCK_PREDICT -> {
                IDiscoveryNavigations.startStockPredictList(v.context)
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "市场_相似K线")
            }
            Entrance.SIMILAR_STOCK -> {
                // Here the tracking event is sent before the navigation call, in the reverse order
                // of the other branches.
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "市场_K线形态选股")
                IDiscoveryNavigations.startStockSelectionListPage(v.context)
            }
            Entrance.OPTION_RANK -> {
                // Takes the first topic whose type matches optionRanking, ignoring case. If there
                // is no dataset or no matching topic, the tap does nothing and no event is logged.
                var topic: MarketDataset.Topic? = null
                marketDataset?.let {
                    for (temp in it.getTopics()) {
                        if ("optionRanking".equals(temp.type, true)) {
                            topic = temp
                            break
                        }
                    }
                    topic?.let { it ->
                        Navigations.startOptionRankPage(v.context, region, it, 1)
                        TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "市场_期权_进入期权页面")
                    }
                }
            }
            Entrance.RI -> { // 查找宿主Activity, 用于页面位置埋点
                var contextWrapper: Context? = unwrapTigerContext(v.context)
                var activity: Activity? = null
                // Walks down the chain of wrapped contexts, unwrapping each level, until it
                // reaches an Activity. It stops early at a context that is not a ContextWrapper,
                // and then activity stays null.
                while (contextWrapper != null) {
                    if (contextWrapper is Activity) {
                        activity = contextWrapper
                        break
                    } else {
                        val baseContext = (contextWrapper as? ContextWrapper)?.baseContext ?: break
                        contextWrapper = unwrapTigerContext(baseContext)
                    }
                }
                activity?.let {
                    // The page position label is set before navigation starts; when no Activity
                    // was found it is skipped, but the RI home page still opens.
                    TrackPageUtils.setPagePosition(it, { if (region.isHk) "港股定投按钮" else "美股定投按钮" })
                }
                IStockRINavigations.startStockRIHomePage(v.context)
                // A region that is neither US nor HK opens the page but logs no click event.
                if (region.isUs) {
                    TrackUtils.onActionClick("行情页", "美股定投按钮")
                } else if (region.isHk) {
                    TrackUtils.onActionClick("行情页", "港股定投按钮")
                }
            }
            Entrance.BOND -> {
                // This entrance, like OVER_NIGHT_RANK below, navigates without sending any
                // tracking event.
                IQuoteNavigations.startBondZoneActivity(v.context)
            }
            Entrance.ETF_MALL -> {
                Navigations.startActivity(v.context, Intent(v.context, PackageETFMallActivity::class.java))
                TrackUtils.onActionClick("HK首页", "ETF Mall图标")
            }
            Entrance.OVER_NIGHT_RANK -> {
                Navigations.starOverNightRankActivity(v.context)
            }
            Entrance.CONTRA_TRADING_RANK -> {
                Navigations.starContraTradingRankActivity(v.context, CommonRankListFragment.RankType.CONTRA_TRADING.type, region)
                // The track sign depends only on whether the region is US; every other region gets
                // the second value.
                val trackSign = if (region.isUs) "aquote.b14640.c16084.behavior.action" else "aquote.b14643.c16086.behavior.action"
                TrackUtils.onActionClick(AppBehaviorCons.Type.getTabByRegion(region), "Contra Trading", mapOf("requirement_id" to 221, "track_sign" to trackSign))

            }
            else -> {
            }
        }
    }

    /**
     * Pairs each page with the view that instantiateItem returned; any other object is treated as
     * a different page.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
