package base.stock.community.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.quaroza.kernel.data.IBContract

/**
 * A one-line quote of a contract (name, price, change) shown above an order panel.
 */
abstract class AbRelativeStockDetailQuoteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /** Hides the way into the option chain, for panels that are already in it. */
    abstract fun hideOptionChainEnter()

    abstract fun setStockQuoteInfo(contract: IBContract)
}
