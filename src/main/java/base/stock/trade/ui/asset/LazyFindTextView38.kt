/*
 * Produces a TextView when invoked, reading the context from the shared reference only then, so a
 * context set after construction is used; the check comes before any reflective call.
 */
package base.stock.trade.ui.asset

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

// Builds the view reflectively from its first public constructor; outside the online version this fails fast
class LazyFindTextView38(private val ctx: Ref.ObjectRef<Context>) : () -> TextView {
    override fun invoke(): TextView {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion())
            throw IllegalStateException("当前状态不应该调用lazyFind")
        // Whichever constructor the array lists first decides the argument count and types.
        return TextView::class.java.constructors.first().run {
            newInstance(*parameterTypes.map { t ->
                when {
                    t.isAssignableFrom(context::class.java) -> context
                    else -> getDefaultValueByClass(t)
                }
            }.toTypedArray())
        } as TextView
    }
}
