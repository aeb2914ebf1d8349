/*
 * Robolectric tests of StockDetailOrdersAdapter: how isAllCollapsed reads the adapter's collapsed
 * map, and that binding one row again does not stack text watchers on its price editor. Each test
 * initialises Contexts itself. The second test builds a real FragmentActivity, gives the adapter a
 * contract and a one-order list, then creates and binds a holder for position 0.
 */
package base.stock.trade.ui.order

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.Contexts
import base.stock.data.Region
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StockDetailOrdersAdapterTest {

    /** Rows stored as false keep their actions hidden: all are collapsed until one shows them. */
    @Test
    fun rowsStoredFalseCountAsAllCollapsed() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
        val adapter = StockDetailOrdersAdapter(RuntimeEnvironment.getApplication(), { true }, { false })
        // Worked case: the map {1: false, 2: false} reads as all collapsed; changing 2 to true
        // makes it {1: false, 2: true}, which does not.
        adapter.collapsed[1L] = false
        adapter.collapsed[2L] = false
        assertTrue(adapter.isAllCollapsed())
        adapter.collapsed[2L] = true
        assertFalse(adapter.isAllCollapsed())
    }

    /** Each order list update rebinds the rows: binding a row again adds no watcher to its price editor. */
    @Test
    fun reboundRowAddsNoPriceWatcher() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
        // A set-up FragmentActivity is used as the adapter's context, rather than the bare
        // application used by the first test.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = StockDetailOrdersAdapter(activity, { true }, { false })
        adapter.contract = IBContract("TSLA", "Tesla", Region.US)
        // The JSON describes one submitted TSLA limit buy of 10 at 240.0 with orderId 7001; the !!
        // fails the test if parsing gives null.
        adapter.update(listOf(Order.fromJson("""{"symbol":"TSLA","region":"US","secType":"STK","orientation":"BUY","type":"LMT","limitPrice":240.0,"totalQuantity":10,"orderId":7001,"status":"Submitted"}""")!!))
        // The parent is a RecyclerView with a LinearLayoutManager, and the view type comes from
        // the single order at position 0.
        val holder = adapter.onCreateViewHolder(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        // This watcher count after the first bind is the baseline; two more binds must leave it
        // unchanged.
        val watchers = shadowOf(holder.priceEditor.editText).watchers.size
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(watchers, shadowOf(holder.priceEditor.editText).watchers.size)
    }
}
