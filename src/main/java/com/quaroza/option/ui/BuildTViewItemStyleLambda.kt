/*
 * Styles a TextView with a fixed id chosen by its text, 12 sp text and the theme's secondary text
 * color.
 */
package com.quaroza.option.ui

import android.widget.TextView

import base.stock.tools.ResourceUtil

import com.quaroza.stockdetail.R

internal class BuildTViewItemStyleLambda(private val text: String) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        // Only the exact string "ASK" gets the sell id; any other text, including "ask", gets the
        // buy id.
        textView.id = if (text == "ASK") {
            R.id.text_option_item_call_sell_one_size
        } else {
            R.id.text_option_item_call_buy_one_size
        }
        textView.textSize = 12f
        textView.setTextColor(ResourceUtil.getColorFromTheme(textView.context, android.R.attr.textColorSecondary))
    }
}
