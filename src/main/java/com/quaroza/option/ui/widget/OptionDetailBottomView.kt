/*
 * Bottom bar for the option detail screen, which inflates its layout into itself. Its context is
 * wrapped so the font scale is capped at the normal level, so larger system font settings don't
 * enlarge its text.
 */
package com.quaroza.option.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat

import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil

import com.quaroza.stockdetail.R

class OptionDetailBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayoutCompat(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs, defStyleAttr) {

    init {
        // Inflate with the font-scale-limited context passed to the superclass
        View.inflate(getContext(), R.layout.layout_option_detail_bottom, this)
    }
}
