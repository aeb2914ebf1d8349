/*
 * Matches every topic under the quote-market prefix, parses the payload as a JSON object and
 * rebroadcasts it on PORTFOLIO_LIST_INDEX only when its "indices" array exists and is non-empty.
 */
package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import org.json.JSONObject

class TopicPortfolioIndex : ITopic {

    companion object {
        /**
         * Format template: "US" and "en" give "api/quote/market/US/indices/?format=json&lang=en",
         * which starts with the prefix below.
         */
        const val TOPIC_QUOTE_INDEX = "api/quote/market/%s/indices/?format=json&lang=%s" //美股行情with lang
        const val TOPIC_QUOTE_INDEX_PREFIX = "api/quote/market/" //美股行情 前缀
    }

    override fun willHandle(topic: String): Boolean {
        return topic.startsWith(TOPIC_QUOTE_INDEX_PREFIX)
    }

    override fun onMsgArrived(payload: ByteArray) {
        val json = String(payload)
        // A payload that is not a JSON object throws here, and this method does not catch it.
        val jsonArray = JSONObject(json).optJSONArray("indices")
        if (jsonArray != null && jsonArray.length() > 0) {
            // The raw text is wrapped in brackets, so receivers get a one-element JSON array
            // holding the original object.
            val intent = IntentUtil.makeIntent(Event.PORTFOLIO_LIST_INDEX, true, "[$json]")
            BroadcastUtil.sendBroadcast(intent)
        }
    }
}
