/*
 * Returns a new View per call, built by filling the first constructor's parameters by type, with
 * the context read from the shared reference at call time.
 */
package base.stock.trade.ui.asset

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

// Builds the view reflectively from its first public constructor; outside the online version this fails fast
class LazyFindView41(private val ctx: Ref.ObjectRef<Context>) : () -> View {
    override fun invoke(): View {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion())
            throw IllegalStateException("当前状态不应该调用lazyFind")
        return View::class.java.constructors.first().run {
            // newInstance returns Any, so the result is cast to View; a failing constructor throws
            // out of invoke.
            newInstance(*parameterTypes.map { t ->
                when {
                    t.isAssignableFrom(context::class.java) -> context
                    else -> getDefaultValueByClass(t)
                }
            }.toTypedArray())
        } as View
    }
}
