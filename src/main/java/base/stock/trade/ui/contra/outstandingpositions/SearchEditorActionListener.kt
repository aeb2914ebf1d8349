/*
 * On the IME search action, refilters via the view model, hides the soft keyboard from the search
 * input and records a tracking click.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import base.stock.tools.hardware.KeyboardUtil
import com.quaroza.kernel.utils.TrackUtils

internal class SearchEditorActionListener(private val activity: ContraOutstandingPositionActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(tv: TextView?, actionId: Int, event: KeyEvent?) : Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.viewModel.updateFilteredList()
            KeyboardUtil.hideSoftKeyboard(activity.searchInput)
            TrackUtils.onActionClick("待抵消持仓页", "待抵消搜索按钮")
        }
        // True is returned for every action, so non-search actions are also reported as consumed.
        return true
    }
}
