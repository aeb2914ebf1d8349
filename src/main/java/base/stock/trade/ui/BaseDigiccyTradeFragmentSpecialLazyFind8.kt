/*
 * Every invoke constructs a new TextView reflectively, taking the Context from the shared Ref box
 * at that moment rather than at creation.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class BaseDigiccyTradeFragmentSpecialLazyFind8(private val ctx: Ref.ObjectRef<Context>) : kotlin.Function0<TextView> {
    override fun invoke(): TextView {
        val constructorCtx = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first constructor: the context where it fits, defaults for the rest
        val c = TextView::class.java.constructors.first()
        // Parameters whose type accepts the context's class get the context, including any typed
        // Object; the rest come from getDefaultValueByClass.
        val ctxCtorParam = c.parameterTypes.map { param: Class<*> ->
            if (param.isAssignableFrom(constructorCtx.javaClass)) constructorCtx else getDefaultValueByClass(param)
        }.toTypedArray()
        return c.newInstance(*ctxCtorParam) as TextView
    }
}
