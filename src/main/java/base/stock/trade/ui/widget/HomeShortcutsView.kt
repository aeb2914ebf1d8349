/*
 * Holder frame that adds a ShortcutsView when HomeShortcutsData is emitted. It runs the observer
 * interface's default onChanged first, then builds the child from context and the stored attrs.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import base.stock.trade.data.HomeShortcutsData
import base.stock.trade.ui.R

import com.quaroza.kernel.data.user.DefaultObserver

class HomeShortcutsView @JvmOverloads constructor(
    context: Context, val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DefaultObserver<HomeShortcutsData> {
    init {
        View.inflate(context, R.layout.layout_home_holder, this)
    }

    override fun onChanged(t: HomeShortcutsData) {
        super.onChanged(t)
        // The empty-frame check keeps repeated emissions from adding more than one ShortcutsView.
        if (childCount == 0) {
            addView(ShortcutsView(context, attrs))
        }
    }
}
