package com.quaroza.stockdetail.ui.fragment

import android.content.Intent
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts

/**
 * Runs once the cross-day order warning is settled for an order placed from the stock page: the
 * order's result message is shown, as the order screen does, while the page is still attached.
 */
internal class CrossDayOrderWarnCallback(
    private val intent: Intent,
    private val fragment: StockDetailPortraitFragment
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (fragment.isAdded) {
            Toasts.showLong(IntentUtil.extractMsg(intent))
        }
    }
}
