/*
 * Forwards each created tab's index and view to the portrait fragment's onTabCreatedListener.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View

internal class TabCreatedCallback(private val portraitFragment: StockDetailPortraitFragment) : (Int, View) -> Unit {
  override fun invoke(index: Int, view: View) {
    portraitFragment.onTabCreatedListener(index, view)
  }
}
