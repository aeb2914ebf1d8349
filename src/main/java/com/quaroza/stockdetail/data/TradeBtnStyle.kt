/*
 * Two trade button styles, Trade and BuySell, carrying no extra data.
 */
package com.quaroza.stockdetail.data

enum class TradeBtnStyle {
    Trade, BuySell
}
