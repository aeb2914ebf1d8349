/*
 * Supplies KeyValueSpinnerParent with this spinner's layout id and its root, name and value views.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.quaroza.common.ui.R

/**
 * 选择控件
 */
class KeyValueSpinner(context: Context, attrs: AttributeSet) : KeyValueSpinnerParent(context, attrs) {

    override var layoutId: Int
        get() = R.layout.view_key_value_spinner
        set(value) {}

    /**
     * Getters look the view up by id on each access, and setters discard assigned values.
     */
    override var root: LinearLayout
        get() = findViewById(R.id.layout_root)
        set(value) {}

    override var tvValue: TextView
        get() = findViewById(R.id.tv_value)
        set(value) {}

    override var tvName: TextView
        get() = findViewById(R.id.tv_name)
        set(value) {}
}
