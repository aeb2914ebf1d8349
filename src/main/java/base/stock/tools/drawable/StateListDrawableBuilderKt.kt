/*
 * DSL entry points: build a StateListDrawable from a block, or build one and add it as a single
 * item to another container with its own properties.
 */
@file:JvmName("StateListDrawableBuilderKt")

package base.stock.tools.drawable

import android.graphics.drawable.StateListDrawable

fun stateListDrawable(block: StateListDrawableBuilder.() -> Unit): StateListDrawable {
    val builder = StateListDrawableBuilder()
    builder.block()
    return builder.build()
}

fun <T> IDrawableContainer<T>.stateListDrawable(propertyBlock: (T.() -> Unit)? = null, block: StateListDrawableBuilder.() -> Unit) {
    return drawable(stateListDrawable(block), propertyBlock)
}
