/*
 * Zero-argument callback that dismisses its bottom dialog, allowing state loss, each time it is
 * invoked.
 */
package com.quaroza.option.ui

import com.google.android.material.bottomsheet.BaseBottomDialog

private class DismissDialogAction(private val dialog: BaseBottomDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissAllowingStateLoss()
    }
}
