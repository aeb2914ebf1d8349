/*
 * Renders a bond's best bid and ask as price, yield-to-maturity and a coloured position badge.
 * updateDetail is called with each new StockDetail and overwrites all six text views. In the pro
 * version, however, it hides the whole view and returns before touching any field. Yield text
 * colour comes from the sign-aware colour config applied to the yield value itself.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stockdetail.R

class BondOrderBookView @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr:Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val bidPrice: TextView
    private val askPrice: TextView
    private val bidYtm: TextView
    private val askYtm: TextView
    private val bidPosition: TextView
    private val askPosition: TextView

    /**
     * The views are looked up once after inflation, so the layout must contain all six ids.
     */
    init {
        inflate(context, R.layout.layout_stock_bond_order_book, this)
        bidPrice = findViewById(R.id.tv_bond_order_book_bid_price)
        askPrice = findViewById(R.id.tv_bond_order_book_ask_price)
        bidYtm = findViewById(R.id.tv_bond_order_book_bid_ytm)
        askYtm = findViewById(R.id.tv_bond_order_book_ask_ytm)
        bidPosition = findViewById(R.id.tv_bond_order_book_bid_position)
        askPosition = findViewById(R.id.tv_bond_order_book_ask_position)
    }

    fun updateDetail(data: StockDetail) {
        // Once hidden here, nothing in this class makes the view visible again.
        if (BaseUIPrefs.isProVersion()){
            this.gone()
            return
        }
        bidPrice.text = data.bidPriceString
        askPrice.text = data.askPriceString
        bidYtm.text = data.getYtmString(data.bidYield)
        askYtm.text = data.getYtmString(data.askYield)

        bidYtm.setTextColor(ColorConfigs.getColor(data.bidYield))
        askYtm.setTextColor(ColorConfigs.getColor(data.askYield))

        updatePosition(bidPosition, false)
        updatePosition(askPosition, true)
    }

    /**
     * Builds a new rounded 3dp badge on each update. The ask side uses the down colour and the bid
     * side the rise colour, with a 0.5dp transparent stroke.
     */
    private fun updatePosition(tv: TextView, isAsk: Boolean){
        val drawable = GradientDrawable().apply {
            setColor(if (isAsk) ColorConfigs.getDownColor() else ColorConfigs.getRiseColor())
            cornerRadius = DensityUtil.dp2px(3f).toFloat()
            setStroke(DensityUtil.dp2px(0.5f), ResourceUtil.getColor(R.color.transparent))
        }
        tv.background = drawable
    }
}
