/*
 * AccountStatus holds a Gson-deserialized snapshot of a user's account state: live and virtual
 * account info, which trade account is selected, and trade and quote permission strings. Most
 * queries delegate to actualStatus or virtualStatus, choosing between them by whether
 * Account.isVirtual reports currentTradeAccount as virtual. Every permission check goes through
 * getPermission, which caches the merged trade and quote lists in a transient field. Both
 * updatePermission overloads clear that cache, but assigning tradePermissions or quotePermissions
 * directly does not. Snapshots are compared by version, and copy duplicates one through a JSON
 * round trip.
 */
package com.quaroza.kernel.data.account

import base.stock.tools.GsonHelper
import base.stock.tools.data.CollectionUtil
import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.data.account.AccountPermission.*

class AccountStatus {
    var external: StatusExternal? = null
    var version = 0L
    // Defaults to the mainland code, and isInMainlandChina compares it ignoring case, so "chn"
    // also counts as mainland.
    var location = MAINLAND_CHINA
    @SerializedName("currentAccountType")
    var currentTradeAccount: String? = ""

    @SerializedName("actualAccountInfo")
    var actualStatus: ActualStatus? = ActualStatus()

    @SerializedName("virtualAccountInfo")
    var virtualStatus: VirtualStatus? = VirtualStatus()
    var tradePermissions: List<String>? = emptyList<String>()
    var quotePermissions: List<String>? = emptyList<String>()

    var hkQuoteType = ""
    // Gson skips transient fields, so the cache starts null after fromJson or copy and is rebuilt
    // on the first getPermission call.
    @Transient
    private var _permissionMerged: List<String>? = null

    // Does nothing when external is null; nothing in this class creates external, so the flag only
    // sticks once deserialization has supplied it.
    fun setSignETF(isSignETF: Boolean) {
        if (external == null) {
            return
        }
        external!!.signEtf = isSignETF
    }

    val isSignETF: Boolean
        get() = external != null && external!!.signEtf

    val isDisplayVirtualAccount: Boolean
        get() = external != null && external!!.displayVirtualAccount == 1

    // Returns null when actualStatus or its list is missing; otherwise returns a new list without
    // entries whose accountType is null or empty. A null entry makes status!! throw.
    fun getActualAccountList(): List<Status2>? {
        if (actualStatus == null) {
            return null
        }
        if (actualStatus!!.accountList == null) {
            return null
        }
        val result = ArrayList<Status2>()
        for (status in actualStatus!!.accountList!!) {
            if (status!!.accountType == null || status.accountType!!.isEmpty()) {
                continue
            }
            result.add(status)
        }
        return result
    }

    // With a filter, an entry counts when its account is the very same instance as filterBy (===,
    // not equals) or when both are IB. For example, two IB entries and an IB filter give a count
    // of 2, so the result is true. Without a filter, every entry with a non-empty accountType
    // counts.
    fun isMultiActualAccountsExisted(filterBy: Account?): Boolean {
        var count = 0
        if (filterBy != null) {
            if (actualStatus != null && actualStatus!!.accountList != null) {
                for (status in actualStatus!!.accountList!!) {
                    if (status!!.account == null) {
                        continue
                    }
                    if (filterBy.isIb && status.account!!.isIb || filterBy === status.account) {
                        count++
                    }
                }
            }
            return count > 1
        }
        if (actualStatus != null && actualStatus!!.accountList != null) {
            for (aps in actualStatus!!.accountList!!) {
                if (aps!!.accountType != null && !aps.accountType!!.isEmpty()) {
                    count++
                }
            }
        }
        return count > 1
    }

    // Returns false whenever the selected trade account is virtual, before actualStatus is
    // consulted; the account-id variant below follows the same rule.
    fun isUsingActualAccountByCustomerId(customerId: String?): Boolean {
        if (Account.isVirtual(currentTradeAccount)) return false
        return actualStatus != null && actualStatus!!.isUsingByCustomerId(customerId)
    }

    fun isUsingActualAccountByAccountId(accountId: String?): Boolean {
        if (Account.isVirtual(currentTradeAccount)) return false
        return actualStatus != null && actualStatus!!.isUsingByAccountId(accountId)
    }

    // Mirrors the actual checks: false unless the selected trade account is virtual.
    fun isUsingVirtualAccount(accountId: String?): Boolean {
        if (!Account.isVirtual(currentTradeAccount)) return false
        return virtualStatus != null && virtualStatus!!.isUsingByAccountId(accountId)
    }

    fun getStatusByCustomerId(customerId: String?): Status2? {
        return if (actualStatus != null) actualStatus!!.getStatusByCustomerId(
            customerId
        ) else null
    }

    fun getAccountByCustomerId(customerId: String?): Account? {
        return if (actualStatus != null) actualStatus!!.getAccountByCustomerId(
            customerId
        ) else null
    }

    // Yields an empty string, never null, when actualStatus or its customerId is missing.
    val customerId: String
        get() = if (actualStatus != null) actualStatus!!.customerId ?: "" else ""

    val accountCloseStatus: String
        get() = if (actualStatus != null) actualStatus!!.accountCloseStatus ?: "" else ""

    val accountNo: String?
        get() = if (actualStatus != null) actualStatus!!.accountNo else null

    val isMarsco: Boolean?
        get() = if (actualStatus != null) actualStatus!!.isMarsco else null

    val country: String?
        get() = if (actualStatus != null) actualStatus!!.country else null

    // Picks the virtual or live current status by the selected trade account, whereas
    // actualCurrentStatus below gives null in virtual mode instead of switching.
    val mixedCurrentStatus: IStatus?
        get() = if (Account.isVirtual(currentTradeAccount)) {
            if (virtualStatus != null) virtualStatus!!.getCurrentStatus() else null
        } else {
            if (actualStatus != null) actualStatus!!.currentStatus else null
        }

    val actualCurrentStatus: Status2?
        get() = if (Account.isVirtual(currentTradeAccount)) null else {
            if (actualStatus != null) actualStatus!!.currentStatus else null
        }

    val contraStatus: Status2?
        get() = if (actualStatus != null) actualStatus!!.contraStatus else null

    // When there is no live current status, including in virtual mode, falls back to the first
    // entry of the live account list. A null entry there also gives false.
    val isOpenOmnibusAvailable: Boolean
        get() {
            val c = actualCurrentStatus
                ?: if (actualStatus != null && actualStatus!!.accountList != null) actualStatus!!.accountList!!
                    .firstOrNull() else null
            return c != null && c.isOpenOmnibusAvailable
        }

    val isAnyLiveDeposit: Boolean
        get() = actualStatus != null && actualStatus!!.isAnyDeposit

    val isAnyLiveOpened: Boolean
        get() = actualStatus != null && actualStatus!!.isAnyOpened

    val isAnyBsOpened: Boolean
        get() = actualStatus != null && actualStatus!!.isAnyBsOpened

    // Only a non-empty incoming list replaces the stored one, so a null or empty update keeps the
    // old permissions. The cache is cleared even when nothing was replaced.
    fun updatePermission(newStatus: AccountStatus?, isQuote: Boolean) {
        newStatus ?: return
        if (isQuote) {
            if (newStatus.quotePermissions != null && !newStatus.quotePermissions.isNullOrEmpty()) {
                quotePermissions = newStatus.quotePermissions
            }
        } else {
            if (newStatus.tradePermissions != null && !newStatus.tradePermissions.isNullOrEmpty()) {
                tradePermissions = newStatus.tradePermissions
            }
        }
        _permissionMerged = null
    }

    fun updatePermission(newStatus: PermissionStatus?, isQuote: Boolean) {
        newStatus ?: return
        if (isQuote) {
            if (!newStatus.quotePermission.isNullOrEmpty()) {
                quotePermissions = newStatus.quotePermission
            }
        } else {
            if (!newStatus.tradePermission.isNullOrEmpty()) {
                tradePermissions = newStatus.tradePermission
            }
        }
        _permissionMerged = null
    }

    // Trade permissions come first, then quote permissions, and duplicates are kept. Once built,
    // the cached list is returned until an updatePermission call clears it, so the result is never
    // null.
    fun getPermission(): List<String>? {
        if (_permissionMerged == null) {
            val mergeList = ArrayList<String>()
            if (tradePermissions != null) mergeList.addAll(tradePermissions!!)
            if (quotePermissions != null) mergeList.addAll(quotePermissions!!)
            _permissionMerged = mergeList
        }
        return _permissionMerged
    }

    val isInMainlandChina: Boolean
        get() = MAINLAND_CHINA.equals(location, ignoreCase = true)

    // Matches by suffix because futures permissions are stored with an exchange prefix, as
    // hasFuturePermission builds them.
    val futureLvLimited: Boolean
        get() {
            getPermission()?.forEach { permission ->
                if (permission.endsWith(FUT_QUOTE_LV1_LIMITED.toString()) || permission.endsWith(
                        FUT_QUOTE_LV2_LIMITED.toString()
                    )
                ) {
                    return true
                }
            }
            return false
        }

    // True only when HK level 2 is missing, the location is outside mainland China and hkQuoteType
    // is exactly "buy".
    val isHkLv2Down: Boolean
        get() = !hasPermission(HK_STOCK_QUOTE_LV2) && !isInMainlandChina && QUOTE_TYPE_BUY == hkQuoteType
    val isHkLv2Limited: Boolean
        get() = hasPermission(HK_STOCK_QUOTE_LV2_LIMITED)

    val isUsQuoteLimited: Boolean
        get() = hasPermission(US_STOCK_QUOTE_LIMITED)

    val isUsLv2Limited: Boolean
        get() = hasPermission(US_STOCK_QUOTE_LIMITED) ||
            hasPermission(US_STOCK_LV2_TAPE_TOTAL_VIEW_LIMITED) ||
            hasPermission(US_STOCK_LV2_TAPE_ARCA_LIMITED)

    val isAuLv2Limited: Boolean
        get() = hasPermission(AU_STOCK_QUOTE_LV2_LIMITED)
    val isAQuoteLv0: Boolean
        get() = hasPermission(A_STOCK_QUOTE_LV0)

    // True when hkQuoteType is exactly "buy" or "coupon", case-sensitive.
    private fun hasBuyOrPromoteQuote(): Boolean {
        return QUOTE_TYPE_BUY == hkQuoteType || QUOTE_TYPE_COUPON == hkQuoteType
    }

    val isOptionTradePermitted: Boolean
        get() = hasPermission(US_OPTION_TRADE) ||
            hasPermission(US_OPTION_TRADE_LV1) ||
            hasPermission(US_OPTION_TRADE_LV2) ||
            hasPermission(US_OPTION_TRADE_LV3) ||
            hasPermission(US_OPTION_TRADE_LV4)

    // Exact match against the permission's toString value in the merged list.
    fun hasPermission(p: AccountPermission): Boolean {
        val permissions = getPermission() ?: return false
        return permissions.contains(p.toString())
    }

    // The key is the exchange string joined directly to the permission's string form; a null
    // exchange always gives false.
    fun hasFuturePermission(exchange: String?, p: AccountPermission): Boolean {
        exchange ?: return false
        val permissions = getPermission() ?: return false
        return permissions.contains(exchange + p)
    }

    // Substring match, so any exchange prefix or level suffix around "FuturesQuoteLv" counts.
    fun hasAnyFuturePermission(): Boolean {
        val permissions = getPermission() ?: return false
        return permissions.any {
            it.contains("FuturesQuoteLv")
        }
    }

    fun setAccountInfo(customerId: String, accountExtraInfo: AccountExtraInfo) {
        if (actualStatus != null) actualStatus!!.setAccountInfo(customerId, accountExtraInfo)
    }

    // True only when the other snapshot has a strictly higher version; an equal version or null
    // gives false.
    fun isExpired(newStatus: AccountStatus?): Boolean {
        return newStatus != null && newStatus.version > version
    }

    // Copies every serialized field but not the transient cache; the !! throws if Gson returns
    // null.
    fun copy(): AccountStatus {
        val json = GsonHelper.toJson(this)
        return fromJson(json!!)!!
    }

    // Returns false when either side is null or empty, so losing every permission is not reported
    // here. Set comparison ignores order and duplicates: [a, b, a] against [b, a] gives false.
    fun isPermissionChanged(otherPermissions: List<String?>?): Boolean {
        val oldPermissions = this.getPermission()
        if (oldPermissions == null || CollectionUtil.isEmpty(
                oldPermissions
            )
        ) {
            return false
        }
        if (otherPermissions == null || CollectionUtil.isEmpty(otherPermissions)) {
            return false
        }
        val oldSet: Set<String?> = HashSet(oldPermissions)
        val newSet: Set<String?> = HashSet(otherPermissions)
        return oldSet != newSet
    }

    // Keeps, in merged order, each permission ending in one of the six futures quote levels,
    // whatever exchange prefix it has.
    private val futureQuotePermissionAll: List<String>?
        private get() {
            val permissions = getPermission() ?: return null
            val result = ArrayList<String>()
            for (permission in permissions) {
                if (permission.endsWith(FUT_QUOTE_LV0.toString()) || permission.endsWith(
                        FUT_QUOTE_LV1.toString()
                    )
                    || permission.endsWith(FUT_QUOTE_LV1_PLUS.toString()) || permission.endsWith(
                        FUT_QUOTE_LV1_LIMITED.toString()
                    )
                    || permission.endsWith(FUT_QUOTE_LV2.toString()) || permission.endsWith(
                        FUT_QUOTE_LV2_LIMITED.toString()
                    )
                ) {
                    result.add(permission)
                }
            }
            return result
        }

    // Looks only at quotePermissions; trade permissions are not compared.
    fun isQuotePermissionChanged(otherStatus: AccountStatus?): Boolean {
        return !CollectionUtil.equals(
            quotePermissions,
            otherStatus?.quotePermissions
        )
    }

    // Compares the futures quote subsets of both merged lists; with a null other, this subset is
    // compared against null.
    fun isFutureQuotePermissionChanged(otherStatus: AccountStatus?): Boolean {
        return !CollectionUtil.equals(
            futureQuotePermissionAll,
            otherStatus?.futureQuotePermissionAll
        )
    }

    // Reports a change when either HK level 2 permission is present on exactly one side.
    fun isHkQuotePermissionChanged(otherStatus: AccountStatus?): Boolean {
        return permissionXor(HK_STOCK_QUOTE_LV2, otherStatus) || permissionXor(
            HK_STOCK_QUOTE_LV2_LIMITED, otherStatus
        )
    }

    fun isAuQuotePermissionChanged(otherStatus: AccountStatus?): Boolean {
        return permissionXor(AU_STOCK_QUOTE_LV2_LIMITED, otherStatus)
    }

    fun isUsQuotePermissionChanged(otherStatus: AccountStatus?): Boolean {
        return permissionXor(US_STOCK_QUOTE_LIMITED, otherStatus) ||
            permissionXor(US_STOCK_LV2_TAPE_TOTAL_VIEW_LIMITED, otherStatus) ||
            permissionXor(US_STOCK_LV2_TAPE_ARCA_LIMITED, otherStatus) ||
            permissionXor(US_STOCK_LV2_TAPE_ARCA, otherStatus)
    }

    // True when exactly one side holds p; a null other counts as lacking it. If this holds p and
    // other is null, the result is true.
    private fun permissionXor(p: AccountPermission, otherStatus: AccountStatus?): Boolean {
        return hasPermission(p) xor (otherStatus != null && otherStatus.hasPermission(p))
    }

    // These strings are compared exactly against location (ignoring case) and hkQuoteType
    // (case-sensitive).
    companion object {
        const val MAINLAND_CHINA = "CHN"
        const val QUOTE_TYPE_BUY = "buy"
        const val QUOTE_TYPE_COUPON = "coupon"
        @JvmStatic
        fun fromJson(json: String): AccountStatus? {
            return GsonHelper.fromJson(json, AccountStatus::class.java)
        }
    }
}
