/*
 * Nested-scrolling parent and child contract that initNestRedirect binds to a scroll-dispatch
 * child; it also requires the view's scrollBy, canScrollVertically and layout-change listener
 * methods.
 */
package com.quaroza.stock.ui.scollDispatch

import android.view.View
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingParent3

abstract interface IScrollDispatchNestRedirect : NestedScrollingParent3, NestedScrollingChild3 {

    fun initNestRedirect(scrollChild: IScrollDispatchChild)

    fun scrollBy(x: Int, y: Int)

    fun canScrollVertically(direction: Int): Boolean

    fun addOnLayoutChangeListener(listener: View.OnLayoutChangeListener)

    fun removeOnLayoutChangeListener(listener: View.OnLayoutChangeListener)
}
