/*
 * Robolectric test that shows TimePickerDialog in a small host activity, recreates that activity
 * while the dialog is up, and checks the restored dialog. The restored dialog keeps its start and
 * end dates across both pages and closes on the second confirm. After each step, runMainLooperFor
 * drains the main looper so fragment transactions and restoration finish before the next check.
 * The dialog is looked up again by its tag, because recreation replaces the fragment and its
 * manager.
 */
package base.stock.trade.ui.dialogs

import android.os.Bundle
import android.widget.Button
import base.stock.Contexts
import base.stock.app.BasicActivity
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import com.example.f_retail.runMainLooperFor
import com.quaroza.stock.ui.widget.DatePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimePickerDialogTest {

    class HostActivity : BasicActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so it is in place when the activity and the
            // dialog's views are built.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    @Before
    fun setUp() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
    }

    /** Recreated while it shows (a rotation, say), the picker comes back with its dates, steps to the end page and closes. */
    @Test
    fun thePickerComesBackWithItsDatesAfterARecreation() {
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        // The two Triples are the start and end dates that the assertions read back from each
        // page's DatePicker; the listener does nothing.
        TimePickerDialog.showDialog(controller.get().supportFragmentManager, Triple(2020, 0, 2), Triple(2020, 1, 3), object : TimePickerListener {
            override fun onSelected(startTime: Triple<Int, Int, Int>, endTime: Triple<Int, Int, Int>) {}
        })
        // The looper runs here so the show transaction commits before the activity is recreated.
        runMainLooperFor(Duration.ofSeconds(1))
        controller.recreate()
        runMainLooperFor(Duration.ofSeconds(1))

        // The manager is read from the new activity instance, since the one used by showDialog
        // belonged to the destroyed activity.
        val fm = controller.get().supportFragmentManager
        val dialog = fm.findFragmentByTag("order date picker") as TimePickerDialog
        assertEquals(Triple(2020, 0, 2), dialog.adapter.startTimeFragment.requireView().findViewById<DatePicker>(R.id.date_picker).date)
        val positive = dialog.requireView().findViewById<Button>(R.id.positive_btn)
        // The first confirm moves to the end page rather than closing; the button then reads
        // common_ok_4.
        positive.performClick()
        runMainLooperFor(Duration.ofSeconds(1))
        assertEquals(ResourceUtil.getString(R.string.common_ok_4), positive.text.toString())
        assertEquals(Triple(2020, 1, 3), dialog.adapter.endTimeFragment.requireView().findViewById<DatePicker>(R.id.date_picker).date)
        // The listener is not kept across the recreation: confirming just closes the picker.
        positive.performClick()
        runMainLooperFor(Duration.ofSeconds(1))
        // After the second confirm nothing is left under the tag, so the dialog was dismissed.
        assertNull(fm.findFragmentByTag("order date picker"))
    }
}
