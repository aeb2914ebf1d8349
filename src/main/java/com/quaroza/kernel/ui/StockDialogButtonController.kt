/*
 * Holds a button's enabled flag, going through the attached getter and setter when they are set,
 * and otherwise through a local value that starts true.
 */
package com.quaroza.kernel.ui

class StockDialogButtonController {
    var fnGetEnableState: (() -> Boolean)? = null
    var fnSetEnableState: ((Boolean) -> Unit)? = null
    private var tempEnableValue = true
    var enable: Boolean
        get() = fnGetEnableState?.invoke() ?: tempEnableValue
        set(value) {
            fnSetEnableState?.invoke(value)
            tempEnableValue = value
        }
}
