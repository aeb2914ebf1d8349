/*
 * Builds a horizontal row from an inflated layout that holds a progress view, a tag label and a
 * main text label, and routes TextView-style attributes and setters to those children. Text
 * content and color go only to the main label, text size goes to both labels, and the drawable and
 * its padding go only to the tag. The constructor reads the XML attributes once and applies them
 * through the same public setters. setProgressVisibility swaps the progress view and the tag in
 * the same slot.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import com.quaroza.common.ui.R

class TagTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val vProgress by lazyFind<View>(R.id.progress)
    private val vTag by lazyFind<TextView>(R.id.tag)
    private val vText by lazyFind<TextView>(R.id.text)

    init {
        orientation = LinearLayout.HORIZONTAL
        // The children are inflated here, so this must run before any vTag, vText or vProgress
        // access below.
        LayoutInflater.from(context).inflate(R.layout.view_tag_text, this)
        val density = context.resources.displayMetrics.density
        val a = context.obtainStyledAttributes(attrs, R.styleable.TagTextView,
                defStyleAttr, 0)
        val text = a.getText(R.styleable.TagTextView_android_text)
        if (text != null) {
            vText.text = text
        }
        val color = a.getColorStateList(R.styleable.TagTextView_android_textColor)
        if (color != null) {
            setTextColor(color)
        }
        // getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX to avoid
        // scaling it twice; the default is 14dp, e.g. 42px at density 3.
        val textSize = a.getDimension(R.styleable.TagTextView_android_textSize, 14 * density)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        val  drawable = a.getDrawable(R.styleable.TagTextView_android_drawableStart)
        drawable?.let{
            setCompoundDrawablesWithIntrinsicBounds(it)
        }
        // The default is 2dp in pixels, truncated to an Int when applied.
        val padding = a.getDimension(R.styleable.TagTextView_android_drawablePadding, 2*density)
        setCompoundDrawablePadding(padding.toInt())
        // A missing attribute yields -1, and only a positive count caps the lines and adds an end
        // ellipsis; zero or negative leaves the label's defaults.
        val maxLines = a.getInt(R.styleable.TagTextView_android_maxLines, -1)
        if (maxLines > 0) {
            vText.maxLines = maxLines
            vText.ellipsize = TextUtils.TruncateAt.END
        }
        // The TypedArray must not be read after recycle, so all attributes are read first.
        a.recycle()
    }

    fun setText(resid: Int) {
        vText.setText(resid)
    }

    fun setText(text: CharSequence) {
        vText.text = text
    }

    fun setTextColor(color: Int) {
        vText.setTextColor(color)
    }

    fun setTextColor(colors: ColorStateList) {
        vText.setTextColor(colors)
    }

    /**
     * The plain float overload is in sp, and both labels get the same size so tag and text stay
     * matched.
     */
    fun setTextSize(size: Float) {
        vTag.textSize = size
        vText.textSize = size
    }

    fun setTextSize(unit: Int, size: Float) {
        vTag.setTextSize(unit, size)
        vText.setTextSize(unit, size)
    }

    fun setCompoundDrawablePadding(pad: Int) {
        vTag.compoundDrawablePadding = pad
    }

    /**
     * Only the start slot is set; the top, end and bottom drawables are cleared.
     */
    fun setCompoundDrawablesWithIntrinsicBounds(left: Drawable?) {
        vTag.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null)
    }

    fun setCompoundDrawablesWithIntrinsicBounds(left: Int) {
        vTag.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0)
    }

    /**
     * True shows progress and sets the tag to gone, false does the reverse; the main text is never
     * touched.
     */
    fun setProgressVisibility(visible: Boolean) {
        visibleOrGone(vProgress, visible)
        visibleOrGone(vTag, !visible)
    }
}
