/*
 * Supplies a View made by reflection, and throws unless Volatiles.isOnlineVersion() returns true.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindCreate36(
    private val ctx: Ref.ObjectRef<Context>
) : () -> View {
    // Builds an instance through the first public constructor, passing the context where it fits and defaults elsewhere.
    override fun invoke(): View {
        // The context is read from the shared ref at call time, so the latest value stored there
        // is used.
        val base = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        val constructor = View::class.java.constructors.first()
        // For example, a (Context, AttributeSet) constructor receives the context and
        // getDefaultValueByClass(AttributeSet).
        val defaultParam =
            View::class.java.constructors.first().parameterTypes.map { c ->
                if (c.isAssignableFrom(base::class.java)) base else getDefaultValueByClass(c)
            }.toTypedArray()
        return constructor.newInstance(*defaultParam) as View
    }
}
