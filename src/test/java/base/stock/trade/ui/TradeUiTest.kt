/*
 * Robolectric tests of four small trade UI pieces: the home list adapter's footer row and its
 * click callback, the omnibus trade check on missing contract info, the stock detail position and
 * order module with no contract, and the title of the account settings group. Before each test,
 * setUp initialises Contexts with the Robolectric application. The tests share no other state.
 */
package base.stock.trade.ui

import android.view.View
import android.widget.FrameLayout
import base.stock.Contexts
import base.stock.trade.data.StockViewData
import base.stock.trade.ui.widget.HomeBottomView
import base.stock.trade.ui.widget.HomeBottomViewData
import base.stock.trade.ui.widget.StockDetailPositionAndOrderView
import com.quaroza.kernel.data.ContractInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TradeUiTest {

    @Before
    fun setUp() {
        // This runs before every test, so any code that reads Contexts finds the test application.
        Contexts.init(RuntimeEnvironment.getApplication(), null)
    }

    @Test
    fun tradeHomeListBuildsTheFooterRowAndHandsItsClickOn() {
        val adapter = HomeFragmentListAdapter()
        var clicked = false
        // The footer's click lambda sets the local flag, which the test checks after invoking the
        // bound view's onClick.
        val footer = HomeBottomViewData { clicked = true }
        val stocks = StockViewData()
        adapter.add(footer)
        assertTrue(adapter.contains(footer))
        // stocks was never added, so contains gives false for it and true only for the footer.
        assertFalse(adapter.contains(stocks))

        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Position 0 holds the footer, so its view type yields a holder whose itemView is cast to
        // HomeBottomView just below.
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        // Binding has to come first: onClick is force-unwrapped next, so the bind must have set
        // it.
        adapter.onBindViewHolder(holder, 0)
        (holder.itemView as HomeBottomView).onClick!!.invoke()
        assertTrue(clicked)

        // Replacing the row keeps the list size; an item not in the list is simply not redrawn.
        adapter.set(0, stocks)
        // set replaces in place, so the size stays at 1 after the footer is swapped for stocks.
        assertEquals(1, adapter.size())
        // The footer left the list at set, so this call only has to return without throwing.
        adapter.notifyItemChanged(footer)
    }

    @Test
    fun omnibusTradeCheckRefusesMissingContractInfoOnly() {
        // With both arguments null the trade counts as invalid; a default ContractInfo is enough
        // to make it valid.
        assertTrue(isInvalidOmnibusTrade(null, null))
        assertFalse(isInvalidOmnibusTrade(null, ContractInfo()))
    }

    @Test
    fun stockDetailTradeModuleHidesBothPartsWithoutAContract() {
        val view = StockDetailPositionAndOrderView(RuntimeEnvironment.getApplication())
        // A freshly built view has no contract bound, so both layouts start as GONE.
        assertEquals(View.GONE, view.positionLayout.visibility)
        assertEquals(View.GONE, view.orderLayout.visibility)
    }

    @Test
    fun accountSettingsGroupHasTheSettingsTitle() {
        // options returns a nullable group; the !! makes a null result fail the test.
        val group = GlobalAccountOptionsActivity.options(RuntimeEnvironment.getApplication(), "SettingsTab", listOf("QuotesSettings"))!!
        assertEquals(R.string.mobile_comm_common_settings, group.groupRes)
    }
}
