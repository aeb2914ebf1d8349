/*
 * Collects the navigation calls for discovery screens: most methods take a Context and open a
 * page, a few return Fragments for embedding, and two build or configure calendar UI pieces. The
 * companion object implements the interface by delegating every call to whatever initInterface
 * returns for this interface's class, so callers write IDiscoveryNavigations.startX(...) without
 * holding an instance. The companion also carries const values: two Int type codes, three
 * event-type strings and three fragment type ids. The fragment ids are tied to getFragmentByType
 * through the FragmentTypeId annotation.
 */
package com.quaroza.stock.navigation

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.IntDef
import androidx.fragment.app.Fragment
import base.stock.data.Region
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.discovery.CalendarSecondListData
import com.quaroza.kernel.data.discovery.HomeCalendarPeriod
import com.quaroza.kernel.data.discovery.ScreenerStrategy
import com.quaroza.kernel.initInterface
import com.quaroza.stock.ui.widget.BaseDropdownPopupWindow

interface IDiscoveryNavigations {
    fun startUnusualOptionDesPage(context: Context)


    fun startWatchTopListPage(context: Context?)
    fun startUnusualOptionPage(context: Context?)

    /**
     * 美股热门标的股列表页
     */
    fun startHotStockListPage(context: Context?)

    fun startUnusualStockListPage(context: Context?, position: Int)


    fun startEtfHoldinsActivity(context: Context?, symbol: String?, region: String?)

    /**
     * Takes the theme as one String, while the overload below takes description, picture URL,
     * symbol and name separately; Kotlin picks the overload by argument count.
     */
    fun startThemeInvestDetail(context: Context?, themeInvestData: String?)
    fun startThemeInvestDetail(context: Context?, description: String?, pic_url: String?, symbol: String?, name: String?)
    fun startThemeInvest(context: Context?)

    fun startRecentTradeListPage(context: Context?, strategyJson: String?, type: String?)

    fun startHotTradeRankList(context: Context?, position: Int)

    /**
     * The two overloads differ only in isSameCap, so callers that have no value for it use the
     * shorter form below.
     */
    fun startSimilarStockDetailPage(context: Context?, contract: IBContract?, startTime: Long, endTime: Long, dayNum: Int, isSameCap: Boolean)
    fun startSimilarStockDetailPage(context: Context?, contract: IBContract?, startTime: Long, endTime: Long, dayNum: Int)

    fun startHotStockActivity(context: Context?)

    fun startHotTagDetailPage(context: Context?, id: String?)

    fun startHotThemesActivity(context: Context, name: String, componentName: String)

    fun startGlobalETFActivity(context: Context, market: String)

    /**
     * One overload takes no screener data and the other takes a nullable string, so callers
     * without screener data can omit it.
     */
    fun startCustomScreenerActivity(context: Context?)
    fun startCustomScreenerActivity(context: Context?, customScreenerJson: String?)

    //股票打分榜
    fun startStockPredictList(context: Context)

    fun startStockPredictionDetailPage(context: Context, contract: IBContract)

    fun startProfitTradeListPage(context: Context?, strategyJson: String?)

    fun startQuantitativeStrategyPage(context: Context?, code: String?)

    fun startStrategyList2Activity(context: Context, typeStock: Int, discoveryPage: String)

    fun startPeriodicalListSettings(context: Context?, region: Region?)

    /**
     * Kotlin callers may leave out eventType, and the declared default is then used.
     */
    fun startCalendarSecondActivity(context: Context?, calendarType: String, eventType: String = "")

    fun startEconomyCalendarThirdActivity(context: Context?, startDate: String?, dimension: String?, category: String?, regions: ArrayList<String>?, stars: ArrayList<Int>?, watchlistFlag: Boolean, items: ArrayList<String>?)

    fun startEconomyCalendarDetailActivity(context: Context?, id: String?)

    fun startEconomyCalendarPage(context: Context?)

    fun startEconomyInterpretationActivity(context: Context, url: String)

    fun startFinanceCalendarPage(context: Context, days: String)

    fun getFragmentByType(@FragmentTypeId typeId: Int, position: Int): Fragment

    fun getDiscoveryHomeFragment(position: Int): Fragment

    /**
     * 异动榜列表
     */
    fun startActiveStockListPage(context: Context?, region: Region?)

    fun startAdvisorIndexRankListPage(context: Context?, markets: List<String>?, type: String?, position: Int)


    fun startClassicFormHistoryPage(context: Context?, classicFormJson: String?, region: String?)

    fun startClassicFormPage(context: Context?, classicFormJson: String?, region: String?)

    fun startClassicFormListPage(context: Context?, selectedIndex: Int)

    fun startQuantitativeStrategyListPage(context: Context?)


    fun startStrategyListActivity(context: Context?, page: String)

    /**
     * Has the same parameters as startOptStrategyResultActivity below; the parameter named it
     * carries a ScreenerStrategy, and isUSMarket is a plain flag.
     */
    fun startStrategyResultActivity(context: Context, it: ScreenerStrategy, isUSMarket: Boolean)

    fun startOptStrategyResultActivity(context: Context, it: ScreenerStrategy, isUSMarket: Boolean)

    fun startOptionDisableActivity(context: Context)

    fun startCustomScreenerOptionActivity(context: Context?, customScreenerJson: String?)

    fun startPeriodicalListPage(context: Context?)

    fun startStockSelectionListPage(context: Context?)

    fun startCustomQuoteLandscapePage(context: Context?, customScreenerJson: String?)

    fun startCustomScreenerResultPage(context: Context?, toJson: String?)

    fun startStockPeriodSelectActivity(context: Context?, contract: IBContract?)

    /**
     * Takes the starting tab as an Int, while the TabAll variant below takes only a nullable
     * Context.
     */
    fun startIpoCalendarActivity(context: Context, defaultTab: Int)
    fun startIpoCalendarActivityTabAll(context: Context?)

    fun showCalendarIcon(activity: Activity, calendar: CalendarSecondListData, addCalendarView: ImageView, addCalendarContainer: FrameLayout, showCalendar: Boolean)

    /**
     * The returned dropdown is typed to HomeCalendarPeriod, the same type as the elements of
     * toList and the listener's argument.
     */
    fun makeHomeCalendarPopWindow(context: Context, toList: List<HomeCalendarPeriod>,
                                  index: Int,
                                  listener: (HomeCalendarPeriod) -> Unit
    ): BaseDropdownPopupWindow<HomeCalendarPeriod>

    /**
     * Besides delegating, the companion holds the constants below, so callers read them as
     * IDiscoveryNavigations.TYPE_STOCK and so on.
     */
    companion object : IDiscoveryNavigations by initInterface(IDiscoveryNavigations::class.java) {
        const val TYPE_STOCK = 0
        const val TYPE_OPTION = 1


        const val EVENT_TYPE_ECONOMIC = "Economic"
        const val EVENT_TYPE_EARNINGS = "Earnings"
        const val EVENT_TYPE_DIVIDED = "Divided"

        // The values are 1 to 3, and 0 is not among them, so passing a zero Int fails the
        // FragmentTypeId check.
        const val TypeCalendarFragment = 1
        const val TypeOpportunityFragment = 2
        const val TypeDiscoveryHotFragment = 3

        // RUNTIME retention keeps the annotation readable by reflection, while the @IntDef
        // restriction itself is only checked by Lint.
        @IntDef(TypeCalendarFragment, TypeOpportunityFragment, TypeDiscoveryHotFragment)
        @Retention(AnnotationRetention.RUNTIME)
        annotation class FragmentTypeId
    }
}
