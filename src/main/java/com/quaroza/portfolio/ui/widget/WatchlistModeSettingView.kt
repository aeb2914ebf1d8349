/*
 * Shows a preview row for one watchlist display style, filled with fixed sample quote text so the
 * user can compare styles. The init block inflates the row layout, gives the view its button
 * background and side padding, and after attaching sets the height to 60dp. Each call to update
 * rewrites the sample texts and the change-cell styling, then switches column visibility, chart
 * anchoring and the logo by style type.
 */
package com.quaroza.portfolio.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import base.stock.data.config.ColorConfigs
import base.stock.tools.ColorUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.portfolio.R
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.drawable.CircleTextDrawable

class WatchlistModeSettingView(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr) {

    /**
     * These lazy lookups resolve on first use, which comes after init has inflated the layout into
     * this view, so the ids can be found.
     */
    private val txtTitle by lazy { findViewById<TextView>(R.id.txt_title) }
    private val imvMiniChartFake by lazy { findViewById<ImageView>(R.id.imv_mini_chart_fake) }
    private val txt3rdColumn by lazy { findViewById<TextView>(R.id.txt_3rd_column) }
    private val txt4thColumn by lazy { findViewById<TextView>(R.id.txt_4th_column) }
    private val txt4thColumnBottom by lazy { findViewById<TextView>(R.id.txt_4th_column_bottom) }
    private val imvLogo by lazy { findViewById<ImageView>(R.id.image_logo) }

    init {
        inflate(context, R.layout.item_watchlist_mode_setting, this)
        setBackgroundResource(R.drawable.bg_watchlist_setting_button)
        val padding = DensityUtil.dp2px(context, 10f)
        setPadding(padding, 0, padding, 0)
        // Posting defers the change until the view has a parent and layoutParams is set; the cast
        // requires the parent to be a FrameLayout, and any other parent throws ClassCastException.
        post {
            val origin = layoutParams as FrameLayout.LayoutParams
            origin.height = DensityUtil.dp2px(context, 60f)
            this.layoutParams = origin
        }
    }

    /**
     * A null type returns with nothing changed. A type other than 0, 1 or 2 still resets the
     * sample texts and change cell but leaves visibility as it was.
     */
    fun update(type: Int?, showColorBlock: Boolean) {
        type ?: return

        txt3rdColumn.text = "18.90"
        txt4thColumn.text = "+1.11%"
        txt4thColumnBottom.text = "+6.25 +1.11%"
        // Styling the change cell before the switch gives every type the same block or plain look
        // for the fourth column.
        updateChangeBlock(showColorBlock)

        when (type) {
            0 -> {
                txtTitle.text = ResourceUtil.getString(R.string.mobile_comm_common_classical)
                ViewUtil.hideViews(imvMiniChartFake, txt4thColumnBottom, imvLogo)
            }
            1 -> {
                txtTitle.text = ResourceUtil.getString(R.string.mobile_comm_common_mini_chart_a)
                (imvMiniChartFake.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.endToEnd = R.id.guide_51
                    imvMiniChartFake.layoutParams = it
                }
                updateFakeMiniChart()
                imvMiniChartFake.visible()
                txt4thColumnBottom.gone()
                imvLogo.gone()
            }
            2 -> {
                txtTitle.text = ResourceUtil.getString(R.string.mobile_comm_common_mini_chart_b)
                (imvMiniChartFake.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.endToEnd = R.id.guide_74
                    imvMiniChartFake.layoutParams = it
                }
                updateFakeMiniChart()
                // Type 2 hides the third column, moves the sample price into the fourth column and
                // shows the change line below it, coloured by ColorConfigs.getColor(1.0).
                txt3rdColumn.gone()
                txt4thColumn.text = "18.90"
                txt4thColumnBottom.setTextColor(ColorConfigs.getColor(1.0))
                ViewUtil.showViews(imvMiniChartFake, txt4thColumnBottom)
                // The logo shows only when BaseUIPrefs.isShowStockLogo() is true, and the
                // placeholder drawable is built only in that case.
                imvLogo.visibleOrGone(BaseUIPrefs.isShowStockLogo())
                if (imvLogo.isVisible) {
                    val drawable = CircleTextDrawable(ColorUtil.parseColor("#FFE100"), "Logo").also {
                        it.setTextSize(DensityUtil.dp2px(context, 10f).toFloat())
                        it.setTextColor(Color.parseColor("#73451E"))
                    }
                    imvLogo.setImageDrawable(drawable)
                }
            }
        }
    }

    private fun updateFakeMiniChart() {
        // The green image is used when KernelPrefs.isRedDown() is true; otherwise the red one is
        // used.
        imvMiniChartFake.setImageResource(if (KernelPrefs.isRedDown()) R.drawable.ic_mini_chart_green2 else R.drawable.ic_mini_chart_red2)
    }

    private fun updateChangeBlock(showBlock: Boolean) {
        // With the block, the background comes from ColorConfigs.getDrawableRes(1.0) and the text
        // is white. Without it, resource 0 clears the background and the text takes
        // ColorConfigs.getColor(1.0).
        if (showBlock) {
            txt4thColumn.setBackgroundResource(ColorConfigs.getDrawableRes(1.0))
            txt4thColumn.setTextColor(Color.WHITE)
        } else {
            txt4thColumn.setBackgroundResource(0)
            txt4thColumn.setTextColor(ColorConfigs.getColor(1.0))
        }
    }

}
