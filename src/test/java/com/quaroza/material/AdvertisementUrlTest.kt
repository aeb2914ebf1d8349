/*
 * Checks the two URL macro replacements on an ad. replaceUrlMacro takes the request width and
 * height from its arguments and the display sizes from the banner. replaceUrlPosition fills the
 * down and up coordinates; as the expected URL shows, both the dollar-delimited and the
 * underscore-delimited forms are replaced.
 */
package com.quaroza.material

import com.quaroza.material.data.AdvertisementResponseADData
import com.quaroza.material.data.AdvertisementResponseBanner
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * An ad's tracking URL with its size and click-position macros filled in.
 */
class AdvertisementUrlTest {

    @Test
    fun macrosAreReplacedBySizesAndClickPositions() {
        val ad = AdvertisementResponseADData().apply {
            banner = AdvertisementResponseBanner().apply { width = 640; height = 100 }
        }

        assertEquals("https://t/?rw=320&rh=50&w=640&h=100",
            ad.replaceUrlMacro("https://t/?rw=__REQ_WIDTH__&rh=__REQ_HEIGHT__&w=__WIDTH__&h=__HEIGHT__", 320, 50))
        assertEquals("https://t/?dx=1&dy=2&ux=3&uy=4",
            ad.replaceUrlPosition("https://t/?dx=\$dx\$&dy=__DOWN_Y__&ux=\$ux\$&uy=__UP_Y__", 1, 2, 3, 4))
    }
}
