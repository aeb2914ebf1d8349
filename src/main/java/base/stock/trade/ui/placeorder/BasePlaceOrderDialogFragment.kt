/*
 * Base place-order dialog fragment that shows its content in a cancellable bottom sheet instead of
 * a plain dialog; subclasses either pass a layout resource or use the no-argument constructor.
 */
package base.stock.trade.ui.placeorder

import android.app.Dialog
import android.os.Bundle

import androidx.annotation.LayoutRes

import base.stock.tools.component.AndroidUtil

import com.google.android.material.bottomsheet.CustomBottomSheetDialog
import com.quaroza.stock.ui.LoaderDialogFragment

open class BasePlaceOrderDialogFragment : LoaderDialogFragment {

    constructor(@LayoutRes layoutResId: Int) : super(layoutResId)

    constructor(): super()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = CustomBottomSheetDialog(requireContext())
        // A peek height equal to the screen height makes the sheet open showing its whole content
        // rather than a partial strip.
        bottomSheetDialog.behavior.peekHeight = AndroidUtil.getScreenHeight()
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        bottomSheetDialog.setCancelable(true)
        return bottomSheetDialog
    }
}
