/*
 * Nested-scrolling parent that registers and unregisters scroll-dispatch children through its
 * helper; implementers must also supply fixInconsistentChildScroll, which has no default body.
 */
package com.quaroza.stock.ui.scollDispatch

import androidx.core.view.NestedScrollingParent3

interface IScrollDispatchParent : NestedScrollingParent3 {

    val scrollDispatchParentHelper: ScrollDispatchParentHelper

    fun addScrollDispatchChild(child: IScrollDispatchChild) {
        scrollDispatchParentHelper.addScrollDispatchChild(child)
    }

    fun removeScrollDispatchChild(child: IScrollDispatchChild) {
        scrollDispatchParentHelper.removeScrollDispatchChild(child)
    }

    fun fixInconsistentChildScroll()

}
