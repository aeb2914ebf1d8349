/*
 * Zero-argument callback that reads the shared reference only when invoked, so a dialog stored
 * after construction is still dismissed; a null element is skipped.
 */
package com.quaroza.option.ui

import com.google.android.material.bottomsheet.BaseBottomDialog
import kotlin.jvm.internal.Ref

internal class DismissHeldDialogAction(private val dialog: Ref.ObjectRef<BaseBottomDialog>) : () -> Unit {
    override fun invoke() {
        dialog.element?.dismissAllowingStateLoss()
    }
}
