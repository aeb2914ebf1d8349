/*
 * Carries a share result between components. send serializes an event to JSON and broadcasts it
 * under Event.SOCIAL_SHARE_RESULT, and the receiver rebuilds it with fromJson.
 */
package com.quaroza.kernel.data

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.toJson
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

/**
 * Kernel 内部分享事件
 */
class ShareEvent(
        var platform: SocialPlatform? = null,
        var type: Type = Type.SUCCESS
) {

    val isSuccess: Boolean
        get() = type == Type.SUCCESS

    val isCanceled: Boolean
        get() = type == Type.CANCEL

    /**
     * FAILURE makes both isSuccess and isCanceled false.
     */
    enum class Type {
        SUCCESS,
        CANCEL,
        FAILURE
    }

    companion object {

        @JvmStatic
        fun send(platform: SocialPlatform? = null, type: Type = Type.SUCCESS) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.SOCIAL_SHARE_RESULT, true, ShareEvent(platform, type).toJson()))
        }

        /**
         * Expects the JSON that send produced.
         */
        @JvmStatic
        fun fromJson(json: String): ShareEvent = GsonHelper.fromJson(json, ShareEvent::class.java)
    }
}
