/*
 * Lists the quote fields a stock list can show as columns. Each constant pairs a field-name string
 * with a string resource for its column header.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import androidx.annotation.StringRes

import com.quaroza.market.R

/**
 * Constants serve as hash-map keys for row cells in the horizontal-scroll adapter, so each one
 * maps to at most one cell per row.
 */
enum class SortType(val type: String,@StringRes val textRes: Int) {
    PRICE("latestPrice",R.string.common_latest_price),
    CHANGE_RATE("changeRate", R.string.common_chg),
    PRICE_CHANGE("change", R.string.common_change_amount_1),
    ASK_PRICE("askPrice", R.string.common_ask_price_2),
    BID_PRICE("bidPrice", R.string.common_bid_price_1),
    HIGH("high", R.string.common_high),
    LOW("low", R.string.common_low),
    OPEN_PRICE("open", R.string.common_open),
    PRECLOSE("preClose", R.string.common_prev_close),
    CHANGE_RATE_YTD("changeRateYTD", R.string.common_ytd),
    CHANGE_RATE_5DAY("changeRate5Day", R.string.common_chg_d),
    CHANGE_RATE_20DAY("changeRate20Day", R.string.common_chg_d_1),
    AMPLITUDE("amplitude", R.string.common_amplitude),
    MONTH_HIGH("monthHigh", R.string.common_month_high),
    MONTH_LOW("monthLow", R.string.common_month_low),
    WEEK_52_HIGH("week52High", R.string.common_wk_high),
    WEEK_52_LOW("week52Low", R.string.common_wk_low)
}
