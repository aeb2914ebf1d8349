package androidx.fragment.app

import androidx.annotation.LayoutRes

/**
 * A DialogFragment that shows and dismisses without throwing once its FragmentManager has saved
 * its state: then the transaction is committed allowing state loss.
 */
open class RobustDialogFragment : DialogFragment {

    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed) return
        if (manager.isStateSaved) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        } else {
            super.show(manager, tag)
        }
    }

    override fun dismiss() {
        if (isStateSaved) dismissAllowingStateLoss() else super.dismiss()
    }
}
