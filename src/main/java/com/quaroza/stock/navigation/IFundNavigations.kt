/*
 * Declares the fund module's navigation contract: methods that either return a Fragment for the
 * caller to place or open a page from the given context or activity with the identifiers that page
 * needs. Callers reach an implementation through the companion object, which forwards every member
 * by Kotlin interface delegation to whatever initInterface returns for this interface's class.
 * Code can therefore call IFundNavigations.startFundHomePage(ctx) without holding an instance.
 * Default argument values declared here are the ones every implementation inherits, because
 * overriding members cannot redeclare them.
 */
package com.quaroza.stock.navigation

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.quaroza.kernel.initInterface
import com.quaroza.stock.utils.NonProguard

interface IFundNavigations {
    /**
     * The create methods take no context and open nothing themselves; attaching the returned
     * Fragment to a container is left to the caller.
     */
    fun createFundHomeFragment(): Fragment

    fun createMainWealthFragment(): Fragment

    fun createOmnibusFundTradeFragment(): Fragment

    fun startFundCompareDetailPage(context: Context?)

    fun startFundHomePage(context: Context?)

    fun startFundHomeActivity(context: Context?)

    fun startFundTradePage(context: Context?, code: String, currency: String, buyIn: Boolean)

    /**
     * Same as the four-argument form plus an amount; this signature puts no bound on its range or
     * sign.
     */
    fun startFundTradePage(context: Context?, code: String, currency: String, buyIn: Boolean, amount: Double)

    fun startFundRspTradePage(context: Context?, code: String?, currency: String, name: String?)

    /**
     * Kotlin chooses between this and the next overload by the second argument's type. An Int
     * selects this productId form, while a String or a null literal selects the code form, because
     * Int here is not nullable. Omitted subTab becomes "", not null.
     */
    fun startFundDetailPage(context: Context?, productId: Int, subTab: String? = "")

    /**
     * Called with only context and code, currency and subTab both fall back to "".
     */
    fun startFundDetailPage(context: Context?, code: String?, currency: String? = "", subTab: String? = "")

    fun startFundDetailPageWithSymbol(context: Context?, symbol: String?, subTab: String? = "")

    /**
     * 智能组合交易
     */
    fun startFundPortfolioTradePage(context: Context?, code: String, currency: String)

    fun startFundPortfolioTradePage(context: Context?, code: String, currency: String, buyIn: Boolean, amount: Double)

    /**
     * 5星级
     */
    fun startFundRankListFiveStars(context: Context?)

    /**
     * 按机构名称榜单
     */
    fun startFundRankListByHouses(context: Context?, houses: ArrayList<Int>)

    /**
     * 按时间段排行
     */
    fun startFundRankListByPeriod(context: Context?, period: String?)

    /**
     * 基金交易记录
     */
    fun startFundTradeRecordPage(context: Context?)

    /**
     * 基金持仓
     */
    fun startFundHoldingPage(context: Context?)

    fun startFundStarterPackPage(context: Context?)

    fun startFundRankListPage(context: Context?)

    fun startFundRankListForResult(activity: Activity, code: String?, rate: Double)

    /**
     * RSP定投
     */
    fun startFundRspReinvestPage(context: Context?, code: String?, currency: String, id: Int, name: String?, orderId: Long)

    /**
     * 定投详情
     */
    fun startFundRspDetailPage(context: Context?, id: Long)

    /**
     * 编辑定投
     */
    fun startFundRspEditPage(context: Context?, rspId: Long)

    /**
     * Brands
     */
    fun startFundBrandPage(context: Context?)

    fun startFundBrandPage(context: Context?, brandId: Long)

    fun startFundCkaPage(context: Context?, customerId: String?)

    fun startFundMarketListPage(context: Context?, type: Int, name: String?)

    fun startFundOpenAccountPage(activity: Activity?, customerId: String?)

    fun startFundTspSelectForResult(activity: Activity, rate: Double, selectedCode: String?)

    fun start7DayAnnualizedHistoryPage(context: Context?, code: String, currency: String, type: String?)

    fun startNetHistoryPage(context: Context?, symbol: String, currency: String, type: String?)

    fun startReportAndDividendPage(context: Context?, symbol: String, isDividend: Boolean)

    fun startFundCompareListLandscape(context: Context?)

    fun startFundCompareChartLandscape(context: Context?)

    /**
     * Ten positional parameters include adjacent values of one type (symbol and code, then three
     * Booleans), so passing them by name keeps a call from silently swapping values.
     */
    fun startFundEvaluationPage(
            activity: Activity?, symbol: String?, code: String?,
            productId: Long, fundName: String?, riskRatingValue: Int, customerId: String?, rsp: Boolean, isPortfolio: Boolean, isTsp: Boolean)

    /**
     * Unlike most start methods here, this one requires a non-null Context; subType and period
     * default to "".
     */
    fun startHomeRankList(context: Context, type: String, subType: String? = "", period: String? = "")

    fun startFundRankListPage(context: Context?, name: String?, code: String?)

    /**
     * Overloads add tab and then clearTop; which values the shorter forms imply is decided by the
     * implementation.
     */
    fun startFundTspHistoryPage(context: Context?)

    fun startFundTspHistoryPage(context: Context?, tab: Int)

    fun startFundTspHistoryPage(context: Context?, tab: Int, clearTop: Boolean)

    fun startFundTspZonePage(context: Context?)

    fun createFundOrdersFragment(): Fragment

    fun startFundPositionIncomePage(context: Context?)

    fun startFundTspRankListPage(context: Context?)

    fun startFundTspDetailPage(context: Context?, id: Long)

    fun startFundTspTradePage(context: Context?)

    fun startFundTspModifyPage(context: Context?, id: Long)

    /**
     * This overload and the next differ only in the third argument's type, so an Int chooses
     * fromPage and a Boolean chooses clearTop.
     */
    fun startFundTspDetailPage(context: Context?, id: Long, fromPage: Int)

    fun startFundTspDetailPage(context: Context?, id: Long, clearTop: Boolean)

    fun startTopFundRankPage(context: Context?, type: String?)

    fun startFundAllFunctionPage(context: Context?)

    fun startFundTradeRulePage(context: Context?, license: String?, symbol: String?, urlRef: String?)

    fun startFundComparePage(context: Context?)

    /**
     * 基金持仓日收益
     */
    fun startFundDailyPositionIncomePage(context: Context?, symbol: String? = "", currency: String? = "", name: String? = "")

    fun startTigerVaultPage(context: Context?)

    fun startTigerVaultAutoSweepPage(context: Context?, isSetUp: Boolean)

    fun startFundGeographicalTopicPage(context: Context?)

    fun startFundSectorTopicPage(context: Context?)

    fun startFundBrandFilterPage(context: Context?)

    fun startFundMyRspPage(context: Context?)

    fun startFundMyRspPage(context: Context?, tab: Int)

    /**
     * These defaults are null, unlike the "" defaults used elsewhere in this interface.
     */
    fun startTBSGFundTradeRecordPage(context: Context?, tabIndex: Int? = null, symbol: String? = null)

    fun startTBSGFundOrderDetailPage(context: Context?, orderId: String)

    /**
     * Its only member is an extension property declared as an interface member, so it can be read
     * or set only where a FundHomeExtra instance is in scope as dispatch receiver, for example
     * inside with(extra) { extra.extraFromDiscover = true }. Being Boolean?, it can also hold
     * null.
     */
    interface FundHomeExtra : NonProguard {
        var FundHomeExtra.extraFromDiscover: Boolean?
    }

    /**
     * 实现
     */
    companion object : IFundNavigations by initInterface(IFundNavigations::class.java)
}
