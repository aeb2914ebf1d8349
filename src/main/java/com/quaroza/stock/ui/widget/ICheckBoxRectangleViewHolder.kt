package com.quaroza.stock.ui.widget

import android.view.View
import android.widget.Checkable

/**
 * Checked state, toggling and listeners all go through getParent(). The state lives in the
 * RectangleCheckBox, so implementers supply only the parent and the layout methods.
 */
interface ICheckBoxRectangleViewHolder : Checkable {

    fun getParent(): RectangleCheckBox

    override fun isChecked(): Boolean = getParent().isChecked

    override fun setChecked(checked: Boolean) {
        getParent().isChecked = checked
    }

    override fun toggle() {
        getParent().toggle()
    }

    fun setHeight(height: Int)

    fun setTitleMaxLines(maxLines: Int)

    fun init()

    fun setOnClickListener(onClickListener: View.OnClickListener) {
        getParent().setOnClickListener(onClickListener)
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        getParent().setOnCheckedChangeListener(onCheckedChangeListener)
    }

}
