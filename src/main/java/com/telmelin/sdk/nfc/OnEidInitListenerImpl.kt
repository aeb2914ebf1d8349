/*
 * Holds one failure callback and one success callback, stored through the block overloads and
 * fired through the argument overloads.
 */
package com.telmelin.sdk.nfc

class OnEidInitListenerImpl {

    private var faildCallback: ((String) -> Unit)? = null
    private var successCallback: (() -> Unit)? = null

    fun onFailed(block: (String) -> Unit) {
        faildCallback = block
    }

    fun onSuccess(block: () -> Unit) {
        successCallback = block
    }

    /**
     * Prefixes the code and the message with fixed labels and joins them into one string.
     */
    fun onFailed(errorCode: Int, errorMsg: String) {
        val errMsg = "错误码: " + errorCode + "错误信息: " + errorMsg;
        faildCallback?.invoke(errMsg)
    }

    fun onSuccess() {
        successCallback?.invoke()
    }
}
