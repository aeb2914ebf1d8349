/*
 * Covers two pieces of the lite order screen. IOrderTypeLiteFragment.create is given a minimal
 * host and a stop order type; it must return the empty NilOrderTypeLiteFragment, report which
 * types it supports and inflate a view. SetFrequencyDialogFragment is added to a plain activity
 * and the activity is recreated. The rows the fragment manager restores are then laid out to find
 * which one carries a filled check mark.
 */
package base.stock.trade.ui.placeorder.ordertype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import base.stock.Contexts
import base.stock.data.Region
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.SetFrequencyDialogFragment
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.keyboard.StockKeyboardLite
import com.quaroza.stock.ui.widget.CustomNestedScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The lite order screen picks its order-type panel through IOrderTypeLiteFragment.create; the
 * panel must come back attached to the host, with its view inflated, or the screen can't show it.
 */
@RunWith(RobolectricTestRunner::class)
class OrderTypeLitePanelTest {

    /**
     * Implements IOrderTypeLiteHost with fixed or null values. Its keyboard and scrollView throw
     * when read, so any use of them during panel creation or view inflation ends the test with an
     * exception.
     */
    private class Host(override val containerView: ViewGroup) : IOrderTypeLiteHost {
        override var contract: IBContract? = null
        override val holding: Holding? = null
        override var contractInfo: ContractInfo? = null
        override var orderType: OrderType = OrderType.STP
        override var orderSide: OrderSide = OrderSide.BUY
        override var isClose = false
        override val isModify = false
        override var stockMarket: StockMarket? = null
        override val currency: String? = null
        override var modifyOrder: Order? = null
        override fun isTradingFracShare(ignoreOrderType: Boolean) = false
        override val keyboard: StockKeyboardLite get() = throw UnsupportedOperationException()
        override val scrollView: CustomNestedScrollView get() = throw UnsupportedOperationException()
        override var tradeQuantityData: TradeQuantityData? = null
        override var placeOrderInfo: PlaceOrderInfo? = null
        override val isOrderInfoReady = false
        override val isPlaceOrderInfoReady = false
        override fun getEstimateQuantity(delay: Boolean) {}
        override fun onActionClick(action: String, extras: Map<String, String>?) {}
        override fun onActionContentEdit(action: String, extras: Map<String, String>?) {}
        override fun reviewOrder() = false
    }

    @Test
    fun orderTypesWithoutInputsGetTheEmptyPanelReadyToShow() {
        val app = RuntimeEnvironment.getApplication()
        Contexts.init(app, null)
        val panel = IOrderTypeLiteFragment.create(Host(FrameLayout(app)), OrderType.STP)

        assertTrue(panel is NilOrderTypeLiteFragment)
        // isOrderTypeSupported tells the screen whether the current panel can serve a type: yes
        // for STP, no for LMT.
        assertTrue(IOrderTypeLiteFragment.isOrderTypeSupported(panel, OrderType.STP))
        // Limit, market and stop-limit orders need the basic panel with price and quantity.
        assertFalse(IOrderTypeLiteFragment.isOrderTypeSupported(panel, OrderType.LMT))
        // Inflated with no parent and no saved state. A non-null view is what the screen needs to
        // show the panel.
        assertNotNull(panel.onCreateView(LayoutInflater.from(app), null, null))
    }

    /**
     * Same kind of host as in TradeShortcutTest, but on AppCompatActivity. The theme comes before
     * super.onCreate, and the FrameLayout gets the CONTAINER id used by the transaction.
     */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = CONTAINER })
        }
    }

    @Test
    fun theFrequencyPickerKeepsItsChoiceWhenTheScreenIsRecreated() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
        val page = Robolectric.buildActivity(HostActivity::class.java).setup()
        // The picker starts with frequency type 3 chosen, the other arguments fixed, and both
        // callbacks doing nothing.
        page.get().supportFragmentManager.beginTransaction()
            .add(CONTAINER, SetFrequencyDialogFragment.newInstance(3, "AAPL", "US", Region.US, {}, {})).commitNow()
        // A rotation: the fragment manager builds the picker anew and brings back its saved state.
        page.recreate()

        val rows = page.get().findViewById<RecyclerView>(R.id.options_rv)
        // Measuring the list with an exact 1080 px width and at most 2000 px of height, then
        // laying it out, makes sure its row views exist and are bound before they are counted.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, 2000)
        // Only the chosen row's check mark is filled: the third row, frequency type 3.
        val checked = (0 until rows.childCount).filter {
            (rows.getChildAt(it).findViewById<View>(R.id.check_icon).background as RoundedRectColorDrawable).color != 0
        }
        // A row counts as checked when the RoundedRectColorDrawable behind its check_icon has a
        // nonzero color; a color of 0 counts as unfilled.
        assertEquals(listOf(2), checked)
    }

    companion object {
        /**
         * Id given to HostActivity's root FrameLayout and used as the container of the fragment
         * transaction.
         */
        private const val CONTAINER = 0x7f0a0001
    }
}
