/*
 * Times the phases of one OkHttp call to a single host and reports them to NetworkDebugModel.
 * callStart stamps the start and clears the connect stamp; connectEnd or connectFailed stamps when
 * connecting finished and reports the TCP cost; responseHeadersStart stamps the first response
 * header and reports the wait for it. Both cost getters read these shared fields, so they are only
 * meaningful once the events have fired in that order. The fields hold the timestamps of one call.
 */
package com.quaroza.kernel.network

import base.stock.tools.L

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol

class LogHttpEventListener(val host: String) : EventListener() {

    private val TAG = "LogHttpEventListener"

    private var startTime: Long = 0
    private var connectFinishTime: Long = 0
    private var startRecvRspHeaderTime: Long = 0

    /**
     * Clearing connectFinishTime matters because OkHttp fires no connect events when a pooled
     * connection is reused, and the getters treat zero as "no new connection this call".
     */
    override fun callStart(call: Call) {
        // reset
        connectFinishTime = 0
        startTime = System.currentTimeMillis()
        L.d(TAG, "$host:callStart")
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        L.d(TAG, "$host:connectEnd, $protocol")
        // Must be set before the next line reads TCPConnectionTimeCost, or the failed or old
        // timestamp would be reported.
        connectFinishTime = System.currentTimeMillis()
        NetworkDebugModel.trackConnectionSuccess(host, TCPConnectionTimeCost)
    }

    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
        L.d(TAG, "$host:connectFailed")
        connectFinishTime = System.currentTimeMillis()
        NetworkDebugModel.trackConnectionFailed(host, TCPConnectionTimeCost, ioe.message ?: ioe.toString())
    }

    override fun responseHeadersStart(call: Call) {
        startRecvRspHeaderTime = System.currentTimeMillis()
        L.d(TAG, "$host:responseHeadersStart ttfb:$recvRspTimeCost, connect:$TCPConnectionTimeCost")
        NetworkDebugModel.trackReceiveResponse(host, recvRspTimeCost)
    }

    /**
     * Milliseconds from call start to connect end, or 0 when no connection was opened; e.g. start
     * 1000 and connect end 1150 give 150.
     */
    val TCPConnectionTimeCost: Long
        get() {
            return if (connectFinishTime == 0L) {
                0
            }
            else {
                connectFinishTime - startTime
            }
        }

    /**
     * Measured from connect end when one happened, else from call start; e.g. start 1000, headers
     * 1300 and no connect give 300, while a connect end of 1150 gives 150.
     */
    val recvRspTimeCost: Long
        get() {
            return if (connectFinishTime == 0L) {
                startRecvRspHeaderTime - startTime
            }
            else {
                startRecvRspHeaderTime - connectFinishTime
            }
        }
}
