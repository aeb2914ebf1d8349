/*
 * Watches domain-config pushes and forces a server URL refresh when a notification carries a
 * newer, positive timestamp.
 */
package com.quaroza.quote.model.mqtt

import com.quaroza.kernel.model.RouteModel
import com.quaroza.quote.pb.DomainConfigNotification

class TopicBFF : ITopic {
    override fun willHandle(topic: String): Boolean {
        return topic.startsWith(TOPIC_DOMAIN)
    }

    override fun onMsgArrived(payload: ByteArray) {
        val result = DomainConfigNotification.parseFrom(payload)
        val newTimestamp = result.timestamp
        // Zero, negative or repeated timestamps are ignored, so each newer push triggers one
        // refresh.
        if (newTimestamp > 0 && newTimestamp > lastUpdateTime) {
            RouteModel.forceUpdateServerUrl(false)
            lastUpdateTime = newTimestamp
        }
    }

    companion object {
        const val TOPIC_DOMAIN = "api/unify_push/domain"
        /**
         * Held in the companion, so it is shared by every instance.
         */
        private var lastUpdateTime = 0L
    }
}
