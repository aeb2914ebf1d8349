/*
 * Holds the top and bottom text of one watchlist column, their color ints and a drawable resource
 * id; toString shows only the texts.
 */
package com.quaroza.portfolio.ui

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

class WatchlistColumn {
    var textTop: String? = null
    var textBottom: String? = null
    @ColorInt
    var textColorTop: Int = 0
    @ColorInt
    var textColorBottom: Int = 0
    @DrawableRes
    var colorBlockRes: Int = 0

    override fun toString(): String {
        return "WatchlistColumn(textTop=$textTop, textBottom=$textBottom)"
    }
}
