/*
 * Exception carrying an SDK error code and message, built either from an ErrorCode or from
 * explicit values.
 */
package com.telmelin.sdk.nfc

import idcard.sdk.ErrorCode

open class SzcaSdkException : RuntimeException {
    val code: Int
    val msg: String

    internal constructor(type: ErrorCode) : super(type.msg) {
        code = type.code
        msg = type.msg
    }

    constructor(code: Int, msg: String) : super(msg) {
        this.code = code
        this.msg = msg
    }

    /**
     * Formats as the class name, then the code, then the message.
     */
    override fun toString(): String {
        return String.format("%s: %s: %s", this.javaClass.name, code, super.message)
    }
}
