/*
 * Forwards the raw payload of any topic starting with the US option-market path, decoded as UTF-8
 * text, on the OPTION_MARKET event without parsing it.
 */
package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

/**
 * 期权市场状态
 */
class TopicOptionMarket : ITopic {

    companion object {
        const val TOPIC_OPTION = "api/option/market/US"
    }

    override fun willHandle(topic: String): Boolean {
        return topic.startsWith(TOPIC_OPTION)
    }

    override fun onMsgArrived(payload: ByteArray) {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPTION_MARKET, true, String(payload)))
    }
}
