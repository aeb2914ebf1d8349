package com.example.f_retail

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import brokeragestub.BrokerageStubServer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration

/**
 * Makes this test's application (TestRetailApplication, the manifest's RetailApplication). The test
 * class carries @LazyApplication(ON), so it is made here, after the test's own set-up.
 */
fun startRetailApplication(): RetailApplication = RuntimeEnvironment.getApplication() as RetailApplication

/**
 * Brings a page up as setup() does, without idling the main looper at the end: the caller then runs
 * its tasks a bounded number at a time. The stock chart posts initialZoom() again and again while it
 * has no width (the candle chart in its hidden parent, until a K-line period shows it); a device
 * runs other messages in between, Robolectric's idle() would run that post forever.
 */
fun <T : Activity> ActivityController<T>.showWithoutIdle(): ActivityController<T> {
    create().start().postCreate(null).resume()
    val activity = get()
    activity.window.attributes.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION
    ReflectionHelpers.setField(activity, "mDecor", activity.window.decorView)
    ReflectionHelpers.callInstanceMethod<Any>(activity, "makeVisible")
    // Then its first frame, which lays the page out in its window. On a device it comes before the answers to
    // the requests that the page's start sent, a network round trip later; the stand-in server answers at
    // once, and a fragment that binds only while it is visible (CompanyProfileFragment) dropped an answer
    // that ran first.
    ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.parent, "doTraversal")
    return topActivityResumed(true)
}

/**
 * Moves the main looper's clock on by [step], then runs the tasks that are due one at a time, at most
 * a thousand: a view that posts itself again until it has a width (see showWithoutIdle) does not hold
 * the thread, nor back the frame that lays it out.
 */
fun runMainLooperFor(step: Duration) {
    ShadowSystemClock.advanceBy(step)
    for (i in 0 until 1000) {
        if (shadowOf(Looper.getMainLooper()).isIdle) break
        shadowOf(Looper.getMainLooper()).runOneTask()
    }
}

/**
 * Runs the main looper for 20 ms of its clock at a time until [done] holds or [ms] of wall-clock time
 * have passed: the server's answers arrive on other threads and are handed to the main thread.
 */
fun settle(ms: Long, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!done() && System.currentTimeMillis() < end) {
        runMainLooperFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** Like [settle] for up to [ms] (15 s), but fails when the time is up; [condition] is asked once a step. */
fun waitFor(ms: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        runMainLooperFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** What a page shows: the visible TextViews' texts, those with the given id only when one is given. */
fun shown(v: View, id: Int = 0): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> if (id == 0 || v.id == id) listOf(v.text.toString()) else emptyList()
    v is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it), id) }
    else -> emptyList()
}

/** The view and every view under it, depth first. */
fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The stand-in server again on this one's port, answering from a copy of its data in [dir] that [edit] changes first. */
fun BrokerageStubServer.restartOnCopiedData(dir: Path, edit: (Path) -> Unit): BrokerageStubServer {
    Files.list(Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR)).use { files -> files.forEach { Files.copy(it, dir.resolve(it.fileName)) } }
    edit(dir)
    val port = port()
    stop()
    return BrokerageStubServer.start(port, dir, -1)
}
