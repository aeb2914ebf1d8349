/*
 * Lets the rank fragments read the host's refresh state and forward portfolio clicks to it.
 */
package com.quaroza.quote.ui.stockPackage.activity

interface OptionRankFragmentListener {
    fun isRefreshing():Boolean;
    fun onPortfolioCheckListener(from:Int)
}
