/*
 * An abstract DialogFragment whose subclasses supply a content view that onCreateDialog wraps in a
 * CustomDialog sized by the stored isNormalWidth flag.
 */
package base.stock.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment

abstract class CustomDialogFragment
constructor(private val isNormalWidth: Boolean = true, val themeId: Int = 0, ) : DialogFragment() {

    abstract fun onCreateCustomView(): View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomDialog(requireContext(), onCreateCustomView(), isNormalWidth)
    }
}
