/*
 * Fetches community feed orders for the fragment's contract symbol, bounded by a timeout.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.retrofit.awaitOrNull
import kotlinx.coroutines.withTimeoutOrNull

// Gives up after two seconds and yields null
internal suspend fun communityOrdersWithTimeout(portraitFragment: StockDetailPortraitFragment): List<Any>? {
  // Null means either a timeout or a null from awaitOrNull; callers can't tell which.
  return withTimeoutOrNull(2000L) {
    KernelService.communityService
        .getFeedSymbolOrders(portraitFragment.contract.symbol)
        .awaitOrNull()
  }
}
