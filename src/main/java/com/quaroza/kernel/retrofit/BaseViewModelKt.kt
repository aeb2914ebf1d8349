@file:JvmName("BaseViewModelKt")

package com.quaroza.kernel.retrofit

import androidx.lifecycle.Observer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Gets the value of a [ViewModelWriteableLiveData] or waits for one to be set,
 * up to [time].
 *
 * @param [time] The maximum time to wait for an value.
 * @param [timeUnit] The time unit for [time]
 * @param [afterObserve] The action performed after the observer is registered
 *
 * @see [LiveData.setValue] and [LiveData.getValue]
 */
@Suppress("UNCHECKED_CAST")
@Throws(InterruptedException::class, TimeoutException::class)
fun <T> ViewModelWriteableLiveData<T>.getOrAwaitValue(
    time: Long = 2,
    timeUnit: TimeUnit = TimeUnit.SECONDS,
    afterObserve: () -> Unit = { }
): T {
    var data: T? = null
    val latch = CountDownLatch(1)
    val observer = object : Observer<T> {
        override fun onChanged(o: T) {
            data = o
            latch.countDown()
            // The observer removes itself after the first value, so only one value is captured.
            this@getOrAwaitValue.removeObserver(this)
        }
    }
    observeForever(observer)
    try {
        // Runs after the observer is registered, so a value this block triggers is not missed.
        afterObserve()
        // Don't wait indefinitely if the LiveData is not set.
        if (!latch.await(time, timeUnit)) {
            throw TimeoutException("ViewModelWriteableLiveData value was never set.")
        }
    } finally {
        // Also runs on timeout or an exception, so the observer never outlives this call.
        removeObserver(observer)
    }
    return data as T
}
