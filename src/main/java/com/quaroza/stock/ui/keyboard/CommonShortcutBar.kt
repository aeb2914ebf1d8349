/*
 * Builds a horizontal bar of equal-width rounded text buttons from a list of names, and reports
 * the list position of any button that is clicked. setShortcutList clears the old buttons and
 * makes one per name through genShortcutView. The init block sets the background, the orientation
 * and the left padding, and onMeasure fixes the bar's height.
 */
package com.quaroza.stock.ui.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.padding
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

class CommonShortcutBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Each call replaces every existing button, so an empty list leaves the bar empty. For
     * example, clicking the third name calls onClick(2).
     */
    fun setShortcutList(shortcutNames: List<String>, onClick: (index: Int) -> Unit) {
        removeAllViews()
        shortcutNames.forEachIndexed { index, s ->
            addView(genShortcutView(s) { onClick.invoke(index) })
        }
    }

    private fun genShortcutView(shortcutName: String, onClickListener: View.OnClickListener): TextView {
        return TextView(context).apply {
            // A zero width with weight 1 splits the width equally among the buttons. The 8dp right
            // margin pairs with the bar's 8dp left padding, so the gaps are even.
            val lp = LayoutParams(0, DensityUtil.dp2px(36.0f))
            lp.weight = 1F
            lp.setMargins(0, 0, DensityUtil.dp2px(8.0f), 0)
            layoutParams = lp
            text = shortcutName
            setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            textSize = 14f
            gravity = Gravity.CENTER
            background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA5), DensityUtil.dp2px(8.0f))
            setOnClickListener(onClickListener)
        }
    }

    init {
        background = ResourceUtil.getDrawableFromTheme(context, R.attr.colorA1)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        padding(DensityUtil.dp2px(8.0f), 0, 0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height is always 52dp, whatever the content or the parent's height spec.
        setMeasuredDimension(widthMeasureSpec, DensityUtil.dp2px(52.0f))
    }
}
