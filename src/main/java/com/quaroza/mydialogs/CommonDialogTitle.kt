/*
 * A vertical LinearLayout that inflates a title and subtitle layout and sets both texts from XML
 * attributes when built. A TextView whose text is null or empty is hidden.
 */
package com.quaroza.mydialogs

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.R
import base.stock.tools.hardware.DensityUtil

class CommonDialogTitle @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleText: TextView
    private val subTitleText: TextView

    init {
        orientation = VERTICAL
        dividerPadding = DensityUtil.dp2px(5f)
        inflate(context, R.layout.layout_common_dialog_title, this)
        // Must follow inflate, because both views exist only after the layout is attached.
        titleText = findViewById(R.id.title)
        subTitleText = findViewById(R.id.sub_title)
        // An absent attribute gives getString null, which hides that line. The typed array is
        // recycled only after both reads.
        context!!.obtainStyledAttributes(
            attrs,
            R.styleable.CommonDialogTitle,
            defStyleAttr,
            0
        ).run {
            setTitle(getString(R.styleable.CommonDialogTitle_Title))
            setSubTitle(getString(R.styleable.CommonDialogTitle_SubTitle))
            recycle()
        }
    }


    /**
     * GONE frees the space, but the old text stays in the TextView.
     */
    fun setTitle(title: CharSequence?) {
        if (!TextUtils.isEmpty(title)) {
            titleText.visibility = View.VISIBLE
            titleText.text = title
        } else
            titleText.visibility = View.GONE
    }

    fun setSubTitle(subTitle: CharSequence?) {
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleText.visibility = View.VISIBLE
            subTitleText.text = subTitle
        } else
            subTitleText.visibility = View.GONE
    }

    /**
     * Hands out the live TextView so callers can style it directly.
     */
    fun getTitleText() = titleText
}
