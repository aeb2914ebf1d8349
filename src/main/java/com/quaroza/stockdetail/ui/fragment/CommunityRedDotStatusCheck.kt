/*
 * Asks whether order-sharing feeds for the contract key are unread, and flags the trading-sparks
 * tab with a red dot when they are.
 */
package com.quaroza.stockdetail.ui.fragment

import androidx.appcompat.app.AppCompatActivity
import com.quaroza.kernel.KernelService
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar

internal suspend fun checkCommunityRedDotStatus(activity: AppCompatActivity, portraitFragment: StockDetailPortraitFragment) {
  KernelService.communityService
      .getOrderSharingSymbolFeedUnRead(activity, portraitFragment.contract.key)
      .whenComplete({ data, _ ->
        data?.takeIf { it == true }?.let {
          // Only an exact true adds the tab; null or false leaves the set alone, but the tab bar
          // still refreshes.
          portraitFragment.communityRedDotTabs.add(StockInfoTabBar.TabType.TRADING_SPARKS)
        }
        portraitFragment.topTabBarCommunity.notifyDataSetChanged()

      })
}
