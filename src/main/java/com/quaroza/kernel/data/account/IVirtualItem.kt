package com.quaroza.kernel.data.account

/**
 * For virtual account.
 *
 */
abstract class IVirtualItem : IStatus() {

  /**
   * Virtual entries always report FUNDED, so isOpened and isDeposited are always true.
   */
  override val accountType: String
    get() = Account.VIRTUAL.type

  override val status: TradeAccountStatus
    get() = TradeAccountStatus.FUNDED
}
