package com.quaroza.ipocalendar

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import brokeragestub.BrokerageStubServer
import com.example.f_retail.runMainLooperFor
import com.example.f_retail.showWithoutIdle
import com.quaroza.kernel.api.Api
import com.quaroza.market.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.file.Paths
import java.time.Duration

/** The IPO calendar job: the page lists the IPOs that the stand-in server of stubs/server answers, for the market tab it opens on. */
@RunWith(RobolectricTestRunner::class)
class IpoCalendarScreenTest {

    private val server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), -1)

    @After
    fun stop() = server.stop()

    private fun names(view: View): List<String> = when {
        view.id == R.id.stock_name -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { names(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun usTabListsTheServersUsIpos() {
        Api.BASE_QUOTE_URL = server.baseUrl()
        val intent = Intent(RuntimeEnvironment.getApplication(), IpoCalendarActivity::class.java)
        IpoCalendarActivity.putExtra(intent, IpoCalendarActivity.TAB_US)
        val activity = Robolectric.buildActivity(IpoCalendarActivity::class.java, intent).showWithoutIdle().get()

        // The server's day holds a US and a HK IPO; the US tab shows the US one alone.
        val list = activity.findViewById<View>(R.id.list)
        val deadline = System.currentTimeMillis() + 10_000
        while (names(list).isEmpty() && System.currentTimeMillis() < deadline) {
            runMainLooperFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertEquals(listOf("Acme Robotics(ACMR)"), names(list))
    }
}
