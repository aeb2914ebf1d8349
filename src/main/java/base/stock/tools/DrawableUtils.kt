/*
 * Builds a rectangle outline with rounded corners; no fill colour is set.
 */
package base.stock.tools

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

class DrawableUtils {
    companion object {
        @JvmStatic
        fun createRectBorderShape(borderRadius: Float, borderWidth: Int, borderColor: Int): Drawable = GradientDrawable().let {
            it.shape = GradientDrawable.RECTANGLE
            it.cornerRadius = borderRadius
            it.setStroke(borderWidth, borderColor)
            it
        }
    }
}
