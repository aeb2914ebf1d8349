package com.quaroza.kernel.data.account

/**
 * Base of an account entry: account type, account id and trade account status.
 */
abstract class IStatus {

  abstract val status: TradeAccountStatus

  /**
   * Trade account id.
   */
  abstract val accountId: String?

  abstract val accountType: String?

  open val customerId: String? = null

  open val name: String? = null

  open val license: String? = null

  val account: Account?
    get() = Account.fromType(accountType)

  /**
   * Null when accountType maps to no Account. TMP uses the type alone, VIRTUAL appends accountId
   * and every other type appends customerId. A null id is concatenated as the text "null".
   */
  val uniqueId: String?
    get() {
      val tmpAccount = account ?: return null
      return when (tmpAccount) {
        Account.TMP -> tmpAccount.type
        Account.VIRTUAL -> tmpAccount.type + "_" + accountId
        else -> tmpAccount.type + "_" + customerId
      }
    }

  open fun isLinkCustomerOrClient(): Boolean {
    return false
  }

  val isIb: Boolean
    get() = isIbFd || isIbNd

  open val isIbNd: Boolean
    get() = Account.IB_ND.isThis(accountType)

  open val isIbFd: Boolean
    get() = Account.IB_FD.isThis(accountType)

  open val isBs: Boolean
    get() = Account.OMNIBUS.isThis(accountType)

  open val isContra: Boolean
    get() = false

  val isVirtual: Boolean
    get() = Account.VIRTUAL.isThis(accountType)

  open val isRelationTypeClient: Boolean
    get() = false

  open val isRelationTypeCustomer: Boolean
    get() = false

  open val isFA: Boolean
    get() = false

  /**
   * Uses the account's shortName or name when the own name is null or empty. FA entries always get
   * a suffix, even when appendAccountId is false. Returns "" when no name is found.
   */
  fun getAccountName(isShort: Boolean, appendAccountId: Boolean): String {
    var name: String? = this.name
    if (name.isNullOrEmpty()) {
      name = if (isShort) account?.shortName else account?.name
    }
    if (!name.isNullOrEmpty()) {
      val accountNameSuffixId = this.accountNameSuffixId
      if (isFA) {
        name = if (!accountNameSuffixId.isNullOrEmpty()) {
          "$name(FA:$accountNameSuffixId)"
        } else {
          "$name(FA)"
        }
      } else {
        if (appendAccountId) {
          if (!accountNameSuffixId.isNullOrEmpty()) {
            name = "$name($accountNameSuffixId)"
          }
        }
      }
    }
    return name ?: ""
  }

  open val accountNameSuffixId: String?
    get() = this.accountId

  fun hasCustomerId(): Boolean {
    val customerId = this.customerId
    return customerId != null && customerId.isNotEmpty()
  }

  fun hasAccountId(): Boolean {
    val accountId = this.accountId
    return accountId != null && accountId.isNotEmpty()
  }

  val isUnaccount: Boolean
    get() = TradeAccountStatus.UNACCOUNT == status

  /**
   * Includes FUNDED; isOpenedButDeposit below matches OPENED only.
   */
  val isOpened: Boolean
    get() = TradeAccountStatus.OPENED == status || TradeAccountStatus.FUNDED == status

  val isOpenedButDeposit: Boolean
    get() = TradeAccountStatus.OPENED == status

  val isDeposited: Boolean
    get() = TradeAccountStatus.FUNDED == status

  companion object {
    @JvmStatic
    fun defaultStatus(): IStatus {
      return Status2.generateStatus(Account.TMP)
    }
  }
}
