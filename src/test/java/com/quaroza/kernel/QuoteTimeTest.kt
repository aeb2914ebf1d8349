package com.quaroza.kernel

import base.stock.data.Region
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.data.quote.BaseQuoteTime
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import base.stock.Contexts
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Market hours per region, from the server time.
 */
@RunWith(RobolectricTestRunner::class)
class QuoteTimeTest {

    @Before
    fun setUp() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
        // update() only moves the clock forward; other tests in this JVM may have set it later.
        BaseQuoteTime.serverTime = 0
    }

    private fun newYork(hour: Int, minute: Int): Long =
        ZonedDateTime.of(2026, 3, 10, hour, minute, 0, 0, ZoneId.of("America/New_York")).toInstant().toEpochMilli()

    @Test
    fun regularAndExtendedSessionsFollowTheServerTime() {
        // Tuesday 05:00 New York: pre-market only.
        BaseQuoteTime.update(newYork(5, 0))
        assertFalse(QuoteTime.isDuringMarket(Region.US))
        assertTrue(QuoteTime.isDuringExtendedMarket(Region.US))

        // Tuesday 10:00 New York: regular session; Hong Kong is closed (22:00 there).
        BaseQuoteTime.update(newYork(10, 0))
        assertTrue(QuoteTime.isDuringMarket(Region.US))
        assertFalse(QuoteTime.isDuringMarket(Region.HK))
        assertFalse(QuoteTime.isDuringMarket(null))
    }
}
