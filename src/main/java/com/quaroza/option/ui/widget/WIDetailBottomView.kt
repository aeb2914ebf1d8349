/*
 * Inflates layout_wi_detail_bottom into itself on a context built by
 * FontScaleUtil.createContextWithMaxScale with FontScaleType.Normal, so getContext() during
 * inflation returns that adjusted context.
 */
package com.quaroza.option.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import com.quaroza.stockdetail.R

class WIDetailBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayoutCompat(
    FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs, defStyleAttr
) {

    init {
        LinearLayoutCompat.inflate(getContext(), R.layout.layout_wi_detail_bottom, this)
    }
}
