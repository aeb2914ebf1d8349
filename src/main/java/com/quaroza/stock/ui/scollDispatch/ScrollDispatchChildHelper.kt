/*
 * Links a scroll-dispatch child view to its nearest IScrollDispatchParent ancestor, adding the
 * child to that parent when the view attaches to a window and removing it on detach. The ancestor
 * lookup walks up the view tree only once. It caches the result, including null, so every later
 * call reuses it.
 */
package com.quaroza.stock.ui.scollDispatch

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

class ScrollDispatchChildHelper(private val scrollDispatchChild: IScrollDispatchChild) : View.OnAttachStateChangeListener {
    /**
     * Construction throws a ClassCastException unless the child is a ViewGroup.
     */
    private val scrollDispatchChildView: ViewGroup get() = scrollDispatchChild as ViewGroup
    private var scrollDispatchParentImpl: IScrollDispatchParent? = null

    private var needCheckScrollParent = true

    init {
        scrollDispatchChildView.addOnAttachStateChangeListener(this)
        // A view that is already attached gets no attach callback, so it registers here.
        if (scrollDispatchChildView.isAttachedToWindow) {
            onViewAttachedToWindow(scrollDispatchChildView)
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        getScrollParent()?.addScrollDispatchChild(scrollDispatchChild)
    }

    override fun onViewDetachedFromWindow(v: View) {
        getScrollParent()?.removeScrollDispatchChild(scrollDispatchChild)
    }

    /**
     * 向上查找最近的IScrollDispatchParent，只查找一次并缓存结果
     */
    fun getScrollParent(): IScrollDispatchParent? {
        if (needCheckScrollParent) {
            var scrollParent: ViewParent? = scrollDispatchChildView.parent
            while (scrollParent != null && scrollParent !is IScrollDispatchParent) {
                scrollParent = scrollParent.parent
            }
            scrollDispatchParentImpl = scrollParent as IScrollDispatchParent?
            needCheckScrollParent = false
        }
        return scrollDispatchParentImpl
    }

}
