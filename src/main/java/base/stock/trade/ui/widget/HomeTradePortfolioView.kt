/*
 * Holder frame that, on its first TradePortfolioData emission, adds a TradePortfolioView with its
 * title shown. The child is built from context and the stored attrs, not from the emitted data.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import base.stock.trade.data.TradePortfolioData
import base.stock.trade.ui.R

class HomeTradePortfolioView @JvmOverloads constructor(
    context: Context, val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Observer<TradePortfolioData> {
    init {
        View.inflate(context, R.layout.layout_home_holder, this)
    }

    override fun onChanged(t: TradePortfolioData) {
        // Adding only while the frame has no children keeps repeated emissions from creating
        // duplicate portfolio views.
        if (childCount == 0) {
            addView(TradePortfolioView(context, attrs).apply {
                setShowTitle(true)
            })
        }
    }
}
