package com.quaroza.stock.ui.scollDispatch

import android.view.View
import android.view.ViewGroup

/**
 * Keeps the scroll-dispatch children that registered with a parent (see
 * [IScrollDispatchParent.addScrollDispatchChild]) and finds, from the parent's scroll position,
 * which child's scrolling view is next in line. Tops are measured in the parent's content
 * coordinates, the same space as the parent's scrollY.
 */
class ScrollDispatchParentHelper(private val parent: ViewGroup) {

    private val children = ArrayList<IScrollDispatchChild>()

    fun addScrollDispatchChild(child: IScrollDispatchChild) {
        if (!children.contains(child)) children.add(child)
    }

    fun removeScrollDispatchChild(child: IScrollDispatchChild) {
        children.remove(child)
    }

    /**
     * The child met next when the content moves from [top]: scrolling up ([isUp]) the one with
     * the largest top at or above [top], else the one with the smallest top at or below it.
     * Returns the child's scrolling view and its top, or (null, 0) when there is none.
     */
    fun getNearestChild(top: Int, isUp: Boolean): Pair<View?, Int> {
        var nearest: View? = null
        var nearestTop = 0
        for ((view, viewTop) in childTops()) {
            val better = if (isUp) {
                viewTop <= top && (nearest == null || viewTop > nearestTop)
            } else {
                viewTop >= top && (nearest == null || viewTop < nearestTop)
            }
            if (better) {
                nearest = view
                nearestTop = viewTop
            }
        }
        return nearest to nearestTop
    }

    /**
     * The child whose scrolling view covers the top edge of the viewport at [scrollY] (its top at
     * or above it and its bottom below it), with that top; (null, 0) when none does.
     */
    fun getTopChild(scrollY: Int): Pair<View?, Int> {
        for ((view, viewTop) in childTops()) {
            if (viewTop <= scrollY && viewTop + view.height > scrollY) {
                return view to viewTop
            }
        }
        return null to 0
    }

    /** The shown children's scrolling views with their tops in the parent's content. */
    private fun childTops(): List<Pair<View, Int>> {
        val result = ArrayList<Pair<View, Int>>(children.size)
        for (child in children) {
            val view = child.realScrollChild
            if (view.visibility == View.GONE) continue
            val top = topInParent(view) ?: continue
            result.add(view to top)
        }
        return result
    }

    /** The view's top relative to [parent]'s content, or null when it is no longer inside it. */
    private fun topInParent(view: View): Int? {
        var top = 0
        var current: View = view
        while (current !== parent) {
            top += current.top + current.translationY.toInt()
            val next = current.parent as? View ?: return null
            // The parent's own scroll offset is what scrollY measures, so it is not subtracted;
            // scrolled containers in between shift their children.
            if (next !== parent) top -= next.scrollY
            current = next
        }
        return top
    }
}
