/*
 * Runs BasicActivity and BaseFragment under Robolectric through two small subclasses.
 * ScreenActivity shows a bare frame whose CONTAINER id gives fragments a place to go.
 * LabelFragment's view holds a single TextView with the LABEL id. Each test builds a new activity
 * after setUp has passed the test application to Contexts. The tests cover the action bar title, a
 * lazily found fragment view across a detach and attach, and a loading dialog whose life is tied
 * to its activity.
 */
package base.stock.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import base.stock.Contexts
import base.stock.tools.lazyFind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BasicActivityTest {

    class ScreenActivity : BasicActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate, because AppCompat reads the theme during
            // that call.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = CONTAINER })
        }
    }

    class LabelFragment : BaseFragment() {
        /**
         * The label is looked up by the LABEL id. The second test shows that it resolves against
         * the fragment's current view rather than the first view it found.
         */
        val label by lazyFind<TextView>(LABEL)

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { addView(TextView(context).apply { id = LABEL }) }
    }

    @Before
    fun setUp() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
    }

    @Test
    fun aScreenGetsTheAppsActionBarAndItsTitle() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val bar = activity.actionBarView
        activity.title = "Quotes"
        assertEquals("Quotes", bar.titleView.text.toString())
        assertTrue(bar.iconRight.visibility != View.VISIBLE)
    }

    @Test
    fun aFragmentsLazyViewsFollowItsCurrentView() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val fragment = LabelFragment()
        activity.supportFragmentManager.beginTransaction().add(CONTAINER, fragment).commitNow()
        val first = fragment.label
        first.text = "AAPL"
        assertEquals("AAPL", fragment.label.text.toString())

        // Detaching and then attaching tears down and recreates the fragment's view. A cached
        // label would still be the old TextView showing "AAPL", while the new view's label is
        // empty.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        assertNotSame(first, fragment.label)
        assertEquals("", fragment.label.text.toString())
    }

    @Test
    fun aLoadingDialogThatCannotBeCancelledStaysUntilItsScreenGoes() {
        val controller = Robolectric.buildActivity(ScreenActivity::class.java).setup()
        val dialog = controller.get().showLoadingDialog("Loading", false)
        // Because the dialog was made with cancelable set to false, back leaves it showing. Only
        // destroying the controller's activity dismisses it.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        controller.destroy()
        assertFalse(dialog.isShowing)
    }

    companion object {
        /**
         * generateViewId returns ids that are unique within the process, so these ids cannot clash
         * with the ids of the views built above.
         */
        val CONTAINER = View.generateViewId()
        val LABEL = View.generateViewId()
    }
}
