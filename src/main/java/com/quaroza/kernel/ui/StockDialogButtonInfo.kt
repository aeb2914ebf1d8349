/*
 * Describes one dialog button: its label, role, optional enable controller and the click callback
 * that produces its value.
 */
package com.quaroza.kernel.ui

class StockDialogButtonInfo<T>(
    val text: CharSequence,
    val type: StockDialogButtonType,
    val controller: StockDialogButtonController? = null,
    val onClick: (() -> T)? = null
)
