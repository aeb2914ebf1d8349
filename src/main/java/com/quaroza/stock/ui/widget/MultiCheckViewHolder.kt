/*
 * Fills a RectangleCheckBox with an inflated title, optional content text, check image and
 * background row. setCheckType picks one of three styles: a checked border only, that border plus
 * a top-end check icon, or a separate check image shown only while checked. The parent's checked
 * changes reach onCheckedChanged, which forwards them to an outside listener.
 */
package com.quaroza.stock.ui.widget

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.drawable.layerDrawable
import base.stock.tools.drawable.stateListDrawable
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.drawable.BlackGradientDrawableWrapper

class MultiCheckViewHolder(override val parent: RectangleCheckBox) : ICheckBoxRectangleViewHolder,
    OnCheckedChangeListener {

    /**
     * This is the outside listener. It is kept apart because, after setCheckType, the listener the
     * parent holds is this holder itself.
     */
    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    // The layout has to be inflated before the child views below are looked up.
    init {
        LayoutInflater.from(parent.context).inflate(R.layout.layout_multi_check_rectangle, parent, true)
    }

    private val titleView: TextView = parent.findViewById(R.id.title)
    private val contentView: TextView = parent.findViewById(R.id.content)
    private val checkBox: ImageView = parent.findViewById(R.id.checkbox)
    private val backgroundView: View = parent.findViewById(R.id.layout_item)
    private var type: MultiCheckRectangleType = MultiCheckRectangleType.NoCheck

    init {
        // Lets these children take the parent's drawable state, so the checked entries in their
        // state-list drawables follow the parent.
        backgroundView.isDuplicateParentStateEnabled = true
        checkBox.isDuplicateParentStateEnabled = true
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun setContent(content: String?) {
        contentView.text = content
        // Null or empty content hides the row.
        ViewUtil.setVisibleOrGone(contentView, !TextUtils.isEmpty(content))
    }

    /**
     * Resets to a blank state: it drops the outside listener, hides the content and clears the
     * click listener. The title, type and background stay as they are.
     */
    override fun init() {
        onCheckedChangeListener = null
        setContent(null)
        setOnClickListener(null)
    }

    override fun onCheckedChanged(isChecked: Boolean) {
        onCheckedChangeListener?.onCheckedChanged(isChecked)
        if (type == MultiCheckRectangleType.OuterCheck) {
            ViewUtil.setVisibleOrGone(checkBox, isChecked)
        }
    }

    override fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener?) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    override fun setHeight(height: Int) {
        ViewUtil.setViewHeight(backgroundView, height)
    }

    override fun setTitleMaxLines(maxLines: Int) {
        titleView.maxLines = maxLines
    }

    fun setMaxLineHeight(maxLine: Int) {
        // Heights by title line count: 1 gives 40dp, 2 gives 56dp, and any other value, including
        // 0 or 3, gives 64dp.
        backgroundView.layoutParams.height = when (maxLine) {
            1 -> DensityUtil.dp2px(backgroundView.context, 40f)
            2 -> DensityUtil.dp2px(backgroundView.context, 56f)
            else -> DensityUtil.dp2px(backgroundView.context, 64f)
        }
    }

    fun setCheckType(type: MultiCheckRectangleType) {
        this.type = type
        backgroundView.background = getBackGroundDrawable(type == MultiCheckRectangleType.InnerCheck)
        if (type == MultiCheckRectangleType.OuterCheck) {
            // Tapping the outer check image can only uncheck the item; it never checks an
            // unchecked one.
            checkBox.setOnClickListener {
                if (isChecked) {
                    isChecked = false
                }
            }
            // Matches the image to the current state at once, since onCheckedChanged only updates
            // it on later changes.
            ViewUtil.setVisibleOrGone(checkBox, isChecked)
        } else {
            ViewUtil.setVisibleOrGone(checkBox, false)
        }
        // Registers this holder with the parent check box through the interface's default implementation.
        super<ICheckBoxRectangleViewHolder>.setOnCheckedChangeListener(this)
    }

    private fun getBackGroundDrawable(hasCheckIcon: Boolean): Drawable {
        var line: Drawable = ResourceUtil.getDrawable(parent.context, R.drawable.bg_check_rectangle_line)
        if (ThemeManager.isGoldenVIP()) {
            line = BlackGradientDrawableWrapper(line)
        }
        // Layers from the bottom: the base rectangle, then a border line drawn only when checked,
        // then, for the inner style, a check icon at the top-end corner, also drawn only when
        // checked.
        return layerDrawable {
            drawable(parent.context, R.drawable.bg_check_rectangle)
            stateListDrawable { drawable(line) { checked = true } }
            if (hasCheckIcon) {
                stateListDrawable({
                    gravity = Gravity.TOP or Gravity.END
                }) {
                    val checkIcon = ResourceUtil.getDrawableFromAttr(parent, R.attr.icMultiCheckRect)
                    drawable(checkIcon) { checked = true }
                }
            }
        }
    }
}
