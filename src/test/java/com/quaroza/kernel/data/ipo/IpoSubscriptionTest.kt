package com.quaroza.kernel.data.ipo

import base.stock.tools.GsonHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IpoSubscriptionTest {

    /** The total locked sums the locked amount and the fees frozen with it: the frozen channel fee, not the channel fee. */
    @Test
    fun totalLockedAddsTheFrozenChannelFee() {
        val subscription = GsonHelper.fromJson("""{"locked":1000,"processFee":50,"lockedSettleFee":2,"channelFee":5,"lockedChannelFee":3,"currency":"HKD"}""",
            IpoSubscription::class.java)!!
        assertEquals("1,055.00 HKD", subscription.getTotalLockedString())
    }
}
