/*
 * Turns quote-related navigation requests into launches of concrete activities, dialogs and
 * preference reads or writes. Most methods build an explicit Intent, fill it through the target
 * activity's static extra helpers and pass it to Navigations.startActivity. The rest hand off to
 * PortfolioDialogs, to a target's own static starter, or to ChartPrefs and StockDetailUIPrefs.
 * startStockDetail is the central dispatcher: it picks a page from the contract's kind, lets
 * SDKInterceptors take over some launches, and otherwise opens the portrait stock detail wrapper.
 * The class keeps no state of its own between calls.
 */
package com.quaroza.quote

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentManager

import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.contract.ContractLeg
import base.stock.data.contract.OptRight
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.Toasts

import com.quaroza.chartsetting.ui.EditPeriodActivity
import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.InvestFilter
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.option.ui.ComplexOptionDetailActivity
import com.quaroza.option.ui.OptionChainActivity
import com.quaroza.option.ui.OptionChainPortraitActivity
import com.quaroza.option.ui.OptionComboAnalysisFragment
import com.quaroza.option.ui.OptionDetailActivity
import com.quaroza.option.ui.OptionSequenceSettingsActivity
import com.quaroza.portfolio.PortfolioDialogs
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.ui.BondRankListActivity
import com.quaroza.quote.ui.InvestFragment
import com.quaroza.quote.ui.widget.share.TimeIndexChartShare
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.stock.interfaces.AbTimeIndexChart
import com.quaroza.stock.interfaces.UiCallbackWithData
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.AbsIndexExplainActivity
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.ui.activity.CompanyProfileActivity
import com.quaroza.stockdetail.ui.activity.DrawLineAttributeSettingActivity
import com.quaroza.stockdetail.ui.activity.DrawLineExplainActivity
import com.quaroza.stockdetail.ui.activity.FCNDetailActivity
import com.quaroza.stockdetail.ui.activity.FCNHotActivity
import com.quaroza.stockdetail.ui.activity.IndexExplainActivity
import com.quaroza.stockdetail.ui.activity.StockAliasEditActivity
import com.quaroza.stockdetail.ui.activity.StockDetailPortraitWrapperActivity
import com.quaroza.stockdetail.ui.activity.StockDetailPortraitWrapperActivitySingleTask
import com.quaroza.stockdetail.ui.activity.StockFundamentalDetailActivity
import com.quaroza.stockdetail.ui.activity.StockLargeScreenActivity2
import com.quaroza.stockdetail.ui.activity.WIDetailActivity
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar

/**
 * Stateless implementation of IQuoteNavigations; the one property reads and writes ChartPrefs
 * directly.
 */
class QuoteNavigationsImpl : IQuoteNavigations {
    override fun startStockAliasEditPage(
        context: Context,
        stockMarket: StockMarket
    ) {
        val i = Intent(context, StockAliasEditActivity::class.java)
        StockAliasEditActivity.putExtra(i, stockMarket)
        Navigations.startActivity(context, i)
    }

    override fun addToPortfolio(context: Context?, toStockMarket: StockMarket) {
        PortfolioDialogs.addToPortfolio(context, toStockMarket)
    }

    override fun togglePortfolio(context: Context?, ibContract: IBContract) {
        PortfolioDialogs.togglePortfolio(context, ibContract)
    }

    override fun showAddToMultiGroupDialog(
        activity: Context,
        currentGroupId: String?,
        includeCurrentGroup: Boolean,
        stockMarkets: List<StockMarket>?,
        selectedGroup: PortfolioGroup?,
        allowRemove: Boolean,
        portfolioCallback: UiCallbackWithData?,
        createGroupCallback: UiCallbackWithData?
    ) {
        // A null stockMarkets list is replaced with an empty list, so the dialog always receives a
        // list.
        PortfolioDialogs.showAddToMultiGroupDialog(
            activity,
            currentGroupId,
            includeCurrentGroup,
            stockMarkets ?: emptyList(),
            selectedGroup,
            allowRemove,
            portfolioCallback,
            createGroupCallback
        )
    }

    override fun showAddToMultiGroupDialog(
        context: Context,
        currentGroupId: String,
        includeCurrentGroup: Boolean,
        stockMarkets: List<StockMarket>,
        allowRemove: Boolean,
        callback: UiCallbackWithData
    ) {
        // The list is copied into a new ArrayList. No preselected group and no create-group
        // callback are passed, so this overload cannot preselect a group or react to group
        // creation.
        PortfolioDialogs.showAddToMultiGroupDialog(
            context,
            currentGroupId,
            includeCurrentGroup,
            ArrayList(stockMarkets),
            null,
            allowRemove,
            callback,
            null
        )
    }

    override fun startOptionChainSettingActivity(context: Context, contract: IBContract) {
        val i = Intent(context, OptionSequenceSettingsActivity::class.java)
        // The contract travels as its IBContract.toString form under the "contract" key. The same
        // key and form are used when opening the company profile.
        i.putExtra("contract", IBContract.toString(contract))
        Navigations.startActivity(context, i)
    }

    /**
     * Only builds the Intent and returns it; the caller must start it. Both extras are written
     * through OptionChainActivity.addExtras overloads even though the target is the portrait
     * activity.
     */
    override fun startOptionChainPortraitActivity(
        context: Context,
        contract: IBContract?,
        right: OptRight?
    ): Intent {
        val intent = Intent(context, OptionChainPortraitActivity::class.java)
        OptionChainActivity.addExtras(intent, contract)
        OptionChainActivity.addExtras(intent, right)
        return intent
    }

    override fun createTimeIndexChart(context: Context): AbTimeIndexChart {
        // The chart is built with a null attribute set and style 0.
        return TimeIndexChartShare(context, null, 0)
    }

    override fun startLinePointAttribute(context: Context, name: String, contract: IBContract) {
        val intent = Intent(context, DrawLineAttributeSettingActivity::class.java)
        // Note the helper's argument order: contract first, then name, then the intent.
        DrawLineAttributeSettingActivity.addExtra(contract, name, intent)
        Navigations.startActivity(context, intent)
    }

    override fun startDrawLineExplain(context: Context) {
        val i = Intent(context, DrawLineExplainActivity::class.java)
        Navigations.startActivity(context, i)
    }

    /**
     * Writes the group id under "id" and the group name under "name" into the caller's bundle.
     */
    fun addExtra(bundle: Bundle, groupId: String, groupName: String) {
        bundle.putString("id", groupId)
        bundle.putString("name", groupName)
    }

    override fun quickAddStockBySearch(context: Context, groupId: String) {

    }

    override fun startFCNDetailActivity(context: Context, symbol: String?) {
        FCNDetailActivity.startThisActivity(context, symbol)
    }

    override fun startBondsRankListActivity(context: Context) {
        BondRankListActivity.start(context)
    }

    override fun startFCNActivity(context: Context) {

    }

    override fun startBondZoneActivity(context: Context) {

    }

    override fun startFCNHotActivity(context: Context, page: String) {
        FCNHotActivity.startThisActivity(context, page)
    }

    /**
     * The contract and an integer data mode are both put through AbsIndexExplainActivity helpers,
     * while IndexExplainActivity is the class launched.
     */
    override fun startIndexExplainPage(context: Context?, contract: IBContract, mode: Int) {
        val i = Intent(context, IndexExplainActivity::class.java)
        AbsIndexExplainActivity.putExtra(i, contract)
        AbsIndexExplainActivity.putDataMode(i, mode)
        Navigations.startActivity(context, i)
    }

    override fun startThisActivity(context: Context, holderType: Int) {
        EditPeriodActivity.startThisActivity(context, holderType)
    }

    /**
     * Backed entirely by ChartPrefs: reads return the stored trade-marking flag and writes persist
     * it immediately.
     */
    override var isQuoteTradeDotsEnable: Boolean
        get() = ChartPrefs.isDrawTradeMarking()
        set(enable) {
            ChartPrefs.setDrawTradeMarking(enable)
        }

    override fun startInvestActivity(
        context: Context,
        fromSearch: Boolean?,
        filters: List<InvestFilter>?
    ) {
        InvestFragment.startThisActivity(context, fromSearch, filters)
    }

    override fun startStockLargeScreenActivity2(context: Activity, contract: String) {
        StockLargeScreenActivity2.startThisActivity(context, contract)
    }

    /**
     * Both carousel methods delegate to StockDetailUIPrefs with no caching here.
     */
    override fun isShowDetailCarouse(): Boolean {
        return StockDetailUIPrefs.isShowDetailCarouse()
    }

    override fun showDetailCarouse(checked: Boolean) {
        StockDetailUIPrefs.showDetailCarouse(checked)
    }

    override fun startShortSellingDetailPage(context: Context?, contract: StockDetail?) {
        // A null contract makes this a no-op; no page opens and nothing is reported.
        if (contract != null) {
            val i = Intent(context, StockFundamentalDetailActivity::class.java)
            StockFundamentalDetailActivity.putExtra(i, contract)
            Navigations.startActivity(context, i)
        }
    }

    override fun startCompanyProfilePage(context: Context?, contract: IBContract?) {
        // Both context and contract must be non-null, otherwise nothing is launched.
        if (context != null && contract != null) {
            val i = Intent(context, CompanyProfileActivity::class.java)
            i.putExtra("contract", IBContract.toString(contract))
            Navigations.startActivity(context, i)
        }
    }

    override fun startWIDetail(context: Context?, contract: IBContract?, newTask: Boolean) {
        val intent = Intent(context, WIDetailActivity::class.java)
        WIDetailActivity.putExtra(intent, contract)
        // When newTask is true the flags are set to exactly FLAG_ACTIVITY_NEW_TASK by assignment
        // rather than addFlags.
        if (newTask) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        Navigations.startActivity(context, intent)
    }

    override fun startStockDetail(
        context: Context?, contract: IBContract, isNewTask: Boolean,
        fromAPlusH: Boolean, tab: String?, markets: List<IBContract>?, isStartLandscape: Boolean, period: ChartPeriod?, prevSymbol: String?, expiryData: String?
    ) {
        // A board (BK) contract whose region has no BK detail page opens the plate package list
        // instead. Context must be non-null here, since the !! throws a NullPointerException
        // otherwise.
        if (contract.isBK && !contract.region.hasBKDetailRegion()) {
            IMarketUiNavigations.startPackageListPage(
                context!!,
                PackageType.PLATE,
                contract.symbol, contract.nameCN, contract.region
            )
            return
        }
        if (contract.isOption) {
            // The cached stock detail is looked up by symbol before the load is requested.
            val sd = QuoteModel.getStockDetail(contract.symbol)
            //添加期权线合约去加载实时报价、成交等详情数据
            OptionModel.loadDetailAndChart(contract, ChartPeriod.hourMinute, true)

            // If the cache has an option symbol, a new contract is built from the symbol with an
            // empty second argument and that option symbol as localSymbol, and the detail page
            // opens with it instead of the passed contract.
            if (sd != null && !TextUtils.isEmpty(sd.optionSymbol)) {
                val option = IBContract(contract.symbol, "")
                option.localSymbol = sd.optionSymbol
                startOptionDetail(context, option, isNewTask)
                return
            }

            startOptionDetail(context, contract, isNewTask)
            return
        } else if (contract.isMLEG) {
            // A multi-leg contract is parsed into an OptionDetail from its symbol, underlying
            // symbol and region. No previous symbol is passed. The complex page may still refuse
            // to open when no live deposit exists.
            startComplexOptionDetail(
                context,
                OptionDetail.parseSymbol(contract.symbol, contract.underlyingSymbol, contract.region), isNewTask,
                null
            )
            return
        } else if (contract.isWI) {
            startWIDetail(context, contract, isNewTask)
            return
        } else if (contract.isWIChain) {
            // The WI chain check comes after isWI, so a contract flagged as both opens the WI
            // detail page.
            Navigations.startWIChain(context, contract)
            return
        } else if (contract.isFund) {
            // Funds open by fund code and currency, with an empty string as the third argument.
            IFundNavigations.startFundDetailPage(context, contract.fundCode, contract.fundCurrency, "")
            return
        } else {

            // The interceptor's option-chain check runs only when the requested tab parses to
            // OPTION. A true result means the interceptor handled the navigation, so nothing else
            // opens.
            if (StockInfoTabBar.TabType.fromString(tab) === StockInfoTabBar.TabType.OPTION
                && SDKInterceptors.pageNavigationInterceptor
                    ?.optionDetailCheckOptionChain(contract.region.name, contract.symbol) == true
            ) {
                return
            }

            // Any other plain contract can be claimed by the interceptor's custom stock detail
            // page. A null interceptor or a false result falls through to the built-in page.
            if (SDKInterceptors.pageNavigationInterceptor?.openCustomStockDetailPage(
                    contract.region.name,
                    contract.symbol
                ) == true) return
        }

        // Devices reported by isViviXFold get the single-task wrapper variant; all others get the
        // standard wrapper. Both receive the same extras.
        val intent = if (AndroidUtil.isViviXFold())
            Intent(context, StockDetailPortraitWrapperActivitySingleTask::class.java)
        else
            Intent(context, StockDetailPortraitWrapperActivity::class.java)
        StockDetailPortraitWrapperActivity.putExtra(intent, contract)
        // The markets list is handed over through a helper that takes no intent. A null list
        // becomes an empty list.
        if (markets != null) {
            StockDetailPortraitWrapperActivity.putExtra(markets)
        } else {
            StockDetailPortraitWrapperActivity.putExtra(listOf())
        }

        // Diagnostic log of the chosen target, fold check, task mode, caller class, symbol and
        // region. The caller class logs as "null" when there is no context.
        val target = intent.component?.shortClassName
        val isFold = AndroidUtil.isViviXFold()
        val ctx = context?.javaClass?.name ?: "null"
        val sym = contract.symbol
        val region = contract.region
        L.codeWithLogcat("[PROC_TASK_DIAG] startStockDetail target=$target isViviXFold=$isFold isNewTask=$isNewTask ctx=$ctx symbol=$sym region=${region?.name}")
        if (isNewTask) {
            // addFlags is used here, so NEW_TASK and the NO_ANIMATION flag added next are both
            // kept.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // The period, previous symbol and expiry date are written even when null, under the keys
        // "period", "symbol" and "expire_date".
        intent.putExtra("period", period)
        intent.putExtra("symbol", prevSymbol)
        intent.putExtra("expire_date", expiryData)

        // The detail data load is requested before the page starts, tagged with
        // Event.STOCK_DETAIL_DATA.
        QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
        StockDetailPortraitWrapperActivity.putExtra(intent, "from_ah", fromAPlusH)
        StockDetailPortraitWrapperActivity.putExtra(
            intent,
            "start_with_landscape",
            isStartLandscape
        )
        // The tab extra is added only for a non-empty tab string, so a null or empty tab leaves
        // the page's default tab.
        if (!TextUtils.isEmpty(tab)) {
            StockDetailPortraitWrapperActivity.putExtra(
                intent,
                StockInfoTabBar.TabType.fromString(tab)
            )
        }
        Navigations.startActivity(context, intent)
    }

    override fun startOptionDetail(context: Context?, contract: IBContract?, newTask: Boolean) {
        // A null contract or region is reported to the interceptor as empty strings. A true result
        // stops the built-in option page from opening.
        if (SDKInterceptors.pageNavigationInterceptor?.openCustomOptionDetailPage(
                contract?.region?.name ?: "",
                contract?.optionFullSymbol ?: ""
            ) == true
        ) return
        val intent = Intent(context, OptionDetailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        OptionDetailActivity.putExtra(intent, contract)
        if (newTask) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        Navigations.startActivity(context, intent)
    }

    override fun startComplexOptionDetail(
        context: Context?,
        contract: OptionDetail?,
        newTask: Boolean,
        prevSymbol: String?
    ) {
        // Complex option quotes need at least one live deposit. Without one, a toast explains this
        // and no page is opened.
        if (!KernelService.tradeService.isAnyLiveDeposit()) {
            Toasts.show(ResourceUtil.getString(R.string.common_sorry_the_options_quote_needs))
            return
        }
        val intent = Intent(context, ComplexOptionDetailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        ComplexOptionDetailActivity.putExtra(intent, contract)
        // The previous symbol goes under "symbol", the same key startStockDetail uses for it.
        intent.putExtra("symbol", prevSymbol)
        if (newTask) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        Navigations.startActivity(context, intent)
    }

    override fun showOptionComboAnalysisDialog(
        fragmentManager: FragmentManager,
        legs: List<ContractLeg>,
        stockLatestPrice: Double,
        showPnlOnly: Boolean,
        isBottomButtonOnlyDone: Boolean,
        comboSpread: Double?,
        comboQty: Int?,
        netCredit: Double?,
        onClickTrade: (() -> Unit)?,
        onSaveToWatchlistClick: ((isInWatchStatusWithNegative: Boolean, targetWatchlist: IBContract) -> Unit)?,
    ) {
        // Pure pass-through: all pricing, quantity and callback arguments go unchanged to the
        // fragment's dialog helper, which receives the FragmentManager to show it in.
        OptionComboAnalysisFragment.showOptionComboAnalysisDialog(
            fragmentManager,
            legs,
            stockLatestPrice,
            showPnlOnly,
            isBottomButtonOnlyDone,
            comboSpread,
            comboQty,
            netCredit,
            onClickTrade,
            onSaveToWatchlistClick
        )
    }
}
