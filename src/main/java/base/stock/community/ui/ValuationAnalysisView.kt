package base.stock.community.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import com.quaroza.kernel.data.IBContract

/**
 * The valuation analysis panel of a stock detail page: it loads a contract's valuation and offers
 * a view to share as an image.
 */
abstract class ValuationAnalysisView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    abstract var activity: Activity?

    abstract fun getImageShareView(): View

    abstract fun loadData(lifecycle: Lifecycle, contract: IBContract)
}
