/*
 * Shows a label and value as a horizontal row whose widths are split by layout weights. The
 * constructor inflates the row layout, reads the label text, colors, weights and gap from XML
 * attributes, and applies the gap as the value's start margin. Setting content shows either the
 * value or a placeholder, then reapplies the stored weights to both text views. setWeight changes
 * those weights directly.
 */
package com.quaroza.stock.ui.quote

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.ui.R

class CompanyProfileItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * The defaults of 1 are replaced in init by the XML value or by 3, and rightWeight by the XML
     * value or by 7.
     */
    private var leftWeight = 1f
        private set
    private var rightWeight = 1f
        private set
    /**
     * Read only in init, where it becomes the value's start margin; it defaults to 3dp.
     */
    private var gap = -1f
    /**
     * Color used for real content; the placeholder always uses the theme's primary text color
     * instead.
     */
    private var rightTextColor = 0
    private val txtLeft: TextView by lazyFind(this, R.id.txt_left)
    private val txtRight: TextView by lazyFind(this, R.id.txt_right)
    /**
     * A width of 0 lets the weights alone split the row; for example, 3 and 7 give the label 30%
     * and the value 70% of the width.
     */
    fun setWeight(leftWeight: Float, rightWeight: Float) {
        this.leftWeight = leftWeight
        var layoutParams = txtLeft.layoutParams as LayoutParams
        layoutParams.width = 0
        layoutParams.weight = leftWeight
        txtLeft.layoutParams = layoutParams
        this.rightWeight = rightWeight
        layoutParams = txtRight.layoutParams as LayoutParams
        layoutParams.width = 0
        layoutParams.weight = rightWeight
        txtRight.layoutParams = layoutParams
        invalidate()
    }

    var content: CharSequence? = ""
        set(content) {
            field = content
            // null, empty text and the literal string "null" all show "--".
            if (content == null || TextUtils.isEmpty(content) || content == "null") {
                txtRight.text = "--"
                txtRight.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            } else {
                txtRight.text = content
                txtRight.setTextColor(rightTextColor)
            }
            // Weights are reapplied on every set, so values from init or setWeight stay in force.
            var layoutParams = txtLeft.layoutParams as LayoutParams
            layoutParams.width = 0
            layoutParams.weight = leftWeight
            txtLeft.layoutParams = layoutParams
            layoutParams = txtRight.layoutParams as LayoutParams
            layoutParams.width = 0
            layoutParams.weight = rightWeight
            txtRight.layoutParams = layoutParams
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_company_profile, this, true)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CompanyProfileItemView)
        var leftText = ta.getString(R.styleable.CompanyProfileItemView_left_text)
        // Drops one trailing colon, so "Sector:" shows as "Sector".
        if (leftText != null && leftText.endsWith(":"))
            leftText = leftText.substring(0, leftText.length - 1)
        txtLeft.text = leftText
        txtLeft.setTextColor(ta.getColor(R.styleable.CompanyProfileItemView_left_text_color, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)))
        rightTextColor = ta.getColor(R.styleable.CompanyProfileItemView_right_text_color, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
        txtRight.setTextColor(rightTextColor)
        // These weights are stored but not applied to layout params here; they take effect on the
        // first content set or setWeight call.
        leftWeight = ta.getFloat(R.styleable.CompanyProfileItemView_left_weight, 3f)
        rightWeight = ta.getFloat(R.styleable.CompanyProfileItemView_right_weight, 7f)
        // getDimension returns pixels, so the 3dp fallback is converted to pixels as well; the
        // margin then truncates it to an Int.
        gap = ta.getDimension(R.styleable.CompanyProfileItemView_gap, DensityUtil.dp2px(3f).toFloat())
        val params = txtRight.layoutParams as LayoutParams
        params.marginStart = gap.toInt()
        txtRight.layoutParams = params
        ta.recycle()
        // Assigns the text directly, bypassing the content setter, so no placeholder or weight
        // update happens yet.
        txtRight.text = content
        orientation = HORIZONTAL
    }
}
