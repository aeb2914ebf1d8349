/*
 * Maps a Region to a fixed tab name string by checking CN, HK, UK, SI, AU, US and NZ in that
 * order. A null region, or one matching none of these checks, yields null.
 */
package com.quaroza.quote.ui.utils

import base.stock.data.Region

class OptionRankingUtil {

    companion object {
        @JvmStatic
        fun getTabNameByRegion(region: Region?) :String? {
            if (region != null) {
                // Branches are tried from top to bottom, so a region that passes several checks
                // gets the name of the first match.
                return when {
                    region.isCn() -> {
                        "沪深Tab"
                    }
                    region.isHk() -> {
                        "港股Tab"
                    }
                    region.isUk() -> {
                        "伦敦Tab"
                    }
                    region.isSi() -> {
                        "新加坡Tab"
                    }
                    region.isAu() -> {
                        "澳洲Tab"
                    }
                    region.isUs() -> {
                        "美股Tab"
                    }
                    region.isNZ() -> {
                        "新西兰Tab"
                    }
                    else -> {
                        null
                    }
                }
            }
            // Reached only for a null region, since the when expression returns in every other
            // case.
            return null
        }
    }
}
