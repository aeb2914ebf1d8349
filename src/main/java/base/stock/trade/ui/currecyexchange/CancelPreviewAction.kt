/*
 * Cancel handler for the exchange preview dialog: it dismisses the referenced dialog if one is
 * set, then logs a tracking click.
 */
package base.stock.trade.ui.currecyexchange

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.utils.TrackUtils

import kotlin.jvm.internal.Ref

class CancelPreviewAction(private val dialogRef: Ref.ObjectRef<BaseBottomDialog>) : () -> Unit {
    override fun invoke() {
        dialogRef.element?.dismissAllowingStateLoss()
        TrackUtils.onActionClick("换汇预览弹窗","取消")
    }
}
