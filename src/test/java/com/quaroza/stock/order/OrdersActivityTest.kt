/*
 * Checks that OrdersActivity's static helpers store a segment, a contract and a date range in an
 * intent, and that the segment is read back, falling back to SEC when the intent has none or no
 * activity is given.
 */
package com.quaroza.stock.order

import android.app.Activity
import android.content.Intent
import base.stock.data.SegType
import base.stock.data.contract.Contract
import com.quaroza.stock.order.activity.OrdersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class OrdersActivityTest {

    /**
     * The activity is only created, with no lifecycle run, so getSegType reads nothing but the
     * intent it was built with.
     */
    private fun activityWith(intent: Intent): Activity =
            Robolectric.buildActivity(Activity::class.java, intent).get()

    @Test
    fun theOrdersScreenReadsTheSegmentAndRangeItWasOpenedWith() {
        // A bare intent and a null activity both give the default SEC.
        assertEquals(SegType.SEC, OrdersActivity.getSegType(activityWith(Intent())))
        assertEquals(SegType.SEC, OrdersActivity.getSegType(null))

        val intent = Intent()
        OrdersActivity.addExtra(intent, SegType.FUT)
        // The range goes in as Serializable Dates under "start time" and "end time", and the
        // contract as a string that Contract.fromString turns back into a contract.
        OrdersActivity.addOrdersExtra(intent, Contract("AAPL", "Apple"), Date(1000L), Date(2000L))
        assertEquals(SegType.FUT, OrdersActivity.getSegType(activityWith(intent)))
        assertEquals(Date(1000L), intent.getSerializableExtra("start time"))
        assertEquals(Date(2000L), intent.getSerializableExtra("end time"))
        assertNotNull(Contract.fromString(intent.getStringExtra("contract")))
    }
}
