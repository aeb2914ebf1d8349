/*
 * A one-method callback for a click on content.
 */
package com.quaroza.stock.ui.widget

interface MaskActionListener {
    fun onClickContent()
}
