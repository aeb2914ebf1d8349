/*
 * Checks that TradeShortcutFragment writes its edited quantity fields to TradePrefs under the
 * per-account key that stringPrefsKeyForAccount builds from a QuantityShortcutType name. The first
 * test hosts the fragment in HostActivity and calls save() itself. The second goes through
 * TradeShortcutActivity, recreates it, and relies on back navigation to do the saving. Both tests
 * read the stored comma-separated string back as floats.
 */
package base.stock.trade.ui.placeorder

import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import base.stock.Contexts
import base.stock.app.BasicActivity
import base.stock.tiger.trade.TradePrefs
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.oauth.AccountKernelModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TradeShortcutTest {

    /**
     * Hosts the fragment under test. The AppCompat theme is set before super.onCreate so the decor
     * is built with it, and the root FrameLayout takes the CONTAINER id that the fragment
     * transaction adds into.
     */
    class HostActivity : BasicActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = CONTAINER })
        }
    }

    @Before
    fun setUp() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
    }

    /**
     * Assumes the fragment's root is a ScrollView whose only child is a LinearLayout holding
     * nothing but EditTexts, one per shortcut; any other layout fails here with a cast error.
     */
    private fun editors(fragment: TradeShortcutFragment): List<EditText> {
        val list = (fragment.requireView() as ScrollView).getChildAt(0) as LinearLayout
        return (0 until list.childCount).map { list.getChildAt(it) as EditText }
    }

    @Test
    fun editedQuantitiesAreWhatTheOrderScreensReadBack() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = TradeShortcutFragment.newInstance(QuantityShortcutType.HK)
        activity.supportFragmentManager.beginTransaction().add(CONTAINER, fragment).commitNow()
        val key = stringPrefsKeyForAccount(QuantityShortcutType.HK.name)

        val fields = editors(fragment)
        assertEquals(TradeShortcutFragment.getDefaultPrefQuantities(QuantityShortcutType.HK).size, fields.size)
        // Of these three edits only 300 is a usable quantity. The blank entry and the negative one
        // are dropped, so the saved list is two shorter than the fields and starts with 300.
        fields[0].setText("300")
        fields[1].setText("")
        fields[2].setText("-5")
        fragment.save()
        val saved = TradePrefs.getTradeQuantityShortcut(key).split(",").map { it.toFloat() }
        assertEquals(300f, saved[0])
        assertEquals(fields.size - 2, saved.size)

        // With every entry cleared nothing is stored, and the screens fall back to the defaults.
        editors(fragment).forEach { it.setText("") }
        fragment.save()
        assertEquals("", TradePrefs.getTradeQuantityShortcut(key))
    }

    @Test
    fun editsMadeAfterTheScreenIsRecreatedAreSavedOnLeaving() {
        // Logs an account in for this test and logs it out in the finally block, so the login does
        // not carry into other tests.
        AccountKernelModel.getInstance().logIn(AuthData().apply { accessToken = "tok"; uuid = "u1" })
        try {
            val page = Robolectric.buildActivity(TradeShortcutActivity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // A rotation: the pager shows the page that the fragment manager brings back.
            page.recreate()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val fragment = page.get().supportFragmentManager.fragments.filterIsInstance<TradeShortcutFragment>().first()
            editors(fragment)[0].setText("300")
            // Back navigation is the only save in this test; save() is never called directly.
            page.get().onBackPressedDispatcher.onBackPressed()

            // The first page is the US one.
            val saved = TradePrefs.getTradeQuantityShortcut(stringPrefsKeyForAccount(QuantityShortcutType.US.name))
            assertEquals(300f, saved.split(",")[0].toFloatOrNull())
        } finally {
            AccountKernelModel.getInstance().logOut(false)
        }
    }

    companion object {
        private const val CONTAINER = 0x7f0a0001
    }
}
