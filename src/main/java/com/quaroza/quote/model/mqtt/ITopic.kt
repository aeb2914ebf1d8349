/*
 * Contract for MQTT topic handlers: match a topic name, then decode its raw bytes.
 */
package com.quaroza.quote.model.mqtt

import org.json.JSONException

interface ITopic {

    fun willHandle(topic: String): Boolean

    /**
     * bytes处理
     */
    @Throws(JSONException::class)
    fun onMsgArrived(payload: ByteArray)
}
