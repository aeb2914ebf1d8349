/*
 * Holder frame that, on its first StockOpportunity emission, creates an OpportunityView with its
 * title shown. The child is built only from context and the stored attrs.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Observer

import base.stock.trade.data.StockOpportunity
import base.stock.trade.ui.R

class HomeOpportunityView constructor(
        context: Context, val attrs: AttributeSet?
) : FrameLayout(context, attrs), Observer<StockOpportunity>, DefaultLifecycleObserver {
    init {
        View.inflate(context, R.layout.layout_home_holder, this)
    }

    override fun onChanged(t: StockOpportunity) {
        // A child is added only while the frame is empty, so later emissions do not stack extra
        // OpportunityViews.
        if (childCount == 0) {
            addView(OpportunityView(context, attrs).apply {
                setShowTitle(true)
            })
        }
    }
}
