/*
 * Declares one callback that takes a key code and an int array.
 */
package com.quaroza.stock.ui.keyboard

interface NumberKeyBoardListener {
    fun onKey(primaryCode: Int, keyCodes: IntArray): Boolean
}
