/*
 * Returns a new "impression" tracking record for exposure of items in one list on the page, with
 * page, component, actionType, track_sign and requirement_id properties.
 */
package com.quaroza.quote.ui

import com.quaroza.kernel.utils.TrackMetadata
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal object BondZoneFragmentInitViews6 : Lambda<TrackMetadata>(0), () -> TrackMetadata {

    override fun invoke(): TrackMetadata {
        // Each call builds its own JSONObject, so records from separate calls never share a
        // property map.
        val props = JSONObject().apply {
            this.put("page", "app财富页-国债专区页")
            this.put("component", "国债榜单内容标的")
            this.put("actionType", "exposure")
            this.put("track_sign", "awealth.b15854.c15856.exposure.impression")
            this.put("requirement_id", 146)
        }
        return TrackMetadata("impression", props)
    }
}
