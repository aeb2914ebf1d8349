/*
 * Fills the bottom dialog with the currency-conversion explanation: it inflates the explain
 * layout, picks its texts by segment type and region flags, and installs the view as the dialog's
 * custom view.
 */
package base.stock.trade.ui.currecyexchange

import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatTextView

import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.trade.ui.R

import com.google.android.material.bottomsheet.BaseBottomDialog

class ConvertExplainDialogCallback(private val exchangeActivity: CurrencyExchangeActivity):
    (BaseBottomDialog) -> Unit {
    override fun invoke(dialog: BaseBottomDialog) {
        // The view is inflated with no parent; the dialog takes it through setCustomView at the
        // end.
        val view = LayoutInflater.from(exchangeActivity)
            .inflate(R.layout.layout_currency_exchange_convert_explain, null)
        // Only a securities segment in a TBSG or TBKIWI build gets the newer purpose text and the
        // t1 settlement strings. Every other case, including non-securities segments, gets the t2
        // texts.
        if (exchangeActivity.segType.isSec() && (Volatiles.isTBSG() || Volatiles.isTBKIWI())) {
            view.findViewById<AppCompatTextView>(R.id.content).text =
                ResourceUtil.getString(R.string.mobile_comm_common_convert_purpose_new)
            view.findViewById<AppCompatTextView>(R.id.t2_title_p2).text =
                "(" + ResourceUtil.getString(R.string.mobile_comm_common_t1_settle) + ")"
            view.findViewById<AppCompatTextView>(R.id.t2_desc).text =
                "(" + ResourceUtil.getString(R.string.mobile_comm_common_convert_success_t1) + ")"
        } else {
            view.findViewById<AppCompatTextView>(R.id.content).text =
                ResourceUtil.getString(R.string.mobile_comm_common_convert_purpose_effect)
            view.findViewById<AppCompatTextView>(R.id.t2_title_p2).text =
                "(" + ResourceUtil.getString(R.string.mobile_comm_common_t2_settle) + ")"
            view.findViewById<AppCompatTextView>(R.id.t2_desc).text =
                "(" + ResourceUtil.getString(R.string.mobile_comm_common_t2_explanation) + ")"
        }
        // The t0 label is the same in both branches and is wrapped in parentheses like the others.
        view.findViewById<AppCompatTextView>(R.id.t0_title_p2).text =
            "(" + ResourceUtil.getString(R.string.mobile_comm_common_t0_settle) + ")"
        dialog.setCustomView(view)
    }
}
