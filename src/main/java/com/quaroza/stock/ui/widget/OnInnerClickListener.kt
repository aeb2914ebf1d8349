/*
 * Plain callback interface, not a fun interface, with a single argument-free click method.
 */
package com.quaroza.stock.ui.widget

interface OnInnerClickListener {
    fun onClick()
}
