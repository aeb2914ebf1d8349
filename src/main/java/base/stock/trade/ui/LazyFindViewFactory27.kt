/*
 * Supplies a plain View on demand, built reflectively from the context in ctx. It fails with
 * IllegalStateException when Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class LazyFindViewFactory27(private val ctx: Ref.ObjectRef<Context>) : Function0<View> {
    override fun invoke(): View {
        // The context comes from the mutable box each time this runs.
        val element = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Builds the view through its first public constructor, passing the context wherever it fits
        return View::class.java.constructors.first().run {
            val p = parameterTypes.map {
                // For example, with (Context, AttributeSet) the context fills the first slot, and
                // the AttributeSet slot takes its class default.
                if (it.isAssignableFrom(element.javaClass)) element else it.getDefaultValueByClass()
            }

            newInstance(*p.toTypedArray()) as View
        }
    }
}
