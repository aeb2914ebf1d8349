/*
 * Turns a Region into the path segment for region-specific quote endpoints. It has a long form
 * ending in "stock" and a short form, and either can take a leading slash. Both are stateless
 * companion functions exposed to Java via JvmStatic.
 */
package com.quaroza.kernel.api

import base.stock.data.Region
import kotlin.annotation.AnnotationRetention

class QuoteRequestHelper {
    @Retention(AnnotationRetention.SOURCE)
    annotation class RegionPath

    companion object {
        const val REGION_PATH_HK = "hkstock"
        const val REGION_PATH_CN = "astock"
        const val REGION_PATH_UK = "ukstock"
        const val REGION_PATH_SI = "sistock"
        const val REGION_PATH_NZ = "nzstock"

        @JvmStatic
        fun covertToRegionPath(region: Region?, withPre: Boolean = false): String {
            // US, Region.NULL and null all return an empty string, even when withPre is true, so
            // the caller's path gets no region segment.
            if (region == null || region.isUs || region == Region.NULL) {
                return ""
            }
            // Regions without a constant fall back to their lowercased name plus "stock". With
            // withPre, an Hk region yields "/hkstock".
            val result = when {
                region.isHk -> REGION_PATH_HK
                region.isCn -> REGION_PATH_CN
                region.isUk -> REGION_PATH_UK
                region.isSi -> REGION_PATH_SI
                region.isNZ -> REGION_PATH_NZ
                else -> region.name.lowercase() + "stock"
            }
            return if (withPre) {
                "/$result"
            } else {
                result
            }
        }

        @JvmStatic
        fun covertToSimpleRegionPath(region: Region?, withPre: Boolean = false): String {
            if (region == null) {
                return ""
            }
            // Unlike the long form, US gets its lowercased name here and only null is empty, while
            // Cn becomes "cn".
            val result = if (region.isCn) {
                "cn"
            } else {
                region.name.lowercase()
            }
            return if (withPre) {
                "/$result"
            } else {
                result
            }
        }
    }

}
