/*
 * Lite variant of the stock-detail position view. It inflates its own layout, then outlines the
 * position flag with a theme color. It also overrides the close-icon attribute and the action
 * background that the base view asks for.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.data.Holding
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

class StockDetailPositionViewLite @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockDetailPositionView(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_stock_detail_position_lite, this)
        init()

        // The layout must already be inflated, otherwise findViewById finds no position_flag
        // child. The outline uses a transparent fill, 2dp and 0.5dp sizes, and the theme's
        // colorB30.
        findViewById<View>(R.id.position_flag).background = RoundedRectColorDrawable(
                Color.TRANSPARENT,
                DensityUtil.dp2px(2f),
                ResourceUtil.getColorFromTheme(context, R.attr.colorB30),
                DensityUtil.dp2px(0.5f)
        )
    }

    /**
     * Holdings flagged isHKOddLots get a separate close-icon attribute, and every other holding
     * gets the standard Lite one.
     */
    override fun getCloseIcAttrId(holding: Holding): Int {
        if (holding.isHKOddLots) {
            return R.attr.icPosOrderCloseOddLotsLite
        }
        return R.attr.icPosOrderCloseLite
    }

    /**
     * A new drawable is built on each call, so no two callers share one instance.
     */
    override fun getActionBackground(): Drawable = RoundedRectColorDrawable(
            Color.TRANSPARENT,
            DensityUtil.dp2px(4f),
            ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary),
            DensityUtil.dp2px(0.5f)
    )
}
