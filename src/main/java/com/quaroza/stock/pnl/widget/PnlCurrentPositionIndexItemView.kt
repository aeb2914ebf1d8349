/*
 * A rounded tile that shows a title above a coloured value, with a fixed height and a width set to
 * a fraction of the screen width. The init block inflates the layout into this frame, sets the
 * themed background, then reads the styled attributes into the title, content and contentColor
 * properties, which write straight through to the two child text views. onMeasure ignores the
 * parent's size and forces the stored width and height. Callers switch between the two widths with
 * setLargeWidth and setSmallWidth, and each switch triggers a new layout pass.
 */
package com.quaroza.stock.pnl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import com.quaroza.stock.pnl.R
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

class PnlCurrentPositionIndexItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0): FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * These lookups only find the children once the inflate in init has run, so the attribute
     * reads in init must stay after it.
     */
    private val titleTv: AppCompatTextView by lazy { findViewById(R.id.title) }
    private val contentTv: AppCompatTextView by lazy { findViewById(R.id.content) }
    private val heightPx = DensityUtil.dp2px(58f)
    /**
     * Stays 0 only until init calls setSmallWidth.
     */
    private var widthPx: Int = 0

    var title: CharSequence
        get() = titleTv.text
        set(value) { titleTv.text = value.toString() }

    var content: CharSequence
        get() = contentTv.text
        set(value) { contentTv.text = value }

    var contentColor: Int
        get() = contentTv.currentTextColor
        set(value) { contentTv.setTextColor(value) }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pnl_current_position_index_item_view, this, true)

        background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA5), DensityUtil.dp2px(4f))

        val ta = context.obtainStyledAttributes(attrs, R.styleable.PnlCurrentPositionIndexItemView, defStyleAttr, defStyleRes)
        title = ta.getString(R.styleable.PnlCurrentPositionIndexItemView_saiTitle)?:""
        content = ta.getString(R.styleable.PnlCurrentPositionIndexItemView_saiContent)?: ""
        // When the attribute is absent, the theme's primary text colour is used.
        contentColor = ta.getColor(R.styleable.PnlCurrentPositionIndexItemView_saiContentColor, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
        ta.recycle()
        setSmallWidth()
    }

    /**
     * Both specs are EXACTLY, so the tile is always widthPx by 58dp whatever the parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wSpec = View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY)
        val hSpec = View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY)
        super.onMeasure(wSpec, hSpec)
    }

    fun setLargeWidth() {
        // For example, a 1080px-wide screen at density 3 gives 40dp = 120px, and (1080 - 120) / 2
        // = 480px per tile, so two tiles fit a row.
        widthPx = (AndroidUtil.getScreenWidth() - DensityUtil.dp2px(40f)) / 2
        requestLayout()
    }

    fun setSmallWidth() {
        // On the same screen, 47dp = 141px, and (1080 - 141) / 3 = 313px after integer division,
        // so three tiles fit a row.
        widthPx = (AndroidUtil.getScreenWidth() - DensityUtil.dp2px(47f)) / 3
        requestLayout()
    }
}
