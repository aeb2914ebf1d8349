/*
 * Forwards drawing, state, level, bounds and sizes to the wrapped drawable. As that drawable's
 * callback, it also re-issues the drawable's invalidate and schedule requests as its own. A view
 * holding the wrapper therefore redraws when the inner drawable changes. Bounds given to the
 * wrapper are copied in onBoundsChange, the step a subclass overrides to place the inner drawable
 * elsewhere.
 */
package base.stock.tools.drawable

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * A drawable that hands drawing, state, bounds and sizes to the drawable it wraps (mDrawable);
 * subclasses change one part, such as where it is placed or how it is clipped.
 */
open class DrawableWrapper(@JvmField protected val mDrawable: Drawable) : Drawable(), Drawable.Callback {

    /**
     * Registering as the inner drawable's callback is what routes its invalidations to
     * invalidateDrawable below; without it they would not reach the view that hosts the wrapper.
     */
    init {
        mDrawable.callback = this
    }

    override fun draw(canvas: Canvas) = mDrawable.draw(canvas)

    override fun onBoundsChange(bounds: Rect) {
        // The inner drawable receives exactly the wrapper's bounds, so it fills the same
        // rectangle.
        mDrawable.bounds = bounds
    }

    override fun setChangingConfigurations(configs: Int) {
        mDrawable.changingConfigurations = configs
    }

    override fun getChangingConfigurations(): Int = mDrawable.changingConfigurations

    override fun setAlpha(alpha: Int) {
        mDrawable.alpha = alpha
    }

    override fun getAlpha(): Int = mDrawable.alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mDrawable.colorFilter = colorFilter
    }

    override fun setTintList(tint: ColorStateList?) = mDrawable.setTintList(tint)

    override fun setTintMode(tintMode: PorterDuff.Mode?) = mDrawable.setTintMode(tintMode)

    override fun isStateful(): Boolean = mDrawable.isStateful

    /**
     * setState is passed straight on, so the wrapper's own state array is not updated and getState
     * reads the inner drawable's.
     */
    override fun setState(stateSet: IntArray): Boolean = mDrawable.setState(stateSet)

    override fun getState(): IntArray = mDrawable.state

    override fun onStateChange(state: IntArray): Boolean = mDrawable.setState(state)

    override fun onLevelChange(level: Int): Boolean = mDrawable.setLevel(level)

    /**
     * super.setVisible keeps the wrapper's own visibility flag; the non-short-circuit or makes
     * sure the inner drawable is always updated too, and the result is true if either one changed.
     */
    override fun setVisible(visible: Boolean, restart: Boolean): Boolean =
        super.setVisible(visible, restart) or mDrawable.setVisible(visible, restart)

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = mDrawable.opacity

    override fun getIntrinsicWidth(): Int = mDrawable.intrinsicWidth

    override fun getIntrinsicHeight(): Int = mDrawable.intrinsicHeight

    override fun getMinimumWidth(): Int = mDrawable.minimumWidth

    override fun getMinimumHeight(): Int = mDrawable.minimumHeight

    override fun getPadding(padding: Rect): Boolean = mDrawable.getPadding(padding)

    /**
     * Requests from the inner drawable go to whatever callback the wrapper itself has, such as its
     * view.
     */
    override fun invalidateDrawable(who: Drawable) = invalidateSelf()

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) = scheduleSelf(what, `when`)

    override fun unscheduleDrawable(who: Drawable, what: Runnable) = unscheduleSelf(what)
}
