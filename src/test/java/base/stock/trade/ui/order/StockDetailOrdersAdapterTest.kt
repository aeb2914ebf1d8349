package base.stock.trade.ui.order

import base.stock.Contexts
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StockDetailOrdersAdapterTest {

    /** Rows stored as false keep their actions hidden: all are collapsed until one shows them. */
    @Test
    fun rowsStoredFalseCountAsAllCollapsed() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
        val adapter = StockDetailOrdersAdapter(RuntimeEnvironment.getApplication(), { true }, { false })
        adapter.collapsed[1L] = false
        adapter.collapsed[2L] = false
        assertTrue(adapter.isAllCollapsed())
        adapter.collapsed[2L] = true
        assertFalse(adapter.isAllCollapsed())
    }
}
