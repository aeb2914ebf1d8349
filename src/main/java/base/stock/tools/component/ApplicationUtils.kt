package base.stock.tools.component

import android.os.Handler
import android.os.Looper
import base.stock.tools.L

object ApplicationUtils {

    val mainHandler = Handler(Looper.getMainLooper())
    private var pendingList = ArrayList<Runnable>()
    private var hasResumed = false

    fun postOnAppResumed(r: Runnable) {
        // Until resume happens, runnables are held and later run in the order they were posted.
        if (!mainHandler.post {
                if (hasResumed) {
                    r.run()
                } else {
                    pendingList.add(r)
                }
            }) {
            L.codeWithLogcat("ApplicationUtils.postOnAppResumed failed")
        }
    }

    /**
     * Schedules [handleResume] on the next idle of the current looper's queue and,
     * as a fallback, after 200 ms on the main handler; only the first call takes effect.
     */
    fun onAppResumed() {
        L.codeWithLogcat("ApplicationUtils.onAppResumed")
        // Either the idle callback or the 200 ms fallback resumes, whichever fires first; the
        // later one returns early.
        Looper.myQueue().addIdleHandler {
            handleResume(true)
            // Returning false removes the idle handler after its single run.
            return@addIdleHandler false
        }
        if (!mainHandler.postDelayed({ handleResume(false) }, 200)) {
            L.codeWithLogcat("ApplicationUtils.postOnAppResumed postDelayed failed")
        }
    }

    /**
     * Marks the application as resumed once and runs the pending runnables.
     */
    private fun handleResume(fromIdleHandler: Boolean) {
        if (hasResumed) {
            return
        }
        L.codeWithLogcat("ApplicationUtils.handleResume:$fromIdleHandler, size:${pendingList.size}")
        // Set before the flush, so the second trigger and later posts take the direct path.
        hasResumed = true
        pendingList.forEach {
            it.run()
        }
        pendingList.clear()
    }

}
