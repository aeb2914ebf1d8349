/*
 * DSL entry points: build a LayerDrawable from a block, or build one and add it as a single item
 * to another container with its own properties.
 */
@file:JvmName("LayerDrawableBuilderKt")

package base.stock.tools.drawable

import android.graphics.drawable.LayerDrawable

fun layerDrawable(block: LayerDrawableBuilder.() -> Unit): LayerDrawable {
    val builder = LayerDrawableBuilder()
    builder.block()
    return builder.build()
}

fun <T> IDrawableContainer<T>.layerDrawable(propertyBlock: (T.() -> Unit)? = null, block: LayerDrawableBuilder.() -> Unit) {
    return drawable(layerDrawable(block), propertyBlock)
}
