/*
 * Fixes a virtual account's type to the virtual one and its trade status to funded.
 */
package com.quaroza.kernel.data.account

/**
 * For virtual account.
 *
 */
abstract class IVirtualItem : IStatus() {

  override fun getAccountType(): String = Account.VIRTUAL.type

  override fun getStatus(): TradeAccountStatus = TradeAccountStatus.FUNDED
}
