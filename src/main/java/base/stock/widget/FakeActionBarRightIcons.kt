/*
 * Shows a horizontal row of tappable icon buttons, one per IconItem. setIcons rebuilds every child
 * from the list and keeps that list, so child i matches item i. updateRightIcon relies on this to
 * find a button, and setTint stores its color so buttons built later are tinted too.
 */
package base.stock.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import base.stock.R
import base.stock.tools.view.ViewUtil

class FakeActionBarRightIcons @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    class IconItem(var drawable: Drawable, var onClick: () -> Unit)

    private var tintColor = 0
    var list = listOf<IconItem>()

    init {
        orientation = HORIZONTAL
    }

    fun setIcons(list: List<IconItem>) {
        removeAllViews()
        list.forEach {
            buildItem(it)
        }
        this.list = list
    }

    /**
     * 更新单个icon，与数据list list 中保持一致
     */
    fun updateRightIcon(item: IconItem) {
        // indexOf compares IconItem by identity, since the class has no equals, so only an
        // instance that was passed to setIcons is found; any other gives -1 and nothing changes.
        val index = this.list.indexOf(item)
        if (index >= 0 && index < childCount) {
            val view = getChildAt(index) as SingleColorButton
            view.setImageDrawable(item.drawable)
            view.setOnClickListener { item.onClick() }
        }
    }

    private fun buildItem(item: IconItem) {
        val iconView = ViewUtil.newInstance(context, this, R.layout.widget_fake_action_bar_right_icon) as SingleColorButton
        iconView.setImageDrawable(item.drawable)
        // Zero means no tint has been set yet.
        if (tintColor != 0) {
            iconView.setTint(tintColor)
        }
        iconView.setOnClickListener { item.onClick.invoke() }
        addView(iconView)
    }

    fun setTint(color: Int) {
        tintColor = color
        children.forEach { v ->
            (v as SingleColorButton).setTint(color)
        }
    }


}
