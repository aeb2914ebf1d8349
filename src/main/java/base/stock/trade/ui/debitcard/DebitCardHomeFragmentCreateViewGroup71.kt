/*
 * Supplies a placeholder view group built from whatever context the shared reference holds at the
 * moment it is invoked.
 */
package base.stock.trade.ui.debitcard

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class DebitCardHomeFragmentCreateViewGroup71(private val ctx: Ref.ObjectRef<Context>) : Function0<ViewGroup> {
  override fun invoke(): ViewGroup {
    val context = ctx.element
    // Throws IllegalStateException unless the online-version check passes, so no view group is
    // built in that case.
    if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
    // Builds a concrete placeholder view group with the context
    return FrameLayout(context)
    }
}
