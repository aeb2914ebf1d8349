/*
 * Four fixed fractions, from a quarter up to the whole, with no behaviour.
 */
package com.quaroza.stock.ui.keyboard

enum class TradeAmountPercent {
    One_Fourth, One_Third, Half, Full
}
