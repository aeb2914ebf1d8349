package com.quaroza.quotechart

import org.robolectric.RuntimeEnvironment
import base.stock.Contexts
import com.garvidex.IndexType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChartPrefsTest {

    @Test
    fun defaultIndexParamsAreSavedAndReadBack() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
        // Nothing stored yet reads as no parameters.
        assertEquals("", ChartPrefs.getDefaultParams(IndexType.MACD))
        ChartPrefs.setDefaultParams("12,26,9", IndexType.MACD.toString())
        assertArrayEquals(intArrayOf(12, 26, 9), ChartPrefs.getDefaultParamsIntArray(IndexType.MACD))
        // Each index type has its own entry.
        assertEquals("", ChartPrefs.getDefaultParams(IndexType.KDJ))
    }
}
