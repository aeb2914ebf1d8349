/*
 * A one-method click callback that receives a single isKeyboard flag.
 */
package com.quaroza.stock.ui.keyboard

interface OnSwitchKeyClickListener {

    fun onClick(isKeyboard: Boolean)

}
