/*
 * Turns a saved list of feature groups into the grouped options shown on an account-options
 * screen, and sends a tap on any option to the matching page, web view or setting.
 * groupedAccountOptions reads the group list from TradePrefs and hands each module name and its
 * sub-module keys to options. options picks one of the per-tab builders in the companion. Each
 * builder walks the keys in order and adds an AccountOption for every key it recognises whose
 * account conditions hold at that moment. Taps come back as the option's title string resource, so
 * onTriggerOption tells options apart by title rather than by key, and it passes any title it does
 * not handle to BaseAccountOptionsActivity.onTriggerOption. Separately, onCreate may start an
 * asynchronous certification query whose result turns the error mark on the accredited-investor
 * option on or off in the adapter.
 */
package base.stock.trade.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle

import base.stock.consts.AppBehaviorCons
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.TradeNavigationsImpl

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.model.MembershipModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.UniversalCustomerModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TigerVaultUtils
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.bill.BillEntryActivity
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.order.utils.ChargeDetailUtil

/**
 * The activity gives BaseAccountOptionsActivity two things: the group list through
 * groupedAccountOptions and the click handling through onOptionClick. All building and dispatch
 * logic sits in the companion object. It therefore takes a Context or Activity explicitly and
 * reads account state from the static models each time it runs.
 */
class OmnibusAccountOptionsActivity : BaseAccountOptionsActivity() {

    // 个人户查询合格投资者认证状态，认证异常时标记'合格投资者'选项
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class setup runs first; the certification query below is extra work done only
        // for this screen.
        super.onCreate(savedInstanceState)
        // All four conditions must hold before any request is made. Otherwise no query runs and
        // the accredited-investor option keeps the showError value it was built with.
        if (!KernelService.getAndroidService().isTradeUp() &&
            !TigerAccountModel.isUsingOmnibusFA() &&
            ConfigModel.isShow("functions_tbsg_ai") &&
            TigerAccountModel.getActualCurrentStatus().isIndividual) {
            // A null customer id skips the query entirely. Inside run, this is the id string,
            // which is why the activity is referenced as this@OmnibusAccountOptionsActivity.
            KernelService.getTradeService().getCurrentAccountCustomerId()?.run {
                // The completion handler ignores the throwable. A failed call, or a null or
                // unsuccessful response, leaves the option's error mark unchanged rather than
                // clearing it.
                UniversalCustomerModel.getInvestorCertificationStatus(this, "investor").scheduleUIResumed(this@OmnibusAccountOptionsActivity).whenComplete { response, _ ->
                    if (response != null  && response.isSuccess) {
                        // Only the last entry whose type is "investor" counts. If the data list is
                        // null or has no such entry, false is passed and any earlier error mark is
                        // cleared. For example, [investor ok, investor error] yields true, while
                        // [investor error, investor ok] yields false.
                        setInvestorFailed(response.data?.lastOrNull { it.type == "investor" }?.isError() ?: false)
                    }
                }
            }
        }
    }

    /**
     * Finds every option titled common_accreditedninvestor across all groups and sets its
     * showError flag. The adapter is notified with the group's index, so each group is one adapter
     * item and the whole group row is rebound. Nothing is notified when the flag already matches,
     * so repeated identical results cause no redraw.
     */
    private fun setInvestorFailed(error: Boolean) {
        adapter.groups.forEachIndexed { index, groupAccountOptions ->
            groupAccountOptions.options.forEach {
                // The match is by title resource, which accountOptions sets only for the
                // "AccInvestorCertification" key. If the saved config has no such key, the loop
                // finds nothing and the call has no effect.
                if (it.titleRes == R.string.common_accreditedninvestor) {
                    if (error != it.showError) {
                        it.showError = error
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Group order follows the order stored in TradePrefs. A group is dropped only when options
     * returns null: a blank module name, an empty key list or an unknown module. A known module
     * whose keys all fail their conditions still appears, with an empty option list.
     */
    override fun groupedAccountOptions(): List<GroupAccountOptions> {
        val groups = TradePrefs.getAllFunctionBsBff()
        val groupAccountOptionsList = arrayListOf<GroupAccountOptions>()
        // A null or empty stored list returns the new empty list at once, so the caller always
        // gets a non-null list.
        if (CollectionUtil.isEmpty(groups)) {return groupAccountOptionsList}
        groups?.forEach { group ->
            val options = options(context, group.moduleName, group.subModules)
            if (options != null) {
                groupAccountOptionsList.add(options)
            }
        }
        return groupAccountOptionsList
    }

    override fun onOptionClick(strRes: Int) {
        // Taps that ViewUtil.isFastClick flags within its 600 window are dropped before any
        // navigation or tracking. This keeps a quick double tap from starting the same flow twice.
        if (ViewUtil.isFastClick(600L, false)) return
        // The instance's activity is handed to the shared companion dispatcher, whose signature
        // takes an Activity rather than a plain Context.
        onTriggerOption(activity, strRes)
    }

    companion object {
        /**
         * Maps one stored module to its group. A null or empty module name or key list gives null,
         * and so does any module name other than the six listed. Example: ("AssetTab", ["Deposit",
         * "Unknown"]) gives the funds group holding only the Deposit option, because assetOptions
         * skips keys it does not recognise.
         */
        fun options(context: Context, moduleName: String?, subModules: List<String>?): GroupAccountOptions? {
            if (moduleName.isNullOrEmpty() || subModules.isNullOrEmpty()) {
                return null
            }
            // Module names are compared exactly, including case. "tradetab" would fall to the else
            // branch and its group would be dropped.
            return when (moduleName) {
                "TradeTab" -> tradeOptions(context, subModules)
                "AssetTab" -> assetOptions(context, subModules)
                "AccountTab" -> accountOptions(context, subModules)
                "QuotesTab" -> quoteOptions(context, subModules)
                "OthersTab" -> otherOptions(context, subModules)
                "SettingsTab" -> settingOptions(context,subModules)
                else -> null
            }
        }

        /**
         * Builds the trade group. Options appear in the order of keys, unknown keys are skipped,
         * and a key listed twice adds the option twice. Every condition is read when this runs, so
         * a change in account state shows only after the list is built again.
         */
        fun tradeOptions(context: Context, keys: List<String>) = GroupAccountOptions(R.string.common_trade, ArrayList<AccountOption>().also {
            keys.forEach { key ->
                when (key) {
                    "Trade" -> {
                        // "Trade" is hidden while the omnibus FA account is in use, and
                        // "OrderApproval" below is shown only in that case. So exactly one of the
                        // two can appear for a given account when both keys are stored.
                        if (!TigerAccountModel.isUsingOmnibusFA()) {
                            it.add(AccountOption(R.string.common_trade, ResourceUtil.getDrawableResId(context, R.attr.tradeTabDealIcon), key = key))
                        }
                    }
                    // The order key comes from Function.ORDER.key rather than a literal, and the
                    // stored key must equal it exactly for the option to be added.
                    Function.ORDER.key -> {
                        it.add(AccountOption(R.string.common_order_1, ResourceUtil.getDrawableResId(context, R.attr.tradeTabOrderIcon), key = key))
                    }
                    "FundsPnL" -> {
                        // The FundsPnL title routes in onTriggerOption to the fund position income
                        // page.
                        it.add(AccountOption(R.string.mobile_comm_common_funds_pl, ResourceUtil.getDrawableResId(context, R.attr.tradeFundPnlIcon), key = key))
                    }
                    "Funds" -> {
                        it.add(AccountOption(R.string.common_fund_2, ResourceUtil.getDrawableResId(context, R.attr.icFundMall), key = key))
                    }
                    "OrderApproval" -> {
                        if (TigerAccountModel.isUsingOmnibusFA()) {
                            it.add(AccountOption(R.string.common_order_approval, ResourceUtil.getDrawableResId(context, R.attr.tradeOrderApprovalIcon), key = key))
                        }
                    }
                    "AutoInvest" -> {
                        // Added only when the stock RI service reports that the account supports
                        // it. The third argument reads the red-dot flag from TradePrefs each time
                        // it is evaluated. The labelled showCampaignRedDot lambda decides the
                        // campaign dot separately.
                        if(KernelService.getStockRIService().isAccountSupportStockRI()) {
                            it.add(AccountOption(R.string.mobile_comm_common_recurring_investment, ResourceUtil.getDrawableResId(context, R.attr.icPortfolioRI),
                                {
                                 TradePrefs.showAllFunRIRedDot()
                            }, showCampaignRedDot = getIsShowRedDot@{
                                    // The campaign dot is true only when all of these hold: the
                                    // campaign status exists and its status equals 2, the RI info
                                    // is non-null, showRICampaign() is true, and the TradePrefs
                                    // red-dot flag is set. A status of 1, a null info object or a
                                    // cleared flag each fall through to the false below.
                                    MembershipModel.getRspCampaignStatus()?.takeIf { it.status == 2 }?.run {
                                        KernelService.getStockRIService().getStockRIInfo()?.run {
                                            if (showRICampaign() && TradePrefs.showAllFunRIRedDot()) { return@getIsShowRedDot true }
                                        }
                                    }
                                    return@getIsShowRedDot false
                                }, key = key))
                        }
                    }
                    "IPO" -> {
                        // IPO is shown to every non-FA account. An FA account sees it only when
                        // AccountKernelModel marks the user as an investor.
                        if (!TigerAccountModel.isUsingOmnibusFA() || AccountKernelModel.getInstance().isInvestor) {
                            it.add(AccountOption(R.string.common_ipo_1, ResourceUtil.getDrawableResId(context, R.attr.tradeTabIpoIcon),  key = key, redDotConst = 10))
                        }
                    }
                    // Odd-lot selling is hidden for the omnibus FA account. Its tap opens the
                    // omnibus odd-lot list and records two tracking events.
                    Function.ODD_LOTS_SELL.key -> {
                        if (!TigerAccountModel.isUsingOmnibusFA()) {
                            it.add(AccountOption(R.string.common_odd_lot_sell, ResourceUtil.getDrawableResId(context, R.attr.icOldLotHK), key = key))
                        }
                    }
                    "SYEP" -> {
                        // Requires the SYEP ability. The title then depends on isTradeUp, and
                        // onTriggerOption handles both titles in one branch, so either variant
                        // starts the same flow.
                        if (AccountAbilities.hasSYEPAbility()) {
                            if (KernelService.getAndroidService().isTradeUp()) {
                                it.add(AccountOption(R.string.mobile_comm_common_stock_loan, ResourceUtil.getDrawableResId(context, R.attr.icSyep), key = key))
                            } else {
                                it.add(AccountOption(R.string.common_stock_yield_enhan_program, ResourceUtil.getDrawableResId(context, R.attr.icSyep), key = key))
                            }
                        }
                    }
                    "TigerVault" -> {
                        // takeIf keeps the Boolean only when it is true, so the option is added
                        // only for registered users. Inside apply, it still refers to the option
                        // list from the enclosing also, because apply binds the Boolean as this.
                        // This entry is titled with a text obtained at build time instead of a
                        // string resource.
                        AccountKernelModel.isRegistered().takeIf { it }?.apply {
                            it.add(AccountOption(TigerVaultUtils.getTigerVaultName(), ResourceUtil.getDrawableResId(context, R.attr.icAccountCash), key = key))
                        }
                    }
                    "TradeConfirmations" -> {
                        // TradeConfirmations is added without any condition. Its tap opens the
                        // trade confirmations page through ITradeUPNavigations.
                        it.add(AccountOption(R.string.common_trade_confirmations_1, ResourceUtil.getDrawableResId(context, R.attr.tradeTupTradeConfirms), key = key))
                    }
                    "OptTradingPermission" -> {
                        // Offered only while option trading is not enabled and the omnibus
                        // securities asset is not a cash account. The level option below uses a
                        // separate AccountKernelModel check together with the same non-cash
                        // condition.
                        if (!AccountKernelModel.isOptionTradeEnable() && !ElmeRioDataModel.getOmnibusSecAsset().isCashAccount) {
                            it.add(AccountOption(R.string.common_open_option_trading_permission, ResourceUtil.getDrawableResId(context, R.attr.tradeOptionsTradingPrivileges), key = key))
                        }
                    }
                    "OptTradingLv" -> {
                        if (AccountKernelModel.isOptionTradeEnableForMarsco() && !ElmeRioDataModel.getOmnibusSecAsset().isCashAccount) {
                            it.add(AccountOption(R.string.common_opt_trading_level, ResourceUtil.getDrawableResId(context, R.attr.tradeOptTradingLevel), key = key))
                        }
                    }
                    "ChangeTradingPassword" -> {
                        // ChangeTradingPassword has no branch in onTriggerOption, so its taps go
                        // to the base dispatcher.
                        it.add(AccountOption(R.string.common_change_trading_password, ResourceUtil.getDrawableResId(context, R.attr.tradeTabModifyPassword), key = key))
                    }
                    "PricingPlan" -> {
                        // The pricing-plan red dot is read from TradePrefs. onTriggerOption clears
                        // that flag when this option is tapped, so later evaluations of this
                        // lambda return the cleared value.
                        it.add(AccountOption(R.string.mobile_comm_common_pricing_plan, ResourceUtil.getDrawableResId(context, R.attr.tradePricingPlanIcon), {
                            TradePrefs.showAllFunPricingPlanRedDot()
                        },  key = key))
                    }
                    "FeeStructure" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_fee_structure, ResourceUtil.getDrawableResId(context, R.attr.tradeFeeStructureIcon), key = key))
                    }
                    "Bond" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_us_treasury, ResourceUtil.getDrawableResId(context, R.attr.tradeBondIcon), key = key))
                    }
                    "Notes" -> {
                        // Notes appears only when TigerAccountModel.showNotesEntry() allows it.
                        // Its tap opens the notes tab or activity through IMarketUiNavigations.
                        if (TigerAccountModel.showNotesEntry()) {
                            it.add(AccountOption(R.string.mobile_comm_common_notes, ResourceUtil.getDrawableResId(context, R.attr.tradeTabNotesIcon), key = key))
                        }
                    }
                    "DemoTrading" -> {
                        // From here to the end of this when, each key adds its option
                        // unconditionally, except "ContraAccount", which also needs the
                        // guide-entry check.
                        it.add(AccountOption(R.string.mobile_comm_common_demo_trade, ResourceUtil.getDrawableResId(context, R.attr.tradeDemoTradeIcon), key = key))
                    }
                    "HKETF" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_hk_etf, ResourceUtil.getDrawableResId(context, R.attr.tradeHkETFIcon), key = key))
                    }
                    "MarginTrading" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_margin_trading, ResourceUtil.getDrawableResId(context, R.attr.tradeMarginTradeIcon), key = key))
                    }
                    "TradingSparks" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_star_investor, ResourceUtil.getDrawableResId(context, R.attr.tradeTradeSparkIcon), key = key))
                    }
                    "MyFundsRsp" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_my_fund_rsp, ResourceUtil.getDrawableResId(context, R.attr.tradeMyFundRspIcon), key = key))
                    }
                    "FundsRsp" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_fund_rsp, ResourceUtil.getDrawableResId(context, R.attr.tradeFundRspIcon), key = key))
                    }
                    "FractionalShares" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_fractional_shares, ResourceUtil.getDrawableResId(context, R.attr.tradeFracShareIcon), key = key))
                    }
                    "CreditLimit" -> {
                        // The credit-limit tap passes a tracking label to the contra limit page
                        // and records the same label as the click event.
                        it.add(AccountOption(R.string.mobile_comm_common_credit_limit, ResourceUtil.getDrawableResId(context, R.attr.tradeTabContraCreditLimitIcon), key = key))
                    }
                    "OutstandingPosition" -> {
                        // The outstanding-positions tap opens its page and then walks the context
                        // chain in onTriggerOption to choose a tracking label.
                        it.add(AccountOption(R.string.mobile_comm_common_outstanding_positions, ResourceUtil.getDrawableResId(context, R.attr.tradeTabContraOutstandingPositionIcon), key = key))
                    }
                    "ContraAccount" -> {
                        if (TigerAccountModel.showContraAccountGuideEntry()) {
                            // Shown only when showContraAccountGuideEntry() allows it. The badge
                            // text is the free-20k string while the common pref
                            // "Contra20KSGDGuideAllFunction" equals "1", and null for any other
                            // stored value. The click branch writes "0" to the same pref, which
                            // removes the badge.
                            it.add(AccountOption(R.string.mobile_comm_common_cash_boost_acc, ResourceUtil.getDrawableResId(context, R.attr.tradeTabCashBoostIcon), redDotStr = {
                                if (TradePrefs.getCommon("Contra20KSGDGuideAllFunction") == "1") ResourceUtil.getString(R.string.mobile_comm_common_free_20k) else null
                            }, key = key))
                        }
                    }
                    "IdleCash" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_idle_cash_interest, ResourceUtil.getDrawableResId(context, R.attr.tradeIdleCashIcon),  key = key))
                    }
                    "OptionExercise" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_option_exercise, ResourceUtil.getDrawableResId(context, R.attr.tradeTabOptionExerciseIcon), key = key))
                    }
                    "TradingSeason" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_homesearch_tradeseason, ResourceUtil.getDrawableResId(context, R.attr.tradeSeasonIcon), key = key))
                    }
                }
            }
        })

        /**
         * Builds the funds group under the same rules as tradeOptions: key order kept, unknown
         * keys skipped, conditions read at call time.
         */
        fun assetOptions(context: Context, keys: List<String>) = GroupAccountOptions(R.string.mobile_comm_common_funds_capital, ArrayList<AccountOption>().also {
            keys.forEach { key ->
                when (key) {
                    "Deposit" -> {
                        // Deposit and Withdraw are unconditional. Their titles have no branch in
                        // onTriggerOption, so taps go to the base dispatcher.
                        it.add(AccountOption(R.string.common_deposit, ResourceUtil.getDrawableResId(context, R.attr.icMultiAssetDeposit), key = key))
                    }
                    "Withdraw" -> {
                        it.add(AccountOption(R.string.common_withdraw, ResourceUtil.getDrawableResId(context, R.attr.icMultiAssetWithdraw), key = key))
                    }
                    // Both the Function.CURRENCY_EXCHANGE key and "Convert" produce the same
                    // option with the same title, so they behave identically on click. Storing
                    // both keys adds the option twice.
                    Function.CURRENCY_EXCHANGE.key,"Convert" -> {
                        it.add(AccountOption(R.string.common_currency_exchange_1, ResourceUtil.getDrawableResId(context, R.attr.icMultiAssetExchange), key = key))
                    }
                    "AccountTransfer" -> {
                        // Both checks run each time the key appears. If either is false, the key
                        // produces no option.
                        val isTigerSgUnionAndHasMultiBsAccount = KernelService.getTradeService().isTBSG() && AccountKernelModel.isMultiBsAccount()
                        if (isTigerSgUnionAndHasMultiBsAccount) { // TBSG 且有多个券商账户时才有账户间划转
                            it.add(AccountOption(R.string.mobile_comm_common_transfer_between_accounts, ResourceUtil.getDrawableResId(context, R.attr.icMultiAccountTransfer), key = key))
                        }
                    }
                    // The common_transfer_1 title makes onTriggerOption open the fund transfer
                    // page with SegType.SEC and SegType.FUT as its two segments.
                    Function.TRANSFER.key -> {
                        it.add(AccountOption(R.string.common_transfer_1, ResourceUtil.getDrawableResId(context, R.attr.icCapitalTransfer), key = key))
                    }
                    "SharesTransferIn" -> {
                        // The title depends on isTradeUp. Neither title has a branch in
                        // onTriggerOption, so taps go to the base dispatcher.
                        if (KernelService.getAndroidService().isTradeUp()) {
                            it.add(AccountOption(R.string.common_transfer_2, ResourceUtil.getDrawableResId(context, R.attr.icMultiHoldingTransfer), key = key))
                        } else {
                            it.add(AccountOption(R.string.common_sharesntransfer_in, ResourceUtil.getDrawableResId(context, R.attr.icMultiHoldingTransfer), key = key))
                        }
                    }
                    "TransferHistory" -> {
                        it.add(AccountOption(R.string.common_funding_history, ResourceUtil.getDrawableResId(context, R.attr.icMultiAssetDepositRecord), key = key))
                    }
                    "PledgeFinancing" -> {
                        // Requires a non-FA account and a margin account, as reported by
                        // ElmeRioDataModel.getAssets(false).
                        if (!TigerAccountModel.isUsingOmnibusFA() && ElmeRioDataModel.getAssets(false).isMarginAccount) {
                            it.add(AccountOption(R.string.common_pledge_financing, ResourceUtil.getDrawableResId(context, R.attr.icPledgeFinancing), key = key))
                        }
                    }
                    "BankAccount" -> {
                        it.add(AccountOption(R.string.common_bank_account, ResourceUtil.getDrawableResId(context, R.attr.icMultiBankAccount), key = key))
                    }
                    Function.FUND_DETAILS.key -> {
                        // Contra accounts get a different title and icon. Only the title matters
                        // for click routing, and both titles fall through to the base dispatcher.
                        if(KernelService.getTradeService().isUsingContra()) {
                            it.add(AccountOption(R.string.mobile_comm_common_cash_transaction_details, ResourceUtil.getDrawableResId(context, R.attr.icContraFundingDetail), key = key))
                        } else {
                            it.add(AccountOption(R.string.common_fund_details_1, ResourceUtil.getDrawableResId(context, R.attr.icFundingDetail), key = key))
                        }
                    }
                }
            }
        })

        /**
         * Builds the account group. Every key is unconditional except RiskRating, UpgradeToMargin
         * and NotesTest.
         */
        fun accountOptions(context: Context, keys: List<String>) = GroupAccountOptions(R.string.common_account, ArrayList<AccountOption>().also {
            keys.forEach { key ->
                when (key) {
                    "SecuritySettings" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_security_settings, ResourceUtil.getDrawableResId(context, R.attr.tradeSecuritySettingIcon), key = key))
                    }
                    // This option shares its title resource with the group header. onTriggerOption
                    // has no branch for it, so taps go to the base dispatcher.
                    Function.ACCOUNT.key -> {
                        it.add(AccountOption(R.string.common_account, ResourceUtil.getDrawableResId(context, R.attr.tradeTabAccountIcon), key = key))
                    }
                    // The statements title leads to a different page depending on isTradeUp at tap
                    // time.
                    Function.STATEMENTS.key -> {
                        it.add(AccountOption(R.string.common_statements, ResourceUtil.getDrawableResId(context, R.attr.icStatementCheck), key = key))
                    }
                    Function.CORPORATE_ACTIONS.key -> {
                        it.add(AccountOption(R.string.common_corporate_actions, ResourceUtil.getDrawableResId(context, R.attr.icCompanyAction), key = key))
                    }
                    "AccuredInterest" -> {
                        it.add(AccountOption(R.string.common_accrued_interest, ResourceUtil.getDrawableResId(context, R.attr.icAccruedInterest), key = key))
                    }
                    "Analysis" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_securities_analysis, ResourceUtil.getDrawableResId(context, R.attr.tradeTabAnalysisIcon), key = key))
                    }
                    "DividendHistory" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_dividend_history, ResourceUtil.getDrawableResId(context, R.attr.tradeDividendRecord), key = key))
                    }
                    "TrustedContactPerson" -> {
                        it.add(AccountOption(R.string.common_trusted_contact_person, ResourceUtil.getDrawableResId(context, R.attr.tradeTrustedContactPerson), key = key))
                    }
                    "TaxDocuments" -> {
                        it.add(AccountOption(R.string.common_tax_documents, ResourceUtil.getDrawableResId(context, R.attr.tradeTaxDocuments), key = key))
                    }
                    "ProInvestorCertification" -> {
                        it.add(AccountOption(R.string.common_professional_investor_certification, ResourceUtil.getDrawableResId(context, R.attr.tradeTabProfessionalInvestor), key = key))
                    }
                    "AccInvestorCertification" -> {
                        // This title is the one setInvestorFailed marks with an error. It is also
                        // the one onTriggerOption handles differently for individual and other
                        // accounts.
                        it.add(AccountOption(R.string.common_accreditedninvestor, ResourceUtil.getDrawableResId(context, R.attr.tradeTabAccreditedInvestor), key = key))
                    }
                    "AccountSettings" -> {
                        it.add(AccountOption(R.string.common_account_settings, ResourceUtil.getDrawableResId(context, R.attr.tradeAccountSettingIcon), key = key))
                    }
                    "RiskRating" -> {
                        // RiskRating and NotesTest below both require an individual account at
                        // build time. Their click branches build a URL from the current customer
                        // id.
                        if (TigerAccountModel.getActualCurrentStatus().isIndividual) {
                            it.add(AccountOption(R.string.mobile_comm_common_risk_rating, ResourceUtil.getDrawableResId(context, R.attr.icFundRiskRating), key = key))
                        }
                    }
                    "UpgradeToMargin" -> {
                        // Offered only when the status flag checked here is set and the omnibus
                        // securities asset is a cash account. This is the reverse of the non-cash
                        // condition on the option-trading entries.
                        if (TigerAccountModel.getActualCurrentStatus().isMarsco && ElmeRioDataModel.getOmnibusSecAsset().isCashAccount) {
                            it.add(AccountOption(R.string.common_upgrade_to_margin_account, ResourceUtil.getDrawableResId(context, R.attr.tradeUpgradeToMarginReply), key = key))
                        }
                    }
                    "NotesTest" -> {
                        if (TigerAccountModel.getActualCurrentStatus().isIndividual) {
                            it.add(AccountOption(R.string.mobile_comm_common_test_for_fcn, ResourceUtil.getDrawableResId(context, R.attr.icNotesTest), key = key))
                        }
                    }
                }
            }
        })

        /**
         * Builds the quotes group with no conditions: every recognised key adds its option.
         */
        fun quoteOptions(context: Context, keys: List<String>) = GroupAccountOptions(R.string.mobile_comm_common_quotes, ArrayList<AccountOption>().also {
            keys.forEach { key ->
                when (key) {
                    "Screener" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_screener, ResourceUtil.getDrawableResId(context, R.attr.tradeScreenerIcon), key = key))
                    }
                    // Function.OPTIONS_CHANNEL.key and "OptionsChannelTup" below produce options
                    // with the same title and icon, so a tap on either takes the same route.
                    Function.OPTIONS_CHANNEL.key -> {
                        it.add(AccountOption(R.string.mobile_comm_common_options_demo, ResourceUtil.getDrawableResId(context, R.attr.tradeOptionsChannelIcon), key = key))
                    }
                    "OptionsScreener" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_option_screener, ResourceUtil.getDrawableResId(context, R.attr.tradeOptionsScreenerIcon), key = key))
                    }
                    "EarningsCalendar" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_calender, ResourceUtil.getDrawableResId(context, R.attr.tradeEarningsCalendarIcon), key = key))
                    }
                    "PrePostMarkets" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_prepostmarket, ResourceUtil.getDrawableResId(context, R.attr.tradePrePostMarketsIcon), key = key))
                    }
                    "MoverShakers" -> {
                        // "MoverShakers" and Function.MOVERS_SHAKERS.key share an icon but have
                        // different titles, so clicks on them are routed separately.
                        it.add(AccountOption(R.string.mobile_comm_common_movers_shakers_list, ResourceUtil.getDrawableResId(context, R.attr.tradeMoverShakersIcon), key = key))
                    }
                    Function.MOVERS_SHAKERS.key -> {
                        it.add(AccountOption(R.string.common_active_stocks, ResourceUtil.getDrawableResId(context, R.attr.tradeMoverShakersIcon), key = key))
                    }
                    Function.GLOBAL_ETF.key -> {
                        it.add(AccountOption(R.string.mobile_comm_common_global_etf, ResourceUtil.getDrawableResId(context, R.attr.tradeGlobalETFIcon), key = key))
                    }
                    "PriceAlert" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_alert, ResourceUtil.getDrawableResId(context, R.attr.tradePriceAlertIcon), key = key))
                    }
                    "MarketDataStore" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_market_data_store, ResourceUtil.getDrawableResId(context, R.attr.tradeMarketDataStoreIcon), key = key))
                    }
                    "HotList" -> {
                        it.add(AccountOption(R.string.common_hot_list_3, ResourceUtil.getDrawableResId(context, R.attr.tradeHotListIcon), key = key))
                    }
                    "Academy" -> {
                        it.add(AccountOption(R.string.common_college, ResourceUtil.getDrawableResId(context, R.attr.tradeAcademyIcon), key = key))
                    }
                    "OptionsChannelTup" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_options_demo, ResourceUtil.getDrawableResId(context, R.attr.tradeOptionsChannelIcon), key = key))
                    }
                    "OverNight" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_24h, ResourceUtil.getDrawableResId(context, R.attr.tradeOverNightIcon), key = key))
                    }
                }
            }
        })

        /**
         * Builds the settings group without conditions. None of its titles has a branch in
         * onTriggerOption, so all their taps are handled by the base dispatcher.
         * "SecuritySettings" also appears in accountOptions with the same title and icon.
         */
        fun settingOptions(context: Context, keys: List<String>) = GroupAccountOptions(R.string.mobile_comm_common_settings, ArrayList<AccountOption>().also {
            keys.forEach { key ->
                when (key) {
                    "SecuritySettings" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_security_settings, ResourceUtil.getDrawableResId(context, R.attr.tradeSecuritySettingIcon), key = key))
                    }
                    "QuotesSettings" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_quotes_settings, ResourceUtil.getDrawableResId(context, R.attr.tradeQuotesSettingIcon), key = key))
                    }
                    "LangSettings" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_language_settings, ResourceUtil.getDrawableResId(context, R.attr.tradeLangSettingIcon), key = key))
                    }
                    "CommunitySettings" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_community_settings, ResourceUtil.getDrawableResId(context, R.attr.tradeCommunitySettingIcon), key = key))
                    }
                    "ProLiteSettings" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_pro_lite_settings, ResourceUtil.getDrawableResId(context, R.attr.tradeProLiteSettingIcon), key = key))
                    }
                    "ThemeSettings" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_theme_settings, ResourceUtil.getDrawableResId(context, R.attr.tradeThemeSettingIcon), key = key))
                    }
                    "DefaultPage" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_default_page, ResourceUtil.getDrawableResId(context, R.attr.tradeDefaultPageIcon), key = key))
                    }
                    "HomeTabSettings" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_home_tab_settings, ResourceUtil.getDrawableResId(context, R.attr.tradeHomeTabSettingIcon), key = key))
                    }
                    "TradeSettings" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_trade_settings, ResourceUtil.getDrawableResId(context, R.attr.tradeTradeSettingIcon), key = key))
                    }
                }
            }
        })

        /**
         * Builds the others group without conditions, in stored key order.
         */
        fun otherOptions(context: Context, keys: List<String>) = GroupAccountOptions(R.string.mobile_comm_common_others, ArrayList<AccountOption>().also {
            keys.forEach { key ->
                when (key) {
                    "TigerMembership" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_membership_title, ResourceUtil.getDrawableResId(context, R.attr.tradeMembershipIcon), key = key))
                    }
                    "CampaignCenter" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_campaign_center, ResourceUtil.getDrawableResId(context, R.attr.tradeCampaignCenterIcon), key = key))
                    }
                    "RewardsCenter" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_rewards_center, ResourceUtil.getDrawableResId(context, R.attr.tradeRewardsCenterIcon), key = key))
                    }
                    "MoreFunction", Function.ALL_FUNCTIONS.key -> {
                        // "MoreFunction" and Function.ALL_FUNCTIONS.key both yield the common_more
                        // option. onTriggerOption answers it by starting the base options activity
                        // with true.
                        it.add(AccountOption(R.string.common_more, ResourceUtil.getDrawableResId(context, R.attr.tradeTabMoreIcon), key = key))
                    }
                    "TigerCoinsCenter" -> {
                        it.add(AccountOption(R.string.mobile_comm_common_tiger_coin_center, ResourceUtil.getDrawableResId(context, R.attr.tradeTigerCoinsCenterIcon), key = key))
                    }
                    // The cash-management key is shown under the increase-buying-power title. That
                    // title has no branch here and goes to the base dispatcher.
                    Function.CASH_MANAGEMENT.key -> {
                        it.add(AccountOption(R.string.mobile_comm_common_increase_buying_power, ResourceUtil.getDrawableResId(context, R.attr.icCashManagement), key = key))
                    }
                }
            }
        })

        /**
         * Builds the security group from account state alone. Fingerprint verification is offered
         * only when a trade password is set, and two-step verification is always added, so the
         * group has one or two options.
         */
        fun securityOptions(context: Context, keys: List<String>) = GroupAccountOptions(R.string.common_safety, ArrayList<AccountOption>().also {
            if (TigerAccountModel.isSetTradePassword()) {
                // Created without a key argument, unlike the options in the per-tab builders.
                it.add(AccountOption(R.string.common_fingerprint_verification, ResourceUtil.getDrawableResId(context, R.attr.tradeFingerprintLockFingerUnlock)))
            }
            it.add(AccountOption(R.string.common_step_verification, ResourceUtil.getDrawableResId(context, R.attr.tradeSecurity2Step)))
        })

        /**
         * Routes a tap by the option's title resource and takes the first when branch that
         * matches. Any title without a branch here goes to
         * BaseAccountOptionsActivity.onTriggerOption. Most branches also send one or more tracking
         * events, which do not change where the tap leads.
         */
        fun onTriggerOption(context: Activity, strRes: Int) {
            when (strRes) {
                R.string.common_more -> {
                    // The more option reopens the base options activity, passing true.
                    TradeNavigationsImpl.startBaseAccountOptionsActivity(context, true)
                }
                R.string.common_rights_issue -> {
                    // Opens the rights-issue page in the in-app browser, then records the holding
                    // action under statisticsName.
                    Navigations.startInnerBrowser(context, WebApi.URL_APPLY_RIGHTS_ISSUE)
                    TrackUtils.onAppBehavior(
                        statisticsName,
                        AppBehaviorCons.Trade.getTradeHoldingAction("申请供股")
                    )
                }
                R.string.common_stock_yield_enhan_program, R.string.mobile_comm_common_stock_loan -> {
                    // 有 SYEP 交易权限直接到 SYEP 页，否则到 SYEP 说明页
                    if (AccountKernelModel.isSyepTradePermitted()) {
                        ITradeNavigations.startSyepPage(context)
                    } else {
                        ITradeNavigations.startSyepInfoPage(context)
                    }
                    // Each SYEP tap records two click events: one under the current page name with
                    // the account type, and one under the all-functions page.
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "股票收益计划按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "股票收益计划 SYEP")
                }
                R.string.common_odd_lot_sell -> {
                    // Navigation comes first, then the holding action and the all-functions click
                    // are recorded.
                    ITradeNavigations.startOmnibusOddLotStocks(context)
                    TrackUtils.onAppBehavior(
                        statisticsName,
                        AppBehaviorCons.Trade.getTradeHoldingAction("碎股卖出")
                    )
                    TrackUtils.onActionClick("全部功能页", "碎股卖出")
                }
                R.string.common_pledge_financing -> {
                    // Here the holding action is recorded before the browser opens, the reverse of
                    // the rights-issue branch.
                    TrackUtils.onAppBehavior(
                        statisticsName,
                        AppBehaviorCons.Trade.getTradeHoldingAction("质押融资")
                    )
                    Navigations.startInnerBrowser(context, WebApi.URL_PLEDGE_FINANCING)
                    TrackUtils.onActionClick("全部功能页", "质押融资")
                }
                R.string.common_trade -> {
                    // Both click events are recorded before the permission checks, so a tap is
                    // counted even when trading is then blocked.
                    TrackUtils.onActionClick("全部功能页", "交易")
                    TrackUtils.onActionClick("更多", "交易按钮")
                    // Either limit check returning true stops the flow here. The checks
                    // short-circuit, so isVerificationInfoLimited is not called when the first
                    // already limits trading. Otherwise verifyTrade runs, and the order page opens
                    // only from its callback.
                    if (!KernelService.getAccountService().isTradePermissionLimited(context)
                        && !TradePermissionDialogs.isVerificationInfoLimited(context, null)) {
                        ITradeNavigations.verifyTrade(context) {
                            ITradeNavigations.startPlaceOrder(context)
                        }
                    }
                }
                R.string.common_order_approval -> {
                    // Opens the FA transactions URL with the flags false and true, the same pair
                    // the pricing-plan branch uses. The risk-rating and questionnaire branches
                    // pass false and false.
                    Navigations.startInnerBrowser(context,
                        WebApi.getFaTransactionsUrl(), false, true)
                    TrackUtils.onActionClick("全部功能页", "订单审批", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                }
                R.string.common_transfer_1 -> {
                    TrackUtils.onAppBehavior(
                        statisticsName,
                        AppBehaviorCons.Trade.getTradeHoldingAction("资金划转")
                    )
                    ITradeNavigations.startFundTransferPage(context, SegType.SEC, SegType.FUT)
                    TrackUtils.onActionClick("全部功能页", "资金划转")
                }
                R.string.common_statements -> {
                    // TradeUp builds open the statement date picker; others open
                    // BillEntryActivity.
                    if (KernelService.getAndroidService().isTradeUp()) {
                        ITradeUPNavigations.startStatementDateSelectActivity(context)
                    } else {
                        BillEntryActivity.start(context)
                    }
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "账单按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "账单报表")
                }
                R.string.common_accreditedninvestor -> {
                        // 非个人户弹窗提示不符合申报要求
                        if (TigerAccountModel.getActualCurrentStatus().isIndividual) {
                            // Only the individual path records a tracking event; the dialog path
                            // records none.
                            KernelService.getTradeService().aiCertification(context)
                            TrackUtils.onActionClick("全部功能页", "合格投资者认证")
                        } else {
                            MessageDialogs.showMessage(context,
                                R.string.common_accreditedninvestor,
                                R.string.mobile_comm_common_ai,
                                R.string.mobile_comm_common_ai_ok, null)
                        }
                }
                R.string.common_accreditedninvestor -> {
                    KernelService.getTradeService().wiCertification(context)
                }
                R.string.common_account_settings -> {
                    Navigations.startInnerBrowser(context, WebApi.URL_ACCOUNT_SETTING)
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "账户设置按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "账户设置")
                }

                R.string.mobile_comm_common_risk_rating -> {
                    // The evaluation URL is built from the current account's customer id at tap
                    // time, so it follows any account switch made since the list was built.
                    val url = WebApi.getFundEvaluationUrl(KernelService.getTradeService().getCurrentAccountCustomerId())
                    Navigations.startInnerBrowser(context, url, false, false)
                    TrackUtils.onActionClick("全部功能页", "风险评级")
                }

                // This entry and the next few ITradeUPNavigations entries open their pages
                // directly, with no tracking event.
                R.string.common_trade_confirmations_1 -> {
                    ITradeUPNavigations.startTradeConfirms(context)
                }

                R.string.common_open_option_trading_permission -> {
                    ITradeUPNavigations.startOptionTradingPrivileges(context)
                }

                R.string.mobile_comm_common_dividend_history -> {
                    ITradeNavigations.startDividendRecord(context)
                    TrackUtils.onAppBehavior(
                        statisticsName,
                        AppBehaviorCons.Trade.getTradeHoldingAction("分红记录")
                    )
                }
                R.string.common_trusted_contact_person -> {
                    ITradeUPNavigations.startTrustedContactPerson(context)
                }
                R.string.common_tax_documents -> {
                    ITradeUPNavigations.startTaxDocuments(context)
                }
                R.string.common_upgrade_to_margin_account -> {
                    // The margin upgrade page is started with false.
                    ITradeUPNavigations.startUpgradeMargin(context, false)
                }

                // The fingerprint and two-step titles come from securityOptions and open their
                // setting pages directly.
                R.string.common_fingerprint_verification -> {
                    ITradeNavigations.startFingerprintOpenActivity(context)
                }
                R.string.common_step_verification -> {
                    Navigations.startTwoStepSettingPage(context)
                }
                R.string.common_opt_trading_level -> {
                    ITradeUPNavigations.startOptionUpgradePage(context)
                }
                R.string.mobile_comm_common_pricing_plan -> {
                    // The page opens before the flag is cleared. The tradeOptions red-dot lambda
                    // reads this flag, so the dot stays hidden from then on unless something sets
                    // the flag again.
                    Navigations.startInnerBrowser(context, WebApi.getPricingPlanUrl(), false, true)
                    // 更新佣金套餐红点数据的状态
                    TradePrefs.setShowAllFunPricingPlanRedDot(false)
                    // Records one event with a null page name and another under the all-functions
                    // page.
                    TrackUtils.onActionClick(null, "pricing_plan")
                    TrackUtils.onActionClick("全部功能页", "佣金套餐")
                }
                R.string.mobile_comm_common_fee_structure -> {
                    // Opens the charge description page through ChargeDetailUtil, then records the
                    // click.
                    ChargeDetailUtil.goChargeDesPage(context)
                    TrackUtils.onActionClick("全部功能页", "费率结构")
                }
                R.string.mobile_comm_common_notes -> {
                    // Opens the notes tab or activity and records the all-functions click.
                    IMarketUiNavigations.startFCNTabOrActivity(context)
                    TrackUtils.onActionClick("全部功能页", "票据")
                }
                R.string.mobile_comm_common_us_treasury -> {
                    IQuoteNavigations.startBondZoneActivity(context)
                    TrackUtils.onActionClick("全部功能页", "债券")
                }
                R.string.mobile_comm_common_funds_pl -> {
                    IFundNavigations.startFundPositionIncomePage(context)
                    TrackUtils.onActionClick("全部功能页", "基金收益明细")
                }
                R.string.mobile_comm_common_test_for_fcn -> {
                    // Like the risk-rating branch, the questionnaire URL uses the current customer
                    // id at tap time, but no tracking event is sent.
                    val url = WebApi.getFcnQuestionnaireUrl(KernelService.getTradeService().getCurrentAccountCustomerId())
                    Navigations.startInnerBrowser(context, url, false, false)
                }
                R.string.mobile_comm_common_credit_limit -> {
                    // The same label is passed to the contra limit page and recorded as the click
                    // event.
                    ITradeNavigations.startContraTradeLimitActivity(context, SegType.SEC, "全部功能额度管理按钮")
                    TrackUtils.onActionClick("全部功能页", "全部功能额度管理按钮")
                }
                R.string.mobile_comm_common_outstanding_positions -> {
                    // Navigation starts first. The loop that follows only decides which tracking
                    // label to use.
                    ITradeNavigations.startContraOutstandingPositionsActivity(context)
                    // 沿 ContextWrapper 链向下查找所属的 Activity
                    var current: Context? = context.unwrapTigerContext()
                    var foundActivity: Activity? = null
                    // Each step checks for an Activity and then moves to the unwrapped base
                    // context. The loop ends at the first Activity, or when a context is not a
                    // ContextWrapper, which makes current null. When unwrapTigerContext returns
                    // the context itself, the first pass finds it, since the parameter is already
                    // an Activity.
                    while (current != null) {
                        if (current is Activity) {
                            foundActivity = current
                            break
                        }
                        current = (current as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                    }
                    // No tracking is sent when no Activity is found. Otherwise the page name
                    // chooses the label: "Lite持仓页" records the Lite button event, and any other
                    // name records the all-functions one.
                    foundActivity?.let {
                        val pageName = TrackPageUtils.getPageName(it)
                        if (pageName == "Lite持仓页") {
                            TrackUtils.onActionClick(pageName, "Lite待抵消持仓按钮")
                        } else {
                            TrackUtils.onActionClick(pageName, "全部功能待抵消持仓按钮")
                        }
                    }
                }
                R.string.mobile_comm_common_cash_boost_acc -> {
                    // Opens the contra account guide and then turns off the badge pref read by the
                    // ContraAccount option in tradeOptions.
                    ITradeNavigations.startContraAccountGuide(context)
                    // 打开Cash Boost账户引导页，关闭2万新元Cash Boost推广标记
                    TradePrefs.setCommon("Contra20KSGDGuideAllFunction", "0")
                    // The click is recorded after the pref is reset, so tracking does not depend
                    // on the badge state.
                    TrackUtils.onActionClick("全部功能页", "全部功能CashBoost按钮")
                }
                R.string.mobile_comm_common_option_exercise -> {

                    // The tracking event is recorded before the option exercise page opens.
                    TrackUtils.onActionClick("全部功能页", "option_exercise")
                    ITradeNavigations.startOptionExerciseActivity(context)
                }
                else -> {
                    // Any title not matched above is delegated to the base class's companion
                    // dispatcher with the same activity. This includes every settings title and
                    // several funds and account titles.
                    BaseAccountOptionsActivity.onTriggerOption(context, strRes)
                }
            }
        }
    }
}
