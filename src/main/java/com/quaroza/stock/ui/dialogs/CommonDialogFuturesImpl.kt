/*
 * Turns the callback-based privacy agreement dialog into a CompletableFuture<Boolean> that is true
 * only when the user confirmed.
 */
package com.quaroza.stock.ui.dialogs

import base.stock.tools.component.AndroidUtil

import java8.util.concurrent.CompletableFuture

open class CommonDialogFuturesImpl {

    fun showPrivacyAgreeDialog(arriveFrom: String?, isInst: Boolean = false): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        val activity = AndroidUtil.getCurrentActivity()
        // With no current activity, the future completes with false at once and no dialog is
        // shown.
        if (activity == null) {
            future.complete(false)
        } else {
            // The first listener sets this flag. The listener after null then completes the future
            // with it, so the result is false unless the confirm listener ran first.
            var isConfirm = false

            CommonDialogs.showPrivacyAgreeDialog(activity, { _, _ ->
                isConfirm = true
            }, null, { future.complete(isConfirm) }, arriveFrom, isInst)
        }
        return future
    }

}
