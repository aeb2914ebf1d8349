/*
 * Declares attach and detach callbacks; only attach receives a ViewModerFinder.
 */
package com.quaroza.stock.utils

interface OnViewModelAttachedToWindowListener {
    fun onAttachedToWindow(viewModelFinder: ViewModerFinder)
    fun onDetachedToWindow()

}
