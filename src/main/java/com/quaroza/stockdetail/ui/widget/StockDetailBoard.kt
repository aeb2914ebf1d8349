/*
 * Provides a titled section container whose title bar can gain extra parts on demand: a share
 * icon, a help icon on the title, a right-hand arrow with optional "view details" text, a subtitle
 * and an empty-state placeholder. The title and subtitle can also come from XML attributes read in
 * init. The arrow and subtitle views are created on the first call and added to the title
 * RelativeLayout, and later calls only change text or listeners. showEmptyView switches between
 * the inflated placeholder and all other children below the title.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.compoundDrawable
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.stockdetail.R

class StockDetailBoard @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * These views are resolved on first access, which works because init inflates the layout
     * before setTitle reads titleView.
     */
    private val layoutTitle: ViewGroup by lazyFind(R.id.layout_stock_detail_board_title)
    private val titleView: TextView by lazyFind(R.id.stock_detail_board_title)
    private val imageShare: ImageView by lazyFind(R.id.image_share)
    /**
     * The next three fields stay null until the matching setter or showEmptyView first creates
     * them.
     */
    private var iconNext: View? = null
    private var subTitleView: TextView? = null
    private var emptyView: View? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.layout_stock_detail_board, this)

        // The attributes are read against the passed style, and the TypedArray is recycled once
        // both strings have been taken.
        context.theme.obtainStyledAttributes(attributeSet, R.styleable.StockDetailBoard, defStyleAttr, 0).apply {
            // A missing or empty title keeps whatever text the inflated layout already has.
            val title = getString(R.styleable.StockDetailBoard_tt_sdk_title) ?: ""
            if (!title.isNullOrEmpty()) {
                setTitle(title)
            }

            val subTitle = getString(R.styleable.StockDetailBoard_tt_sdk_subTitle)
            if (!subTitle.isNullOrEmpty()) {
                setSubTitle(subTitle)
            }
            recycle()
        }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun getTitle(): CharSequence {
        return titleView.text ?: ""
    }

    fun setOnClickShareListener(listener: View.OnClickListener?) {
        // The feature flag is checked again on every call, so visibility follows the current
        // config each time a listener is set.
        imageShare.visibleOrGone(FeaturesConfigModel.isFalse("ShareLogoEntryHide"))
        imageShare.setOnClickListener(listener)
    }

    fun setOnClickQuestionListener(listener: View.OnClickListener?) {
        ViewUtil.setTextViewDrawable(titleView, ResourceUtil.getDrawableResId(context, R.attr.explanationIcon), 2)
        titleView.setOnClickListener(listener)
    }

    /**
     * needRightText only matters on the first call, because later calls reuse the existing view
     * and just replace the listener.
     */
    fun setOnClickRightListener(needRightText: Boolean, listener: View.OnClickListener?) {
        if (iconNext == null) {
            iconNext = AppCompatTextView(context).apply {
                if (needRightText) {
                    setText(R.string.common_view_details)
                    setTextColor(ResourceUtil.getColorStateListFromAttr(context,
                            android.R.attr.textColorTertiary))
                    ViewUtil.setTextSize(this, R.dimen.text_size_micro)
                }
                layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    marginEnd = DensityUtil.dp2px(3f)
                }

                compoundDrawable(null, null, ResourceUtil.getDrawableFromAttr(this, R.attr.arrowRightIcon3), null)
            }

            layoutTitle.addView(iconNext)
        }

        // The whole title row becomes clickable, not only the arrow.
        layoutTitle.setOnClickListener(listener)
    }

    fun setSubTitle(subTitle: String) {
        if (subTitleView == null) {
            subTitleView = AppCompatTextView(context).apply {
                // Full row height combined with CENTER_VERTICAL gravity keeps the subtitle text
                // vertically centered in the title bar.
                layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary))
                textSize = 12f
            }

            layoutTitle.addView(subTitleView)
        }

        // This is non-null here because the block above creates the view whenever it is missing.
        subTitleView!!.text = subTitle
    }

    /**
     * While the placeholder has never been inflated, a request to hide it returns early, so the
     * ViewStub is inflated only when it is first shown.
     */
    fun showEmptyView(isShow: Boolean) {
        if (emptyView == null) {
            if (isShow.not()) {
                return
            }
            emptyView = (findViewById<ViewStub>(R.id.stock_detail_board_title_empty_view)).inflate()
        }
        // Every direct child except the title follows the reverse of the placeholder. For example,
        // isShow=true makes the placeholder VISIBLE and the content GONE, and isShow=false does
        // the opposite.
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view == layoutTitle) {
                continue
            }
            if (view == emptyView) {
                view.visibleOrGone(isShow)
            } else view.visibleOrGone(isShow.not())
        }
    }
}
