/*
 * A fixed-size rounded card that shows a title and a content line, inflated from a layout and
 * filled from XML attributes. The init block inflates the layout first, so the lazy text view
 * lookups can find their children, then applies the attributes, then defaults to the small width.
 * onMeasure ignores the parent's constraints and forces the current widthPx and a 58dp height
 * exactly. setSmallWidth and setLargeWidth change widthPx and request a new layout.
 */
package com.quaroza.option.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stockdetail.R

class OptionComboStrategyDetailItems  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var widthPx = 0
    /**
     * Fixed height used as an EXACTLY spec in onMeasure.
     */
    private val heightPx = DensityUtil.dp2px(58F)

    var title: CharSequence
        get() = titleTv.text
        set(title) {
            // Converting to String drops any styling spans, unlike the content setter, which keeps
            // the CharSequence.
            titleTv.text = title.toString()
        }

    /**
     * Resolved on first access, which works only after the layout has been inflated in init.
     */
    private val titleTv: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.title)
    }

    var content: CharSequence
        get() = contentTv.text
        set(content) {
            contentTv.text = content
        }

    private val contentTv: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.content)
    }

    var contentColor: Int
        get() = contentTv.currentTextColor
        set(color) {
            contentTv.setTextColor(color)
        }

    init {
        // Must run before the title and content assignments below, because those go through the
        // lazy findViewById lookups.
        LayoutInflater.from(context).inflate(R.layout.layout_option_combo_strategy_detail_item, this, true)
        background = RoundedRectColorDrawable(
            ResourceUtil.getColorFromTheme(context, R.attr.colorA5),
            DensityUtil.dp2px(4f)
        )
        val array = context.obtainStyledAttributes(attrs, R.styleable.StrategyDetailItems, defStyleAttr, defStyleRes)
        title = array.getString(R.styleable.StrategyDetailItems_saiTitle) ?: ""
        content = array.getString(R.styleable.StrategyDetailItems_saiContent) ?: ""
        // Falls back to the theme's primary text color when the attribute is unset.
        contentColor = array.getColor(
            R.styleable.StrategyDetailItems_saiContentColor,
            ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
        )
        array.recycle()
        setSmallWidth()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Parent specs are discarded, so the view keeps this size even in a narrower container.
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    public fun setLargeWidth(){
        // Example: for a 1080px screen at density 3, 40dp is 120px, giving (1080-120)/2 = 480px.
        widthPx = (AndroidUtil.getScreenWidth() - DensityUtil.dp2px(40F)) / 2
        requestLayout()
    }
    public fun setSmallWidth(){
        // Example: for a 1080px screen at density 3, 47dp is 141px, giving 939/3 = 313px after
        // integer division.
        widthPx = (AndroidUtil.getScreenWidth() - DensityUtil.dp2px(47F)) / 3
        requestLayout()
    }
}
