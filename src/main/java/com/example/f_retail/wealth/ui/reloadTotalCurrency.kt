/*
 * Calls stockAsset, then startLoop(totalCurrency) when viewModel is non-null, then
 * initLoad("totalCurrency").
 */
package com.example.f_retail.wealth.ui

internal suspend fun AssetHoldingsActivity.reloadTotalCurrency() {
    stockAsset()
    viewModel?.startLoop(totalCurrency)
    initLoad("totalCurrency")
}
