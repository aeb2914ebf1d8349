/*
 * Inflates the home footer layout and, as a LiveData observer, keeps the onClick callback of the
 * latest emitted data, replacing any earlier one.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import base.stock.trade.ui.R

class HomeBottomView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Observer<HomeBottomViewData> {
    init {
        inflate(context, R.layout.footer_main_home_fragment, this)
    }

    var onClick: (() -> Unit)? = null

    override fun onChanged(t: HomeBottomViewData) {
        onClick = t?.onClick
    }
}
