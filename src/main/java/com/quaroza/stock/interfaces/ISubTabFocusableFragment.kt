/*
 * Contract for fragments that expose a statistics page position and accept a focused sub-tab name.
 */
package com.quaroza.stock.interfaces

interface ISubTabFocusableFragment {
    val statPagePosition: String
    fun setFocusedTab(focusedTab: String)
}
