/*
 * Supplies a TradeOrderAdapter made by reflection, and throws IllegalStateException unless
 * Volatiles.isOnlineVersion() returns true.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindCreate43(
    private val ctx: Ref.ObjectRef<Context>
) : () -> TradeOrderAdapter {
    // Builds an instance through the first public constructor, passing the context where it fits and defaults elsewhere.
    override fun invoke(): TradeOrderAdapter {
        // The context is read from the shared ref on each call, so the latest stored value is
        // used.
        val base = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // first() throws NoSuchElementException if the class has no public constructor.
        val constructor = TradeOrderAdapter::class.java.constructors.first()
        val defaultParam =
            TradeOrderAdapter::class.java.constructors.first().parameterTypes.map { c ->
                if (c.isAssignableFrom(base::class.java)) base else getDefaultValueByClass(c)
            }.toTypedArray()
        // Exceptions thrown inside the constructor arrive wrapped in InvocationTargetException.
        return constructor.newInstance(*defaultParam) as TradeOrderAdapter
    }
}
