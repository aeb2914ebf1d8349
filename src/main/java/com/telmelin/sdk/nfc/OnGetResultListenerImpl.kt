/*
 * Stores up to four callbacks for a read that yields an EidlinkResult. The callbacks are set
 * through the named block functions or directly through the public properties. The matching
 * trigger methods invoke them.
 */
package com.telmelin.sdk.nfc

import com.eidlink.idocr.sdk.bean.EidlinkResult

class OnGetResultListenerImpl {

    var openNfcErrorCallback: ((Boolean) -> Unit)? = null
    var onStartCallback: (() -> Unit)? = null
    var onSuccessCallback: ((EidlinkResult) -> Unit)? = null
    var onFailedCallback: ((Int, String, String?) -> Unit)? = null

    fun onFailed(block: (Int, String, String?) -> Unit) {
        onFailedCallback = block
    }

    fun onStart(block: () -> Unit) {
        onStartCallback = block
    }

    fun onSuccess(block: (EidlinkResult) -> Unit) {
        onSuccessCallback = block
    }

    fun openNfcError(block: (Boolean) -> Unit) {
        openNfcErrorCallback = block
    }

    /**
     * Each trigger does nothing when its callback is unset, and a later registration replaces the
     * earlier one.
     */
    fun triggerOnFailed(code: Int, msg: String, bizId: String) {
        onFailedCallback?.invoke(code, msg, bizId)
    }

    fun triggerOnStart() {
        onStartCallback?.invoke()
    }

    fun triggerOnSuccess(result: EidlinkResult) {
        onSuccessCallback?.invoke(result)
    }

    fun triggerOpenNfcError(has: Boolean) {
        openNfcErrorCallback?.invoke(has)
    }
}
