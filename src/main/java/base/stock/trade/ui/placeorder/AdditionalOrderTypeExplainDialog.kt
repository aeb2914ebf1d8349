/*
 * Shows a drawer dialog of fixed text: a title, the explanation of the additional order types and
 * one acknowledging button with no click action of its own. It is built anew in onCreateDialog, so
 * it can be rebuilt whenever the fragment is recreated.
 */
package base.stock.trade.ui.placeorder

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import com.quaroza.stock.ui.dialogs.DrawerDialog

/**
 * Explains the additional (attached) order types that can follow the main order.
 */
class AdditionalOrderTypeExplainDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        DrawerDialog.Builder(requireContext())
            .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_additional_order_type))
            .setContent(ResourceUtil.getString(R.string.mobile_comm_common_additional_order_type_explain))
            .setPositiveButton(ResourceUtil.getString(R.string.common_i_know), null)
            .build()
}
