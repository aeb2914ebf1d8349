/*
 * Returns a new impression record whose keys mirror the other item-exposure builders, with its own
 * component and track_sign values while requirement_id stays 146.
 */
package com.quaroza.quote.ui

import com.quaroza.kernel.utils.TrackMetadata
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal object BondZoneFragmentInitViews8 : Lambda<TrackMetadata>(0), () -> TrackMetadata {

    override fun invoke(): TrackMetadata {
        // A new JSONObject per invoke keeps each returned record independent of earlier ones.
        val props = JSONObject().apply {
            this.put("page", "app财富页-国债专区页")
            this.put("component", "国债ETF内容标的")
            this.put("actionType", "exposure")
            this.put("track_sign", "awealth.b15854.c15858.exposure.impression")
            this.put("requirement_id", 146)
        }
        return TrackMetadata("impression", props)
    }
}
