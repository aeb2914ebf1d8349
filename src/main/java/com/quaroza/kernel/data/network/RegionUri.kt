package com.quaroza.kernel.data.network

import android.text.TextUtils

/**
 * Url table for one service: a fallback commonUrl plus an ordered url list per region key.
 */
class RegionUri {
    var commonUrl: String? = null
    /**
     * Lists keep put order. getUrl only ever reads index 0, so it never returns a later url for
     * the same region.
     */
    val mapRegionUrl = mutableMapOf<String, MutableList<String>>()

    // An empty region replaces the common url instead of adding a regional one.
    fun put(region: String?, url: String) {
        if (TextUtils.isEmpty(region)) {
            this.commonUrl = url
        } else {
            // The first put for a region creates its list, so a list filled through put is never
            // empty.
            if (mapRegionUrl[region!!] == null) {
                mapRegionUrl.put(region, arrayListOf())
            }
            mapRegionUrl[region]!!.add(url)
        }
    }

    // Falls back to the common url when the region has no url or its first url is empty.
    fun getUrl(region: String?): String? =
        (if (TextUtils.isEmpty(region) || mapRegionUrl[region] == null) commonUrl else mapRegionUrl[region!!]!![0])
            .let {
                if (TextUtils.isEmpty(it)) commonUrl else it
            }
}
