/*
 * Wraps a drawable and, on each bounds change, places the wrapped drawable at its intrinsic size
 * inside the new bounds. Its position comes from the fixed gravity, with any missing axis filled
 * in first.
 */
package base.stock.tools.drawable

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity

/**
 * 一个固定Gravity的 Drawable
 */
class FixGravityDrawable(drawable: Drawable, val gravity:Int) : DrawableWrapper(drawable) {

    override fun onBoundsChange(bounds: Rect) {

        val innerWidth = mDrawable.intrinsicWidth
        val innerHeight = mDrawable.intrinsicHeight
        val availableWidth = bounds.width()
        val availableHeight = bounds.height()

        // Example: CENTER_VERTICAL has no horizontal bits, so with 100x100 bounds it becomes
        // START|CENTER_VERTICAL.
        val gravity = resolveGravity(
            this.gravity,
            availableWidth,
            availableHeight,
            innerWidth,
            innerHeight
        )
        val innerBounds = Rect()
        // Positions an innerWidth x innerHeight rect inside bounds. With CENTER, a 20x10 drawable
        // in (0,0,100,100) gets (40,45,60,55).
        Gravity.apply(
            gravity, innerWidth, innerHeight,
            bounds, innerBounds
        )
        mDrawable.bounds = innerBounds
    }

    /**
     * Completes the axes the gravity leaves unset.
     */
    private fun resolveGravity(
        initialGravity: Int,
        availableWidth: Int,
        availableHeight: Int,
        innerWidth: Int,
        innerHeight: Int
    ): Int {
        // A missing horizontal axis defaults to START, or to FILL_HORIZONTAL when the available
        // width is negative.
        val gravity = if (!Gravity.isHorizontal(initialGravity)) {
            if (availableWidth < 0) initialGravity or Gravity.FILL_HORIZONTAL else initialGravity or Gravity.START
        } else initialGravity
        val result = if (!Gravity.isVertical(gravity)) {
            if (availableHeight < 0) gravity or Gravity.FILL_VERTICAL else gravity or Gravity.TOP
        } else gravity
        // Fill is forced on an axis only when both the available and the intrinsic sizes are
        // negative.
        val newGravity =
            if (availableWidth < 0 && innerWidth < 0) result or Gravity.FILL_HORIZONTAL else result
        return if (availableHeight < 0 && innerHeight < 0) newGravity or Gravity.FILL_VERTICAL else newGravity
    }
}
