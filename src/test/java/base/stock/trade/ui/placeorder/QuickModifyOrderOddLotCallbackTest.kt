package base.stock.trade.ui.placeorder

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickModifyOrderOddLotCallbackTest {

    /** The odd-lot keyboard's display value: the callback answers the keyboard's default. */
    @Test
    fun theDisplayValueIsTheKeyboardsDefault() {
        assertEquals(0.0, QuickModifyOrderOddLotCallback().getDisplayValue(), 0.0)
    }
}
