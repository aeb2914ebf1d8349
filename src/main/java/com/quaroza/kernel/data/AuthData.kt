/*
 * AuthData holds the signed-in user's session as Gson decodes it, on top of the token fields it
 * inherits from AuthAccessToken. Nearly every getter reads the single accountStatus object and
 * returns a fallback when it is null, such as false, an empty string, null or a generated status,
 * so callers can query the object before account status has loaded. Trade and quote permission
 * getters all go through hasPermission, and the futures ones go through hasFuturePermission, which
 * is keyed by exchange code. Replacing the status through setAccountStatus(newStatus, updateAll)
 * can carry per-account info forward from the old status. The companion's toLocalString and
 * fromJsonString save the object to a string and load it back.
 */
package com.quaroza.kernel.data

import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper
import base.stock.tools.TimeUtil
import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.AccountExtraInfo
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.data.account.IStatus
import com.quaroza.kernel.data.account.SnsStatus
import com.quaroza.kernel.data.account.Status2
import com.quaroza.kernel.data.account.UserInfo
import com.quaroza.kernel.data.config.InitState
import kotlin.jvm.JvmStatic

/**
 * tokenType comes from AuthAccessToken. isTouristMode compares it with "Guest", ignoring case.
 */
class AuthData : AuthAccessToken() {
    var userInfo: UserInfo? = null
    private var mode: String? = null
    /**
     * Assigning this property directly swaps the status without the merge that
     * setAccountStatus(newStatus, false) performs.
     */
    var accountStatus: AccountStatus? = null
    var uuid: String? = ""

    @SerializedName("signup_at")
    var registerDate: String? = ""

    @SerializedName("sns_id")
    var snsId: String = ""

    @SerializedName("open_id")
    var openId: String? = ""
    var pid: String? = ""
    var url: String? = ""

    /**
     * These JSON keys decode to Boolean flags rather than to the email or phone values. A null
     * means the key was missing or null in the JSON.
     */
    @SerializedName("email")
    var hasEmail: Boolean? = null

    @SerializedName("phone")
    var hasPhone: Boolean? = null

    @SerializedName("login_password")
    var loginPassword: Boolean? = null

    @SerializedName("trade_password")
    var tradePassword: Boolean? = null

    @SerializedName("broker_access_token")
    var brokerAccessToken: String? = ""

    /**
     * 社交媒体的注册登录模式
     */
    var snsStatus: SnsStatus? = null

    /**
     * 新用户注册模式
     */
    val isNewAccount: Boolean get() = "signup" == mode

    /**
     * updateAll 为 false 时，新状态沿用本地已有的账户信息
     */
    fun setAccountStatus(newStatus: AccountStatus?, updateAll: Boolean) {
        // A null status is ignored, so the current status is kept rather than cleared.
        if (newStatus == null) return

        // When updateAll is true, the new status replaces the old one as it is. When it is false,
        // each incoming account first gets the cached extra info of the matching old account.
        if (!updateAll) {
            // 本地缓存中的账户信息更新
            val newActualStatusList: List<Status2>? = newStatus.actualStatus?.accountList
            if (newActualStatusList != null) {
                // Example: the cached status has customer A with extra info, and the new list has
                // A and B. A gets copyAccountInfo(old A), and B gets copyAccountInfo(null),
                // because the lookup by customerId finds nothing for B.
                for (status2 in newActualStatusList) {
                    // accountStatus still holds the previous status here, because the assignment
                    // below runs only after the loop. If that assignment moved above the loop,
                    // each lookup would find the new entry itself.
                    val old = accountStatus
                    val oldStatus2 =
                        if (old != null && old.actualStatus != null) old.actualStatus!!.getStatusByCustomerId(
                            status2.customerId
                        ) else null
                    status2.copyAccountInfo(oldStatus2)
                }
            }
        }
        // The assignment happens whether or not the merge ran.
        accountStatus = newStatus
    }

    val isTouristMode: Boolean get() = "Guest".equals(tokenType, ignoreCase = true)
    /**
     * Complete means an account status has been received, whatever its contents.
     */
    val isComplete: Boolean get() = accountStatus != null

    /**
     * These return an empty string when userInfo or its value is missing, never null.
     */
    val phone: String get() = userInfo?.phone ?: ""
    val email: String get() = userInfo?.email ?: ""
    val emailActive: Boolean? get() = userInfo?.emailActive
    val inviteCode: String get() = userInfo?.inviteCode ?: ""

    /**
     * This does nothing while accountStatus is null, so extra info set before the status loads is
     * lost.
     */
    fun setAccountInfo(customerId: String, accountExtraInfo: AccountExtraInfo) {
        val status = accountStatus
        status?.setAccountInfo(customerId, accountExtraInfo)
    }

    /**
     * With no status, null is passed to Account.fromType, and the resulting account is whatever
     * that method maps null to.
     */
    val currentTradeAccount: Account get() = Account.fromType(if (accountStatus != null) accountStatus!!.currentTradeAccount else null)

    fun getStatusByCustomerId(customerId: String?): Status2? {
        val status = accountStatus
        return status?.getStatusByCustomerId(customerId)
    }

    fun getAccountByCustomerId(customerId: String?): Account? {
        val status = accountStatus
        return if (status != null) status.getAccountByCustomerId(customerId) else null
    }

    /**
     * All three must be present: the status, its actualStatus, and the multi-account flag on it.
     */
    fun isMultiBsAccount(): Boolean {
        return accountStatus != null && accountStatus!!.actualStatus != null && accountStatus!!.actualStatus!!.isMultiBsOpened
    }

    /**
     * This goes through actualCurrentStatus, which is never null, so it cannot throw when no
     * status is loaded.
     */
    fun hasTradePermission(): Boolean {
        return actualCurrentStatus.hasTradePermission()
    }

    /**
     * These fall back to "" when either the status or the field is null.
     */
    val customerId: String get() = if (accountStatus != null && accountStatus!!.customerId != null) accountStatus!!.customerId!! else ""
    val accountCloseStatus: String get() = if (accountStatus != null && accountStatus!!.accountCloseStatus != null) accountStatus!!.accountCloseStatus!! else ""
    val accountNo: String get() = if (accountStatus != null && accountStatus!!.accountNo != null) accountStatus!!.accountNo!! else ""
    /**
     * isMarsco defaults to true when unknown. In TradeUp builds that makes isUsingOmnibus true and
     * both isUsingIbFd and isUsingIbNd false.
     */
    val isMarsco: Boolean get() = if (accountStatus != null && accountStatus!!.isMarsco != null) accountStatus!!.isMarsco!! else true
    val country: String? get() = if (accountStatus != null) accountStatus!!.country else null
    /**
     * This is never null. When no actual current status exists, it builds one with
     * Status2.generateStatus(Account.TMP).
     */
    val actualCurrentStatus: Status2
        get() = actualCurrentStatusNullable ?: Status2.generateStatus(
            Account.TMP
        )
    /**
     * This reads mixedCurrentStatus, not actualCurrentStatus, and falls back to
     * IStatus.defaultStatus().
     */
    val currentStatus: IStatus get() = currentStatusNullable ?: IStatus.defaultStatus()

    val currentAccountInfo: AccountExtraInfo?
        get() {
            return actualCurrentStatusNullable?.accountExtraInfo
        }

    val isCurrentCashAccount: Boolean get() = actualCurrentStatus.isCashAccount
    val accountCapabilities: String get() = actualCurrentStatus.accountCapabilities
    /**
     * These nullable forms let callers tell "no status loaded" apart from the generated defaults
     * above.
     */
    val actualCurrentStatusNullable: Status2?
        get() = if (accountStatus != null) accountStatus!!.actualCurrentStatus else null
    val contraStatus: Status2?
        get() = if (accountStatus != null) accountStatus!!.contraStatus else null
    val currentStatusNullable: IStatus?
        get() = if (accountStatus != null) accountStatus!!.mixedCurrentStatus else null

    /**
     * The id of the current virtual account, or null when the status or its virtualStatus is
     * missing.
     */
    val virtualAccount: String?
        get() = accountStatus?.virtualStatus?.currentAccountId

    /**
     * These three checks return false whenever no status is loaded.
     */
    fun isUsingActualAccountByCustomerId(customerId: String?): Boolean {
        return accountStatus != null && accountStatus!!.isUsingActualAccountByCustomerId(customerId)
    }

    fun isUsingActualAccountByAccountId(accountId: String?): Boolean {
        return accountStatus != null && accountStatus!!.isUsingActualAccountByAccountId(accountId)
    }

    fun isUsingVirtualAccount(accountId: String?): Boolean {
        return accountStatus != null && accountStatus!!.isUsingVirtualAccount(accountId)
    }

    /**
     * In TradeUp builds, omnibus means "not on the virtual account and isMarsco". Other builds
     * compare currentTradeAccount with Account.OMNIBUS. Example: in TradeUp with no status,
     * isUsingVirtual is false and isMarsco defaults to true, so this returns true.
     */
    fun isUsingOmnibus(): Boolean {
        return if (KernelService.getAndroidService().isTradeUp) {
            !isUsingVirtual && isMarsco
        } else Account.OMNIBUS == currentTradeAccount
    }

    /**
     * Both must hold: omnibus use, and a current status that reports FA.
     */
    val isUsingOmnibusFA: Boolean get() = isUsingOmnibus() && currentStatus.isFA()
    val isUsingContra: Boolean get() = currentStatus.isContra()

    val isRelationTypeCustomer: Boolean
        get() = currentStatus.isRelationTypeCustomer()

    val isRelationTypeClient: Boolean
        get() = currentStatus.isRelationTypeClient()

    val isLinkCustomerOrClient: Boolean
        get() = currentStatus.isLinkCustomerOrClient()

    val isUsingFdOrNd: Boolean
        get() = isUsingIbFd || isUsingIbNd
    /**
     * In TradeUp, whenever the omnibus condition holds, this is forced to false so it cannot
     * overlap with omnibus. Otherwise it compares the current trade account with Account.IB_FD.
     */
    val isUsingIbFd: Boolean
        get() = if (KernelService.getAndroidService().isTradeUp && !isUsingVirtual && isMarsco) {
            false
        } else {
            Account.IB_FD == currentTradeAccount
        }
    val isUsingIbNd: Boolean
        get() = if (KernelService.getAndroidService().isTradeUp && !isUsingVirtual && isMarsco) {
            false
        } else {
            Account.IB_ND == currentTradeAccount
        }
    /**
     * This compares the raw currentTradeAccount string with "virtual". A null status gives a null
     * value, and so false.
     */
    val isUsingVirtual: Boolean
        get() = "virtual" == if (accountStatus != null) accountStatus!!.currentTradeAccount else null
    val actualAccountList: List<Status2>?
        get() = if (accountStatus != null) accountStatus!!.getActualAccountList() else null

    /**
     * Null unless both the status and its actualStatus are present.
     */
    val bsStatuses: List<Status2>?
        get() = if (accountStatus != null && accountStatus!!.actualStatus != null) accountStatus!!.actualStatus!!.bsStatuses else null

    fun isMultiActualAccountsExisted(account: Account?): Boolean {
        return accountStatus != null && accountStatus!!.isMultiActualAccountsExisted(account)
    }

    fun isOpenOmnibusAvailable(): Boolean {
        return accountStatus != null && accountStatus!!.isOpenOmnibusAvailable
    }

    /**
     * Any of the five US option trade permissions enables this, including the base
     * US_OPTION_TRADE.
     */
    fun isOptionTradeEnable(): Boolean {
        return hasPermission(AccountPermission.US_OPTION_TRADE)
                || hasPermission(AccountPermission.US_OPTION_TRADE_LV1)
                || hasPermission(AccountPermission.US_OPTION_TRADE_LV2)
                || hasPermission(AccountPermission.US_OPTION_TRADE_LV3)
                || hasPermission(AccountPermission.US_OPTION_TRADE_LV4)
    }

    fun isFundMallTradeEnable(): Boolean {
        return hasPermission(AccountPermission.FUND_MALL_TRADE)
    }

    /**
     * This is like isOptionTradeEnable but leaves out the base US_OPTION_TRADE, so only the
     * leveled permissions count.
     */
    fun isOptionTradeEnableForMarsco(): Boolean {
        return hasPermission(AccountPermission.US_OPTION_TRADE_LV1)
                || hasPermission(AccountPermission.US_OPTION_TRADE_LV2)
                || hasPermission(AccountPermission.US_OPTION_TRADE_LV3)
                || hasPermission(AccountPermission.US_OPTION_TRADE_LV4)
    }

    fun isNzQuoteEnable(): Boolean {
        return isStockQuoteEnable(Region.NZ)
    }


    /**
     * For HK and HKNTL, "delayed" means the account holds none of the real-time levels. For
     * example, an account with only HK_STOCK_QUOTE_LV0 gets true for STK. For US, it means the
     * explicit delay permission is held.
     */
    fun isDelayQuote(region: Region?, secType: SecType): Boolean {
        when (region) {
            Region.US -> when (secType) {
                SecType.STK -> return hasPermission(AccountPermission.US_STOCK_DELAY)
                SecType.OPT -> return hasPermission(AccountPermission.US_OPTION_QUOTE_DELAY)
                else -> {}
            }
            Region.HKNTL, Region.HK -> when (secType) {
                // BK and PLATE share the stock rule, so a board or plate is delayed exactly when
                // the stock quotes are.
                SecType.STK, SecType.BK, SecType.PLATE -> return notContainsPermission(
                    AccountPermission.HK_STOCK_QUOTE_LV1,
                    AccountPermission.HK_STOCK_QUOTE_LV1_LIMITED,
                    AccountPermission.HK_STOCK_QUOTE_LV2,
                    AccountPermission.HK_STOCK_QUOTE_LV2_LIMITED
                )
                SecType.OPT -> return notContainsPermission(
                    AccountPermission.HK_OPTION_QUOTE_LV1,
                    AccountPermission.HK_OPTION_QUOTE_LV1_LIMITED,
                    AccountPermission.HK_OPTION_QUOTE_LV2,
                    AccountPermission.HK_OPTION_QUOTE_LV2_LIMITED
                )
                // Futures are checked against the HKEX exchange code. They are delayed only if
                // none of the four futures levels is held for that exchange.
                SecType.FUT -> return notContainsFuturePermission(
                    "HKEX",
                    AccountPermission.FUT_QUOTE_LV1,
                    AccountPermission.FUT_QUOTE_LV2,
                    AccountPermission.FUT_QUOTE_LV1_LIMITED,
                    AccountPermission.FUT_QUOTE_LV2_LIMITED
                )
                else -> {}
            }
            // For SI, the secType is not checked, so every SI security follows the single delay
            // permission.
            Region.SI -> return hasPermission(AccountPermission.SI_STOCK_QUOTE_LV1_DELAY)
            else -> {}
        }
        // Regions and secTypes without a rule, including a null region, report not delayed.
        return false
    }

    /**
     * Regions other than HK and US report option quotes as disabled.
     */
    fun isOptionQuoteEnable(region: Region): Boolean {
        return when (region) {
            Region.HK -> hasPermission(AccountPermission.HK_OPTION_QUOTE_LV0)
                    || hasPermission(AccountPermission.HK_OPTION_QUOTE_LV1)
                    || hasPermission(AccountPermission.HK_OPTION_QUOTE_LV2)
            Region.US -> hasPermission(AccountPermission.US_OPTION_QUOTE)
                    || hasPermission(AccountPermission.US_OPTION_QUOTE_DELAY)
            else -> false
        }
    }

    /**
     * Regions not listed here default to true. isOptionQuoteEnable defaults to false instead.
     */
    fun isStockQuoteEnable(region: Region): Boolean {
        return when (region) {
            // For HK, a delay permission alone is enough to count as enabled.
            Region.HK , Region.HKNTL -> hasPermission(AccountPermission.HK_STOCK_QUOTE_LV0)
                    || hasPermission(AccountPermission.HK_STOCK_QUOTE_LV1)
                    || hasPermission(AccountPermission.HK_STOCK_QUOTE_LV2)
                    || hasPermission(AccountPermission.HK_STOCK_QUOTE_DELAY)
            Region.SI -> hasPermission(AccountPermission.SI_STOCK_QUOTE_LV1)
                    || hasPermission(AccountPermission.SI_STOCK_QUOTE_LV2)
                    || hasPermission(AccountPermission.SI_STOCK_QUOTE_LV1_DELAY)
            Region.US -> hasPermission(AccountPermission.US_STOCK_QUOTE)
                    || hasPermission(AccountPermission.US_STOCK_QUOTE_BASIC)
                    || hasPermission(AccountPermission.US_STOCK_DELAY)
            // A_STOCK_QUOTE_Nil alone also counts as enabled for SH, SZ and CN.
            Region.SH, Region.SZ, Region.CN -> hasPermission(AccountPermission.A_STOCK_QUOTE_Nil)
                    || hasPermission(AccountPermission.A_STOCK_QUOTE_LV0)
                    || hasPermission(AccountPermission.A_STOCK_QUOTE_LV1)
            Region.UK -> hasPermission(AccountPermission.UK_STOCK_QUOTE_LV0)
                    || hasPermission(AccountPermission.UK_STOCK_QUOTE_LV1)
            Region.NZ -> hasPermission(AccountPermission.NZ_STOCK_QUOTE_LV0)
                    || hasPermission(AccountPermission.NZ_STOCK_QUOTE_LV2)
            Region.AU -> hasPermission(AccountPermission.AU_STOCK_QUOTE_LV0)
                    || hasPermission(AccountPermission.AU_STOCK_QUOTE_LV2)
                    || hasPermission(AccountPermission.AU_STOCK_QUOTE_LV2_LIMITED)
            else -> true
        }
    }

    /**
     * The first match wins in the order LV1, LV2, LV3, LV4, then base. For example, an account
     * holding LV1 and LV3 reports LV1. With none of them, it returns null.
     */
    fun getOptionTradePermission(): String? {
        if (hasPermission(AccountPermission.US_OPTION_TRADE_LV1)) {
            return AccountPermission.US_OPTION_TRADE_LV1.toString()
        }
        if (hasPermission(AccountPermission.US_OPTION_TRADE_LV2)) {
            return AccountPermission.US_OPTION_TRADE_LV2.toString()
        }
        if (hasPermission(AccountPermission.US_OPTION_TRADE_LV3)) {
            return AccountPermission.US_OPTION_TRADE_LV3.toString()
        }
        if (hasPermission(AccountPermission.US_OPTION_TRADE_LV4)) {
            return AccountPermission.US_OPTION_TRADE_LV4.toString()
        }
        if (hasPermission(AccountPermission.US_OPTION_TRADE)) {
            return AccountPermission.US_OPTION_TRADE.toString()
        }
        return null
    }

    val isHkGreyTradeEnable: Boolean
        get() = hasPermission(AccountPermission.HK_GREY_TRADE)

    val isHKTradeEnable: Boolean
        get() = hasPermission(AccountPermission.HK_STOCK_TRADE)

    /**
     * Futures trading is off for omnibus FA or contra use even when OMNIBUS_FUTURE_TRADE is held.
     */
    val isFutureTradeEnable: Boolean
        get() = if (isUsingOmnibusFA || isUsingContra) {
            false
        } else hasPermission(AccountPermission.OMNIBUS_FUTURE_TRADE)

    fun isFutureDigiTradeEnable(): Boolean {
        return hasPermission(AccountPermission.OMNIBUS_FUTURE_DIGI_TRADE)
    }

    val isFracShareTradeEnable: Boolean
        get() = hasPermission(AccountPermission.OMNIBUS_FRAC_SHARE_TRADE)
    val isUsOtcEnable: Boolean
        get() = hasPermission(AccountPermission.US_OTC_TRADE)
    val isSgDlcEnable: Boolean
        get() = hasPermission(AccountPermission.SG_DLC_TRADE)

    /**
     * The caller picks the rule. On omnibus, this reuses isOptionTradeEnable. Otherwise it needs
     * HK stock trade permission.
     */
    fun isWITradeEnable(isOmnibus: Boolean): Boolean {
        return if (isOmnibus) {
            isOptionTradeEnable()
        } else hasPermission(AccountPermission.HK_STOCK_TRADE)
    }

    val isWarrantTradeEnable: Boolean get() = hasPermission(AccountPermission.WARRANTS_TRADE)
    val isIoptTradeEnable: Boolean get() = hasPermission(AccountPermission.IOPT_TRADE)
    /**
     * Either cash-plus permission enables this.
     */
    val isCashPlusTradeEnable: Boolean
        get() = hasPermission(
            AccountPermission.CASH_PLUS2_TRADE
        ) || hasPermission(AccountPermission.CASH_PLUS_TRADE)

    val isHkLv0: Boolean get() = hasPermission(AccountPermission.HK_STOCK_QUOTE_LV0)
    val isHkLv2: Boolean get() = hasPermission(AccountPermission.HK_STOCK_QUOTE_LV2)
    val isHkLv1Limited: Boolean
        get() = hasPermission(AccountPermission.HK_STOCK_QUOTE_LV1_LIMITED)
    val isHkLv1: Boolean get() = hasPermission(AccountPermission.HK_STOCK_QUOTE_LV1)

    /**
     * This needs both LV2 permission and a status hkQuoteType of "coupon". A null status fails the
     * string comparison.
     */
    val isHkLv2Coupon: Boolean get() = isHkLv2 && "coupon" == accountStatus?.hkQuoteType

    val isHkLv2Limited: Boolean
        get() = hasPermission(AccountPermission.HK_STOCK_QUOTE_LV2_LIMITED)

    val isHkLv2Down: Boolean get() = accountStatus != null && accountStatus!!.isHkLv2Down
    val isAQuoteNil: Boolean
        get() = hasPermission(AccountPermission.A_STOCK_QUOTE_Nil)
    val isAQuoteLv0: Boolean
        get() = hasPermission(AccountPermission.A_STOCK_QUOTE_LV0)
    val isAQuoteLv1: Boolean get() = hasPermission(AccountPermission.A_STOCK_QUOTE_LV1)
    /**
     * The futures quote checks pass the exchange code of the contract's futureContract. The code
     * is null when the contract or its futureContract is missing, and
     * AccountStatus.hasFuturePermission decides what a null code means.
     */
    fun isFutureQuoteLv1(contract: Contract?): Boolean {
        return hasFuturePermission(contract, AccountPermission.FUT_QUOTE_LV1)
    }

    fun isFutureQuoteLv0(contract: Contract?): Boolean {
        return hasFuturePermission(contract, AccountPermission.FUT_QUOTE_LV0)
    }

    fun isFutureQuoteLv1Plus(contract: Contract?): Boolean {
        return hasFuturePermission(contract, AccountPermission.FUT_QUOTE_LV1_PLUS)
    }

    fun isFutureQuoteLv1Limited(contract: Contract?): Boolean {
        return hasFuturePermission(contract, AccountPermission.FUT_QUOTE_LV1_LIMITED)
    }

    fun isFutureQuoteLv2Limited(contract: Contract?): Boolean {
        return hasFuturePermission(contract, AccountPermission.FUT_QUOTE_LV2_LIMITED)
    }

    fun isFutureQuoteLv2(contract: Contract?): Boolean {
        return hasFuturePermission(contract, AccountPermission.FUT_QUOTE_LV2)
    }

    /**
     * A limited permission takes priority. If either limited LV2 tape permission is held, this is
     * false even alongside full OpenBook, Arca or TotalView.
     */
    val isUsLv2: Boolean
        get() {
            if (isUsLv2Limited) {
                return false
            }
            return isOpenBookPermission || isArcaPermission || isTotalViewPermission
        }
    val isUsLv2Limited: Boolean
        get() = hasPermission(AccountPermission.US_STOCK_LV2_TAPE_ARCA_LIMITED)
                || hasPermission(AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW_LIMITED)

    val isUsQuoteLimited: Boolean
        get() = hasPermission(AccountPermission.US_STOCK_QUOTE_LIMITED)
    val isOpenBookPermission: Boolean get() = hasPermission(AccountPermission.US_STOCK_LV2_TAPE_OPEN_BOOK)
    val isTotalViewPermission: Boolean get() = hasPermission(AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW)
    val isArcaPermission: Boolean get() = hasPermission(AccountPermission.US_STOCK_LV2_TAPE_ARCA)
    val isUsLv1Standard: Boolean get() = hasPermission(AccountPermission.US_STOCK_QUOTE_BASIC)
    /**
     * && binds tighter than ||, so BASIC alone is enough, while QUOTE counts only without LIMITED.
     * For example, QUOTE plus LIMITED gives false, and BASIC plus LIMITED gives true.
     */
    val isUsLv1: Boolean
        get() = (!hasPermission(AccountPermission.US_STOCK_QUOTE_LIMITED)
                && hasPermission(AccountPermission.US_STOCK_QUOTE)
                || hasPermission(AccountPermission.US_STOCK_QUOTE_BASIC))

    /**
     * Unlike isUsLv1, BASIC does not count here. Only QUOTE without LIMITED does.
     */
    val isUsLv1Plus: Boolean
        get() = (hasPermission(AccountPermission.US_STOCK_QUOTE)
                && !hasPermission(AccountPermission.US_STOCK_QUOTE_LIMITED))

    val isUkLv1: Boolean
        get() = hasPermission(AccountPermission.UK_STOCK_QUOTE_LV1)

    val isUkLv0: Boolean
        get() = hasPermission(AccountPermission.UK_STOCK_QUOTE_LV0)

    val isUSOTCLV0: Boolean
        get() = hasPermission(AccountPermission.US_OTC_DEPTH_LV0)

    val isUSOTCLV1: Boolean
        get() = hasPermission(AccountPermission.US_OTC_DEPTH_LV1)

    val isUSOTCLV2: Boolean
        get() = hasPermission(AccountPermission.US_OTC_DEPTH_LV2)

    val isSiLv1Delay: Boolean
        get() = hasPermission(AccountPermission.SI_STOCK_QUOTE_LV1_DELAY)

    val isSiLv1: Boolean
        get() = hasPermission(AccountPermission.SI_STOCK_QUOTE_LV1)

    val isSiLv2: Boolean
        get() = hasPermission(AccountPermission.SI_STOCK_QUOTE_LV2)

    val isSiLv2Limited: Boolean
        get() = hasPermission(AccountPermission.SI_STOCK_QUOTE_LV2_LIMITED)

    val isAuLv0: Boolean
        get() = hasPermission(AccountPermission.AU_STOCK_QUOTE_LV0)

    val isAuLv2: Boolean
        get() = hasPermission(AccountPermission.AU_STOCK_QUOTE_LV2)

    val isNzLv0: Boolean
        get() = hasPermission(AccountPermission.NZ_STOCK_QUOTE_LV0)
    val isNzLv2: Boolean
        get() = hasPermission(AccountPermission.NZ_STOCK_QUOTE_LV2)

    val isAuLv2Limited: Boolean
        get() = hasPermission(AccountPermission.AU_STOCK_QUOTE_LV2_LIMITED)

    val isAuStockTradeEnable: Boolean
        get() = hasPermission(AccountPermission.AU_STOCK_TRADE)

    val isOptionQuotePermitted: Boolean
        get() = hasPermission(AccountPermission.US_OPTION_QUOTE) || hasPermission(
            AccountPermission.US_OPTION_QUOTE_DELAY
        )

    val isOptionQuoteDelay: Boolean
        get() = hasPermission(AccountPermission.US_OPTION_QUOTE_DELAY)

    val isOptionQuoteLv2: Boolean
        get() = hasPermission(AccountPermission.US_OPTION_QUOTE_LV2)

    val isUSOptionQuoteDelay: Boolean
        get() = hasPermission(AccountPermission.US_OPTION_QUOTE_DELAY)

    val isHkOptionQuoteLv2: Boolean
        get() = hasPermission(AccountPermission.HK_OPTION_QUOTE_LV2)

    val isHkOptionQuoteLv1Delay: Boolean
        get() = hasPermission(AccountPermission.HK_OPTION_QUOTE_LV1_DELAY)

    val isHkOptionQuoteLv1: Boolean
        get() = hasPermission(AccountPermission.HK_OPTION_QUOTE_LV1)

    val isHkOptionLimited: Boolean
        get() = (hasPermission(AccountPermission.HK_OPTION_QUOTE_LV1_LIMITED)
                || hasPermission(AccountPermission.HK_OPTION_QUOTE_LV2_LIMITED))

    val isHkOptionLv2Limited: Boolean
        get() = hasPermission(AccountPermission.HK_OPTION_QUOTE_LV2_LIMITED)

    val isHkOptionLv1Limited: Boolean
        get() = hasPermission(AccountPermission.HK_OPTION_QUOTE_LV1_LIMITED)

    val isOptionQuoteLv2Limited: Boolean
        get() = hasPermission(AccountPermission.US_OPTION_QUOTE_LV2_LIMITED)

    val isUSStockTradePermitted: Boolean
        get() = hasPermission(AccountPermission.US_STOCK_TRADE)

    val isUKStockTradePermitted: Boolean
        get() = hasPermission(AccountPermission.UK_STOCK_TRADE)

    val isSGStockTradePermitted: Boolean
        get() = hasPermission(AccountPermission.SG_STOCK_TRADE)

    val isCNStockTradePermitted: Boolean
        get() = hasPermission(AccountPermission.CN_STOCK_TRADE)

    val isDigiccyTradePermitted: Boolean
        get() = hasPermission(AccountPermission.HK_CRYPTO_TRADE)

    val isDigiccyQuoteLv1: Boolean
        get() = hasPermission(AccountPermission.CRYPTO_QUOTE_LV1)

    val isHkDigiccyQuoteLv1: Boolean
        get() = hasPermission(AccountPermission.HK_CRYPTO_QUOTE_LV1)

    val isFundTradePermitted: Boolean
        get() = hasPermission(AccountPermission.FUND_MALL_TRADE)

    val isSyepTradePermitted: Boolean
        get() = hasPermission(AccountPermission.SYEP_TRADE)

    val isNzTradePermitted: Boolean
        get() = hasPermission(AccountPermission.NZ_STOCK_TRADE)

    val isFcnTradePermitted: Boolean
        get() = hasPermission(AccountPermission.FCN_TRADE)

    /**
     * 美股现货加密货币交易权限
     */
    val isUSCryptoNonDerivativePermitted: Boolean
        get() = hasPermission(AccountPermission.US_CRYPTO_NON_DERIVATIVE_TRADE)

    /**
     * 港股现货加密货币交易权限
     */
    val isHKCryptoNonDerivativePermitted: Boolean
        get() = hasPermission(AccountPermission.HK_CRYPTO_NON_DERIVATIVE_TRADE)

    /**
     * 国债交易权限
     */
    val isTreasuryTrade: Boolean
        get() = hasPermission(AccountPermission.TREASURY_TRADE)

    val isUSTotalViewLimited: Boolean
        get() = hasPermission(AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW_LIMITED)

    val isUSArcaLimited: Boolean
        get() = hasPermission(AccountPermission.US_STOCK_LV2_TAPE_ARCA_LIMITED)

    /**
     * Every plain permission getter ends here, so each one is false while no status is loaded.
     */
    fun hasPermission(accountPermission: AccountPermission): Boolean {
        return accountStatus != null && accountStatus!!.hasPermission(accountPermission)
    }

    /**
     * True only when none of the given permissions is held. With no arguments, the loop is skipped
     * and it returns true.
     */
    private fun notContainsPermission(vararg permission: AccountPermission): Boolean {
        for (accountPermission in permission) {
            if (hasPermission(accountPermission)) {
                return false
            }
        }
        return true
    }

    /**
     * This is the exchange-specific form of notContainsPermission. A null status counts as holding
     * nothing, so it returns true.
     */
    private fun notContainsFuturePermission(
        code: String?,
        vararg permission: AccountPermission
    ): Boolean {
        for (accountPermission in permission) {
            if (accountStatus != null && accountStatus!!.hasFuturePermission(code, accountPermission)) {
                return false
            }
        }
        return true
    }

    /**
     * The exchange code is taken from contract.futureContract when present, otherwise it stays
     * null. The check returns false without a status.
     */
    private fun hasFuturePermission(
        contract: Contract?,
        accountPermission: AccountPermission
    ): Boolean {
        return if (accountStatus != null) {
            var code: String? = null
            if (contract != null) {
                val future = contract.futureContract
                if (future != null) {
                    code = future.exchangeCode
                }
            }
            accountStatus!!.hasFuturePermission(
                code,
                accountPermission
            )
        } else false
    }

    /**
     * False while no status is loaded.
     */
    fun hasAnyFuturePermission(): Boolean {
        return accountStatus != null && accountStatus!!.hasAnyFuturePermission()
    }

    val isAnyLiveDeposit: Boolean get() = accountStatus != null && accountStatus!!.isAnyLiveDeposit

    val isAnyLiveOpened: Boolean get() = accountStatus != null && accountStatus!!.isAnyLiveOpened

    val isAnyBsOpened: Boolean get() = accountStatus != null && accountStatus!!.isAnyBsOpened

    /**
     * True unless userInfo exists and its loginPassword is explicitly false. A null userInfo or a
     * null flag both give true. The top-level loginPassword field is not consulted.
     */
    fun hasLoginPassword(): Boolean {
        val info = userInfo
        return !(info != null && info.loginPassword == false)
    }

    /**
     * This sets only userInfo.loginPassword and does nothing while userInfo is null.
     */
    fun setHasLoginPassword() {
        val info = userInfo
        if (info == null) {
            return
        }
        info.loginPassword = true
    }

    /**
     * The configured interval is read from prefs on each access and clamped to the range 3000 to
     * 6000. For example, 1000 becomes 3000, 4500 stays 4500, and 10000 becomes 6000.
     */
    val optionQuotePolling: Int
        get() {
            val initState: InitState = KernelPrefs.getDeviceInitState()
            val polling = initState.globalConfig.quotePolling
            return Math.min(Math.max(polling.toInt(), 3000), 6000)
        }
    /**
     * This is read fresh from the device init state on each access, not stored on this object.
     */
    val isShareOrderOpened: Boolean
        get() {
            val initState: InitState = KernelPrefs.getDeviceInitState()
            return initState.globalConfig.shareOrderOpened
        }

    /**
     * registerDate is parsed with the pattern "yyyy-MM-dd HH:mm:ss". A null or empty date gives 0.
     */
    val registerTimestamp: Long
        get() {
            if (!registerDate.isNullOrEmpty()) {
                return TimeUtil.fromString(registerDate, "yyyy-MM-dd HH:mm:ss")
            }
            return 0
        }

    companion object {
        /**
         * JSON 字符串反序列化为对象
         *
         * @param s
         */
        @JvmStatic
        fun fromJsonString(s: String): AuthData {
            // Gson fills the fields by reflection, using the @SerializedName keys where given and
            // the field names elsewhere.
            return GsonHelper.fromJson(s, AuthData::class.java)
        }
        @JvmStatic
        fun toLocalString(authData: AuthData?): String? {
            // This writes with the same key mapping that fromJsonString reads, so the string it
            // produces can be loaded back into an AuthData.
            return GsonHelper.toJson(authData)
        }
    }
}
