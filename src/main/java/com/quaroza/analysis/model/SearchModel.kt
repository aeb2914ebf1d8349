/*
 * Fetches valuation-analysis search suggestions and reports them by broadcast instead of a return
 * value. The keyword goes into the URL and the market goes in as a request parameter. The callback
 * parses the outcome with Responses.parse and then sends exactly one broadcast under the caller's
 * event.
 */
package com.quaroza.analysis.model

import base.stock.consts.Event
import base.stock.tools.L
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.network.HttpConnect

import com.quaroza.kernel.api.QuoteApi
import com.quaroza.kernel.network.Responses

class SearchModel {
    companion object {
        @JvmStatic
        fun suggestValuationAnalysis(event: Event, keyword: String, market: String?) {

            HttpConnect.getInstance().getString(QuoteApi.makeValuationAnalysisSuggestionUrl(keyword), mapOf("market" to market)) { success, ret, error ->
                val response = Responses.parse(success, error, ret)
                // These defaults stand unless the call succeeds with non-null data, so listeners
                // get false and an empty string on any failure.
                var hasResult = false
                var resultJson = ""
                if (response.success) {
                    // If converting the data throws, the exception is logged and the defaults
                    // survive, because hasResult is set only after the conversion.
                    try {
                        if (response.data != null) {
                            resultJson = response.data.toString()
                            hasResult = true
                        }
                    } catch (e: Exception) {
                        L.exception(e)
                    }

                }
                // This sits outside every branch, so a listener waiting on the event always hears
                // back.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, hasResult, resultJson))
            }
        }
    }
}
