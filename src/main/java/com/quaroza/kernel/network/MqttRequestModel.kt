/*
 * Sends request/response calls over MQTT through the ConnectionModel for
 * Api.BASE_MQTT_REQUEST_URL, with params sent as JSON. sendRequest first checks the response
 * topic, then, when isActivated allows, lets checkAvailable send a "status" probe at most once per
 * requestInterval. A successful probe reply sets enable and requestInterval; setting enable to
 * false records a downgrade row in QuoteTrackModel. MQTTSuccessRateCollector can also switch
 * enable off.
 */
package com.quaroza.kernel.network

import base.stock.tools.toJson
import base.stock.tools.component.AndroidUtil

import com.google.protobuf.ByteString
import com.quaroza.common.pb.StatusPB
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.model.ConnectionModel
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.utils.QuoteTrackModel

import java8.util.concurrent.CompletableFuture

import kotlin.jvm.JvmStatic

object MqttRequestModel {
    /**
     * Starting at 0 makes the first checkAvailable call send a probe.
     */
    private var lastTimeRequest: Long = 0
    /**
     * In milliseconds: 60 000 by default, later the server's nextRequestInterval seconds times
     * 1000, e.g. 30 becomes 30 000.
     */
    private var requestInterval: Long = 60 * 1000


    /**
     * Every assignment of false, even when enable is already false, records another downgrade row
     * under QUOTE_MQTT.
     */
    var enable: Boolean = true
        set(enable) {
            field = enable
            if (!enable) {
                QuoteTrackModel.addTrackData(System.currentTimeMillis(), QUOTE_MQTT, "downgrade", "0","0","0","0","0","","")
            }
        }

    @JvmStatic
    fun isActivated(): Boolean{
        return false
    }

    @JvmStatic
    fun sendRequest(topic: String, responseTopic: String, params: Map<String,Any?> = mapOf()): CompletableFuture<ResponseData<ByteString>> {
        // The response topic must start with "/" and not end with one: "/quote" passes, while
        // "quote" or "/quote/" throw.
        if (responseTopic.endsWith("/") || !responseTopic.startsWith("/")) {
            throw RuntimeException("Error Path")
        }
        if (!isActivated()) {
            val future = CompletableFuture<ResponseData<ByteString>>()
            // The failure is posted to the main thread, so the caller receives the future before
            // it completes exceptionally.
            AndroidUtil.getMainThreadHandler().post { future.completeExceptionally(RuntimeException("MQTT Unable!!")) }
            return future
        }

        // Only triggers the throttled probe; the send below does not wait for its answer.
        checkAvailable()

        return ConnectionModel.getInstance(Api.BASE_MQTT_REQUEST_URL).sendRequest(topic, responseTopic, params.toJson())
    }

    private fun checkAvailable() {
        // E.g. with lastTimeRequest 0 and an interval of 60 000, the first call probes and calls
        // for the next minute do not.
        if (System.currentTimeMillis() - lastTimeRequest > requestInterval) {
            // Stamped before the reply, so a probe that fails still waits a full interval before
            // the next one.
            lastTimeRequest = System.currentTimeMillis()
            // The probe has no response topic and an empty body.
            ConnectionModel.getInstance(Api.BASE_MQTT_REQUEST_URL).sendRequest("status", null, "")
                    .whenComplete { t, exception ->
                        if (exception == null && t.isSuccess) {
                            // Only reached for a reply that completed without error and counts as
                            // success.
                            val status = StatusPB.parseFrom(t.data)
                            if (status != null) {
                                enable = status.enable
                                requestInterval = status.nextRequestInterval * 1000
                            }
                        }
                    }
        }
    }

    /**
     * Also used as the topic of the downgrade row written by the enable setter.
     */
    const val QUOTE_MQTT = "gateway/quote-realtime"
    const val QUOTE_MQTT_HISTORY = "gateway/quote-history"
}
