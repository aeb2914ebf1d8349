/*
 * Wraps a server reply with message, description, integer code and a typed data payload that only
 * this class can assign.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.JsonCompanion

open class FutureResponse<T> {
    companion object : JsonCompanion<FutureResponse<*>> {
        /**
         * isSuccess accepts only this code; every other value counts as failure.
         */
        const val ERROR_SUCCESS = 43000000
        const val ERROR_SYSTEM = 43000001
        const val ERROR_UNKOWN = 43000002
        const val ERROR_FREQUENT = 43000003
        const val ERROR_EMPTY_TOKEN = 43000004
        const val ERROR_VERIFY_TOKEN = 43000005
        const val ERROR_NO_CONTRACT = 43000034
        const val ERROR_NO_PLACE = 43000035
        const val ERROR_NO_MAIN = 43000036
        const val ERROR_INVALID_TYPE = 43000037
    }

    val message: String = ""
    val description: String = ""
    /**
     * Stays -1 when the reply has no code, which isSuccess treats as failure.
     */
    val code: Int = -1
    var data: T? = null
        private set
}
