/*
 * Lays out a themed icon above a caption, centred in a vertical stack, and fills both from one
 * call or updates the caption alone.
 */
package com.quaroza.option.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.lazyFind

import com.quaroza.stockdetail.R

class OptionTabItemView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet)
    : LinearLayout(context, attrs) {
    // This is public so owners can flip the icon's selected state, which the dialog uses as the
    // lock toggle.
    val ivIcon by lazyFind<ImageView>(R.id.iv_icon)
    private val tvText by lazyFind<TextView>(R.id.tv_text)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.layout_option_tab_item, this)
    }

    fun updateUI(drawable: Drawable, text: String) {
        ivIcon.setImageDrawable(drawable)
        tvText.text = text
    }

    // The argument is a string resource id, not a number to display.
    fun setText(text: Int) {
        tvText.setText(text)
    }

}
