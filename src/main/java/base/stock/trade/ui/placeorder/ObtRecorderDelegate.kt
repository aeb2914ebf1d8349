package base.stock.trade.ui.placeorder

import android.view.View

/**
 * Remembers the view through which the user last started entering an order field, so later
 * events can tell where the input began.
 */
object ObtRecorderDelegate {
    var lastEntryPointId: Int = View.NO_ID
        private set

    fun trackViewEntryPoint(view: View?) {
        lastEntryPointId = view?.id ?: View.NO_ID
    }
}
