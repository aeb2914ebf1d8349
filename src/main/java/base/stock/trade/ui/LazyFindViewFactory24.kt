/*
 * Lazily creates a plain View by reflection, using the context boxed in ctx. It throws instead
 * when Volatiles.isOnlineVersion() returns false.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class LazyFindViewFactory24(private val ctx: Ref.ObjectRef<Context>) : Function0<View> {
    override fun invoke(): View {
        // The box is read at call time, so the context stored there last is used.
        val element = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Builds the view through its first public constructor, passing the context wherever it fits
        return View::class.java.constructors.first().run {
            val p = parameterTypes.map {
                // Slots whose type accepts the context's runtime class get the context. Every
                // other slot gets getDefaultValueByClass.
                if (it.isAssignableFrom(element.javaClass)) element else it.getDefaultValueByClass()
            }

            newInstance(*p.toTypedArray()) as View
        }
    }
}
