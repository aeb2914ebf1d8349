package com.quaroza.kernel.livedata

/**
 * Only values set after an observer is added are sent to it; earlier values are not replayed,
 * except to observers added through the sticky variants.
 */
open class DistinctLiveData<T> @JvmOverloads constructor(t: T? = null) : InternalDistinctLiveData<T>(t) {

    /**
     * Builds a DistinctLiveData whose observers also receive null values when
     * allowNullableValue(true) was set; nulls are dropped by default.
     */
    class Builder<T> {
        private var sNullableAllowed = false

        /**
         * 是否允许空的value
         */
        fun allowNullableValue(allowed: Boolean): Builder<T> {
            sNullableAllowed = allowed
            return this
        }

        @JvmOverloads
        fun build(t: T? = null): DistinctLiveData<T> {
            val liveData = DistinctLiveData(t)
            liveData.sNullableValueAllowed = sNullableAllowed
            return liveData
        }
    }
}
