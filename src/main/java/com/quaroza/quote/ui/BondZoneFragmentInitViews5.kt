/*
 * Builds a fresh "impression" tracking record whose JSON properties describe a page-view exposure,
 * tagged with track_sign and requirement_id 146; unlike the other record builders it sets no page
 * key.
 */
package com.quaroza.quote.ui

import com.quaroza.kernel.utils.TrackMetadata
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal object BondZoneFragmentInitViews5 : Lambda<TrackMetadata>(0), () -> TrackMetadata {

    override fun invoke(): TrackMetadata {
        val props = JSONObject().apply {
            this.put("component", "app财富页-国债专区页")
            this.put("actionType", "exposure")
            this.put("track_sign", "awealth.b15854.pageview.page_view")
            this.put("requirement_id", 146)
        }
        return TrackMetadata("impression", props)
    }
}
