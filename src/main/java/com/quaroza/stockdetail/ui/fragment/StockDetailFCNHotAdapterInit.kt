/*
 * Creates a new FCNHotAdapter with two fixed string arguments and true on every call.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.stock.ui.adapter.FCNHotAdapter

internal object StockDetailFCNHotAdapterInit : Function0<FCNHotAdapter> {
  override fun invoke(): FCNHotAdapter = FCNHotAdapter("个股页FCNtab", "今日热门标的点击", true)
}
