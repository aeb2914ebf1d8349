/*
 * Accumulates network statistics under a lock. Connects, whether successful or failed, raise
 * connectionCount and feed the connectionTime histogram, and failures also raise the error count.
 * Each response raises requestCount and feeds the ttfb histogram. toTrackMap flattens the counters
 * and both histograms into one map.
 */
package base.stock.data

class NetWorkDebugItem {

    private val connectionTime = NetWorkDebugTimeItem("connectionTime")
    private val ttfb = NetWorkDebugTimeItem("ttfb")
    private var connectionCount = 0
    private var connectionErrorCount = 0
    private var requestCount = 0
    private var connectionErrorMessage: String? = null

    @Synchronized
    fun onConnectSuccess(durationMs: Long) {
        connectionCount++
        connectionTime.updateDuration(durationMs)
    }

    @Synchronized
    fun onConnectFailed(durationMs: Long, errorMessage: String) {
        connectionCount++
        connectionErrorCount++
        connectionTime.updateDuration(durationMs)
        // Only the latest failure message is kept, and toTrackMap does not export it.
        connectionErrorMessage = errorMessage
    }

    @Synchronized
    fun onReceiveResponse(durationMs: Long) {
        requestCount++
        ttfb.updateDuration(durationMs)
    }

    fun toTrackMap(): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        map["connectionCount"] = connectionCount
        map["connectionErrorCount"] = connectionErrorCount
        map["requestCount"] = requestCount
        map.putAll(connectionTime.toTrackMap())
        map.putAll(ttfb.toTrackMap())
        return map
    }
}
