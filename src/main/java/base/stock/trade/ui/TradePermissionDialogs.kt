/*
 * Gathers the trade-permission gates that screens run before letting a user trade stocks, options,
 * futures, funds, grey-market, digital-currency or warrant products. Most gates are synchronous
 * Boolean checks. When one finds a limit, it shows a toast, dialog or bottom sheet, or opens a
 * page itself, and returns true so the caller stops. checkOptActPermission inverts this and
 * returns true when trading may go on, while checkHin and the orientation checks take a Runnable
 * to run when trading may continue. The fund path is asynchronous: its CompletableFuture is
 * completed on the UI thread by the chain of checkFundTradePermission and checkCka, and true means
 * limited. Every gate reads shared state from TigerAccountModel, ElmeRioModel, AccountKernelModel
 * and KernelService, so results depend on what those hold at call time.
 */
package base.stock.trade.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tiger.trade.TradeConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.SwitchAccountModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.orFalse
import base.stock.tools.view.Toasts
import com.quaroza.auth.model.CustomerModel
import com.quaroza.common.OmnibusLimitedParam
import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.EmptyRunnable
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.account.AccountExtraInfo
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.account.Status2
import com.quaroza.kernel.data.getErrorInfo
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.UniversalCustomerModel
import com.quaroza.kernel.retrofit.UIThreadExecutor
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IOpenNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.CommonDialogs
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.ui.dialogs.EconomyProgressDialog
import java8.util.concurrent.CompletableFuture

/**
 * 权限相关
 */
object TradePermissionDialogs {

    /**
     * Returns false in only one case: the account-permission check is passed or ignored, the
     * current account is a usable omnibus account, and its status meets the deposit rule. Every
     * other path returns true. It either shows a prompt to open, switch to or fund an omnibus
     * account, or, when the account service reports a permission limit that param does not ignore,
     * returns true with no prompt at all. A null param behaves like one with every flag unset.
     */
    @JvmStatic
    fun isUsingOmnibusLimited(context: Context, param: OmnibusLimitedParam?): Boolean {
        if (param?.ignoreAccountPermission == true ||
                !KernelService.getAccountService()!!.isAccountPermissionLimited(context)) {
            // filterContra has two effects below: it stops a contra account from counting as the
            // usable current omnibus account, and it drops contra statuses from the list offered
            // for switching.
            val contraLimited = param?.filterContra.orFalse() // 是否过滤对手盘，默认为false
            var titleOpen: String?
            var contentOpen: String?
            if (param?.contentOpen.isNullOrEmpty()) {
                // Title and content fall back together, so a param with an empty contentOpen gets
                // the default title even if its titleOpen was set.
                titleOpen = ResourceUtil.getString(R.string.common_prompt_1)
                contentOpen = ResourceUtil.getString(R.string.common_only_supports_prime_account_for)
            } else {
                titleOpen = param?.titleOpen
                contentOpen = param?.contentOpen
            }
            // Case 1 is skipped when filterContra is on and the current omnibus account is contra.
            // Such a user is treated as having no usable omnibus account and goes to the open or
            // switch cases below.
            if (TigerAccountModel.isUsingOmnibus() && !(contraLimited && TigerAccountModel.isUsingContra())) {
                // 1. 当前使用综合账户（且是可用的）
                val currentStatus = TigerAccountModel.getActualCurrentStatus()
                // needDeposit == false requires only an opened account; true or unset, including a
                // null param, requires a deposited one. For example, needDeposit = false with
                // isOpened true passes, while the default param still needs isDeposited even when
                // isOpened is true.
                if ((param?.needDeposit == false || currentStatus.isDeposited) &&
                        (param?.needDeposit != false || currentStatus.isOpened)) {
                    return false
                }
                // confirmToOpen chooses between asking first and navigating at once. Both ways
                // fall through to return true, so the caller stops the action even if the user
                // later opens the account.
                if (param?.confirmToOpen.orFalse()) {
                    DrawerDialog.Builder(context)
                            .setTitle(titleOpen)
                            .setContent(contentOpen)
                            .setPositiveButton(
                                    ResourceUtil.getString(R.string.common_open_prime_account)
                            ) { _, _ ->
                                IOpenNavigations.startOpenAccountGuide(context,
                                        currentStatus.customerId, Account.OMNIBUS)
                                // The Boolean this callback returns is ignored here, unlike in the
                                // open dialog of case 2, where it decides whether the default
                                // tracking event is sent.
                                param?.logOpeningPrimeAccount?.invoke()
                            }
                            .setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_cancel), null)
                            .show()
                    // Runs right after show(), so it reports that the dialog appeared, not which
                    // button the user tapped.
                    param?.onOpenPrimeAccountDialogShown?.invoke()
                } else {
                    // Without confirmToOpen, the interceptor gets a fixed error message and is
                    // asked for the deposit page, then the open-account guide starts directly with
                    // no dialog.
                    SDKInterceptors.tradeActionInterceptor.onErrorCallBack("未入金")
                    SDKInterceptors.tradeActionInterceptor.onOpenDepositPage()
                    IOpenNavigations.startOpenAccountGuide(context,
                            currentStatus.customerId, Account.OMNIBUS)
                }

            } else {
                // With filterContra on, contra statuses are removed first, so the empty and
                // single-status checks below count only non-contra accounts.
                val statuses = if (contraLimited) {
                    TigerAccountModel.getBsStatuses()?.filter {
                        !it.isContra
                    }
                } else {
                    TigerAccountModel.getBsStatuses()
                }
                // No omnibus account means the list is null, is empty, or holds one status flagged
                // isUnaccount. Because && binds tighter than ||, the size check applies only to
                // the second alternative.
                if (statuses.isNullOrEmpty() || statuses.size == 1 && statuses[0].isUnaccount) {
                    // When some live account is opened but opening an omnibus account is not
                    // available, only a toast is shown, since an open button would lead nowhere;
                    // the method still returns true.
                    if (TigerAccountModel.isAnyLiveOpened() && !TigerAccountModel.isOpenOmnibusAvailable()) {
                        Toasts.show(
                                ResourceUtil.getString(
                                        R.string.common_s_not_support_to_trade,
                                        ElmeRioModel.getAccountName()
                                )
                        )
                    } else {
                        // 2. 不能交易综合账户
                        DrawerDialog.Builder(context)
                                .setTitle(titleOpen)
                                .setContent(contentOpen)
                                .setPositiveButton(
                                        ResourceUtil.getString(R.string.common_open_prime_account)
                                ) { _, _ ->
                                    IOpenNavigations.startOpenAccountGuide(
                                            context,
                                            if (statuses.isNullOrEmpty()) null else
                                                statuses.firstOrNull()?.customerId,
                                            Account.OMNIBUS
                                    )
                                    // When logOpeningPrimeAccount returns true, it has handled
                                    // tracking itself. When it is absent or returns false or null,
                                    // the default event is sent, but only if entryName is
                                    // non-empty.
                                    if (!(param?.logOpeningPrimeAccount?.invoke().orFalse())){
                                        param?.entryName
                                            ?.takeIf { it.isNotEmpty() }
                                            ?.let {
                                                // The account type is read when the user taps, so
                                                // the event records the account active at
                                                // confirmation time.
                                                val currentAccountType = TigerAccountModel.currentAccountType()
                                                TrackUtils.onAppBehaviorWithParam12(
                                                    "交易",
                                                    TrackUtils.getNameByAccount(currentAccountType),
                                                    "开通综合账户",
                                                    TrackUtils.getIbByAccount(currentAccountType),
                                                    param?.entryName
                                                )
                                            }
                                    }
                                }
                                .setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_cancel), null)
                                .show()
                        // As in case 1, this fires only for the open dialog, not for the toast
                        // branch or either switch dialog.
                        param?.onOpenPrimeAccountDialogShown?.invoke()
                    }
                } else {
                    // 3. 存在综合账户
                    if (!param?.contentSwitch.isNullOrEmpty()) {
                        // The switch texts replace the open texts only when contentSwitch is
                        // non-empty. titleSwitch is taken as it is, so the dialog title may be
                        // null.
                        titleOpen = param?.titleSwitch
                        contentOpen = param?.contentSwitch
                    }

                    // With exactly one omnibus status, the user confirms a switch to it; with more
                    // than one, a list lets them choose.
                    if (statuses.size == 1) {
                        DrawerDialog.Builder(context)
                                .setTitle(titleOpen)
                                .setContent(contentOpen)
                                .setPositiveButton(
                                        ResourceUtil.getString(R.string.common_switch_to_prime_account_1)
                                ) { _, _ ->
                                    SwitchAccountModel.switchAccount(context,
                                            Account.OMNIBUS, statuses[0], "")
                                    // The tracking event reads currentAccountType after
                                    // switchAccount has already been called.
                                    param?.entryName
                                        ?.takeIf { it.isNotEmpty() }
                                        ?.let {
                                            val currentAccountType = TigerAccountModel.currentAccountType()
                                            TrackUtils.onAppBehaviorWithParam12(
                                                "交易",
                                                TrackUtils.getNameByAccount(currentAccountType),
                                                "切换到综合账户",
                                                TrackUtils.getIbByAccount(currentAccountType),
                                                param?.entryName
                                            )
                                        }
                                }
                                .setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_cancel), null)
                                .show()
                    } else {
                        // Names are built in the same order as statuses, so the index the user
                        // taps maps back to its status through getOrNull.
                        val accountNames = statuses.map { item ->
                            item.getAccountName(true, true)
                        }
                        // Holds the last item tapped and stays null until a tap. Pressing OK with
                        // no selection closes the dialog without switching, and nothing is
                        // tracked.
                        var statusSelected: Status2? = null
                        // This list dialog uses contentOpen, or contentSwitch when it was set, as
                        // its title and shows no separate content line.
                        DrawerDialog.Builder(context)
                                .setTitle(contentOpen)
                                .setItems(accountNames) { _, which ->
                                    statusSelected = statuses.getOrNull(which)
                                }.setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_ok)) { _, _ ->
                                    statusSelected?.also {
                                        SwitchAccountModel.switchAccount(context, Account.OMNIBUS, it, "")
                                        param?.entryName
                                            ?.takeIf { it.isNotEmpty() }
                                            ?.let {
                                                val currentAccountType = TigerAccountModel.currentAccountType()
                                                TrackUtils.onAppBehaviorWithParam12(
                                                    "交易",
                                                    TrackUtils.getNameByAccount(currentAccountType),
                                                    "切换到综合账户",
                                                    TrackUtils.getIbByAccount(currentAccountType),
                                                    param?.entryName
                                                )
                                            }
                                    }
                                }
                                .setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_cancel), null)
                                .show()
                    }
                }
            }
            // Every prompt path above ends here, so the caller treats the action as limited
            // whether or not the user goes on to open or switch.
            return true
        }
        // Reached when the account service reports a permission limit and param does not ignore
        // it; no prompt is shown on this path.
        return true
    }

    /**
     * Runs three gates in order and stops at the first that blocks. Trade-up builds are refused
     * with a toast, then the omnibus account-type gate runs, then a missing grey-market permission
     * is checked. That last gate shows a dialog whose confirm button opens the grey link in the
     * in-app browser. The grey prompt needs a non-empty link; with an empty link the method
     * returns false even without the permission.
     */
    @JvmStatic
    fun isGreyTradePermissionLimited(context: Context): Boolean {
        if (KernelService.getAndroidService()!!.isTradeUp()) {
            Toasts.show(ResourceUtil.getString(R.string.common_trading_is_not_yet_supporte))
            return true
        }
        // Uses a fresh param built from a fixed label, so no contra filtering applies and the
        // deposit rule takes its default.
        if (isUsingOmnibusLimited(context, OmnibusLimitedParam("港股暗盘"))) {
            return true
        }
        if (ElmeRioModel.isUsingOmnibus() && !AccountKernelModel.isHkGreyTradeEnable() &&
                !TextUtils.isEmpty(TigerAccountModel.getHkGreyLink())) {
            // The link is read again after the emptiness check and captured for the button, which
            // opens it later when tapped.
            val link = TigerAccountModel.getHkGreyLink()
            MessageDialogs.showMessage(context,
                    0,
                    R.string.mobile_comm_common_no_grey_market_permission,
                    R.string.mobile_comm_common_confirm,
                    R.string.mobile_comm_common_cancel,
                    { _, _ -> Navigations.startInnerBrowser(context, link) }, null
            )
            return true
        }
        return false
    }

    /**
     * Decides whether this contract needs an omnibus account and, if so, runs
     * isUsingOmnibusLimited with a param filled in from the contract. Virtual accounts always
     * pass. The contract must also be a Contract, because of the cast below.
     */
    @JvmStatic
    fun isStockUsingAccountTypeLimited(
        context: Context,
        contract: IBContract,
        contractInfo: ContractInfo?,
        limitedParam: OmnibusLimitedParam?
    ): Boolean {
        if (!TigerAccountModel.isUsingVirtual()) {
            val quoteDetail = KernelService.getQuoteService()!!.getStockDetail(contract.key)
            // Elvis binds tighter than &&, so this reads !isMLEG && (contraTradeable ?: true).
            // Multi-leg contracts never count as contra-tradeable, and a missing contractInfo
            // counts as tradeable.
            val contra = !contract.isMLEG && contractInfo?.contraTradeable ?: true
            // Either reason leads to the omnibus check: the product trades only in the local
            // omnibus account, or it cannot be traded in a contra account.
            if (ElmeRioModel.isOmnibusSupportTradeOnlyLocal(contract as Contract, quoteDetail) || !contra) {
                // A caller's param is reused and changed in place, so values set below remain on
                // the caller's object after the call.
                val param = limitedParam ?: OmnibusLimitedParam()
                if (param.entryName.isNullOrEmpty()) {
                    // Fills entryName only when the caller left it empty. A null result, as for an
                    // ordinary non-OTC stock, means the prompts send no tracking event.
                    param.entryName = getStockUsingAccountTypeLimitedEntryName(contract = contract, stockDetail = quoteDetail)
                }
                if (param.filterContra == null) {
                    // Defaults filterContra to whether the contract is not contra-tradeable. For
                    // example, a multi-leg contract gives contra = false, so filterContra = true,
                    // and contra accounts are neither accepted as current nor offered for
                    // switching.
                    param.filterContra = !contra
                }
                return isUsingOmnibusLimited(context, param)
            }
        }
        return false
    }

    /**
     * Branches are tried top to bottom and the first match wins, so a contract that is both a
     * future and another listed type gets the future label. OTC is checked only when no contract
     * flag matches and a stock detail is present.
     */
    private fun getStockUsingAccountTypeLimitedEntryName(contract: Contract, stockDetail: StockDetail?): String? =
        when {
            contract.isFuture -> "期货"
            contract.isDigiccy -> "DBS"
            contract.isSi -> "新加坡股票"
            contract.isAu -> "澳大利亚股票"
            contract.isHKOption -> "港股期权"
            else -> if (stockDetail != null && stockDetail.isOTC) "OTC" else null
        }

    /**
     * Reuses the fund check with empty product fields, zero ids and ratings, the current account's
     * customer id and all three flags false. needDeposit defaults to false, so an opened omnibus
     * account is enough here, whereas checkFundTradePermissionLimited always requires a deposit.
     */
    fun checkTigerVaultPermissionLimited(activity: AppCompatActivity, needDeposit: Boolean = false): CompletableFuture<Boolean> {
        return doCheckFundTradePermissionLimited(
                activity, "", "", 0, "",
                "", 0, KernelService.getTradeService()!!.getCurrentAccountCustomerId(), false, false, false, needDeposit)

    }

    /**
     * Public fund entry point that always passes needDeposit = true. The returned future completes
     * with true when the trade must stop and false when it may go on.
     */
    @JvmStatic
    fun checkFundTradePermissionLimited(
        activity: AppCompatActivity, symbol: String?, code: String?,
        productId: Long, currency: String?, fundName: String?,
        riskRatingValue: Int, customerId: String?, rsp: Boolean,
        isPortfolio: Boolean, isTsp: Boolean
    ): CompletableFuture<Boolean> {
        return doCheckFundTradePermissionLimited(activity, symbol, code, productId, currency,
                fundName, riskRatingValue, customerId, rsp, isPortfolio, isTsp, true)
    }

    private fun doCheckFundTradePermissionLimited(activity: AppCompatActivity, symbol: String?, code: String?, productId: Long,
                                          currency: String?, fundName: String?, riskRatingValue: Int, customerId: String?, rsp: Boolean,
                                          isPortfolio: Boolean, isTsp: Boolean, needDeposit: Boolean): CompletableFuture<Boolean> {
        // Created once and passed down the chain, which completes it. Some paths complete it
        // before showing their dialog, so a waiting caller resumes without waiting for the user.
        val listener = CompletableFuture<Boolean>()
        // Fund trading first needs a usable omnibus account; this fixed label and needDeposit go
        // into a fresh param.
        if (isUsingOmnibusLimited(activity, OmnibusLimitedParam("基金超市", needDeposit = needDeposit))) {
            listener.complete(true)
            return listener
        }
        // For TBKIWI with a non-empty customer id, wholesale-investor certification is checked
        // first. The method returns the still-pending future, and the callback continues the chain
        // on the UI thread.
        if (KernelService.getTradeService()!!.isTBKIWI
                && TextUtils.isEmpty(customerId).not()) {
            UniversalCustomerModel.getInvestorCertificationStatus(customerId!!, "wholesale_investor")
                    .whenCompleteAsync({ response, _ ->
                        if (response != null && isSuccess(response)) {
                            // The user counts as certified only when the list has an entry of that
                            // type marked certified; a null list or no such entry counts as not
                            // certified.
                            val wholesaleInvestor = response.data
                                    ?.firstOrNull { it.type == "wholesale_investor" }?.isCertified ?: false
                            if (wholesaleInvestor) {
                                checkFundTradePermission(activity, symbol, code, productId, currency, fundName, riskRatingValue,
                                        customerId, rsp, isPortfolio, isTsp, listener)
                            } else {
                                // Completed as limited before the contact dialog opens. The dialog
                                // only offers a chat and does not change the result, and it
                                // requires the activity to be a BaseStockActivity.
                                listener.complete(true)
                                CommonDialogs.showBottomDialog(
                                        activity as BaseStockActivity,
                                        textTitle = R.string.common_prompt_1,
                                        textSubTitle = R.string.empty,
                                        textContent = R.string.mobile_comm_common_wholesale_popup,
                                        textPositiveBtn = R.string.mobile_comm_common_contact_button,
                                        textNegativeBtn = R.string.mobile_comm_common_cancel,
                                        positiveListener = {
                                            Navigations.startChat(activity, "")
                                        },
                                        negativeListener = null
                                )
                            }
                        } else {
                            // A null or unsuccessful response does not block: the ordinary checks
                            // run as if the certification step had been skipped.
                            checkFundTradePermission(activity, symbol, code, productId, currency, fundName, riskRatingValue,
                                    customerId, rsp, isPortfolio, isTsp, listener)
                        }
                    }, UIThreadExecutor())
            return listener;
        }
        checkFundTradePermission(activity, symbol, code, productId, currency, fundName, riskRatingValue,
                customerId, rsp, isPortfolio, isTsp, listener)
        return listener
    }

    /**
     * Runs the fund gates in order and completes resultFuture at the first one that decides:
     * missing trade permission, fund trading not permitted, an empty fund check list, a failed
     * risk check, then the CKA check. Each early branch returns, so later gates run only when
     * earlier ones let the trade through.
     */
    private fun checkFundTradePermission(activity: AppCompatActivity, symbol: String?, code: String?, productId: Long,
                                         currency: String?, fundName: String?, riskRatingValue: Int, customerId: String?, rsp: Boolean,
                                         isPortfolio: Boolean, isTsp: Boolean, resultFuture: CompletableFuture<Boolean>) {
        if (!AccountKernelModel.hasTradePermission()) {
            // Without trade permission, the outcome rests only on the verification status, and the
            // fund, risk and CKA gates never run. Status 0, 1 or 3 blocks with a prompt, while any
            // other status or an unsuccessful request completes false.
            CustomerModel.getVerificationStatusCompat(KernelService.getTradeService()!!.getCurrentLicense(), customerId)
                    .whenCompleteAsync({ response, _ ->
                        if (isSuccess(response) && response.data != null) {
                            val data = response.data
                            if (data != null) {
                                // 认证状态为 0、1、3 时需先完成个人信息认证
                                if (data.status == 0 || data.status == 1 || data.status == 3) {
                                    // Completed before the prompt, so the caller stops at once
                                    // while the user decides whether to open the verification
                                    // page.
                                    resultFuture.complete(true)
                                    MessageDialogs.showMessage(
                                            activity,
                                            R.string.common_prompt_1,
                                            R.string.common_please_finish_personal_information_verification,
                                            R.string.common_go_to_page,
                                            R.string.mobile_comm_common_cancel,
                                            { _, _ -> ITradeNavigations.startVerifyUserInfoPage(activity, false) }, null
                                    )
                                } else {
                                    resultFuture.complete(false)
                                }
                            }
                        } else {
                            resultFuture.complete(false)
                        }
                    }, UIThreadExecutor())
            return
        }

        // Both variants reload the fund check list before navigating away, and the trade is
        // blocked either way.
        if (!AccountKernelModel.isFundTradePermitted()) {
            if (KernelService.getTradeService()!!.isTBKIWI) {
                KernelService.getAccountService()!!.loadFundCheckList()
                Navigations.startInnerBrowser(activity, TigerAccountModel.getKiwiFundLink())
            } else {
                KernelService.getAccountService()!!.loadFundCheckList()
                IFundNavigations.startFundEvaluationPage(
                        activity,
                    symbol = symbol,
                    code = code,
                    productId = productId,
                    fundName = fundName,
                    riskRatingValue = riskRatingValue,
                    customerId = customerId,
                    rsp = rsp,
                    isPortfolio = isPortfolio,
                    isTsp = isTsp)
            }
            resultFuture.complete(true)
            return
        }

        // Read from the account service as it stands now; the reload started on the branch above
        // does not apply here, since that branch returned.
        val fundCheckArray = KernelService.getAccountService()!!.fundCheckList
        // A null or empty check list means no further checks apply, so the trade may go on.
        if (CollectionUtil.isEmpty(fundCheckArray)) {
            resultFuture.complete(false)
            return
        }
        // The risk check is skipped for TFNZ and TBKIWI even when the list contains its key.
        val isTFNZOrTKiwi: Boolean = KernelService.getTradeService()!!.isTFNZ()
                || KernelService.getTradeService()!!.isTBKIWI
        if (fundCheckArray!!.contains("fund_mall_test") && !isTFNZOrTKiwi) {
            // A null score means the user has no risk result yet, so they are sent to the
            // evaluation page.
            val riskRatingInteger = AccountKernelModel.getFundRiskScoreInteger()
            if (riskRatingInteger == null) {
                IFundNavigations.startFundEvaluationPage(
                    activity,
                    symbol = symbol,
                    code = code,
                    productId = productId,
                    fundName = fundName,
                    riskRatingValue = riskRatingValue,
                    customerId = customerId,
                    rsp = rsp,
                    isPortfolio = isPortfolio,
                    isTsp = isTsp)
                resultFuture.complete(true)
            } else if (riskRatingValue > riskRatingInteger) {
                // Reached when the product's risk value exceeds the user's score, for example
                // product 4 against score 3. An equal or lower value, such as 3 against 3,
                // completes nothing in this block and falls through to the CKA check.
                if (KernelService.getTradeService()!!.isTBHK()) {
                    // TBHK shows the user's score and offers to redo the evaluation; the other
                    // button only closes the dialog.
                    CommonDialogs.showBottomDialog(
                            activity as BaseStockActivity,
                        "",
                        "",
                        ResourceUtil.getString(R.string.mobile_comm_common_risk_level_pop_tbhk,
                            riskRatingInteger.toString()),
                        ResourceUtil.getString(R.string.mobile_comm_common_risk_level_revise),
                        ResourceUtil.getString(R.string.mobile_comm_common_risk_level_ok),
                        {
                            IFundNavigations.startFundEvaluationPage(
                                    activity, symbol = symbol,
                                code = code,
                                productId,
                                fundName,
                                riskRatingValue,
                                customerId,
                                rsp,
                                isPortfolio,
                                isTsp
                            )
                        }, null)
                    resultFuture.complete(true)
                } else if (KernelService.getTradeService()!!.isTBNZ()) {
                    // TBNZ also lets the user continue: the second button opens the fund trade
                    // page, but only when both code and currency are non-empty.
                    CommonDialogs.showBottomDialog(
                            activity as BaseStockActivity,
                        "",
                        "",
                        ResourceUtil.getString(R.string.mobile_comm_common_risk_level_pop_tbnz,
                            riskRatingInteger.toString()),
                        ResourceUtil.getString(R.string.mobile_comm_common_risk_level_revise),
                        ResourceUtil.getString(R.string.mobile_comm_common_risk_level_ok),
                        {
                            IFundNavigations.startFundEvaluationPage(
                                    activity, symbol = symbol,
                                code = code,
                                productId,
                                fundName,
                                riskRatingValue,
                                customerId,
                                rsp,
                                isPortfolio,
                                isTsp
                            )
                        }, {
                            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(currency)) {
                                IFundNavigations.startFundTradePage(activity, code!!, currency!!, true)
                            }
                        })
                    // Completed right after showing the dialog, so the result is limited whichever
                    // button the user later taps.
                    resultFuture.complete(true)
                } else {
                    // All other licenses go straight to the evaluation page without a prompt.
                    IFundNavigations.startFundEvaluationPage(
                        activity,
                        symbol = symbol,
                        code = code,
                        productId = productId,
                        fundName = fundName,
                        riskRatingValue = riskRatingValue,
                        customerId = customerId,
                        rsp = rsp,
                        isPortfolio = isPortfolio,
                        isTsp = isTsp)
                    resultFuture.complete(true)
                }
            }
        }

        // When the risk block above already completed the future, its result stands and the CKA
        // check does not run.
        if (resultFuture.isDone) {
            return
        }
        // Without the cka key, nothing more is checked and the trade may go on.
        if (fundCheckArray.contains("cka")) {
            checkCka(activity, resultFuture)
        } else {
            resultFuture.complete(false)
        }
    }

    /**
     * Looks up the current account's CKA record. It completes true when the user must act first or
     * the lookup fails, and false otherwise. A missing customer id blocks without sending a
     * request.
     */
    private fun checkCka(activity: AppCompatActivity, resultFuture: CompletableFuture<Boolean>) {
        val customerId = KernelService.getTradeService()!!.getCurrentAccountCustomerId()
        if (TextUtils.isEmpty(customerId)) {
            resultFuture.complete(true)
            return
        }
        // The loading dialog is shown before the request and hidden first thing in the callback,
        // whatever the outcome.
        EconomyProgressDialog.showLoading(activity)
        UniversalCustomerModel.getCustomerCka(customerId!!).whenCompleteAsync({ response, e ->
            EconomyProgressDialog.hideLoading()
            if (isSuccess(response)) {
                // Only a record that reports needUpdateCka blocks, and it also opens the CKA page;
                // a successful response with no data lets the trade go on.
                if (response.data != null && response.data!!.needUpdateCka()) {
                    resultFuture.complete(true)
                    IFundNavigations.startFundCkaPage(activity, customerId)
                } else {
                    resultFuture.complete(false)
                }
            } else {
                // A failed request blocks the trade and shows an error text built from the
                // response and the exception.
                resultFuture.complete(true)
                Toasts.show(response.getErrorInfo(e).first)
            }
        }, UIThreadExecutor())
    }

    /**
     * Blocks only when all of these hold: TBNZ or TBNZ_AFSL, using omnibus, the contract is AU,
     * and AU stock trading is not enabled. It then shows a dialog offering the AU permission page
     * and returns true; a null contract always returns false.
     */
    @JvmStatic
    fun isAuStockTradePermissionLimited(context: Context?, contract: IBContract?): Boolean {
        if (!((TigerAccountModel.isTBNZ() || TigerAccountModel.isTBNZ_AFSL())
                        && TigerAccountModel.isUsingOmnibus()
                        && contract != null && contract.isAu && !AccountKernelModel.getInstance().isAuStockTradeEnable)) {
            return false
        }
        MessageDialogs.showMessage(context,
                R.string.common_prompt_1,
                R.string.common_you_havent_open_australian_stock,
                R.string.common_open_2,
                R.string.common_not_yet,
                { _, _ -> ITradeNavigations.startAuStockTradePermissionPage(context!!) }, null
        )
        return true
    }

    /**
     * Runs nextAction at once unless all of these hold: an AU contract, HIN support, HIN access
     * support, an empty HIN on the current status, and no prompt yet today. In that case it shows
     * a sheet and runs nextAction only if the user picks remind-later. Picking go-access opens the
     * HIN page without running nextAction.
     */
    @JvmStatic
    fun checkHin(context: Context, contract: IBContract?, nextAction: Runnable) {
        if (contract != null && contract.isAu && TigerAccountModel.isHinSupported()) {
            if (TigerAccountModel.isHinGetAccessSupported()) {
                val extra: AccountExtraInfo? = TigerAccountModel.getActualCurrentStatus().accountExtraInfo
                // Compares the saved prompt time with now by calendar day. A remind-later in the
                // morning suppresses the sheet until the next day, but the go-access button saves
                // no time, so the sheet can appear again the same day.
                if ((extra?.hin.isNullOrEmpty() && !TimeUtil.isInSameDay(TradePrefs.getAuHinPromptTime(), System.currentTimeMillis()))) {
                    MessageBottomSheet.showMessage(context,
                            R.string.common_prompt_1,
                            R.string.mobile_comm_common_hin_trade_open,
                            R.string.mobile_comm_common_go_access,
                            R.string.mobile_comm_common_reminder_later,
                            { _, _ -> ITradeNavigations.startOpenHinPage(context) },
                            { _, _ ->
                                TradePrefs.setAuHinPromptTime(System.currentTimeMillis())
                                // The prompt time is saved first, so the sheet stays suppressed
                                // for the rest of the day even if nextAction calls this check
                                // again.
                                nextAction.run()
                            })
                    return
                }
            }
        }
        nextAction.run()
    }

    /**
     * Shows a toast naming the current account from ElmeRioModel and returns true; it does not
     * navigate anywhere.
     */
    @JvmStatic
    fun isNzStockTradePermissionLimited(): Boolean {
        if (!AccountKernelModel.isNZStockTradePermitted()) {
            Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support, ElmeRioModel.getAccountName()))
            return true
        }
        return false
    }

    /**
     * A null context returns false, meaning not limited, without checking anything. The prompt
     * needs an omnibus account, a digital-currency contract, the permission turned off and a
     * non-empty link; in any other case the method returns false.
     */
    @JvmStatic
    fun isDigiccyTradePermissionLimited(context: Context?, contract: IBContract): Boolean {
        if (context == null)
            return false
        if (ElmeRioModel.isUsingOmnibus() && contract.isDigiccy && !AccountKernelModel.isDigiccyTradeEnable() && !TextUtils.isEmpty(TigerAccountModel.getDigiccyLink())) {
            val digiccyLink = TigerAccountModel.getDigiccyLink()
            MessageBottomSheet.showMessage(context,
                    0,
                    R.string.common_your_account_is_not_open,
                    R.string.mobile_comm_common_go_access,
                    R.string.mobile_comm_common_cancel,
                    { _, _ ->
                        if (!TigerAccountModel.getActualCurrentStatus().isIndividual) {
                            // The account kind is checked when the button is tapped:
                            // non-individual accounts get an information sheet instead of the
                            // link.
                            MessageBottomSheet.showMessage(context,
                                0,
                                R.string.mobile_comm_common_institutional_account_va_opening_notification)
                        } else {
                            Navigations.startInnerBrowser(context, digiccyLink)
                        }
                    }, null
            )
            return true
        } else return false
    }

    /**
     * Applies only to omnibus accounts and stops at the first gate that blocks. Returns false for
     * non-omnibus accounts, and also for TBHK once the first three gates pass.
     */
    @JvmStatic
    fun isOmnibusWIPermissionLimited(activity: Activity?): Boolean {
        if (ElmeRioModel.isUsingOmnibus()) {
            // TBNZ_AFSL is refused before any other check, with only a toast.
            if (TigerAccountModel.isTBNZ_AFSL()) {
                Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support, ElmeRioModel.getAccountName()))
                return true
            }
            // Runs only with a non-null activity; when it blocks, it has already opened the
            // verification page.
            if (activity != null && isVerificationInfoLimited(activity, null)) {
                return true
            }
            // AU-licensed accounts get a close-only notice.
            if (AccountKernelModel.getInstance().isAusLicense) {
                MessageDialogs.showMessage(activity,
                        R.string.common_prompt_1,
                        R.string.common_dear_customernwarrants_and_cbbc_trading,
                        R.string.common_close_2, null
                )
                return true
            }
            // TBHK returns false here, so the cash-upgrade and WI-permission prompts below never
            // block TBHK users.
            if (KernelService.getTradeService()!!.isTBHK()) {
                return false
            }
            // A cash omnibus account with a margin link is offered the margin upgrade before any
            // WI permission check.
            if (ElmeRioModel.isOmnibusCash() && !TextUtils.isEmpty(TigerAccountModel.getMarginLink())) {
                TradeDialogs.omnibusCashUpgradeForWI(activity, TigerAccountModel.getMarginLink())
                return true
            }
            // The WI permission prompt uses the option link; with an empty link, a missing WI
            // permission is not blocked here.
            if (!AccountKernelModel.isWITradeEnable(true) && !TextUtils.isEmpty(TigerAccountModel.getOptionLink())) {
                TradeDialogs.omnibusWIUpgrade(activity, TigerAccountModel.getOptionLink())
                return true
            }
        }
        return false
    }

    /**
     * Only FdOrNd users are checked, and an enabled option permission lets them through at once.
     * Otherwise a cash account with a margin link is offered an upgrade first; failing that, an
     * option link offers the permission page. With neither link the method returns false.
     */
    fun isFdOrNdOptPermissionLimited(activity: Activity?): Boolean {
        if (ElmeRioModel.isUsingFdOrNd()) {
            if (AccountKernelModel.isOptionTradeEnable()) {
                return false
            } else if (TigerAccountModel.isCurrentCashAccount() && !TextUtils.isEmpty(TigerAccountModel.getMarginLink())) {
                val marginLink = TigerAccountModel.getMarginLink()
                if (!TextUtils.isEmpty(marginLink)) {
                    MessageBottomSheet.showMessage(activity,
                            R.string.common_prompt_1,
                            R.string.common_dear_customer_nyour_account_is_1,
                            R.string.common_to_upgrade,
                            R.string.mobile_comm_common_cancel,
                            { _, _ -> Navigations.startInnerBrowser(activity, marginLink) }, null
                    )
                    return true
                }
            }
            if (!AccountKernelModel.isOptionTradeEnable() && !TextUtils.isEmpty(TigerAccountModel.getOptionLink())) {
                val optionLink = TigerAccountModel.getOptionLink()
                if (!TextUtils.isEmpty(optionLink)) {
                    MessageBottomSheet.showMessage(activity,
                            0,
                            R.string.common_you_havent_got_the_permission,
                            R.string.mobile_comm_common_go_access,
                            R.string.mobile_comm_common_cancel,
                            { _, _ -> Navigations.startInnerBrowser(activity, optionLink) }, null
                    )
                    return true
                }
            }
        }
        return false
    }

    /**
     * When it returns true, it has already opened the verification page. A null contract is
     * treated like a stock, so callers pass null to apply the check regardless of product.
     */
    @JvmStatic
    fun isVerificationInfoLimited(context: Context, contract: IBContract?): Boolean {
        if ((contract == null || contract.isStock) &&
                (ElmeRioModel.isOmnibusUndoneVerifyUserInfo() || ElmeRioModel.isNDUndoneVerifyUserInfo())) {
            ITradeNavigations.startVerifyUserInfoPage(context, false)
            return true
        }
        return false
    }

    /**
     * Virtual accounts always pass. Each limited case reports the matching AccountPermission to
     * the account service, which handles the response shown to the user, and returns true. Sec
     * types and regions that are not listed return false.
     */
    @JvmStatic
    fun isOauthTradePermissionLimited(activity: Activity?, contract: IBContract): Boolean {
        val isVirtual = AccountKernelModel.isUsingVirtual()
        if (isVirtual)
            return false
        when (contract.secType) {
            SecType.STK -> {
                return when (contract.region) {
                    Region.US -> {
                        if (!AccountKernelModel.getInstance().isUSStockTradePermitted()) {
                            KernelService.getAccountService()!!.onTradePermissionLimited(AccountPermission.US_STOCK_TRADE)
                            true
                        } else
                            false
                    }
                    Region.HK -> {
                        if (!AccountKernelModel.getInstance().isHKTradeEnable()) {
                            KernelService.getAccountService()!!.onTradePermissionLimited(AccountPermission.HK_STOCK_TRADE)
                            true
                        } else
                            false
                    }
                    // SZ, SH and CH stocks share one permission and report the same
                    // AccountPermission.
                    Region.SZ, Region.SH, Region.CH -> {
                        if (!AccountKernelModel.getInstance().isCNStockTradePermitted()) {
                            KernelService.getAccountService()!!.onTradePermissionLimited(AccountPermission.CN_STOCK_TRADE)
                            true
                        } else
                            false
                    }
                    Region.NZ -> {
                        if (!AccountKernelModel.getInstance().isNzTradePermitted()) {
                            KernelService.getAccountService()!!.onTradePermissionLimited(AccountPermission.NZ_STOCK_TRADE)
                            true
                        } else
                            false
                    }
                    Region.UK -> {
                        if (!AccountKernelModel.getInstance().isUKStockTradePermitted()) {
                            KernelService.getAccountService()!!.onTradePermissionLimited(AccountPermission.UK_STOCK_TRADE)
                            true
                        } else
                            false
                    }
                    Region.SI -> {
                        if (!AccountKernelModel.getInstance().isSGStockTradePermitted()) {
                            KernelService.getAccountService()!!.onTradePermissionLimited(AccountPermission.SG_STOCK_TRADE)
                            true
                        } else
                            false
                    }
                    Region.AU -> {
                        if (!AccountKernelModel.getInstance().isAuStockTradeEnable()) {
                            KernelService.getAccountService()!!.onTradePermissionLimited(AccountPermission.AU_STOCK_TRADE)
                            true
                        } else
                            false
                    }
                    else -> false
                }
            }
            SecType.OPT -> {
                // Only HK options are checked, against the HK stock permission; other options pass
                // here.
                if (contract.isHk && !AccountKernelModel.getInstance().isHKTradeEnable()) {
                    KernelService.getAccountService()!!.onTradePermissionLimited(AccountPermission.HK_STOCK_TRADE)
                    return true
                }
                return false
            }
            SecType.FUT -> {
                if (!AccountKernelModel.getInstance().isFutureTradeEnable()) {
                    // Futures are reported under OMNIBUS_FUTURE_TRADE whatever the current account
                    // type.
                    KernelService.getAccountService()!!.onTradePermissionLimited(AccountPermission.OMNIBUS_FUTURE_TRADE)
                    return true
                }
                return false
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Unlike the is...Limited methods, this returns true when the order may go on and false when
     * it is blocked. Gates run in order and the first block wins: account type, then the
     * open-or-deposit guide, then the omnibus or FdOrNd option check that matches the current
     * account. The contract must also be a Contract for the cast in the omnibus branch.
     */
    @JvmStatic
    fun checkOptActPermission(
        activity: Activity,
        contract: IBContract,
        contractInfo: ContractInfo?,
        orientation: OrderOrientation?
    ): Boolean {
        // Passing null makes isStockUsingAccountTypeLimited build a fresh param, with entryName
        // and filterContra taken from the contract.
        if (isStockUsingAccountTypeLimited(activity, contract, contractInfo, null)) {
            return false
        } else if (ElmeRioModel.openAccountOrDepositGuideIfNeed(activity)) {
            // The guide method reports whether it stepped in; the toast is shown in addition to
            // whatever it displayed.
            Toasts.show(R.string.mobile_comm_common_complete_account_opening)
            return false
        } else if (ElmeRioModel.isUsingOmnibus() && isOmnibusOptPermissionLimited(activity, contract as Contract, orientation)) {
            return false
        } else if (ElmeRioModel.isUsingFdOrNd() && isFdOrNdOptPermissionLimited(activity)) {
            return false
        }
        return true
    }

    /**
     * Non-omnibus accounts pass. For omnibus accounts it stops at the first block: a TBNZ_AFSL
     * toast, an AU license on an HK option, then a pass if options are enabled. After that come
     * the verification, cash-upgrade and option-upgrade prompts, and trade-up builds use their own
     * pages. Returns false when no branch prompts, for example when no links are set.
     */
    @JvmStatic
    fun isOmnibusOptPermissionLimited(
        activity: Context?,
        contract: Contract,
        orientation: OrderOrientation? = null
    ): Boolean {
        if (ElmeRioModel.isUsingOmnibus()) {
            if (TigerAccountModel.isTBNZ_AFSL()) {
                Toasts.show(ResourceUtil.getString(base.stock.tiger.trade.R.string.common_the_s_does_not_support, ElmeRioModel.getAccountName()))
                return true
            }
            // This AU notice comes before the options-enabled check, so it blocks HK options even
            // for users whose option trading is enabled.
            if (AccountKernelModel.getInstance().isAusLicense && contract.isHKOption()) {
                MessageDialogs.showMessage(activity,
                        base.stock.tiger.trade.R.string.common_prompt_1,
                        R.string.common_dear_customernoptions_hk_trading_are,
                        R.string.common_close_2, null
                )
                return true
            }
            // 如果期权权限已开通
            if (AccountKernelModel.isOptionTradeEnable()) {
                return false
            }
            if (activity != null && isVerificationInfoLimited(activity, null)) {
                return true
            }
            // Trade-up builds send any omnibus cash account to the margin upgrade. Other builds
            // prompt only when the config says cash accounts cannot trade options and a margin
            // link exists.
            if (KernelService.getAndroidService()!!.isTradeUp()) {
                if (ElmeRioModel.isOmnibusCash()) {
                    ITradeUPNavigations.startUpgradeMargin(activity!!, false)
                    return true
                }
            } else if (!TradeConfigs.doesCashAccountSupportOptionTrade() && ElmeRioModel.isOmnibusCash() && !TextUtils.isEmpty(TigerAccountModel.getMarginLink())) {
                TradeDialogs.omnibusCashUpgradeForOpt(activity, TigerAccountModel.getMarginLink())
                return true
            }
            if (KernelService.getAndroidService()!!.isTradeUp()) {
                if (!AccountKernelModel.isOptionTradeEnable()) {
                    ITradeUPNavigations.startOptionTradingPrivileges(activity!!)
                    return true
                }
            } else if (!AccountKernelModel.isOptionTradeEnable() &&
                (!TradeConfigs.checkOptionTradeBasedOnOrderOrientation() || orientation != OrderOrientation.SELL) &&
                !TextUtils.isEmpty(TigerAccountModel.getOptionLink())) {
                // With orientation-based checking on, a SELL skips this prompt and returns false,
                // leaving sells to the holding check in checkOptionTradeBasedOnOrderOrientation. A
                // null orientation counts as not SELL and still gets the prompt.
                TradeDialogs.omnibusOptUpgrade(activity, TigerAccountModel.getOptionLink())
                return true
            }
        }
        return false
    }

    /**
     * Checks only multi-leg contracts on a non-contra omnibus account, and only with a non-null
     * activity. The first option leg, if any, goes through isOmnibusOptPermissionLimited with no
     * orientation. After that, an account without combo ability gets an apply dialog and the
     * method returns true.
     */
    private fun isOmnibusMlegPermissionLimited(activity: Activity?, contract: Contract?): Boolean {
        if (activity != null && contract != null && contract.isMLEG && ElmeRioModel.isUsingOmnibus() && !TigerAccountModel.isUsingContra()) {
            contract.mlegLegs?.firstOrNull { it.isOption }?.let {
                if (isOmnibusOptPermissionLimited(activity, it)) {
                    return true
                }
            }

            // Legs without any option, or option legs that pass, still reach this combo-ability
            // check.
            if (!AccountAbilities.hasComboAbility()) {
                DrawerDialog.Builder(activity)
                    .setTitle(ResourceUtil.getString(R.string.common_prompt))
                    .setContent(ResourceUtil.getString(R.string.mobile_comm_common_mlegapply))
                    .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_applynow)) { _, _ ->
                        when {
                            // The apply link depends on the trade service, checked in this order.
                            // TBSG and TBKIWI share one link, and any other service gets the last
                            // link.
                            KernelService.getTradeService()!!.isTBNZ -> {
                                ICommunityNavigations.startTweetDetailPage(activity, WebApi.URL_COMPLEX_OPEN_TRADE_TBNZ)
                            }
                            KernelService.getTradeService()!!.isTBHK -> {
                                Navigations.startInnerBrowser(activity, WebApi.URL_COMPLEX_OPEN_TRADE_TBHK)
                            }
                            KernelService.getTradeService()!!.isTBSG() || KernelService.getTradeService()!!.isTBKIWI -> {
                                Navigations.startInnerBrowser(activity, WebApi.URL_COMPLEX_OPEN_TRADE_TBSG)
                            }
                            else -> {
                                Navigations.startInnerBrowser(activity, WebApi.URL_COMPLEX_OPEN_TRADE_OYHER)
                            }
                        }

                    }
                    .setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_cancel), null)
                    .show()
                return true
            }
        }
        return false
    }

    /**
     * Applies only to omnibus accounts and stops at the first block: a TBNZ_AFSL toast, an
     * AU-license notice, a cash-account margin upgrade, a missing future permission with a link,
     * then a crypto future without digital-future permission.
     */
    @JvmStatic
    fun isOmnibusFutPermissionLimited(activity: Activity?, contract: IBContract): Boolean {
        if (ElmeRioModel.isUsingOmnibus()) {
            if (TigerAccountModel.isTBNZ_AFSL()) {
                Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support, ElmeRioModel.getAccountName()))
                return true
            }
            // 处理 AU 限制
            if (AccountKernelModel.getInstance().isAusLicense) {
                MessageDialogs.showMessage(activity,
                        R.string.common_prompt_1,
                        R.string.common_dear_customernfutures_trading_are_temporarily_1,
                        R.string.common_close_2, null
                )
                return true
            }
            // A cash account with a margin link is sent to the upgrade before the future
            // permission is looked at.
            if (ElmeRioModel.isOmnibusCash() && !TextUtils.isEmpty(TigerAccountModel.getMarginLink())) {
                TradeDialogs.omnibusCashUpgradeForFut(activity, TigerAccountModel.getMarginLink())
                return true
            }
            // Without a future link, a missing permission does not block here and the later crypto
            // check still runs.
            if (!AccountKernelModel.isFutureTradeEnable() && !TextUtils.isEmpty(TigerAccountModel.getFutureLink())) {
                val futureLink = TigerAccountModel.getFutureLink()
                MessageBottomSheet.showMessage(activity,
                        0,
                        R.string.common_you_havent_got_the_permission_1,
                        R.string.mobile_comm_common_go_access,
                        R.string.mobile_comm_common_cancel,
                        { _, _ ->
                            Navigations.startInnerBrowser(activity, futureLink)
                        }, null)
                return true
            }
            // The crypto future check needs TBSG and a digital-future link. It runs only after the
            // general future gate has passed or had no link.
            if (contract.isFutureCryptoCurrency && TigerAccountModel.isTBSG() && !AccountKernelModel.isFutureDigiTradeEnable() && !TextUtils.isEmpty(TigerAccountModel.getFutureDigiLink())) {
                MessageDialogs.showMessage(activity,
                        0,
                        R.string.common_you_are_required_to_obtain,
                        R.string.mobile_comm_common_confirm,
                        R.string.mobile_comm_common_cancel,
                        { _, _ ->
                            Navigations.startInnerBrowser(activity, TigerAccountModel.getFutureDigiLink())
                        }, null)
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isFutureAccountMoneyLimited(activity: Activity?): Boolean {
        // Prompts a fund transfer when the current assets are a cash account with no available
        // funds, for example availableFunds = 0 or below, and the preference for that account type
        // allows it. A null account type skips the prompt.
        val assets = ElmeRioDataModel.getAssets(true)
        val account = TigerAccountModel.currentAccountType()
        val availableFunds = assets.availableFunds

        if (assets.isCashAccount && availableFunds <= 0
                && account != null
                && TradePrefs.isShowFutTransferFund(account.type)) {
            TradeDialogs.omnibusFutTransferFund(activity)
            return true
        }
        return false
    }
    /**
     * Returns null when nothing asynchronous is pending; in that case nextAction has already run,
     * as it always does for non-options. For options the result comes from the orientation check,
     * and a non-null future means nextAction was not run directly here.
     */
    @JvmStatic
    fun checkTradePermissionBasedOnOrderOrientation(
        context: Context,
        contract: IBContract?,
        orientation: OrderOrientation?,
        nextAction: Runnable?
    ): CompletableFuture<Boolean>? {
        if (contract != null && contract.isOption) {
            return checkOptionTradeBasedOnOrderOrientation(context, contract, orientation, nextAction)
        } else {
            nextAction?.run()
        }
        return null
    }

    private fun checkOptionTradeBasedOnOrderOrientation(
        context: Context,
        contract: IBContract,
        orientation: OrderOrientation?,
        nextAction: Runnable?
    ): CompletableFuture<Boolean>? {
        // With the config off, no orientation check happens at all and nextAction runs.
        if (!TradeConfigs.checkOptionTradeBasedOnOrderOrientation()) {
            nextAction?.run()
        } else if (orientation == null || orientation === OrderOrientation.BUY) {
            // A null orientation is treated as a buy. A block returns a future already completed
            // with false and skips nextAction.
            if (isOmnibusOptPermissionLimited(context, contract as Contract, orientation)) {
                return CompletableFuture<Boolean>().apply { complete(false) }
            }
            nextAction?.run()
        } else {
            // Any other orientation is a sell. With no holding or a zero position it would open a
            // short, so the precondition check runs with nextAction, or an empty runnable, and its
            // future is returned. With a non-zero position, such as selling 2 of 2 held contracts,
            // nextAction runs directly.
            val holding = ElmeRioDataModel.getHolding(contract as Contract)
            if (holding == null || holding.position == 0L) {
                return ITradeNavigations.checkPreconditions(context, nextAction ?: EmptyRunnable(), "opt", "short", null, null)
            }
            nextAction?.run()
        }
        return null
    }
}
