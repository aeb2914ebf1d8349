package com.quaroza.kernel.data.fund

/**
 * A fund's net value trends by period.
 */
class NavChangeList {
    var items: List<NetTrend> = emptyList()
}
