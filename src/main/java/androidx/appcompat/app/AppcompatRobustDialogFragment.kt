package androidx.appcompat.app

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.RobustDialogFragment

/**
 * A [RobustDialogFragment] whose dialog is an AppCompatDialog, so the app theme's AppCompat
 * styling applies to it.
 */
open class AppcompatRobustDialogFragment : RobustDialogFragment {

    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AppCompatDialog(requireContext(), theme)
}
