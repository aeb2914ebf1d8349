/*
 * Builds the fragment for one tab type through the portrait fragment and gives it the current
 * contractInfo. A result that isn't a BaseStockDetailFragment, null included, becomes null.
 */
package com.quaroza.stockdetail.ui.fragment

import android.app.Activity
import base.stock.app.BaseFragment
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar

internal class TabFragmentProvider(private val portraitFragment: StockDetailPortraitFragment,
                                   private val type: StockInfoTabBar.TabType) : (Activity) -> BaseFragment? {
  override fun invoke(activity: Activity): BaseFragment? {
    // contractInfo is read when the provider is invoked, not when it is constructed.
    return portraitFragment.initFragmentByTab(type)
        .takeIf { it is BaseStockDetailFragment }
        ?.let {
          (it as BaseStockDetailFragment).apply { contractInfo = portraitFragment.contractInfo } as BaseFragment
        }
  }
}
