/*
 * Turns a raw HTTP outcome, parsed by Responses.parse, into a local broadcast for an Event. The
 * broadcast carries a success flag and the string form of the JSON field named by dataName.
 */
package com.quaroza.kernel.utils

import base.stock.consts.Event
import base.stock.data.Response
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.network.Responses
import org.json.JSONObject

object HttpResultUtils {
    val defaultErrorMsg: String get() = IntentUtil.getErrorMsg()

    @JvmOverloads
    fun validateResponse(successful: Boolean,
                         result: String?, e: Throwable?,
                         event: Event, dataName: String = "data",
                         failedEventSend: Boolean = false) {
       val response: Response = Responses.parse(successful, e, result)
        var msg = defaultErrorMsg
        var success = false
        // Successful responses always broadcast. If msg is not JSON or lacks dataName, the
        // broadcast still goes out, with success false and the default error message.
        if (response.success) {
            try {
                val value = JSONObject(response.msg).opt(dataName)
                if (value != null) {
                    msg = value.toString()
                    success = true
                }
            } catch (ex: Exception) {
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg))
        }
        // Failed responses broadcast only when failedEventSend is set, always with success false
        // and the default message.
        if (failedEventSend && !response.success) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg))
        }
    }
}
