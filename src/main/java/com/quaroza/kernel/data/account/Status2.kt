/*
 * Describes one trade account's status on top of IStatus, with fields filled from JSON by fromJson
 * or set by the companion factories. Most capability flags read accountExtraInfo and fall back to
 * false or "" when it is null, but isMarsco and isIndividual fall back to true. isIbNd, isIbFd and
 * isBs first check KernelService's isTradeUp before deferring to IStatus. The companion sorts
 * lists by account weight, with _index breaking ties.
 */
package com.quaroza.kernel.data.account

import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse

import com.quaroza.kernel.KernelService
import com.quaroza.tigerkernel.R

/**
 * 账户状态
 */
class Status2 : IStatus() {
    /**
     * hasTradePermission() compares this field to HAS_TRADE_PERMISSION (1), so any other value
     * means no permission.
     */
    var hasTradePermission = 1

    /**
     * Any non-zero value makes isFA() true.
     */
    var isLinkFA = 0

    /**
     * FA账户名称
     */
    var accountAliasFA: String? = null

    /**
     * ib 账户
     */
    var ibAccount: String? = null

    /**
     * 账户性质
     */
    var accountNature: String? = null

    /**
     * 用于判断客户关系
     * CLIENT / CUSTOMER
     *
     */
    var relationType: String? = null

    /**
     * 是否是关联账户，0-正常，1-关联
     */
    var isLink = 0

    /**
     * 账户额外信息
     */
    var accountExtraInfo: AccountExtraInfo? = null

    /**
     * Used by sort() only to order entries whose account weights are equal.
     */
    private var _index = 0

    fun set_index(_index: Int) {
        this._index = _index
    }

    fun get_index(): Int {
        return _index
    }

    /**
     * There is no setter; in this class, only generateStatus and generateContraStatus write it.
     */
    private var accountType: String? = null

    private var customerId: String? = null

    private var accountId: String? = null

    override fun getAccountType(): String? {
        return accountType
    }

    override fun getCustomerId(): String? {
        return customerId
    }

    override fun getAccountId(): String? {
        return accountId
    }

    /**
     * 设置FA或合作客户名称
     *
     * @return
     */
    override fun getName(): String? {
        // The FA alias wins when present. An FA account with an empty alias falls through to the
        // contra check, and an account that is neither returns null.
        if (isFA && !accountAliasFA.isNullOrEmpty()) {
            return accountAliasFA
        }
        if (isContra) {
            return ResourceUtil.getString(R.string.mobile_comm_common_cash_boost_acc)
        }
        return null
    }

    /**
     * 多账户/FA子账户 名称后缀
     *
     * @return
     */
    override fun getAccountNameSuffixId(): String? {
        // A non-empty ibAccount replaces the suffix that IStatus would give.
        if (!ibAccount.isNullOrEmpty()) {
            return ibAccount
        }
        return super.getAccountNameSuffixId()
    }

    private var license: String? = null

    /**
     * Nothing in this class writes this field, so it keeps UNACCOUNT unless it is filled from
     * JSON.
     */
    private var status: TradeAccountStatus = TradeAccountStatus.UNACCOUNT

    override fun getLicense(): String? {
        return license
    }

    override fun getStatus(): TradeAccountStatus {
        return status
    }

    override fun isIbNd(): Boolean {
        // Because isMarsco defaults to true, under isTradeUp a status without accountExtraInfo
        // also returns false here.
        return if (KernelService.getAndroidService().isTradeUp && isMarsco) {
            false
        } else {
            super.isIbNd()
        }
    }

    override fun isIbFd(): Boolean {
        return if (KernelService.getAndroidService().isTradeUp && isMarsco) {
            false
        } else {
            super.isIbFd()
        }
    }

    override fun isBs(): Boolean {
        // Under isTradeUp, the result is exactly isMarsco, so a null accountExtraInfo yields true.
        return if (KernelService.getAndroidService().isTradeUp) {
            isMarsco
        } else {
            super.isBs()
        }
    }

    /**
     * 仅拷贝额外信息。
     *
     * @param s
     */
    fun copyAccountInfo(s: Status2?) {
        // A null s or a null extra info leaves the current value untouched. Otherwise this object
        // ends up sharing the same AccountExtraInfo reference as s.
        if (null != s?.accountExtraInfo) {
            accountExtraInfo = s.accountExtraInfo
        }
    }

    val isCashAccount: Boolean
        get() = "CASH" == accountExtraInfo?.accountCapabilities
    val accountCapabilities: String
        get() = accountExtraInfo?.accountCapabilities ?: ""
    val isOpenOmnibusAvailable: Boolean
        get() = orFalse(accountExtraInfo?.isOpenOmnibusAvailable)
    val isOpenContraAvailable: Boolean
        get() = orFalse(accountExtraInfo?.isOpenContraAvailable)
    val isOpenIbAvailable: Boolean
        get() = accountExtraInfo?.ibAvailable?:false

    /**
     * This is true only when extra info exists, marks the account ND and denies trade permission.
     * It is independent of the Int hasTradePermission field.
     */
    val isNdAccountTradeLimited: Boolean
        get() = accountExtraInfo != null && accountExtraInfo!!.isNd && accountExtraInfo != null && !accountExtraInfo!!.hasTradePermission

    fun hasTradePermission(): Boolean {
        return hasTradePermission == HAS_TRADE_PERMISSION
    }

    val accountCloseStatus: String?
        get() = if (accountExtraInfo != null) {
            accountExtraInfo!!.closeStatus
        } else {
            null
        }
    val accountNo: String
        get() = accountExtraInfo?.brId ?: ""

    /**
     * Unlike the capability flags above, this defaults to true when accountExtraInfo is null.
     */
    val isMarsco: Boolean
        get() = accountExtraInfo?.isMarsco ?: true

    val isIndividual: Boolean
        get() = accountExtraInfo?.isIndividual ?: true

    val country: String?
        get() = accountExtraInfo?.country

    override fun isFA(): Boolean {
        return isLinkFA != 0
    }

    override fun isContra(): Boolean {
        return ACCOUNT_NATURE_CONTRA == accountNature
    }

    /**
     * Each link check needs isLink == 1 and an exact, case-sensitive relationType. For example,
     * isLink 1 with "customer" matches neither type.
     */
    override fun isRelationTypeCustomer(): Boolean {
        return isLink == 1 && RELATION_TYPE_CUSTOMER == relationType
    }

    override fun isRelationTypeClient(): Boolean {
        return isLink == 1 && RELATION_TYPE_CLIENT == relationType
    }

    override fun isLinkCustomerOrClient(): Boolean {
        return isLink == 1 && (RELATION_TYPE_CLIENT == relationType || RELATION_TYPE_CUSTOMER == relationType)
    }

    companion object {
        const val HAS_TRADE_PERMISSION = 1

        @JvmStatic
        var URL_OPEN_ACCOUNT = ""

        @JvmStatic
        fun fromJson(json: String?): Status2 {
            // A null parse result is replaced by a fresh default, so the return value is never
            // null.
            return GsonHelper.fromJson(json, Status2::class.java) ?: defaultStatus()
        }

        @JvmStatic
        fun defaultStatus(): Status2 {
            return Status2()
        }

        /**
         * 根据account生成一个status2
         *
         * @param account
         */
        @JvmStatic
        fun generateStatus(account: Account): Status2 {
            val status2 = Status2()
            // Only accountType is taken from account; every other field keeps its default, such as
            // status UNACCOUNT.
            status2.accountType = account.type
            return status2
        }

        /**
         * 生成一个现金账户(contra)的status2
         * */
        @JvmStatic
        fun generateContraStatus(): Status2 {
            val status2: Status2 = Status2()
            // Pairing the OMNIBUS type with the contra nature makes isContra() true. With isLinkFA
            // still 0, getName() then returns the cash-boost string.
            status2.accountType = Account.OMNIBUS.type
            status2.accountNature = Status2.ACCOUNT_NATURE_CONTRA
            return status2
        }

        /**
         * 按账户权重排序，权重相同时按 _index 排序
         */
        @JvmStatic
        fun sort(statusList: MutableList<Status2>?): MutableList<Status2>? {
            // A null list is returned as null. A missing account or weight counts as Int.MAX_VALUE
            // and sorts last. For example, weights 1 and 2 order by weight, and equal weights with
            // _index 5 and 2 put the _index-2 entry first.
            statusList?.sortWith(java.util.Comparator { o1, o2 ->
                val oldValue: Int = o1?.account?.weight ?: Int.MAX_VALUE
                val newValue: Int = o2?.account?.weight ?: Int.MAX_VALUE
                if (oldValue == newValue) {
                    return@Comparator (o1?.get_index() ?: 0) - (o2?.get_index() ?: 0)
                } else {
                    return@Comparator oldValue - newValue
                }
            })
            return statusList
        }

        const val ACCOUNT_NATURE_CONTRA = "contra_account" //现金账户的字段
        const val RELATION_TYPE_CLIENT = "CLIENT"
        const val RELATION_TYPE_CUSTOMER = "CUSTOMER"
    }
}
