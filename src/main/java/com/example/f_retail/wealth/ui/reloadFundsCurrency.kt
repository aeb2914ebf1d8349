/*
 * Reloads the activity's data by calling initLoad with the "fundsCurrency" key.
 */
package com.example.f_retail.wealth.ui

internal suspend fun AssetHoldingsActivity.reloadFundsCurrency() {

    initLoad("fundsCurrency")
}
