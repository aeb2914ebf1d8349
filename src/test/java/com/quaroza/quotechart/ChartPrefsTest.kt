/*
 * Checks two chart settings that outlive a screen. Saved default index parameters are read back,
 * both as a string and as an int array, one entry per index type. A switch on the chart settings
 * page writes the flag that the stock detail reads for its bid/ask bar.
 */
package com.quaroza.quotechart

import android.app.Activity
import android.os.Looper
import base.stock.data.Region
import base.stock.widget.PrefItemView
import com.quaroza.StockDetailNavigations
import com.quaroza.chartsetting.ui.StockChartSettingActivity
import com.quaroza.kernel.data.IBContract
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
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
        // ChartPrefs reads and writes through Contexts, so the application must be set first.
        Contexts.init(RuntimeEnvironment.getApplication(), null)
        // Nothing stored yet reads as no parameters.
        assertEquals("", ChartPrefs.getDefaultParams(IndexType.MACD))
        // The parameters are stored as a comma-separated string, keyed by the index type's name.
        ChartPrefs.setDefaultParams("12,26,9", IndexType.MACD.toString())
        // The array form splits the stored "12,26,9" into 12, 26 and 9.
        assertArrayEquals(intArrayOf(12, 26, 9), ChartPrefs.getDefaultParamsIntArray(IndexType.MACD))
        // Each index type has its own entry.
        assertEquals("", ChartPrefs.getDefaultParams(IndexType.KDJ))
    }

    @Test
    fun chartSettingPageSwitchesTheBidAskBarOfTheStockDetail() {
        // The preferences need the application context before any read.
        Contexts.init(RuntimeEnvironment.getApplication(), null)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A second passes before the page start, like the other tests that idle the main looper
        // before a navigation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        StockDetailNavigations.startChartSettingPage(host, IBContract("AAPL", "Apple", Region.US))
        // Builds the settings page from the intent the navigation started, as the system would.
        val page = Robolectric.buildActivity(StockChartSettingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val bidAsk = page.findViewById<PrefItemView>(R.id.layout_bid_ask_setting)
        // The box has to start at whatever the preference holds now, so no fixed default is
        // assumed.
        val shown = StockDetailUIPrefs.isShowAskBidBar()
        assertEquals(shown, bidAsk.checkBox.isChecked)
        // A click on the box must flip the stored preference itself.
        bidAsk.checkBox.performClick()
        assertEquals(!shown, StockDetailUIPrefs.isShowAskBidBar())
    }
}

