/*
 * Records the newly selected tab fragment as the portrait fragment's current one and hands it the
 * portrait fragment's contractInfo.
 */
package com.quaroza.stockdetail.ui.fragment

import androidx.fragment.app.Fragment
import com.quaroza.stock.interfaces.BaseStockDetailFragment

internal class SelectedFragmentBinder(private val portraitFragment: StockDetailPortraitFragment) : (Fragment) -> Unit {
  override fun invoke(selected: Fragment) {
    (selected as BaseStockDetailFragment)
        .also {
          portraitFragment.currentFragment = it
          it.contractInfo = portraitFragment.contractInfo
        }
  }
}
