/*
 * Builds a header row with a title, an optional trailing help icon and a show-more image, all set
 * up from XML attributes. init inflates the layout and applies the text size, text, icon, icon
 * padding and show-more visibility from those attributes. Clicks on the show-more image go to a
 * listener that can be set later. setHelpUrl makes the title open a link, unless the
 * ExplanationEntryHide feature flag is true; in that case it removes both the icon and the title's
 * click action.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.setTextMedium
import com.quaroza.common.ui.R
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations

class CommonCustomViewHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val titleView by lazyFind<TextView>(R.id.custom_view_title)
    private val showMoreView by lazyFind<ImageView>(R.id.show_more)
    /**
     * The default title size is 18 dp, already converted to pixels.
     */
    private var titleTextSize = DensityUtil.dp2px(18f).toFloat()
    private var clickShowMoreListener: OnClickListener? = null

    init {
        inflate(context, R.layout.widget_common_custom_view_header, this)
        val arr = context.obtainStyledAttributes(attrs, R.styleable.CommonCustomViewHeader, defStyleAttr, 0)
        // getDimension returns pixels, and the 18 dp fallback is already converted to pixels. Both are applied
        // as raw px on the next line.
        titleTextSize = arr.getDimension(R.styleable.CommonCustomViewHeader_titleTextSize, titleTextSize)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        titleView.text = arr.getString(R.styleable.CommonCustomViewHeader_titleText)
        val drawable = arr.getDrawable(R.styleable.CommonCustomViewHeader_helpIcon)
        val showHelp = arr.getBoolean(R.styleable.CommonCustomViewHeader_showHelpIcon, true)

        // The icon is shown only when a drawable is given and showHelpIcon is not false;
        // showHelpIcon defaults to true.
        if ( drawable != null && showHelp) {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
        } else {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
        // The padding is read in pixels, and the fallback value of 5 is raw pixels rather than dp.
        titleView.compoundDrawablePadding = arr.getDimension(R.styleable.CommonCustomViewHeader_helpIconLeftMargin, 5f).toInt()

        titleView.setTextMedium(true)

        showMoreView.visibleOrGone(arr.getBoolean(R.styleable.CommonCustomViewHeader_showMore, true))
        arr.recycle()

        // The listener is looked up at click time, so setShowMoreOnClickListener can be called
        // after inflation.
        showMoreView.setOnClickListener { clickShowMoreListener?.onClick(it) }
    }

    fun setHelpIcon(drawable: Drawable) {
        // This call does not apply the drawable's intrinsic bounds, so the drawable must already
        // have its bounds set.
        titleView.setCompoundDrawables(null, null, drawable, null)
    }

    fun setHelpUrl(urlString: String) {
        titleView.setOnClickListener {
            Navigations.startNativeOrWebView(context, urlString)
        }
        // The flag is checked after the click listener is set, so when it is true both the icon
        // and the click action are removed.
        if (FeaturesConfigModel.isTrue("ExplanationEntryHide")) {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            titleView.setOnClickListener(null)
        }
    }

    fun setTitleTextSize(size: Float) {
        // The textSize setter takes the value in sp, while init sets the size in px.
        titleView.textSize = size
    }

    fun setShowMoreOnClickListener(listener: OnClickListener) {
        this.clickShowMoreListener = listener
    }

}
