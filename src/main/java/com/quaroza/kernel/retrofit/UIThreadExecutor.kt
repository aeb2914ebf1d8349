/*
 * Executor that runs commands on the Android main thread: inline when already there and not
 * forced, otherwise posted to one shared main-looper Handler. Null commands are ignored, and
 * doThrowException rethrows any non-null throwable.
 */
package com.quaroza.kernel.retrofit

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import kotlin.jvm.JvmStatic

class UIThreadExecutor : Executor {
    override fun execute(command: Runnable?): Unit = if (command == null) {
        /*void*/
    } else {
        runOnMainThread(command)
    }


    companion object {

        @JvmStatic
        val uiThreadHandler: Handler = Handler(Looper.getMainLooper())

        @JvmStatic
        val TAG = "UIResumedExecutor"

        @JvmStatic
        fun runOnMainThread(runnable: Runnable, force: Boolean = false) {
            if (isMainThread && !force) {
                runnable.run()
            } else {
                uiThreadHandler.post(runnable)
            }
        }

        @JvmStatic
        fun doThrowException(throwable: Throwable?) {
            if (throwable != null) {
                throw throwable
            }
        }
    }
}
