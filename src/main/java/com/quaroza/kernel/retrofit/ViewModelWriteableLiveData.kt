/*
 * Wraps a MutableLiveData that holds an optional initial value and can filter delivery. When
 * observeWhenResumed is set, each observer is wrapped in an ObserverWrapper that forwards changes
 * only while its owner is RESUMED, or always when there is no owner. Wrapper equality depends only
 * on the inner observer, so removal can rebuild a wrapper to match the registered one.
 */
package com.quaroza.kernel.retrofit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import base.stock.tools.isNull
import java.util.Objects

@Suppress("unused")
class ViewModelWriteableLiveData<T>(
    t: T? = null,
    private val observeWhenResumed: Boolean = false
) {

    /**
     * Passing the value to the constructor stores it at once, so the first observer receives it;
     * the no-arg form leaves it unset.
     */
    internal val liveData: MutableLiveData<T> = if (isNull(t)) {
        MutableLiveData()
    } else {
        MutableLiveData(t!!)
    }

    @Suppress("UNCHECKED_CAST")
    var value: T?
        get() = liveData.value
        set(value) {
            // The unchecked cast allows null to be stored; MutableLiveData requires this setter to
            // run on the main thread.
            liveData.value = value as T
        }

    fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (observeWhenResumed) {
            liveData.observe(owner, createObserverWrapper(owner, observer))
            return
        }
        liveData.observe(owner, observer)
    }

    fun observeForever(observer: Observer<in T>) {
        if (observeWhenResumed) {
            liveData.observeForever(createObserverWrapper(null, observer))
            return
        }
        liveData.observeForever(observer)
    }

    fun removeObserver(observer: Observer<in T>) {
        // A fresh wrapper equals the registered one when both hold the same observer, which lets
        // callers remove with the plain observer.
        if (observeWhenResumed && observer !is ViewModelWriteableLiveData<*>.ObserverWrapper) {
            liveData.removeObserver(createObserverWrapper(null, observer))
            return
        }
        liveData.removeObserver(observer)
    }

    fun removeObservers(owner: LifecycleOwner) {
        liveData.removeObservers(owner)
    }

    fun hasObservers(): Boolean = liveData.hasObservers()

    fun hasActiveObservers(): Boolean = liveData.hasActiveObservers()


    private fun createObserverWrapper(owner: LifecycleOwner?, observer: Observer<in T>): ObserverWrapper {
        return ObserverWrapper(owner, observer)
    }

    inner class ObserverWrapper(
        private val owner: LifecycleOwner?,
        private val observer: Observer<in T>
    ) : Observer<T> {
        /**
         * A change arriving while the owner is only STARTED is dropped here and not replayed later
         * by this wrapper.
         */
        override fun onChanged(t: T) {
            if (shouldBeActive()) {
                observer.onChanged(t)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other == null || javaClass != other.javaClass) {
                return false
            }
            val that = other as ViewModelWriteableLiveData<*>.ObserverWrapper
            return observer == that.observer
        }

        /**
         * Hashes only the observer, matching equals.
         */
        override fun hashCode(): Int = Objects.hash(observer)

        private fun shouldBeActive(): Boolean {
            val lifecycleOwner = owner ?: return true
            return lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }
    }

}
