package com.quaroza.kernel.retrofit

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job

/**
 * Base ViewModel
 *
 * Note: [postValue] defers to the hotfix interceptor when one is set.
 */
abstract class BaseViewModel : ViewModel() {
    /**
     * Holds at most one job per caller-chosen key. An entry is removed when its job completes or
     * when a new job is registered under the same key.
     */
    private val jobs = mutableMapOf<String, Job>()

    /**
     * Create a ViewModelWriteableLiveData
     */
    protected fun <T> createLiveData(
        value: T? = null
    ): ViewModelWriteableLiveData<T> {
        return ViewModelWriteableLiveData(value)
    }

    /**
     * Posts a task to a main thread to set the given value. So if you have
     * a following code executed in the main thread:
     * ```
     * liveData.setValue("a");
     * liveData.postValue("b");
     * liveData.setValue("c");
     * ```
     * , the value of the {@link LiveData} will be "c" after executing these
     * lines.
     *
     * If a hotfix interceptor is set, it handles the value instead.
     *
     * @param value The new value
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> ViewModelWriteableLiveData<T>.postValue(value: T?) {
        val liveData = this.liveData
        // A non-null result means the interceptor has consumed the value, so the LiveData is not
        // posted.
        val intercepted = PatchPool.interceptor?.hotfixInterceptorPostValue(liveData, value)
        if (intercepted == null) {
            liveData.postValue(value as T)
        }
    }

    /**
     * Sets the value. If there are active observers, the value will be
     * dispatched to them.
     * <p>
     * This method must be called from the main thread. If you need set a value
     * from a background thread, you can use {@link #postValue(Object)}
     *
     * @param value The new value
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> ViewModelWriteableLiveData<T>.setValue(value: T?) {
        this.liveData.value = value as T
    }

    /**
     * Sets the value unless it is non-null and equal to the current one.
     * If there are active observers, the value will be dispatched to them.
     * <p>
     * This method must be called from the main thread. If you need set a value
     * from a background thread, you can use {@link #postValue(Object)}
     *
     * @param value The new value
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> ViewModelWriteableLiveData<T>.setDistinctValue(value: T?) {
        // Null is always written, even over a null value. An equal non-null value is skipped so
        // observers don't see a duplicate.
        if (value == null || value != this.liveData.value) this.liveData.value = value as T
    }

    /** Call form of [postValue]: `postValue(liveData, value)`. */
    @JvmName("postValueTo")
    @Suppress("UNCHECKED_CAST")
    fun <T> postValue(liveData: ViewModelWriteableLiveData<T>, value: T?) = liveData.postValue(value)

    /** Call form of [setValue]: `setValue(liveData, value)`. */
    @JvmName("setValueTo")
    @Suppress("UNCHECKED_CAST")
    fun <T> setValue(liveData: ViewModelWriteableLiveData<T>, value: T?) = liveData.setValue(value)

    /** Call form of [setDistinctValue]: `setDistinctValue(liveData, value)`. */
    @JvmName("setDistinctValueTo")
    @Suppress("UNCHECKED_CAST")
    fun <T> setDistinctValue(liveData: ViewModelWriteableLiveData<T>, value: T?) = liveData.setDistinctValue(value)

    /**
     * Cancel previous job and put current job to a collection to manage the lifecycle of the job
     *
     * @param key   identifies the job in [jobs]; an active job stored under the same key is cancelled.
     */
    protected fun Job.single(key: String): Job {
        // runCatching means a failure while cancelling the previous job does not stop the new one
        // from being registered.
        synchronized(jobs) {
            runCatching {
                jobs.remove(key)?.apply {
                    if (isActive) cancel()
                }
            }
            jobs[key] = this
        }
        // Drops the entry once this job completes, so finished jobs are not kept in the map.
        invokeOnCompletion { synchronized(jobs) { if (jobs[key] === this) jobs.remove(key) } }
        return this
    }
}
