/*
 * Drives CustomDatePickerBottomDialog through the callback passed to show, which receives a custom
 * flag, start and end millis, and a month count. Choosing the six-month preset and pressing OK
 * reports a range that ends at the maximum date given to show. Cancel reports false with zeros. OK
 * pressed before any range is chosen reports nothing.
 */
package com.quaroza.stock.pnl

import android.view.ContextThemeWrapper
import android.view.View
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.widget.CustomDatePickerBottomDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/** The custom range of the realtime account analysis: a preset range, or a cancel that keeps the period. */
@RunWith(RobolectricTestRunner::class)
class PnlCustomPeriodTest {

    /**
     * Both dialogs are built on the application wrapped in the MaterialComponents Light theme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light)

    @Test
    fun thePickerReportsThePresetRangeEndingAtTheLastDateOrACancel() {
        // Only the year, month and day are set, so max keeps the clock's time of day. The expected
        // start is derived from the same value, so the comparison does not depend on that time.
        val max = Calendar.getInstance().apply { set(2024, Calendar.JUNE, 28) }.timeInMillis
        val results = mutableListOf<List<Any>>()
        val dialog = CustomDatePickerBottomDialog(context)
        // Each callback is stored as one four-value list, so a single equality check compares all
        // the arguments.
        dialog.show(null, max) { custom, start, end, months -> results.add(listOf(custom, start, end, months)) }

        // OK without both ends does nothing; six months is a preset the analysis sends by name.
        dialog.findViewById<View>(R.id.ok)!!.performClick()
        assertEquals(0, results.size)
        dialog.findViewById<View>(R.id.six_month)!!.performClick()
        dialog.findViewById<View>(R.id.ok)!!.performClick()
        // The start is max moved back six calendar months, keeping the same day of the month and
        // the same time.
        val expectedStart = Calendar.getInstance().apply { timeInMillis = max; add(Calendar.MONTH, -6) }.timeInMillis
        assertEquals(listOf<Any>(true, expectedStart, max, 6), results.single())

        val cancelled = CustomDatePickerBottomDialog(context)
        cancelled.show(null, max) { custom, start, end, months -> results.add(listOf(custom, start, end, months)) }
        cancelled.findViewById<View>(R.id.cancel)!!.performClick()
        // The cancel result is appended after the preset's, so it is read with last.
        assertEquals(listOf<Any>(false, 0L, 0L, 0), results.last())
    }
}
