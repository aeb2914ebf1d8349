/*
 * A concrete KeyValueSpinnerParent that inflates the single-line layout. It finds its views by id
 * on every access, so the base constructor can read them. tvName and tvValue both resolve to
 * tv_name, so one text view holds the shown text.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.quaroza.common.ui.R

class KeyValueSpinnerSingleLine(context: Context, attrs: AttributeSet) : KeyValueSpinnerParent(context, attrs) {
    override var root: LinearLayout
        get() = findViewById(R.id.layout_root) as LinearLayout
        set(value) {}
    override var tvValue: TextView
        get() = findViewById(R.id.tv_name) as TextView
        set(value) {}
    override var tvName: TextView
        get() = findViewById(R.id.tv_name) as TextView
        set(value) {}
    override var layoutId: Int
        get() = R.layout.view_key_value_spinner_single_line
        set(value) {}
}
