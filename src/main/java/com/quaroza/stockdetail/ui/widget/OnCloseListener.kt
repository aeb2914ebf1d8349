package com.quaroza.stockdetail.ui.widget

/**
 * Callback with one no-argument method, onClose, for implementers to react to a close.
 */
interface OnCloseListener {
    fun onClose()
}
