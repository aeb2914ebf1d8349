package com.quaroza.stock.ui.widget

import android.view.View
import android.widget.Checkable

/**
 * Checked state, toggling and listeners all go through parent. The state lives in the
 * RectangleCheckBox, so implementers supply only the parent and the layout methods.
 */
interface ICheckBoxRectangleViewHolder : Checkable {

    val parent: RectangleCheckBox

    override fun isChecked(): Boolean = parent.isChecked

    override fun setChecked(checked: Boolean) {
        parent.isChecked = checked
    }

    override fun toggle() {
        parent.toggle()
    }

    fun setHeight(height: Int)

    fun setTitleMaxLines(maxLines: Int)

    fun init()

    fun setOnClickListener(onClickListener: View.OnClickListener?) {
        parent.setOnClickListener(onClickListener)
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener?) {
        parent.setOnCheckedChangeListener(onCheckedChangeListener)
    }

}
