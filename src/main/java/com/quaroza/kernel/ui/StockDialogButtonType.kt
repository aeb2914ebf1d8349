/*
 * Button roles; the builders default negative buttons to Negative.
 */
package com.quaroza.kernel.ui

enum class StockDialogButtonType {
    Positive,
    Negative,
    NegativeRectangle
}
