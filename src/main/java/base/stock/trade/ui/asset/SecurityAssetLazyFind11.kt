package base.stock.trade.ui.asset

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

/**
 * `ctx` must hold a Context by the time this runs; otherwise the cast throws.
 */
class SecurityAssetLazyFind11(private val ctx: Ref.ObjectRef<Any>) : () -> TextView {

    override fun invoke(): TextView {
        // Builds a TextView through its first constructor, passing the context where it fits
        // and a default value for every other parameter
        val context = ctx.element as Context
        // Allowed only in the online version; any other build throws here.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Reflection returns constructors in no particular order, so which constructor counts as
        // first depends on the runtime.
        val produce = TextView::class.java.constructors.first()
        return produce.newInstance(*TextView::class.java.constructors.first()
            .parameterTypes.map {
                // Any parameter whose type is the context's class or a supertype receives the
                // context. Every other parameter gets a default.
                if (it.isAssignableFrom(
                        context.javaClass
                    )
                )
                    context
                else
                    (it as Class<*>).getDefaultValueByClass()
            }.toTypedArray()) as TextView
    }
}
