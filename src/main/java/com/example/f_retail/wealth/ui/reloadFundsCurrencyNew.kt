/*
 * Does the same as reloadFundsCurrency: runs initLoad with "fundsCurrency" on the activity.
 */
package com.example.f_retail.wealth.ui

internal suspend fun AssetHoldingsActivity.reloadFundsCurrencyNew() {
    initLoad("fundsCurrency")
}
