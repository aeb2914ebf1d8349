package com.quaroza.kernel.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.Timer
import java.util.TimerTask

/**
 * A [Timer] bound to a lifecycle: it is cancelled, with all its tasks, when the owner pauses or is
 * destroyed, so screens that start a new one on every resume never keep old ones running.
 * Tasks run on the timer's background thread.
 */
class LifeCycleTimer(private val lifecycle: Lifecycle) : LifecycleEventObserver {

    private val timer = Timer("LifeCycleTimer", true)
    @Volatile
    private var cancelled = false

    init {
        // addObserver must run on the main thread; callers create the timer there.
        lifecycle.addObserver(this)
    }

    /** Runs [task] after [delay] ms and then every [period] ms; ignored once cancelled. */
    fun schedule(task: TimerTask, delay: Number, period: Number) {
        if (cancelled) return
        try {
            timer.schedule(task, delay.toLong().coerceAtLeast(0), period.toLong().coerceAtLeast(1))
        } catch (e: IllegalStateException) {
            // The timer was cancelled concurrently.
        }
    }

    /** Runs [task] once after [delay] ms; ignored once cancelled. */
    fun schedule(task: TimerTask, delay: Number) {
        if (cancelled) return
        try {
            timer.schedule(task, delay.toLong().coerceAtLeast(0))
        } catch (e: IllegalStateException) {
        }
    }

    fun cancel() {
        cancelled = true
        timer.cancel()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
            cancel()
            source.lifecycle.removeObserver(this)
        }
    }
}
