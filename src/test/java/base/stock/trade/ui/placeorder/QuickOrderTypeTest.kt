package base.stock.trade.ui.placeorder

import base.stock.Contexts
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QuickOrderTypeTest {

    @Before
    fun setUp() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
    }

    @Test
    fun quickModifyTypesKeepTheWireLookupsOfTheOlderTypes() {
        // The older constants still win the lookups they share a label or value family with.
        assertEquals(OrderType.LMT, OrderType.fromName(OrderType.LMT.text()))
        assertEquals(OrderType.LMT, OrderType["LMT", OrderTrailType.NULL])
        assertEquals(OrderType.TRAIL_PERCENT, OrderType["TRAIL", OrderTrailType.PERCENT])
        assertEquals(OrderType.TRAIL_DIFF, OrderType["TRAIL", OrderTrailType.NULL])
        // The quick modify types come back from their own wire values.
        assertEquals(OrderType.MIT, OrderType["MIT", OrderTrailType.NULL])
        assertEquals(OrderType.AO, OrderType.fromName("AO"))
        assertEquals("LMTO", OrderType.LMTO.toString())
    }
}
