/*
 * Holds the loaded list of Status2 entries plus the ids of the account in use, and answers lookups
 * over that list. Most lookups scan accountList in order and take the first match, so duplicate
 * ids resolve to the earliest entry. The current-account getters (customerId, accountCloseStatus,
 * accountNo, isMarsco, country) all go through currentStatus, which prefers currentAccountId and
 * falls back to currentCustomerId. When nothing matches, they return an empty string, null or true
 * rather than failing. The loop-based getters treat a null accountList like an empty one, while
 * bsStatuses returns null for it.
 */
package com.quaroza.kernel.data.account

class ActualStatus {
    /**
     * 账户列表
     */
    var accountList: List<Status2>? = null

    /**
     * The default "" counts as unset in currentStatus, which then looks the entry up by
     * currentCustomerId instead.
     */
    var currentAccountId: String? = ""

    /**
     * Read by currentStatus only when currentAccountId is null or empty. An empty value here is
     * still compared, so it can match an entry whose customerId is also empty.
     */
    var currentCustomerId: String? = ""

    /**
     * 获取对应CusTomerId 的Status2
     * @param customerId CL账户
     * @return Status2
     */
    fun getStatusByCustomerId(customerId: String?): Status2? {
        var indexAccount: Status2 ?= null
        // A null or empty id returns null without scanning the list.
        if (!customerId.isNullOrEmpty()) {
            accountList?.let {
                for (status in it) {
                    if (customerId == status.customerId) {
                        indexAccount = status
                        break
                    }
                }
            }
        }
        return indexAccount
    }

    /**
     * 获取对应CusTomerId 的Account
     * @param customerId CL账户
     * @return Account
     */
    fun getAccountByCustomerId(customerId: String?): Account? {
        // Null both when no Status2 matches and when the matching entry has no account.
        return getStatusByCustomerId(customerId)?.account
    }

    /**
     * 判断当前使用的是否为该账户id
     *
     * @param accountId 账户id
     */
    fun isUsingByAccountId(accountId: String?): Boolean {
        // The null check keeps a null id from matching a null currentAccountId. An empty id still
        // equals the default "".
        return accountId != null && accountId == currentAccountId
    }

    /**
     * 判断当前使用的是否为该customerId
     *
     * @param customerId CL唯一标识
     */
    fun isUsingByCustomerId(customerId: String?): Boolean {
        return customerId != null && customerId == currentCustomerId
    }

    /**
     * 拿到当前使用用户详情Status
     * 优先按accountId查找，accountId为空时按customerId查找
     * @return Status
     */
    val currentStatus: Status2?
        get() {
            var indexAccount: Status2 ?= null
            // For example, with currentAccountId "" and currentCustomerId "C1", the entry with
            // customerId "C1" is returned. If currentAccountId is set but matches no entry, the
            // result is null and customerId is never tried.
            if (!currentAccountId.isNullOrEmpty()) {
                accountList?.let {
                    for (status in it) {
                        if (currentAccountId == status.accountId) {
                            indexAccount = status
                            break
                        }
                    }
                }
            } else if (currentCustomerId != null) {
                accountList?.let {
                    for (status in it) {
                        if (currentCustomerId == status.customerId) {
                            indexAccount = status
                            break
                        }
                    }
                }
            }
            return indexAccount
        }

    val contraStatus: Status2?
        get() {
            accountList?.let {
                if (it.isNotEmpty()) {
                    for (status in it) {
                        // Returns the first entry flagged isContra, or null if there is none.
                        if (status.isContra) return status
                    }
                }
            }
            return null
        }

    /**
     * Unlike getStatusByCustomerId, this does not reject an empty customerId, so "" can match an
     * entry whose customerId is empty.
     */
    fun setAccountInfo(customerId: String, accountExtraInfo: AccountExtraInfo) {
        var indexAccount: Status2 ?= null
        accountList?.let {
            for (status in it) {
                if (customerId == status.customerId) {
                    indexAccount = status
                    break
                }
            }
        }
        // When no entry matches, nothing is changed.
        indexAccount?.accountExtraInfo = accountExtraInfo
    }

    /**
     * bs账户列表
     */
    val bsStatuses: List<Status2>?
        get() = accountList?.filter { it.isBs }

    /**
     * 检查任意一个账户是否已入金
     */
    val isAnyDeposit: Boolean
        get() {
            accountList?.let {
                for (status in it) {
                    if (status.isDeposited) return true
                }
            }
            return false
        }

    /**
     * 检查任意账户是否已开户
     */
    val isAnyOpened: Boolean
        get() {
            accountList?.let {
                for (status in it) {
                    if (status.isOpened) return true
                }
            }
            return false
        }

    val isAnyBsOpened: Boolean
        get() {
            accountList?.let {
                for (status in it) {
                    // True as soon as one entry is both bs and opened.
                    if (status.isBs && status.isOpened) return true
                }
            }
            return false
        }

    val isMultiBsOpened: Boolean
        get() {
            var count = 0
            accountList?.let {
                for (status in it) {
                    if (status.isBs && status.isOpened) count++
                }
            }
            // Needs at least two entries that are both bs and opened: one gives false, two give
            // true.
            return count > 1
        }

    /**
     * 当前账户CL值
     */
    val customerId: String
        get() {
            val status = currentStatus
            return status?.customerId ?: ""
        }

    /**
     * 当前账户关闭状态
     */
    val accountCloseStatus: String
        get() {
            val status = currentStatus
            return status?.accountCloseStatus ?: ""
        }

    /**
     * 当前账户号
     */
    val accountNo: String
        get() {
            val status = currentStatus
            // Returns "" when there is no current status or its accountNo is null.
            return if (status != null && status.accountNo != null)
                status.accountNo
            else ""
        }

    /**
     * 是否Marsco用户，无当前账户时为true
     */
    val isMarsco: Boolean
        get() {
            val status = currentStatus
            // With no current status the result is true, not false.
            return status?.isMarsco ?: true
        }

    /**
     * 当前账户国家
     */
    val country: String?
        get() {
            val status = currentStatus
            return status?.country
        }
}
