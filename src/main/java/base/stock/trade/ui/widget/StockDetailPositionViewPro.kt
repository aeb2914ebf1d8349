/*
 * Pro variant of the stock-detail position view. It only inflates its own layout before running
 * the base init(), and keeps all other behavior inherited.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import base.stock.trade.ui.R

class StockDetailPositionViewPro @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockDetailPositionView(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_stock_detail_position_pro, this)
        init()
    }
}
