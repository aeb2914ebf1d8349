/*
 * Lets a builder accept a drawable with an optional property block.
 */
package base.stock.tools.drawable

import android.graphics.drawable.Drawable

interface IDrawableContainer<Property> {
    fun drawable(drawable: Drawable, block: (Property.() -> Unit)? = null)
}
