/*
 * Gives each RecyclerView item a divider slot below it and paints it as a rectangle.
 * FlexibleDividerDecoration asks hasDivider for each position, reserves space in getItemOffsets
 * and draws over the children on screen in onDraw. It takes color, size, margins and visibility
 * from providers fixed by the builder, while the subclass decides where the space goes and the
 * rectangle's bounds. HorizontalDividerDecoration puts both below the item, between the list's
 * paddings inset by the margins.
 */
package com.quaroza.stock.ui.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider lines between the items of a RecyclerView, each from the builder's providers: color,
 * size, margins and which positions get none. The last item gets no divider unless
 * showLastDivider is set.
 */
abstract class FlexibleDividerDecoration(builder: Builder<*>) : RecyclerView.ItemDecoration() {

    protected val colorProvider: ColorProvider = builder.colorProvider
    protected val sizeProvider: SizeProvider = builder.sizeProvider
    protected val marginProvider: HorizontalMarginHProvider = builder.marginProvider
    private val visibilityProvider: VisibilityProvider = builder.visibilityProvider
    private val showLastDivider = builder.showLastDivider
    /**
     * One paint, recolored before each divider is drawn.
     */
    protected val paint = Paint()

    protected fun hasDivider(position: Int, parent: RecyclerView): Boolean {
        // A view being removed has no adapter position and gets no divider.
        if (position == RecyclerView.NO_POSITION) return false
        val count = parent.adapter?.itemCount ?: 0
        // Example: with 5 items, position 4 is the last and gets no divider unless showLastDivider
        // is set. With no adapter the count is 0, so then no position gets one unless the flag is
        // set.
        if (!showLastDivider && position >= count - 1) return false
        return !visibilityProvider.shouldHideDivider(position, parent)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (hasDivider(position, parent)) setOffset(outRect, sizeProvider.dividerSize(position, parent))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only attached children are visited, so items off screen draw nothing.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!hasDivider(position, parent)) continue
            paint.color = colorProvider.dividerColor(position, parent)
            c.drawRect(dividerBound(position, parent, child), paint)
        }
    }

    /** Leaves room for a divider of [size] after the item. */
    protected abstract fun setOffset(outRect: Rect, size: Int)

    /** Where the divider after [child] is drawn. */
    protected abstract fun dividerBound(position: Int, parent: RecyclerView, child: View): Rect

    /**
     * The self type T lets each setter return the concrete builder through a cast, so calls chain
     * and end in the subclass's build. Defaults: a 1 px divider, no margins, and no position
     * hidden by the visibility provider.
     */
    @Suppress("UNCHECKED_CAST")
    abstract class Builder<T : Builder<T>>(val context: Context) {
        internal var colorProvider: ColorProvider = object : ColorProvider {
            override fun dividerColor(position: Int, parent: RecyclerView) = 0x1F000000
        }
        internal var sizeProvider: SizeProvider = object : SizeProvider {
            override fun dividerSize(position: Int, parent: RecyclerView) = 1
        }
        internal var marginProvider: HorizontalMarginHProvider = object : HorizontalMarginHProvider {
            override fun dividerLeftMargin(position: Int, parent: RecyclerView) = 0
            override fun dividerRightMargin(position: Int, parent: RecyclerView) = 0
        }
        internal var visibilityProvider: VisibilityProvider = object : VisibilityProvider {
            override fun shouldHideDivider(position: Int, parent: RecyclerView) = false
        }
        internal var showLastDivider = false

        fun color(color: Int): T = colorProvider(object : ColorProvider {
            override fun dividerColor(position: Int, parent: RecyclerView) = color
        })

        /**
         * apply returns this builder, and the cast hands it back as T.
         */
        fun colorProvider(provider: ColorProvider): T = apply { colorProvider = provider } as T

        fun size(size: Int): T = sizeProvider(object : SizeProvider {
            override fun dividerSize(position: Int, parent: RecyclerView) = size
        })

        fun sizeProvider(provider: SizeProvider): T = apply { sizeProvider = provider } as T

        /** The same inset at both ends of each divider. */
        fun margin(margin: Int): T = margin(margin, margin)

        fun margin(start: Int, end: Int): T = marginProvider(object : HorizontalMarginHProvider {
            override fun dividerLeftMargin(position: Int, parent: RecyclerView) = start
            override fun dividerRightMargin(position: Int, parent: RecyclerView) = end
        })

        fun marginProvider(provider: HorizontalMarginHProvider): T = apply { marginProvider = provider } as T

        fun visibilityProvider(provider: VisibilityProvider): T = apply { visibilityProvider = provider } as T

        /** Draws the divider below an item only where [shown] returns true for its position. */
        fun visibilityProvider(shown: (position: Int) -> Boolean): T = visibilityProvider(object : VisibilityProvider {
            // The predicate says where to show while the provider says where to hide, so its
            // result is inverted.
            override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean = !shown(position)
        })

        fun showLastDivider(): T = apply { showLastDivider = true } as T
    }
}

/**
 * A line below each item of a vertical list, inset by the margins from the left and right.
 */
class HorizontalDividerDecoration private constructor(builder: Builder) : FlexibleDividerDecoration(builder) {

    /**
     * Only the bottom is set, so the space sits under the item.
     */
    override fun setOffset(outRect: Rect, size: Int) = outRect.set(0, 0, 0, size)

    override fun dividerBound(position: Int, parent: RecyclerView, child: View): Rect {
        // Starts under the item's bottom margin and follows translationY, so the line moves with
        // an animated item.
        val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + child.translationY.toInt()
        // Example: a 1080 px wide list with no padding, margins 16 and 24, and an item ending at
        // 200 with no bottom margin and size 1 gives the rect 16, 200, 1056, 201.
        return Rect(parent.paddingLeft + marginProvider.dividerLeftMargin(position, parent),
                top,
                parent.width - parent.paddingRight - marginProvider.dividerRightMargin(position, parent),
                top + sizeProvider.dividerSize(position, parent))
    }

    class Builder(context: Context) : FlexibleDividerDecoration.Builder<Builder>(context) {
        fun build() = HorizontalDividerDecoration(this)
    }
}
