/*
 * Checks GuideUtil's single-use image guide against GuideHelper's per-event fired flag. The guide
 * view is returned at once but joins the window only after SHOW_INTERVAL of main-looper time, and
 * showing it marks the event fired. A second show of the same event never attaches, a touch
 * removes the first guide and calls its listener once, and GuideHelper.reset clears the flag.
 */
package uk.co.deanwild.materialshowcaseview

import android.app.Activity
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.quaroza.stock.ui.guide.GuideHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuideUtilTest {

    @Test
    fun aSingleUseGuideShowsOnceOverItsTargetUntilItIsReset() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val target = View(activity)
        activity.setContentView(target)
        val event = GuideHelper.GuideEvent.GBX_TIPS
        var dismissed = 0
        val listener = object : IDismissListener() {
            override fun onDismiss() {
                dismissed++
            }
        }

        assertFalse(GuideHelper.hasFired(activity, event))
        // No dismiss text: a touch anywhere dismisses the guide.
        val first = GuideUtil.showImageGuide(activity, target, android.R.drawable.ic_dialog_info, event.toString(), "", Gravity.BOTTOM, Gravity.CENTER, 0, listener)
        // Attaching is delayed, so right after the call the returned view has no parent.
        assertNull(first.parent)
        // Robolectric's paused main looper runs nothing until its clock moves, so this step runs
        // the delayed attach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GuideUtil.SHOW_INTERVAL.toLong()))
        assertNotNull(first.parent)
        assertTrue(GuideHelper.hasFired(activity, event))

        val second = GuideUtil.showImageGuide(activity, target, android.R.drawable.ic_dialog_info, event.toString(), "", Gravity.BOTTOM, Gravity.CENTER, 0, listener)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GuideUtil.SHOW_INTERVAL.toLong()))
        // The event has already fired, so this guide is never added even after the same wait.
        assertNull(second.parent)

        // With an empty dismiss text, a lone ACTION_UP at any point counts as the dismissing
        // touch.
        first.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertNull(first.parent)
        assertEquals(1, dismissed)

        GuideHelper.reset(activity, event)
        // After reset the event counts as not fired, so its guide could show again.
        assertFalse(GuideHelper.hasFired(activity, event))
        GuideUtil.cancel(null)
    }
}
