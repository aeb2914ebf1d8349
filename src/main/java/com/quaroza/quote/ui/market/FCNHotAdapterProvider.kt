/*
 * Creates a fresh FCNHotAdapter per call with fixed label strings and true.
 */
package com.quaroza.quote.ui.market

import com.quaroza.stock.ui.adapter.FCNHotAdapter

object FCNHotAdapterProvider : () -> FCNHotAdapter {
    override fun invoke(): FCNHotAdapter = FCNHotAdapter("FCN专区", "今日热门标的点击", true)
}
