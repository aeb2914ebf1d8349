/*
 * Collects drawables with their layer properties in call order, then builds a LayerDrawable whose
 * layer index matches that order. Each item's gravity and insets are applied after construction.
 */
package base.stock.tools.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

import base.stock.tools.ResourceUtil

class LayerDrawableBuilder : IDrawableContainer<LayerDrawableBuilderProperty> {

    private val itemList = ArrayList<LayerDrawableBuilderItem>()

    override fun drawable(drawable: Drawable, block: (LayerDrawableBuilderProperty.() -> Unit)?) {
        val property = LayerDrawableBuilderProperty()
        // The block runs right away, so property values are fixed when the item is added, not at
        // build.
        block?.let { property.block() }
        itemList.add(LayerDrawableBuilderItem(drawable, property))
    }

    fun drawable(context:Context, resId:Int, block: (LayerDrawableBuilderProperty.() -> Unit)? = null) {
        val drawable = ResourceUtil.getDrawable(context, resId)
        drawable(drawable, block)
    }

    fun build(): LayerDrawable {
        val safeItemList = itemList.map { it.drawable }.toTypedArray()
        val drawable = LayerDrawable(safeItemList)
        itemList.forEachIndexed { index, layerDrawableBuilderItem ->
            val property = layerDrawableBuilderItem.property
            // Gravity is set only when given. FixGravityDrawable items are skipped because they
            // position their content themselves in onBoundsChange.
            property.gravity?.let {
                if (safeItemList[index] !is FixGravityDrawable) {
                    // 只有不是 FixGravityDrawable 的才会设置 gravity
                    drawable.setLayerGravity(index, it)
                }
            }
            // Insets are applied to every layer, whether or not gravity is set.
            drawable.setLayerInset(index, property.left, property.top, property.right, property.bottom)
        }
        return drawable
    }

}
