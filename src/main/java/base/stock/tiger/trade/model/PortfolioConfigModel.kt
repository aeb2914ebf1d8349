/*
 * Keeps process-wide, in-memory portfolio page settings: which function entries to show, their
 * labels and animation assets, and whether the page runs in Pro or Lite mode. Setters store
 * server-supplied entry lists and tag each with the current account's uniqueId.
 * shouldFunctionRefresh and shouldAssetFunctionRefresh compare that stored id with the current
 * account so callers know when to reload. Getters turn the stored entries into name lists passed
 * through filter, while TradeUp builds ignore the stored lists and use fixed ones. The Pro/Lite
 * choice combines a value saved in TradePrefs, a feature flag and the account type.
 */
package base.stock.tiger.trade.model

import base.stock.tiger.trade.R
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.LanguageUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.config.PortfolioFunctionEntry
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.model.MembershipModel

class PortfolioConfigModel {
    companion object {
        /**
         * These values are compared with PortfolioFunctionEntry.name in getNameStringRes and in
         * the TradeUp lists, so they must match the names the entries carry exactly.
         */
        const val ODDLOTSELL = "OddLotSell"
        const val AUTO_INVEST = "AutoInvest"
        const val HOTLIST = "HotList"
        const val IPO = "IPO"
        const val OPTIONLIST = "OptionList"
        const val SCHOOL = "School"
        const val CONVERT = "Convert"
        const val SHARESTRANSFER = "SharesTransfer"
        const val TRADE_COMFRIMATION = "TradeComfrimation"
        const val DEPOSIT = "Deposit"
        const val WITHDRAW = "Withdraw"
        const val ANALYSIS = "ProfitAndLoss"
        const val TRADE = "Trade"
        const val DIVIDEND_HISTORY = "DividendHistory"
        const val TAXDOCUMENTS = "TaxDocuments"
        const val BANKACCOUNT = "BankAccount"
        const val FUNDDETAILS = "FundDetails"
        const val CORPORATEACTIONS = "CorporateActions"
        const val STATEMENTS = "Statements"
        const val SYEP = "StockReturnPlan"

        const val PORTFOLIO_MODE_PRO = "Pro"
        const val PORTFOLIO_MODE_LITE = "Lite"
        /**
         * Evaluates to "Pro,Lite". It is only compared by equality as a marker meaning both modes
         * are allowed, and it is never split.
         */
        const val PORTFOLIO_MODE_PRO_LITE = "$PORTFOLIO_MODE_PRO,$PORTFOLIO_MODE_LITE"

        /**
         * The next five fields are not synchronized and are overwritten as a whole by each setter.
         */
        private var functionModule: List<PortfolioFunctionEntry>? = null
        /**
         * Account uniqueId that was current when functionModule was stored, used by
         * shouldFunctionRefresh.
         */
        private var functionModuleId: String? = null
        private var functionModuleAppearCount: Int? = null
        private var moduleBelowAsset: List<PortfolioFunctionEntry>? = null
        private var moduleBelowAssetId: String? = null
        /**
         * Pro entries keyed by account uniqueId, so each account keeps its own list across account
         * switches.
         */
        private val functionModuleProMap: MutableMap<String, MutableList<PortfolioFunctionEntry>> =
            mutableMapOf()

        /**
         * Returns 0 for a null, empty or unknown name, so callers must treat 0 as "no label".
         * SHARESTRANSFER is the only name whose label depends on isTradeUp.
         */
        fun getNameStringRes(name: String?): Int {
            name ?: return 0
            if (name.isEmpty()) return 0
            return when (name) {
                SCHOOL -> R.string.common_college
                CONVERT -> R.string.mobile_comm_common_convert
                SHARESTRANSFER -> {
                    if (KernelService.getAndroidService().isTradeUp()) {
                        R.string.common_transfer_2
                    } else {
                        R.string.mobile_comm_common_stocks_transfer_in
                    }
                }
                HOTLIST -> R.string.common_hot_list_3
                TRADE_COMFRIMATION -> R.string.common_tradenconfirmations
                DEPOSIT -> R.string.mobile_comm_common_top_up
                OPTIONLIST -> R.string.mobile_comm_common_options_demo
                WITHDRAW -> R.string.mobile_comm_common_withdrawal
                SYEP -> R.string.mobile_comm_common_syep
                ANALYSIS -> R.string.common_analysis
                IPO -> R.string.mobile_comm_common_ipo
                TRADE -> R.string.mobile_comm_common_trade
                DIVIDEND_HISTORY -> R.string.mobile_comm_common_dividend_history
                TAXDOCUMENTS -> R.string.mobile_comm_common_tax_documents
                BANKACCOUNT -> R.string.mobile_comm_common_bank_account
                AUTO_INVEST -> R.string.mobile_comm_common_recurring_investment
                ODDLOTSELL -> R.string.mobile_comm_common_odd_lot_sell
                FUNDDETAILS -> R.string.mobile_comm_common_fund_details
                CORPORATEACTIONS -> R.string.mobile_comm_common_corporate_actions
                STATEMENTS -> R.string.mobile_comm_common_statements
                else -> 0
            }
        }

        /**
         * Returns an asset path only for AUTO_INVEST, and only when the campaign status is 2, the
         * stock RI info says to show the campaign, and the red-dot pref is on. The four files vary
         * by language and golden VIP, so a non-Chinese golden VIP gets trade_stock_ri_en_gold.pag.
         * Every other case returns null.
         */
        fun getPagPath(name: String?): String? {
            name ?: return null
            if (name.isEmpty()) return null
            if (name == AUTO_INVEST) {
                val stockRIInfo = KernelService.getStockRIService().getStockRIInfo()
                val rspCampaignStatus = MembershipModel.getRspCampaignStatus()

                if (rspCampaignStatus != null && rspCampaignStatus.status == 2 && stockRIInfo != null && stockRIInfo.showRICampaign() && TradePrefs.showAllFunRIRedDot()) {
                    val isNonChinese = LanguageUtil.isNonChinese()
                    val goldenVIP = KernelService.getAndroidService().isGoldenVIP()
                    return if (isNonChinese) {
                        if (goldenVIP) "assets://trade_stock_ri_en_gold.pag"
                        else "assets://trade_stock_ri_en.pag"
                    } else {
                        if (goldenVIP) "assets://trade_stock_ri_cn_gold.pag"
                        else "assets://trade_stock_ri_cn.pag"
                    }
                }
            }
            return null
        }

        /**
         * Calling with no argument passes null to TradePrefs. isPortfolioConfigLite then reads
         * that as not Lite.
         */
        fun setPageEdition(portfolioPageEdition: String? = null) {
            TradePrefs.setPortfolioProMode(portfolioPageEdition)
        }

        fun getPageEdition(): String? {
            return TradePrefs.getPortfolioProMode()
        }

        /**
         * Stores the asset-area entries first and then the function entries. Each store stamps the
         * current uniqueId.
         */
        fun setFunctionEntry(
            portfolioFunctionModuleAppearCount: Int?,
            portfolioModuleBelowAsset: List<PortfolioFunctionEntry>?,
            portfolioFunctionModule: List<PortfolioFunctionEntry>?,
            portfolioFunctionModulePro: List<PortfolioFunctionEntry>?
        ) {
            setAssetFunction(portfolioModuleBelowAsset)
            setFunction(
                portfolioFunctionModuleAppearCount,
                portfolioFunctionModule,
                portfolioFunctionModulePro
            )
        }

        fun setAssetFunction(portfolioModuleBelowAsset: List<PortfolioFunctionEntry>?) {
            moduleBelowAsset = portfolioModuleBelowAsset
            // The id is read when the list is stored. A later account switch therefore makes
            // shouldAssetFunctionRefresh return true.
            moduleBelowAssetId = TigerAccountModel.getCurrentStatus().uniqueId
        }

        fun setFunction(
            portfolioFunctionModuleAppearCount: Int?,
            portfolioFunctionModule: List<PortfolioFunctionEntry>?,
            portfolioFunctionModulePro: List<PortfolioFunctionEntry>? = null,
        ) {
            functionModuleAppearCount = portfolioFunctionModuleAppearCount
            functionModule = portfolioFunctionModule
            functionModuleId = TigerAccountModel.getCurrentStatus().uniqueId

            // Pro entries are written only through setFunctionsPro, which leaves the map unchanged
            // when the list is null.
            setFunctionsPro(portfolioFunctionModulePro)
        }

        fun setFunctionsPro(portfolioFunctionModulePro: List<PortfolioFunctionEntry>?) {
            // If the current uniqueId or the list is null, nothing is written and any earlier list
            // for that account stays. Otherwise the list is copied into a new mutable list.
            TigerAccountModel.getCurrentStatus().uniqueId?.also { uniqueId ->
                portfolioFunctionModulePro?.also {
                    functionModuleProMap[uniqueId] = portfolioFunctionModulePro.toMutableList()
                }
            }
        }


        fun shouldAssetFunctionRefresh(): Boolean {
            return isIdChanged(moduleBelowAssetId)
        }

        fun shouldFunctionRefresh(): Boolean {
            return isIdChanged(functionModuleId)
        }

        /**
         * A stored id equal to Account.TMP.type never asks for a refresh. Otherwise any difference
         * asks for one. For example, a never-set null id against a current id of "A" gives true,
         * while null against null gives false.
         */
        private fun isIdChanged(id: String?): Boolean {
            if (Account.TMP.type == id) {
                return false
            }
            return TigerAccountModel.getCurrentStatus().uniqueId != id
        }

        private val portfolioModesAccountSupported: String
            get() = when {
                TigerAccountModel.isUsingFdOrNd() -> PORTFOLIO_MODE_PRO

                FeaturesConfigModel.isTrue("PortfolioPagePLSwitchHide")
                        || TigerAccountModel.isUsingOmnibusFA() -> PORTFOLIO_MODE_LITE

                else -> PORTFOLIO_MODE_PRO_LITE
            }

        fun isSwitchingPortfolioModeSupported(): Boolean {
            return portfolioModesAccountSupported == PORTFOLIO_MODE_PRO_LITE
        }

        /**
         * The feature flag forces Lite. Otherwise the saved mode is compared case-insensitively
         * with "Lite", so a null or "Pro" value gives false.
         */
        fun isPortfolioConfigLite(): Boolean {
            if (FeaturesConfigModel.isTrue("PortfolioPagePLSwitchHide")) {
                return true
            }
            return PORTFOLIO_MODE_LITE.equals(TradePrefs.getPortfolioProMode(), true)
        }



        /**
         * && binds tighter than ||. So the saved preference only counts when both modes are
         * allowed, and a Pro-only account gives false even if "Lite" is saved.
         */
        fun isPortfolioLite(): Boolean {
            return portfolioModesAccountSupported == PORTFOLIO_MODE_LITE
                    || portfolioModesAccountSupported == PORTFOLIO_MODE_PRO_LITE && isPortfolioConfigLite()
        }

        private fun filter(name: String?): String? {
            // Dropping SCHOOL when the academy tab is hidden makes it vanish from every list built
            // with filter.
            if (name == SCHOOL && ConfigModel.isHide("community_tab_academy")) {
                return null
            }
            return name
        }

        fun getAssetFunctions(): List<String> {
            if (KernelService.getAndroidService().isTradeUp()) {
                return getAssetFunctionsTradeUp()
            }
            val functions = mutableListOf<String>()
            // Entries with a null name, and those removed by filter, are skipped while server
            // order is kept.
            moduleBelowAsset?.forEach { it.name?.let(::filter)?.let { functions.add(it) } }
            return functions
        }

        private fun getAssetFunctionsTradeUp(): List<String> {
            // Omnibus is checked before virtual, and any other account gets no entries.
            return when {
                TigerAccountModel.isUsingOmnibus() -> listOf(
                    DEPOSIT,
                    TRADE
                )
                TigerAccountModel.isUsingVirtual() -> listOf(
                    TRADE,
                    ANALYSIS
                )
                else -> listOf()

            }
        }

        fun getTopMoreFunctions(): List<String> {
            if (KernelService.getAndroidService().isTradeUp()) {
                val moreFunctions = getMoreFunctions()
                val topMoreFunctionsCount = topMoreFunctionsCount()
                // TradeUp takes the first 3 of the fixed list. For an omnibus account that is
                // TRADE_COMFRIMATION, IPO and ANALYSIS.
                if (moreFunctions.size <= topMoreFunctionsCount) return moreFunctions
                return moreFunctions.subList(0, topMoreFunctionsCount)
            }
            val functions = mutableListOf<String>()
            val topCount = topMoreFunctionsCount()
            // When the count is not positive, no entries are collected.
            if (topCount > 0) {
                functionModule?.forEach { it.name?.let(::filter)?.let { functions.add(it) } }
            }
            if (functions.size <= topCount) return functions
            // For example, an appear count of 4 with 6 stored names returns the first 4. subList
            // returns a view backed by the new list.
            return functions.subList(0, topCount)
        }

        private fun topMoreFunctionsCount(): Int {
            if (KernelService.getAndroidService().isTradeUp()) {
                return 3
            }
            // The server-supplied count is used only outside TradeUp, with 3 as the default when
            // it was never set.
            return functionModuleAppearCount ?: 3
        }

        /**
         * Returns every stored name, including the ones getTopMoreFunctions also returns.
         */
        fun getMoreFunctions(): List<String> {
            if (KernelService.getAndroidService().isTradeUp()) {
                return getMoreFunctionsTradeUp()
            }
            val functions = mutableListOf<String>()
            functionModule?.forEach { it.name?.let(::filter)?.let { functions.add(it) } }
            return functions
        }


        fun getBffConfigModulePro(): List<PortfolioFunctionEntry> {
            // With no entry for the current account, a new empty list is returned rather than
            // null.
            return functionModuleProMap[TigerAccountModel.getCurrentStatus().uniqueId] ?: mutableListOf()
        }

        /**
         * Non-omnibus accounts, virtual ones included, get no extra functions on TradeUp.
         */
        private fun getMoreFunctionsTradeUp(): List<String> {
            if (TigerAccountModel.isUsingOmnibus()) {
                return listOf(
                    TRADE_COMFRIMATION,
                    IPO,
                    ANALYSIS,
                    STATEMENTS,
                    DIVIDEND_HISTORY,
                    WITHDRAW,
                    SHARESTRANSFER,
                    TAXDOCUMENTS
                )
            } else {
                return listOf()
            }

        }
    }
}
