/*
 * Opens a fee description page in an in-app browser, chosen by the current region. The US region
 * always opens a fixed address through InnerBrowserUtil and stops there. Every other region builds
 * a path on Api.BASE_STOCK_WEB_URL and opens it through Navigations.
 */
package com.quaroza.stock.order.utils

import android.content.Context
import base.stock.tools.Volatiles
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.utils.InnerBrowserUtil

class ChargeDetailUtil {
    companion object {

        fun goChargeDesPage(context: Context) {
            if (Volatiles.isUsRegion()) {
                InnerBrowserUtil.startInnerBrowser(context, "https://www.broker.example/pricing-ewb")
                return
            }
            // When the base URL is null or blank, non-US regions open nothing.
            if (!Api.BASE_STOCK_WEB_URL.isNullOrBlank()) {
                Navigations.startInnerBrowser(
                    context,
                    when {
                        Volatiles.isSgpRegion() -> Api.BASE_STOCK_WEB_URL + "/commissions/fees"
                        Volatiles.isAusRegion() -> Api.BASE_STOCK_WEB_URL + "/commissions/fees"
                        Volatiles.isNZLRegion() -> Api.BASE_STOCK_WEB_URL + "/commissions/fees"
                        Volatiles.isHkgRegion() -> Api.BASE_STOCK_WEB_URL + "/commissions"
                        else -> Api.BASE_STOCK_WEB_URL + "/help/detail/77301984"
                    }
                )
            }
        }
    }
}
