/*
 * Shows a StockDialogImpl inside a DialogFragment. dialogCreator must be set before the dialog is
 * created; otherwise the plain DialogFragment dialog appears.
 */
package com.quaroza.kernel.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.DialogFragment

class StockDialogFragment<T> : DialogFragment() {

    var dialogCreator: ((Context) -> StockDialogImpl<T>)? = null

    /**
     * requireContext throws if the fragment is not attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = dialogCreator?.invoke(requireContext())
        ?: run {
            super.onCreateDialog(savedInstanceState)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A restored fragment has lost its dialog creator, so it is dismissed
        if (savedInstanceState != null) {
            dismiss()
        }
        super.onCreate(savedInstanceState)
    }

}
