/*
 * Produces a fresh "impression" tracking record for item exposure; its property set matches the
 * neighbouring builders and differs only in the component text and track_sign value.
 */
package com.quaroza.quote.ui

import com.quaroza.kernel.utils.TrackMetadata
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal object BondZoneFragmentInitViews7 : Lambda<TrackMetadata>(0), () -> TrackMetadata {

    override fun invoke(): TrackMetadata {
        val props = JSONObject().apply {
            this.put("page", "app财富页-国债专区页")
            this.put("component", "债券热度榜内容标的")
            this.put("actionType", "exposure")
            this.put("track_sign", "awealth.b15854.c15857.exposure.impression")
            this.put("requirement_id", 146)
        }
        // The event name stays "impression" for every builder here; only the JSON properties tell
        // the exposures apart.
        return TrackMetadata("impression", props)
    }
}
