/*
 * Checks under Robolectric that Operator's text and formatter resource ids resolve to the expected
 * string resources, and that an unknown code maps to EQ. It also checks that ids in the
 * com.example.f_retail R class still resolve to their own entry names.
 */
package com.quaroza.kernel.data.trade

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OperatorTest {
    private val resources = RuntimeEnvironment.getApplication().resources

    @Test
    fun operatorTextsResolveThroughTheGeneratedR() {
        // Compares the resolved strings, so the check holds whichever R class the id is read from.
        assertEquals(resources.getString(Operator.GE.text()), resources.getString(com.quaroza.tigerkernel.R.string.common_rise_1))
        assertEquals("common_fall_1", resources.getResourceEntryName(Operator.NE.text()))
        assertEquals("common_price_rise_to_s", resources.getResourceEntryName(Operator.EQ.formatter()))
        // An unrecognized code such as "XX" falls back to EQ.
        assertEquals(Operator.EQ, Operator.from("XX"))
    }

    @Test
    fun firstCommitIdsKeepTheirNames() {
        assertEquals("noticeDialog", resources.getResourceEntryName(com.example.f_retail.R.style.noticeDialog))
        assertEquals("black", resources.getResourceEntryName(com.example.f_retail.R.color.black))
    }
}
