/*
 * Callback carrying only the new checked state; it accepts a lambda.
 */
package com.quaroza.stock.ui.widget

fun interface OnCheckedChangeListener {
    fun onCheckedChanged(isChecked: Boolean)
}
