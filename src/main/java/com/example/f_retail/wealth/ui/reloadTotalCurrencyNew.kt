/*
 * Does the same steps as reloadTotalCurrency: stockAsset, the loop on totalCurrency, then
 * initLoad.
 */
package com.example.f_retail.wealth.ui

internal suspend fun AssetHoldingsActivity.reloadTotalCurrencyNew() {
    stockAsset()
    viewModel?.startLoop(totalCurrency)
    initLoad("totalCurrency")
}
