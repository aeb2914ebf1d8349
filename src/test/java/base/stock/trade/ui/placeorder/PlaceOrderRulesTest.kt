package base.stock.trade.ui.placeorder

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.Contexts
import base.stock.tools.GsonHelper
import base.stock.trade.ui.R
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.stock.ui.widget.AdjustNumEditText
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

    /** The price field's shortcut list, its step set from the ladder as the order screens set it; row 20 is +1%. */
    @Test
    fun aRisingPriceShortcutCountsInTheStepUp() {
        val context = RuntimeEnvironment.getApplication()
        val editor = AdjustNumEditText(context).apply {
            setStep(hk.getStepByPrice(10.0), true)
            setStepUpdater { hk.getStepByPrice(it) }
            setAdjustStepWhenPriceUpdate(true)
        }
        val popup = POPriceShortcutPopupWindow(context).apply { update(10.0, editor) }
        val list = popup.contentView.findViewById<RecyclerView>(R.id.prices_shortcut_popup_recycler)
        @Suppress("UNCHECKED_CAST") val rows = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val row = rows.createViewHolder(list, 0).also { rows.bindViewHolder(it, 20) }.itemView
        assertEquals("10.10", row.findViewById<TextView>(R.id.prices_shortcut_popup_item_price).text.toString())
    }

    @Test
    fun fractionalLotsScaleTheLotSize() {
        assertEquals(100.0, hk.actualLotSize, 0.0)
        val fractional = GsonHelper.fromJson("""{"lotSize":5,"lotSizeScale":1}""", ContractInfo::class.java)!!
        assertEquals(0.5, fractional.actualLotSize, 0.0)
        assertEquals(true, fractional.isFractionalLotSize())
    }
}
