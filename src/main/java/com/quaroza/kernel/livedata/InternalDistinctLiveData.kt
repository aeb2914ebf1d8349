package com.quaroza.kernel.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicInteger

/**
 * Only values set after an observer is added are sent to it; earlier values are not replayed,
 * except to observers added through the sticky variants.
 */
open class InternalDistinctLiveData<T> @JvmOverloads constructor(t: T? = null) : MutableLiveData<T>(t) {
    protected var sNullableValueAllowed = false
    // Each instance counts its own setValue calls, so another instance's value never passes a
    // wrapper's version.
    private val mCurVersion = AtomicInteger(START_VERSION)

    /**
     * we allow only the most recently posted value to send to the Observer，with using the ObserverWrapper to stop sending
     * replay data.
     * @param owner    add the Observer to this owner
     * @param observer the target Observer
     */
    public override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Records the current version so that only a later setValue is delivered; the value
        // already held is not replayed.
        super.observe(owner, createObserverWrapper(observer, mCurVersion.get()))
    }

    /**
     * we allow only the most recently posted value to send to the Observer，with using the ObserverWrapper to stop sending
     * replay data.
     * @param observer the target Observer
     */
    public override fun observeForever(observer: Observer<in T>) {
        super.observeForever(createObserverWrapper(observer, mCurVersion.get()))
    }

    /**
     * Replay value is allowed.
     *
     * @param owner    add the Observer to this owner
     * @param observer the target Observer
     */
    fun observeSticky(owner: LifecycleOwner, observer: Observer<in T>) {
        // START_VERSION is below any version reached after a setValue, so the held value is
        // replayed; a value given only to the constructor does not raise the counter.
        super.observe(owner, createObserverWrapper(observer, START_VERSION))
    }

    /**
     * Replay value is allowed.
     *
     * @param observer the target Observer
     */
    fun observeStickyForever(observer: Observer<in T>) {
        super.observeForever(createObserverWrapper(observer, START_VERSION))
    }

    override fun setValue(value: T?) {
        mCurVersion.getAndIncrement()
        super.setValue(value)
    }

    public override fun removeObserver(observer: Observer<in T>) {
        if (observer is InternalDistinctLiveData<*>.ObserverWrapper) {
            super.removeObserver(observer)
            return
        }
        // Wrapper equality ignores the version, so this matches the wrapper registered for the
        // same observer.
        super.removeObserver(createObserverWrapper(observer, START_VERSION))
    }

    private fun createObserverWrapper(observer: Observer<in T>, startVersion: Int): ObserverWrapper {
        return ObserverWrapper(observer, startVersion)
    }

    fun clear() {
        // Skips the version bump, so null reaches only observers already behind the counter, and
        // only when null values are allowed.
        super.setValue(null)
    }

    inner class ObserverWrapper(private val observer: Observer<in T>, private val version: Int) : Observer<T> {
        override fun onChanged(value: T) {
            if (mCurVersion.get() > version) {
                if (value != null || sNullableValueAllowed) {
                    observer.onChanged(value)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val that = other as? InternalDistinctLiveData<*>.ObserverWrapper ?: return false
            return java.util.Objects.equals(observer, that.observer)
        }

        override fun hashCode(): Int {
            return java.util.Objects.hash(observer)
        }
    }

    companion object {
        private const val START_VERSION = -1
    }
}
