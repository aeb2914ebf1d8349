/*
 * Builds the grouped menu of account functions for an options screen and routes taps on its
 * entries. groupedAccountOptions reads the module list stored in TradePrefs, and options() sends
 * each module's name to a per-group builder. Each builder turns the module's sub-module names into
 * AccountOption entries, and some entries are added only when the account state allows them. Taps
 * pass through the fast-click guard in onOptionClick and then into onTriggerOption, which maps a
 * string resource to navigation and tracking calls. A broadcast receiver compares the current
 * account name with the one captured when the activity was created, and restarts the main screen
 * when they differ.
 */
package base.stock.trade.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.annotation.StringRes

import base.stock.consts.AppBehaviorCons
import base.stock.consts.Event
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil.getDrawableResId
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TigerVaultUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.bill.StatementDateSelectActivity
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations

/**
 * Subclass of BaseAccountOptionsActivity that supplies the menu data and click routing. Any string
 * resource not handled here is passed to the base class's own onTriggerOption.
 */
class GlobalAccountOptionsActivity : BaseAccountOptionsActivity() {

    /**
     * Read once when the activity object is constructed and never reassigned, so later comparisons
     * are always against the account that was active at creation.
     */
    private var curAccountName: CharSequence = ElmeRioModel.getAccountName()

    /**
     * Calls super first so the base class's event registrations stay in place, then adds the
     * account-status listener.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Runs on every ACCOUNT_STATUS_CHANGED broadcast while the registration is active.
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Both conditions must hold: the intent must report success, and the account name
                // must have changed since creation. A successful broadcast for the same account
                // name therefore does nothing.
                if (IntentUtil.isSuccess(intent) &&
                    !TextUtils.equals(curAccountName, ElmeRioModel.getAccountName())
                ) {
                    // Goes back to the main screen, using the same argument 3 as the prime-guide
                    // entries in onTriggerOption. The menu on this screen was built for the
                    // previous account.
                    Navigations.startMain(this@GlobalAccountOptionsActivity, 3)
                }
            }
        })
    }

    /**
     * Produces the group list that the base screen renders. Groups appear in the order the modules
     * are stored, and modules whose name is not recognised, or whose sub-module list is empty, are
     * left out.
     */
    override fun groupedAccountOptions(): List<GroupAccountOptions> {
        // The module list may be null, so it is checked before use.
        val modules = TradePrefs.getAllFunctionIbBff()
        val res = ArrayList<GroupAccountOptions>()
        // The isEmpty check and the safe call both cover a null list, and either way an empty
        // result is returned.
        if (!CollectionUtil.isEmpty(modules)) {
            modules?.forEach {
                // options() returns null for an unknown group name or an empty name list, so only
                // non-null groups are kept. Example: modules TradeTab[Trade] and FooTab[X] give
                // one group.
                val options = options(context, it.moduleName, it.subModules)
                if (options != null) res.add(options)
            }
        }
        return res
    }

    /**
     * Tap entry point from the base screen. strRes identifies which option was tapped.
     */
    override fun onOptionClick(strRes: Int) {
        // ViewUtil.isFastClick is asked, with interval argument 600L, whether this tap follows too
        // soon after the last one. If it does, the tap is dropped so a double tap cannot open two
        // screens.
        val fastClick = ViewUtil.isFastClick(600L, false)
        if (fastClick) return
        onTriggerOption(activity, strRes)
    }

    companion object {

        /**
         * Static so other screens can reuse the routing without an instance. The when block
         * matches on the same string resources the builders below put into AccountOption, so each
         * label is both the display text and the action key.
         */
        fun onTriggerOption(context: Activity, @StringRes strRes: Int) {
            when (strRes) {
                R.string.mobile_comm_common_dividend_history -> {
                    // Navigation is started first and the tracking event is logged after it. Most
                    // branches here log using the statisticsName of the companion scope.
                    ITradeNavigations.startDividendRecord(context)
                    TrackUtils.onAppBehavior(statisticsName, AppBehaviorCons.Trade.getTradeHoldingAction("分红记录"))
                }

                R.string.common_transfer_to_prime_account -> {
                    Navigations.startInnerBrowser(context, WebApi.URL_ND_TO_PRIME)
                    TrackUtils.onAppBehavior(statisticsName, AppBehaviorCons.Trade.getTradeHoldingAction("转综合账户-ND"))
                    TrackUtils.onActionClick("全部功能页", "转综合账户")
                }

                R.string.common_trade -> {
                    // The order screen opens only inside the verifyTrade callback. The tracking
                    // calls below run right away, whether or not verification succeeds.
                    ITradeNavigations.verifyTrade(context) {
                        ITradeNavigations.startPlaceOrder(context)
                    }
                    TrackUtils.onAppBehavior(statisticsName, AppBehaviorCons.Trade.getTradeHoldingAction("交易"))
                    TrackUtils.onActionClick("全部功能页", "交易")
                }

                R.string.common_odd_lot_sell -> {
                    // Sets a shared static flag on MainTradeFragment2 before going to the main
                    // screen. The same pair of steps repeats for odd-lot sell, pledge financing,
                    // funds and both vault labels.
                    MainTradeFragment2.showAccountSwitch = true
                    Navigations.startMain(context, 3)
                }

                R.string.common_pledge_financing -> {
                    MainTradeFragment2.showAccountSwitch = true
                    Navigations.startMain(context, 3)
                }

                R.string.common_fund_2 -> {
                    MainTradeFragment2.showAccountSwitch = true
                    Navigations.startMain(context, 3)
                }

                // Two label resources are accepted here because the vault entry's label comes from
                // TigerVaultUtils.getTigerVaultName() and can be either one.
                R.string.common_tiger_vault, R.string.mobile_comm_common_tiger_vault_hk -> {
                    MainTradeFragment2.showAccountSwitch = true
                    Navigations.startMain(context, 3)
                }

                R.string.common_statements -> {
                    // On the trade-up variant, statements open through ITradeUPNavigations.
                    // Otherwise StatementDateSelectActivity is started directly. In both cases the
                    // same tracking event is logged.
                    if (KernelService.getAndroidService().isTradeUp()) {
                        ITradeUPNavigations.startStatementDateSelectActivity(context)
                    } else {
                        Navigations.startActivity(context, Intent(context, StatementDateSelectActivity::class.java))
                    }
                    TrackUtils.onAppBehavior(statisticsName, AppBehaviorCons.Trade.getTradeHoldingAction("账户报表"))
                }

                // This label and the step-verification label below are produced by
                // securityOptions, not by the builders that options() selects.
                R.string.common_fingerprint_verification -> ITradeNavigations.startFingerprintOpenActivity(context)

                R.string.common_step_verification -> Navigations.startTwoStepSettingPage(context)

                R.string.common_open_option_trading_permission -> ITradeUPNavigations.startOptionTradingPrivileges(context)

                R.string.common_trusted_contact_person -> ITradeUPNavigations.startTrustedContactPerson(context)

                else -> {
                    // Every label not matched above, such as deposit, withdraw or the settings
                    // entries, is handled by the base class's routing.
                    BaseAccountOptionsActivity.onTriggerOption(context, strRes)
                }
            }
        }

        /**
         * Dispatches on the module name. Example: ("TradeTab", ["Trade"]) goes to tradeOptions,
         * while ("TradeTab", empty) or ("Foo", ["Trade"]) both return null.
         */
        fun options(ctx: Context, groupName: String?, nameList: List<String>?): GroupAccountOptions? {
            // Both null and empty are rejected before the when runs, so every builder receives a
            // non-null, non-empty list.
            if (groupName.isNullOrEmpty() || nameList.isNullOrEmpty()) return null
            // The string match is exact and case-sensitive.
            return when (groupName) {
                "AccountTab" -> accountOptions(ctx, nameList)

                "AssetTab" -> assetOptions(ctx, nameList)

                "TradeTab" -> tradeOptions(ctx, nameList)

                "PrimeAccountGuide" -> primeAccountGuideOptions(ctx, nameList)

                "QuotesTab" -> quoteOptions(ctx, nameList)

                "SettingsTab" -> settingOptions(ctx, nameList)

                "OthersTab" -> otherOptions(ctx, nameList)

                else -> null
            }
        }

        /**
         * Walks nameList in order and appends at most one entry for each name. Names it does not
         * recognise are skipped silently, so a list made only of unknown names gives a group with
         * no entries.
         */
        fun tradeOptions(ctx: Context, nameList: List<String>): GroupAccountOptions {
            val res = ArrayList<AccountOption>()
            for (name in nameList) {
                when (name) {
                    "Trade" -> res.add(AccountOption(R.string.common_trade, getDrawableResId(ctx, R.attr.tradeTabDealIcon)))

                    "Order" -> res.add(AccountOption(R.string.mobile_comm_common_securities_orders, getDrawableResId(ctx, R.attr.tradeTabOrderIcon)))

                    "IPO" -> {
                        // The only entry here built with the five-argument AccountOption
                        // constructor. The two nulls and 10 are passed as they stand.
                        res.add(AccountOption(R.string.common_ipo_1, getDrawableResId(ctx, R.attr.tradeTabIpoIcon), null, null, 10))
                    }

                    "OptTradingPermission" -> {
                        // Offered only while option trading is not yet enabled, so the entry
                        // disappears once the permission is granted.
                        if (!AccountKernelModel.isOptionTradeEnable()) {
                            res.add(AccountOption(R.string.common_open_option_trading_permission, getDrawableResId(ctx, R.attr.tradeOptionsTradingPrivileges)))
                        }
                    }

                    "ChangeTradingPassword" -> {
                        // Offered only when a trading password already exists, because there is
                        // nothing to change otherwise.
                        if (AccountKernelModel.isSetTradePassword()) {
                            res.add(AccountOption(R.string.common_change_trading_password, getDrawableResId(ctx, R.attr.tradeTabModifyPassword)))
                        }
                    }
                }
            }
            // The group title reuses R.string.common_trade, the same resource as the Trade entry's
            // label.
            return GroupAccountOptions(R.string.common_trade, res)
        }

        /**
         * Builds the funds group in nameList order. Several entries depend on the account type or
         * the app variant, and unknown names are skipped.
         */
        fun assetOptions(ctx: Context, nameList: List<String>): GroupAccountOptions {
            val res = ArrayList<AccountOption>()
            for (name in nameList) {
                when (name) {
                    "Deposit" -> res.add(AccountOption(R.string.common_deposit, getDrawableResId(ctx, R.attr.icMultiAssetDeposit)))

                    "Withdraw" -> res.add(AccountOption(R.string.common_withdraw, getDrawableResId(ctx, R.attr.icMultiAssetWithdraw)))

                    "Transfer" -> res.add(AccountOption(R.string.common_transfer_2, getDrawableResId(ctx, R.attr.icMultiAccountTransfer)))

                    "TransferPrimeAccount" -> {
                        // TransferPrimeAccount and BankAccount appear only when
                        // TigerAccountModel.isUsingIbNd() is true. CurrencyExchange and Convert
                        // are aliases that both add the same exchange entry.
                        if (TigerAccountModel.isUsingIbNd()) {
                            res.add(AccountOption(R.string.common_transfer_to_prime_account, getDrawableResId(ctx, R.attr.icMultiTransfer2Prime)))
                        }
                    }

                    "CurrencyExchange", "Convert" -> res.add(AccountOption(R.string.common_currency_exchange_1, getDrawableResId(ctx, R.attr.icMultiAssetExchange)))

                    "TransferHistory" -> res.add(AccountOption(R.string.common_funding_history, getDrawableResId(ctx, R.attr.icMultiAssetDepositRecord)))

                    "BankAccount" -> {
                        if (TigerAccountModel.isUsingIbNd()) {
                            res.add(AccountOption(R.string.common_bank_account, getDrawableResId(ctx, R.attr.icMultiBankAccount)))
                        }
                    }

                    "SharesTransferIn" -> {
                        // The same icon is used in both variants, and only the label changes. On
                        // trade-up the label is common_transfer_2, the same resource as the
                        // Transfer entry.
                        if (KernelService.getAndroidService().isTradeUp()) {
                            res.add(AccountOption(R.string.common_transfer_2, getDrawableResId(ctx, R.attr.icMultiHoldingTransfer)))
                        } else {
                            res.add(AccountOption(R.string.common_sharesntransfer_in, getDrawableResId(ctx, R.attr.icMultiHoldingTransfer)))
                        }
                    }

                    "FundDetails" -> res.add(AccountOption(R.string.common_fund_details_1, getDrawableResId(ctx, R.attr.icFundingDetail)))
                }
            }
            // The group title comes from the funds/capital resource, not from the module name.
            return GroupAccountOptions(R.string.mobile_comm_common_funds_capital, res)
        }


        /**
         * Every recognised name adds its entry with no account-state check. The Statements and
         * DividendHistory labels are routed here in onTriggerOption; the other labels in this
         * group go to the base class.
         */
        fun accountOptions(ctx: Context, nameList: List<String>): GroupAccountOptions {
            val res = ArrayList<AccountOption>()
            for (name in nameList) {
                when (name) {
                    "Account" -> res.add(AccountOption(R.string.common_account, getDrawableResId(ctx, R.attr.tradeTabAccountIcon)))

                    "Statements" -> res.add(AccountOption(R.string.common_statements, getDrawableResId(ctx, R.attr.icStatementCheck)))

                    "ProInvestorCertification" -> res.add(AccountOption(R.string.common_professional_investor_certification, getDrawableResId(ctx, R.attr.tradeTabProfessionalInvestor)))

                    "TrustedContactPerson" -> res.add(AccountOption(R.string.common_trusted_contact_person, getDrawableResId(ctx, R.attr.tradeTrustedContactPerson)))

                    "Analysis" -> res.add(AccountOption(R.string.mobile_comm_common_securities_analysis, getDrawableResId(ctx, R.attr.tradeTabAnalysisIcon)))

                    "CorporateActions" -> res.add(AccountOption(R.string.common_corporate_actions, getDrawableResId(ctx, R.attr.icCompanyAction)))

                    "DividendHistory" -> res.add(AccountOption(R.string.mobile_comm_common_dividend_history, getDrawableResId(ctx, R.attr.tradeDividendRecord)))

                    "AccuredInterest" -> res.add(AccountOption(R.string.common_accrued_interest, getDrawableResId(ctx, R.attr.icAccruedInterest)))
                }
            }
            // The title shares R.string.common_account with the Account entry.
            return GroupAccountOptions(R.string.common_account, res)
        }

        /**
         * Same pattern as the other builders: entries follow nameList order, and any repeated name
         * adds a repeated entry.
         */
        fun quoteOptions(context: Context, nameList: List<String>): GroupAccountOptions {
            val res = mutableListOf<AccountOption>()
            nameList.forEach { name ->
                when (name) {
                    "PriceAlert" -> res.add(AccountOption(
                        R.string.mobile_comm_common_alert,
                        getDrawableResId(context, R.attr.tradePriceAlertIcon)
                    ))

                    "PrePostMarkets" -> res.add(AccountOption(
                        R.string.mobile_comm_common_prepostmarket,
                        getDrawableResId(context, R.attr.tradePrePostMarketsIcon)
                    ))

                    "MarketDataStore" -> res.add(AccountOption(
                        R.string.mobile_comm_common_market_data_store,
                        getDrawableResId(context, R.attr.tradeMarketDataStoreIcon)
                    ))

                    "OptionsChannel" -> res.add(AccountOption(
                        R.string.mobile_comm_common_options_demo,
                        getDrawableResId(context, R.attr.tradeOptionsChannelIcon)
                    ))

                    "OptionsScreener" -> res.add(AccountOption(
                        R.string.mobile_comm_common_option_screener,
                        getDrawableResId(context, R.attr.tradeOptionsScreenerIcon)
                    ))

                    "GlobalETF" -> res.add(AccountOption(
                        R.string.mobile_comm_common_global_etf,
                        getDrawableResId(context, R.attr.tradeGlobalETFIcon)
                    ))

                    "Screener" -> res.add(AccountOption(
                        R.string.mobile_comm_common_screener,
                        getDrawableResId(context, R.attr.tradeScreenerIcon)
                    ))

                    "MoverShakers" -> res.add(AccountOption(
                        R.string.mobile_comm_common_movers_shakers_list,
                        getDrawableResId(context, R.attr.tradeMoverShakersIcon)
                    ))

                    "EarningsCalendar" -> res.add(AccountOption(
                        R.string.mobile_comm_common_calender,
                        getDrawableResId(context, R.attr.tradeEarningsCalendarIcon)
                    ))
                }
            }
            // None of these labels are matched in this class's onTriggerOption, so taps on them
            // always go to the base class.
            return GroupAccountOptions(R.string.mobile_comm_common_quotes, res)
        }

        /**
         * Every recognised name adds one entry, in nameList order, under the settings title.
         */
        fun settingOptions(ctx: Context, nameList: List<String>): GroupAccountOptions {
            val res = ArrayList<AccountOption>()
            for (name in nameList) {
                when (name) {
                    "QuotesSettings" -> res.add(AccountOption(
                        R.string.mobile_comm_common_quotes_settings,
                        getDrawableResId(ctx, R.attr.tradeQuotesSettingIcon)
                    ))

                    "TradeSettings" -> res.add(AccountOption(
                        R.string.mobile_comm_common_trade_settings,
                        getDrawableResId(ctx, R.attr.tradeTradeSettingIcon)
                    ))

                    "SecuritySettings" -> res.add(AccountOption(
                        R.string.mobile_comm_common_security_settings,
                        getDrawableResId(ctx, R.attr.tradeSecuritySettingIcon)
                    ))

                    "DefaultPage" -> res.add(AccountOption(
                        R.string.mobile_comm_common_default_page,
                        getDrawableResId(ctx, R.attr.tradeDefaultPageIcon)
                    ))

                    "LangSettings" -> res.add(AccountOption(
                        R.string.mobile_comm_common_language_settings,
                        getDrawableResId(ctx, R.attr.tradeLangSettingIcon)
                    ))

                    "CommunitySettings" -> res.add(AccountOption(
                        R.string.mobile_comm_common_community_settings,
                        getDrawableResId(ctx, R.attr.tradeCommunitySettingIcon)
                    ))

                    "HomeTabSettings" -> res.add(AccountOption(
                        R.string.mobile_comm_common_home_tab_settings,
                        getDrawableResId(ctx, R.attr.tradeHomeTabSettingIcon)
                    ))

                    "ThemeSettings" -> res.add(AccountOption(
                        R.string.mobile_comm_common_theme_settings,
                        getDrawableResId(ctx, R.attr.tradeThemeSettingIcon)
                    ))

                    "ProLiteSettings" -> res.add(AccountOption(
                        R.string.mobile_comm_common_pro_lite_settings,
                        getDrawableResId(ctx, R.attr.tradeProLiteSettingIcon)
                    ))
                }
            }
            return GroupAccountOptions(R.string.mobile_comm_common_settings, res)
        }

        /**
         * Builds the others group. Its four recognised names each add one entry with no
         * conditions.
         */
        fun otherOptions(ctx: Context, nameList: List<String>): GroupAccountOptions {
            val res = ArrayList<AccountOption>()
            for (name in nameList) {
                when (name) {
                    "TigerMembership" -> res.add(AccountOption(
                        R.string.mobile_comm_common_membership_title,
                        getDrawableResId(ctx, R.attr.tradeMembershipIcon)
                    ))

                    "TigerCoinsCenter" -> res.add(AccountOption(
                        R.string.mobile_comm_common_tiger_coin_center,
                        getDrawableResId(ctx, R.attr.tradeTigerCoinsCenterIcon)
                    ))

                    "RewardsCenter" -> res.add(AccountOption(
                        R.string.mobile_comm_common_rewards_center,
                        getDrawableResId(ctx, R.attr.tradeRewardsCenterIcon)
                    ))

                    "CampaignCenter" -> res.add(AccountOption(
                        R.string.mobile_comm_common_campaign_center,
                        getDrawableResId(ctx, R.attr.tradeCampaignCenterIcon)
                    ))
                }
            }
            // The title is the others resource. Taps on these entries are handled by the base
            // class.
            return GroupAccountOptions(R.string.mobile_comm_common_others, res)
        }

        /**
         * Private, so it is reached only through options() with "PrimeAccountGuide". Each entry it
         * can add leads, in onTriggerOption, to the main-screen switch branch.
         */
        private fun primeAccountGuideOptions(context: Context, nameList: List<String>): GroupAccountOptions {
            val res = mutableListOf<AccountOption>()
            nameList.forEach { name ->
                when (name) {
                    "Funds" -> res.add(
                        AccountOption(
                            R.string.common_fund_2,
                            getDrawableResId(context, R.attr.icFundMall)
                        )
                    )

                    "OddLotsSell" -> res.add(
                        AccountOption(
                            R.string.common_odd_lot_sell,
                            getDrawableResId(context, R.attr.icOldLotHK)
                        )
                    )

                    "PledgeFinancing" -> res.add(
                        AccountOption(
                            R.string.common_pledge_financing,
                            getDrawableResId(context, R.attr.icPledgeFinancing)
                        )
                    )

                    "TigerVault" -> {
                        // The vault entry is added only for registered accounts. Its label is
                        // chosen at build time by TigerVaultUtils, which is why onTriggerOption
                        // accepts two vault label resources.
                        if (AccountKernelModel.isRegistered()) res.add(
                            AccountOption(
                                TigerVaultUtils.getTigerVaultName(),
                                getDrawableResId(context, R.attr.icAccountCash)
                            )
                        )
                    }
                }
            }
            // The group title is the open-a-prime-account resource.
            return GroupAccountOptions(R.string.common_open_a_prime_account_to, res)
        }

        /**
         * Builds the security group from account state alone and reads nothing from nameList. The
         * result always has one or two entries.
         */
        fun securityOptions(context: Context, nameList: List<String>): GroupAccountOptions {
            val res = mutableListOf<AccountOption>()
            // The fingerprint entry requires an existing trading password, and it is checked
            // through TigerAccountModel here rather than through AccountKernelModel as in
            // tradeOptions.
            if (TigerAccountModel.isSetTradePassword()) res.add(AccountOption(
                R.string.common_fingerprint_verification,
                getDrawableResId(context, R.attr.tradeFingerprintLockFingerUnlock)
            ))
            // Two-step verification is always added last, so the group is never empty.
            res.add(AccountOption(
                R.string.common_step_verification,
                getDrawableResId(context, R.attr.tradeSecurity2Step)
            ))
            return GroupAccountOptions(R.string.common_safety, res)
        }
    }


}
