package base.stock.trade.ui.placeorder

import base.stock.Contexts
import base.stock.tools.GsonHelper
import com.quaroza.kernel.data.ContractInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The contract's rules that the order screens' price and quantity fields step by. */
@RunWith(RobolectricTestRunner::class)
class PlaceOrderRulesTest {

    @Before
    fun setUp() = Contexts.init(RuntimeEnvironment.getApplication(), null)

    private val hk = GsonHelper.fromJson(
        """{"lotSize":100,"tickSizes":[{"begin":0.25,"end":0.5,"tickSize":0.005},{"begin":0.5,"end":10,"tickSize":0.01},""" +
            """{"begin":10,"end":20,"tickSize":0.02}]}""", ContractInfo::class.java
    )!!

    @Test
    fun priceStepsFollowTheTickLadderAndTakeTheNextTickAcrossABound() {
        assertEquals(0.02, hk.getStepByPrice(15.0).increaseUnit, 0.0)
        assertEquals(0.02, hk.getStepByPrice(15.0).reduceUnit, 0.0)
        // On a bound the lower section holds the price; a step up leaves it, so it takes the upper tick.
        assertEquals(0.02, hk.getStepByPrice(10.0).increaseUnit, 0.0)
        assertEquals(0.01, hk.getStepByPrice(10.0).reduceUnit, 0.0)
        // Outside the ladder: the default cent.
        assertEquals(0.01, hk.getStepByPrice(25.0).increaseUnit, 0.0)
    }

    @Test
    fun fractionalLotsScaleTheLotSize() {
        assertEquals(100.0, hk.actualLotSize, 0.0)
        val fractional = GsonHelper.fromJson("""{"lotSize":5,"lotSizeScale":1}""", ContractInfo::class.java)!!
        assertEquals(0.5, fractional.actualLotSize, 0.0)
        assertEquals(true, fractional.isFractionalLotSize())
    }
}
