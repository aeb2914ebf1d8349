/*
 * Collects drawables with their state conditions and adds them to a StateListDrawable in call
 * order. StateListDrawable uses the first matching entry, so a wildcard item hides every item
 * added after it.
 */
package base.stock.tools.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

import base.stock.tools.ResourceUtil

class StateListDrawableBuilder : IDrawableContainer<StateListDrawableBuildProperty> {

    private val itemList = ArrayList<StateListDrawableBuilderItem>()

    override fun drawable(drawable: Drawable, block: (StateListDrawableBuildProperty.() -> Unit)?) {
        val property = StateListDrawableBuildProperty()
        block?.let { property.block() }
        itemList.add(StateListDrawableBuilderItem(drawable, property))
    }

    /**
     * Unlike the drawable overload, this one requires a block.
     */
    fun drawable(context:Context, resId:Int, block: (StateListDrawableBuildProperty.() -> Unit)) {
        val drawable = ResourceUtil.getDrawable(context, resId)
        drawable(drawable, block)
    }

    fun build(): StateListDrawable {
        val drawable = StateListDrawable()
        itemList.forEach {
            // State arrays are computed at build, so property values are read as they stand then.
            drawable.addState(it.state.getStateListArray(), it.drawable)
        }
        return drawable
    }

}
