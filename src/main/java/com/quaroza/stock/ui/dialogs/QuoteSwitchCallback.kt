/*
 * Callback interface with one method, onSwitch, for reacting to switches.
 */
package com.quaroza.stock.ui.dialogs

interface QuoteSwitchCallback {
    fun onSwitch()
}
