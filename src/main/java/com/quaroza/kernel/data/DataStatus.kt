package com.quaroza.kernel.data

/**
 * This is a plain class, so equals compares identity. Test state with isNone, isSuccess or isError
 * rather than comparing instances.
 */
class DataStatus(private val code: Int, private val msg: String? = null) {
    fun isNone(): Boolean {
        return code == CODE_NONE
    }

    fun isSuccess(): Boolean {
        return code == CODE_SUCCESS
    }

    fun isError(): Boolean {
        return code == CODE_ERROR
    }

    companion object {
        const val CODE_NONE = 0
        const val CODE_SUCCESS = 1
        const val CODE_ERROR = 2

        /**
         * Shared instances that carry no message.
         */
        val NONE = DataStatus(CODE_NONE)
        val SUCCESS = DataStatus(CODE_SUCCESS)
        val ERROR = DataStatus(CODE_ERROR)
    }
}
