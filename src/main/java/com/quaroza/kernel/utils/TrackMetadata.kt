/*
 * Pairs an event name with its JSON properties, converting AppStatsProperties when given.
 */
package com.quaroza.kernel.utils

import org.json.JSONObject

class TrackMetadata(
    val eventName: String?,
    val properties: JSONObject?
) {
    constructor(eventName: String?, properties: AppStatsProperties?) : this(
        eventName,
        properties?.toJSONProperties()
    )
}
