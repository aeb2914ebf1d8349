package com.quaroza.chartsetting

import android.widget.CheckBox
import android.widget.ListView
import brokeragestub.BrokerageStubServer
import com.example.f_retail.runMainLooperFor
import com.example.f_retail.waitFor
import com.garvidex.IndexType
import com.quaroza.chartsetting.ui.ChartIndexDetailSettingActivity
import com.quaroza.chartsetting.ui.ChartIndexSettingPortraitActivity
import com.quaroza.kernel.api.Api
import com.quaroza.quotechart.ChartIndex
import com.quaroza.stock.sdk.DefaultConfigTask
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stockdetail.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths
import java.time.Duration

/** The indicator management page: the stored indicators under their tabs, a row's switch, its detail and Restore. */
@RunWith(RobolectricTestRunner::class)
class ChartIndexSettingPortraitTest {

    private val server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), -1)

    @After
    fun stop() {
        server.stop()
    }

    private fun names(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as ChartIndex).indexType }

    @Test
    fun managementPageListsTheIndicatorsAndRestoreBringsThemBack() {
        Api.BASE_BFF_URL = server.baseUrl()
        // The SDK's start with no one logged in: the bundled config fills the indicators.
        DefaultConfigTask.initDefaultConfig()
        val page = Robolectric.buildActivity(ChartIndexSettingPortraitActivity::class.java).setup().get()
        val added = page.findViewById<ListView>(R.id.list_added_index)
        val toAdd = page.findViewById<ListView>(R.id.list_to_added_index)
        val main = listOf(IndexType.MA, IndexType.EMA, IndexType.SAR, IndexType.BOLL)
        assertEquals(main, names(added))
        // The addable ones under their group titles (NONE: trend, then support and pressure).
        assertEquals(listOf(IndexType.NONE, IndexType.BBI, IndexType.PBX, IndexType.ALLIGAT, IndexType.VMA, IndexType.LMA,
                IndexType.HMA, IndexType.NONE, IndexType.ENE, IndexType.MIKE), names(toAdd))

        // Switching BBI on moves it to the selected ones; a tap on a row opens its parameters.
        toAdd.adapter.getView(1, null, toAdd).findViewById<CheckBox>(R.id.cb_index_add_state).performClick()
        assertEquals(listOf(IndexType.MA, IndexType.EMA, IndexType.BBI, IndexType.SAR, IndexType.BOLL), names(added))
        runMainLooperFor(Duration.ofSeconds(1))
        added.performItemClick(null, 0, 0)
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(ChartIndexDetailSettingActivity::class.java.name, detail.component!!.className)

        // Restore asks the server for both lists again.
        page.onClickTextRight()
        waitFor { names(added) == main }

        page.findViewById<TabBar>(R.id.tab_bar_type).setCurrentTabCallListener(1)
        assertEquals(listOf(IndexType.VOL, IndexType.MACD, IndexType.KDJ, IndexType.RSI), names(added))
    }
}
