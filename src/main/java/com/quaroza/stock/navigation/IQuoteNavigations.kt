/*
 * Declares the quote module's navigation contract: methods that open quote screens and dialogs,
 * plus one chart factory and one shared flag, with no logic of its own. Callers reach an
 * implementation through the companion object. By Kotlin interface delegation, the companion
 * forwards each member, including the flag's getter and setter, to whatever object initInterface
 * returns for this interface. Most methods return Unit, but startOptionChainPortraitActivity
 * returns an Intent, so the caller decides how to launch it. Default argument values are declared
 * here, and implementations may not redeclare them. showAddToMultiGroupDialog has two overloads:
 * one takes nullable groups, markets and selection plus separate portfolio and create-group
 * callbacks, and the other takes non-null values and a single callback.
 */
package com.quaroza.stock.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentManager

import base.stock.data.ChartPeriod
import base.stock.data.contract.ContractLeg
import base.stock.data.contract.OptRight

import com.quaroza.kernel.initInterface
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.InvestFilter
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.stock.interfaces.AbTimeIndexChart
import com.quaroza.stock.interfaces.UiCallbackWithData

interface IQuoteNavigations {
    /**
     * Mutable flag, so every implementation must supply both a getter and a setter. Reading or
     * assigning it through the companion goes straight to the delegate, because the companion
     * holds no copy of its own.
     */
    var isQuoteTradeDotsEnable: Boolean

    /**
     * A factory rather than a navigation call: it returns an AbTimeIndexChart built for the given
     * context, so callers get the chart without naming a concrete class.
     */
    fun createTimeIndexChart(context: Context): AbTimeIndexChart
    /**
     * Only context and contract are required, and every other argument has a default, so callers
     * can pass just the ones they need by name. For example, startStockDetail(ctx, c, tab = t)
     * leaves isNewTask, fromAPlusH and isStartLandscape false and markets, period and prevSymbol
     * null. The context is nullable, so implementations must handle a call made without one.
     */
    fun startStockDetail(
        context: Context?,
        contract: IBContract,
        isNewTask: Boolean = false,
        fromAPlusH: Boolean = false,
        tab: String? = null,
        markets: List<IBContract>? = null,
        isStartLandscape: Boolean = false,
        period: ChartPeriod? = null,
        prevSymbol: String? = null,
        expiryData: String? = ""
    )
    /** launch stockDetail */
    fun startStockLargeScreenActivity2(context: Activity, contract: String)

    /** fill search keywords to SearchStockTabFragment has input text*/
    fun quickAddStockBySearch(context: Context, groupId: String)

    /** Invest provide default or specific filters to calculation */
    fun startInvestActivity(
        context: Context,
        fromSearch: Boolean?,
        filters: List<InvestFilter>?
    )

    /** start FCNActivity */
    fun startFCNActivity(context: Context)
    /** start FCNDetailActivity */
    fun startFCNDetailActivity(context: Context, symbol: String?)
    /** start FCNHotActivity */
    fun startFCNHotActivity(context: Context, page: String)

    /**
     * start IndexExplainActivity
     * */
    fun startIndexExplainPage(context: Context?, contract: IBContract, mode: Int)

    /** start ComplexOptionDetailActivity */
    fun startComplexOptionDetail(
        context: Context?,
        contract: OptionDetail?,
        newTask: Boolean,
        prevSymbol: String?,
    )

    /**
     * get a intent for startStockLargeScreenActivity ,
     * and can set position and other params
     * */
    fun startOptionChainPortraitActivity(
        context: Context,
        contract: IBContract?,
        right: OptRight?
    ): Intent

    /** start BondListActivity */
    fun startBondZoneActivity(context: Context)
    /** start BondListActivity */
    fun startBondsRankListActivity(context: Context)

    /** start ShortableListActivity*/
    fun startShortSellingDetailPage(context: Context?, contract: StockDetail?)

    /** start StockAliasEditActivity*/
    fun startStockAliasEditPage(context: Context, stockMarket: StockMarket)

    /**
     * start lineAttribute activity
     * @param name name of security , eg: 中国人寿
     * */
    fun startLinePointAttribute(context: Context, name: String, contract: IBContract)

    /** start DrawLineExplainActivity */
    fun startDrawLineExplain(context: Context)

    /** start OptionChainSettingActivity */
    fun startOptionChainSettingActivity(context: Context, contract: IBContract)

    /** start CompanyProfileActivity */
    fun startCompanyProfilePage(context: Context?, contract: IBContract?)

    /** Option and Warrant Trade detail page */
    fun startOptionDetail(context: Context?, contract: IBContract?, newTask: Boolean)
    /**
     * Same parameter shape as startOptionDetail: a nullable context and contract plus a newTask
     * flag. None of the three has a default, so every caller passes all of them.
     */
    fun startWIDetail(context: Context?, contract: IBContract?, newTask: Boolean)
    /**
     * start ThisActivity
     * */
    fun startThisActivity(context: Context, holderType: Int)

    /**
     * 为多分组新增股票的弹框
     * @param includeCurrentGroup 当前分组的选项是否展示
     * @param stockMarkets 多条股票聚合展示，若stockMarkets 为null，则根据篮子分组参数聚合展示（当前分组不展示
     * */
    fun showAddToMultiGroupDialog(
        activity: Context,
        currentGroupId: String?,
        includeCurrentGroup: Boolean,
        stockMarkets: List<StockMarket>?,
        selectedGroup: PortfolioGroup?,
        allowRemove: Boolean,
        portfolioCallback: UiCallbackWithData?,
        createGroupCallback: UiCallbackWithData?
    )

    /**
     * The two portfolio entry points differ in input: addToPortfolio takes a StockMarket, while
     * togglePortfolio takes an IBContract. Both accept a null context.
     */
    fun addToPortfolio(context: Context?, toStockMarket: StockMarket)
    fun togglePortfolio(context: Context?, ibContract: IBContract)

    // region 执行组合分析dialog
    fun showOptionComboAnalysisDialog(
        fragmentManager: FragmentManager,
        legs: List<ContractLeg>,
        stockLatestPrice: Double,
        showPnlOnly: Boolean = false,
        isBottomButtonOnlyDone: Boolean = false,
        comboSpread: Double? = null,
        comboQty: Int? = null,
        netCredit: Double? = null,
        onClickTrade: (() -> Unit)? = null,
        onSaveToWatchlistClick: ((Boolean, IBContract) -> Unit)? = null
    )
    // endregion

    /**
     * isShowDetailCarouse
     */
    fun isShowDetailCarouse(): Boolean

    /**
     * showDetailCarouse
     */
    fun showDetailCarouse(checked: Boolean)

    // region 添加到多个列表
    fun showAddToMultiGroupDialog(
        context: Context,
        currentGroupId: String,
        includeCurrentGroup: Boolean,
        stockMarkets: List<StockMarket>,
        allowRemove: Boolean,
        callback: UiCallbackWithData
    )
    // endregion

    companion object : IQuoteNavigations by initInterface(IQuoteNavigations::class.java)
}
