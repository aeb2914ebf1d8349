/*
 * Shows a bottom dialog with a fixed explanation layout whose positive button closes it.
 */
package base.stock.trade.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.google.android.material.bottomsheet.BaseBottomDialog

class FCNExplanationDialog : BaseBottomDialog() {
    /**
     * The content view is registered and its positive button wired before super.onCreateDialog is
     * called and its dialog returned.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contentView: View = ViewUtil.newInstance(context, R.layout.dialog_fcn_explanation)
        setCustomView(contentView)
        customView.findViewById<TextView>(R.id.txt_positive).setOnClickListener {
            dismiss()
        }
        return super.onCreateDialog(savedInstanceState)
    }

    companion object {

        /**
         * Create a new instance.
         */
        @JvmStatic
        fun newInstance(): FCNExplanationDialog {
            // Takes no arguments, so each call gives an identical fresh dialog.
            return FCNExplanationDialog()
        }
    }
}
