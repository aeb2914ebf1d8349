/*
 * Declares an empty abstract fragment base that only forwards its layout resource.
 */
package com.quaroza.stock.pnl

import androidx.annotation.LayoutRes

import com.quaroza.stock.ui.BaseLoaderFragment

abstract class BasePnlListFragment(@LayoutRes layoutRes: Int) : BaseLoaderFragment(layoutRes) {
}
