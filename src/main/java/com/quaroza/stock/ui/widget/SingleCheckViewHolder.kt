/*
 * Builds a checkable rectangle inside a RectangleCheckBox and keeps at most one checked holder per
 * SingleCheckViewHolderGroup. The holder registers itself as its own checked and click listener,
 * forwards events to any listeners set later, and reports each check change to its group. attach
 * joins holders into one shared group.
 */
package com.quaroza.stock.ui.widget

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.padding
import base.stock.tools.drawable.layerDrawable
import base.stock.tools.drawable.stateListDrawable
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.drawable.BlackGradientDrawableWrapper

import com.quaroza.common.ui.R

class SingleCheckViewHolder(override val parent: RectangleCheckBox) : ICheckBoxRectangleViewHolder, OnCheckedChangeListener, View.OnClickListener {
    private var group: SingleCheckViewHolderGroup? = null
    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    private var onClickListener: View.OnClickListener? = null
    internal val textView:TextView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_single_check_rectangle, parent, false) as TextView


    init {
       parent.addView(textView)
        // The text view takes on the parent's checked state, which the state-list layers of its
        // background rely on.
        textView.isDuplicateParentStateEnabled = true

        var drawableLine =  ResourceUtil.getDrawable(parent.context, R.drawable.bg_check_rectangle_line)

        if (ThemeManager.isGoldenVIP()) {
            drawableLine = BlackGradientDrawableWrapper(drawableLine)
        }




        // Layers, from bottom to top: the base rectangle, then the line drawable shown only when
        // checked, then a left-aligned, vertically centred icon inset 10dp left and 7dp right that
        // swaps between the checked and unchecked attribute drawables.
        textView.background = layerDrawable {
            drawable(parent.context, R.drawable.bg_check_rectangle)
            stateListDrawable {
                drawable(drawableLine) {
                    checked = true
                }
            }
            stateListDrawable({
                gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                left = DensityUtil.dp2px(textView.context, 10f)
                right = DensityUtil.dp2px(textView.context, 7f)
            }, {
                drawable(ResourceUtil.getDrawableFromAttr(parent, R.attr.icSingleCheckRect)) {
                    checked = true
                }
                drawable(ResourceUtil.getDrawableFromAttr(parent, R.attr.icSingleCheckRectUncheck)) {}
            })
        }

        // Register through the interface's default implementations, not this holder's own overrides
        super.setOnCheckedChangeListener(this)
        super.setOnClickListener(this)
    }

    /**
     * Drops the group and both forwarded listeners. This is separate from the init block above,
     * which builds the view.
     */
    override fun init() {
        group = null
        onCheckedChangeListener = null
        onClickListener = null
    }

    fun setTitle(text: String) {
        textView.text = text
    }

    fun setTitleColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setTitlePadding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        textView.padding(left, top, right, bottom)
    }

    fun setTitleGravity(gravity: Int) {
        textView.gravity = gravity
    }

    fun setBackground(drawable: Drawable?) {
        // A null drawable leaves the current background in place.
        drawable?.let {
            textView.background = it
        }
    }

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        onClickListener = l
    }

    override fun setHeight(height: Int) {
        ViewUtil.setViewHeight(textView, height)
    }

    override fun setTitleMaxLines(maxLines: Int) {
        textView.maxLines = maxLines
    }

    fun attach(viewHolder: SingleCheckViewHolder) {
        // Joins the other holder's group, first creating one and attaching the other holder if it
        // has none. For example, a.attach(b) with b ungrouped makes group G, adds b, then adds a.
        val group = viewHolder.group ?: SingleCheckViewHolderGroup().also {
            viewHolder.attach(it)
        }
        if (viewHolder != this) {
            attach(group)
        }
    }

    fun attach(group: SingleCheckViewHolderGroup) {
        this.group = group
        // An already checked holder becomes the group's current one, which unchecks the previous
        // one.
        if (isChecked) {
            group.setCheck(this)
        }
    }

    override fun onCheckedChanged(isChecked: Boolean) {
        // The outside listener is told before the group reacts.
        onCheckedChangeListener?.onCheckedChanged(isChecked)
        if (group != null) {
            if (isChecked) {
                group?.setCheck(this)
            } else {
                // Forgets this holder only if the group is tracking it.
                group?.clearIfCurrentChecked(this)
            }
        }
    }

    override fun onClick(v: View?) {
        // A set click listener replaces the default action. Without one, a click only checks,
        // never unchecks.
        onClickListener?.onClick(v) ?: run {
            if (!isChecked)
                isChecked = true
        }
    }
}
