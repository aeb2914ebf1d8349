/*
 * Shows one contract's quote in a draggable floating window: the symbol, plus either the latest
 * price or a status label on a colored oval. The constructor looks up the views, styles the window
 * frame with a FloatDrawable and shows "--" until bindData delivers a StockMarket. The gesture
 * callbacks keep the frame's anchored state in step with dragging and docking. A tap opens the
 * stock detail page for the same contract and the stockInfoTab in use at that moment.
 */
package com.quaroza.stockdetail.ui.widget.floatwindow

import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.drawable.FloatDrawable
import com.quaroza.stockdetail.R

class QuoteViewHolder(floatView: FloatWindowView, val contract: IBContract, var stockInfoTab: String?)
    : FloatViewHolder(floatView) {
    val vFloatRoot = floatView.findViewById<ViewGroup>(R.id.float_root)
    val vFloatContent = floatView.findViewById<ViewGroup>(R.id.float_content)
    val vSymbol = floatView.findViewById<TextView>(R.id.symbol)
    val vRatio = floatView.findViewById<TextView>(R.id.ratio)
    val floatDrawable: FloatDrawable = FloatDrawable()

    /**
     * The frame drawable is colored for the current theme before it becomes the root background.
     * The symbol comes from the contract, so the window has a label before any quote arrives.
     */
    init {
        floatDrawable.setStrokeWidth(DensityUtil.dp2px(1f).toFloat())
        adapterToTheme()
        vFloatRoot.background = floatDrawable
        vSymbol.text = contract.firstLineInfo
        vRatio.text = "--"
    }

    /**
     * A null quote returns at once and leaves the last shown values. The status checks run in
     * order, so a stock flagged both suspended and delisted shows the suspension label. Only the
     * last branch shows a price, colored by the quote's change color.
     */
    fun bindData(stockBrief: StockMarket?) {
        if (stockBrief == null) return
        val ratio: String?
        val ratioColor: Int
        when {
            stockBrief.isSuspension -> {
                ratio = ResourceUtil.getString(R.string.common_suspension)
                ratioColor = ColorConfigs.getDefaultColor()
            }
            stockBrief.isDelisted -> {
                ratio = ResourceUtil.getString(R.string.common_delisting)
                ratioColor = ColorConfigs.getDefaultColor()
            }
            stockBrief.isChangeCode -> {
                ratio = ResourceUtil.getString(R.string.common_change_4)
                ratioColor = ColorConfigs.getDefaultColor()
            }
            stockBrief.isIPO -> {
                ratio = ResourceUtil.getString(R.string.common_ipo)
                ratioColor = ColorConfigs.getDefaultColor()
            }
            else -> {
                ratio = stockBrief.latestPriceString
                ratioColor = stockBrief.changeColor
            }
        }
        // A new filled oval is built on each bind with the chosen color, so the content background
        // always matches the current text.
        val drawable = ShapeDrawable(OvalShape())
        drawable.paint.style = Paint.Style.FILL
        drawable.paint.color = ratioColor
        vFloatContent.background = drawable

        // The symbol is replaced only by a non-empty value, so an empty quote field keeps the
        // contract's label from the constructor.
        if (stockBrief.firstLineInfo != null && stockBrief.firstLineInfo.isNotEmpty()) {
            vSymbol.text = stockBrief.firstLineInfo
        }
        vRatio.text = ratio ?: ""
    }

    /**
     * Theme index 2 selects the white_f7 pair of colors. Every other index selects the black_2c
     * pair.
     */
    override fun adapterToTheme() {
        if (ThemeManager.getCurrentThemeIndex() == 2) {
            floatDrawable.setColor(ResourceUtil.getColor(R.color.white_f7), ResourceUtil.getColor(R.color.white_cf_twenty_per_trans))
        } else {
            floatDrawable.setColor(ResourceUtil.getColor(R.color.black_2c), ResourceUtil.getColor(R.color.black_3738))
        }
    }

    override fun onTap(floatWindowView: FloatWindowView) {
        // stockInfoTab is a var and is read here at tap time, so changing it after construction
        // changes which tab opens.
        IQuoteNavigations.startStockDetail(context, contract, true, false, stockInfoTab, null, false, null)
        TrackUtils.onAppBehavior("全局", "点击浮窗进入详情页")
    }

    override fun onDragStart(floatWindowView: FloatWindowView) {
        super.onDragStart(floatWindowView)
        // The base handling runs first. Then the frame gets state 2 while dragging, until
        // onAnchored sets it again.
        floatDrawable.setAnchored(2)
    }

    override fun onAnchored(floatWindowView: FloatWindowView) {
        // Uses 1 when the window docks on the left and 0 otherwise.
        floatDrawable.setAnchored(if (floatView.isAnchorToLeft) 1 else 0)
    }

    override fun onDeleted(byGesture: Boolean) {
        super.onDeleted(byGesture)
        // Only deletions made by gesture are tracked. Other deletions just run the base handling.
        if (byGesture) {
            TrackUtils.onAppBehavior("标的详情页", "右下角关闭浮窗手势")
        }
    }
}
