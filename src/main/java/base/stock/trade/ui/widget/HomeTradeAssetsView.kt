/*
 * Holder frame that, on its first TradeAssetsData emission, adds a TradeAssetsView built from
 * context and the stored attrs. Later emissions leave the existing child alone.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import base.stock.trade.data.TradeAssetsData
import base.stock.trade.ui.R

class HomeTradeAssetsView @JvmOverloads constructor(
    context: Context, val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Observer<TradeAssetsData> {
    init {
        View.inflate(context, R.layout.layout_home_holder, this)
    }

    override fun onChanged(t: TradeAssetsData) {
        // The empty-frame check makes creation happen once, however many times the data is
        // emitted.
        if (childCount == 0) {
            addView(TradeAssetsView(context, attrs))
        }
    }
}
