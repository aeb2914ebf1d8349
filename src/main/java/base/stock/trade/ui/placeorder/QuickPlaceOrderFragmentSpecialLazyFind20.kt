/*
 * Builds a standalone TextView through reflection, using the captured context, only when
 * Volatiles.isOnlineVersion() is true; otherwise invoke throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

internal class QuickPlaceOrderFragmentSpecialLazyFind20(private val ctx: Ref.ObjectRef<*>): () -> Any {
    override fun invoke(): Any {
        // The element has to be a Context, since this cast runs before the version check.
        val context = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Build a detached instance via the first public constructor, passing the context where a parameter accepts it
        val ctor = TextView::class.java.constructors.first()
        return ctor.newInstance(*TextView::class.java.constructors.first().parameterTypes.map {
            // For example, a Context parameter gets the context, and an int parameter gets
            // whatever getDefaultValueByClass returns.
            when (it.isAssignableFrom(context.javaClass)) {
                true -> {context}
                false -> getDefaultValueByClass(it)
            }
        }.toTypedArray()) as TextView
    }
}
