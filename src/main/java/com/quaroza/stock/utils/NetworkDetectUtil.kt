/*
 * Opens the in-app browser on the status page under the stock web base URL, which is parsed and
 * rebuilt without adding parameters.
 */
package com.quaroza.stock.utils

import android.content.Context
import android.net.Uri
import com.quaroza.kernel.api.Api

class NetworkDetectUtil {

    companion object {

        @JvmStatic
        fun openNetworkInspectorPage(context: Context) {
            InnerBrowserUtil.startInnerBrowser(
                context,
                Uri.parse("${Api.BASE_STOCK_WEB_ACTIVITY_URL}/status").buildUpon()
                    .build().toString()
            )
        }
    }

}
