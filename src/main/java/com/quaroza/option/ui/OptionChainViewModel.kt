/*
 * Shared helpers for option chain rows: a direction label lookup, a capitalizer and shimmer, which
 * writes a price and size into two TextViews and flashes the one that changed. shimmer reads the
 * previous quote back from the views' own text, so those views are the only record of it. Like any
 * Android view update, it must run on the thread that owns the views.
 */
package com.quaroza.option.ui

import android.view.View
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.service.quote.R
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.utils.UIUtils

import java.util.Locale

object OptionChainViewModel {

    /**
     * This is global mutable state on the singleton; getDirectionText takes its own flag instead
     * of reading this one.
     */
    var isBuy = true

    fun getDirectionText(isBuy: Boolean): String {
        return ResourceUtil.getString(
            if (isBuy) R.string.mobile_comm_common_buy else R.string.mobile_comm_common_sell
        )
    }

    /**
     * An empty string throws, because substring(0, 1) needs one character; "cALL" becomes "Call".
     */
    fun capitalizeFirstLetter(text: String): String {
        return text.substring(0, 1).uppercase(Locale.getDefault()) + text.substring(1).lowercase(Locale.getDefault())
    }

    fun shimmer(
        priceView: TextView, sizeView: TextView, price: Double, size: Int, preClose: Double
    ) {
        // A size this check rejects puts the placeholder string in both views and resets the price
        // color, with no flash.
        if (NumberUtil.invalidPositive(size.toDouble())) {
            priceView.setText(R.string.common_22)
            sizeView.setText(R.string.common_22)
            priceView.setTextColor(ColorConfigs.getDefaultColor())
        } else {
            // Old values come from the displayed text, so they are only as precise as the
            // formatted strings.
            val oldPrice = NumberUtil.parseDouble(priceView.text.toString())
            val oldSize = NumberUtil.parseInt(sizeView.text.toString())
            // An old price of 0.0 skips all flashing, and only the new values are written.
            if (oldPrice != 0.0) {
                if (oldPrice == price) {
                    // With the same price, size flashes only if its formatted text differs,
                    // colored by whether size fell, passing 76 in light mode and 102 otherwise.
                    if (sizeView.text.toString() != NumberUtil.nonNegativeToStringWithUnit(size.toLong())) {
                        UIUtils.shimmerBg(
                            sizeView,
                            if (ThemeManager.isLightMode(
                                    priceView.context
                                )
                            ) 76 else 102,
                            ColorConfigs.getColor(size < oldSize)
                        )
                    }
                } else {
                    // A changed price flashes only the price view, colored by whether price fell,
                    // even if size also changed.
                    UIUtils.shimmerBg(
                        priceView,
                        if (ThemeManager.isLightMode(
                                priceView.context
                            )
                        ) 76 else 102,
                        ColorConfigs.getColor(price < oldPrice)
                    )
                }
            }
            priceView.setText(NumberUtil.formatPrice(price, 2, 2))
            sizeView.setText(NumberUtil.nonNegativeToStringWithUnit(size.toLong()))
            // Color is chosen from price minus preClose, so price 1.5 with preClose 1.2 passes
            // 0.3.
            priceView.setTextColor(ColorConfigs.getColor(price - preClose))
        }
    }
}
