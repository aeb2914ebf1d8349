/*
 * A fixed-height top bar for a multi-leg quote that shows a name, an optional region icon and a
 * price in a caller-chosen color. update rewrites all three each time it is called.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.trade.ui.R

class POMultiLegQuoteViewFixedTopBarLite: FrameLayout {

    private val name by lazyFind<TextView>(R.id.name)
    private val region by lazyFind<ImageView>(R.id.region)
    private val price by lazyFind<TextView>(R.id.price)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_po_multi_leg_quote_fixed_top_bar, this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to exactly HEIGHT_DP converted to pixels, whatever the parent asks
        // for, while the width is measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(HEIGHT_DP), MeasureSpec.EXACTLY))
    }

    fun update(name: String, @DrawableRes regionResId: Int?, price: String, @ColorInt priceTextColor: Int) {
        this.name.text = name
        // A null resource hides the icon entirely. A non-null one makes it visible and sets its
        // image.
        if (regionResId != null) {
            region.visible()
            region.setImageResource(regionResId)
        } else {
            region.gone()
        }
        this.price.text = price
        this.price.setTextColor(priceTextColor)
    }

    companion object {

        const val HEIGHT_DP = 36f
    }
}
