/*
 * Contract between a hosted fragment and its host for showing dialogs and reporting their status.
 */
package com.quaroza.common

interface FragmentHostDialogListener {
    fun allowFragmentShowDialog(): Boolean

    fun notifyHostShowDialog(key: String)

    fun notifyHostMyDialogStatus(isShowing: Boolean)

}
