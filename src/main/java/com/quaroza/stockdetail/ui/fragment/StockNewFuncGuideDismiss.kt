/*
 * Turns off the stock new-function guide preference when invoked.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.quote.QuotePrefs

internal object StockNewFuncGuideDismiss : () -> Unit {

  override fun invoke() {
    QuotePrefs.setShowStockNewFuncGuide(false)
  }
}
