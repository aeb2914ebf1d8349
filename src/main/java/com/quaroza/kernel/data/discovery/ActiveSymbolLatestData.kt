/*
 * Mutable holder for a timestamp, 0 until set, and a list of latest active symbols.
 */
package com.quaroza.kernel.data.discovery

class ActiveSymbolLatestData {
    var timeStamp:Long = 0
    var items:List<ActiveSymbolLatest>? = null
}
