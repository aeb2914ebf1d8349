/*
 * Callback that reports whether a dismissal came from the close control.
 */
package com.quaroza.stock.ui.widget.guide

interface OnDismissListener {
    fun onDismiss(isClickClose: Boolean)
}
