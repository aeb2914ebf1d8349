package base.stock.trade.ui.debitcard

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class DebitCardHomeFragmentCreateView65(private val ctx: Ref.ObjectRef<Context>) : Function0<View> {
  override fun invoke(): View {
    // Read when invoked, so the context stored on the shared ref after construction is the one
    // used.
    val context = ctx.element
    // Throws unless the online version is active; no view is built then.
    if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
    // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
    return View::class.java.constructors.first().newInstance(*View::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(context::class.java)) context else it.getDefaultValueByClass() }.toTypedArray()) as View
    }
}
