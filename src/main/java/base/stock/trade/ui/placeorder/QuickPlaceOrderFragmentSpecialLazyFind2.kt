/*
 * Creates a detached TabBar by reflection from the context held in the Ref, and only while
 * Volatiles.isOnlineVersion() is true; otherwise it throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.TabBar
import kotlin.jvm.internal.Ref

internal class QuickPlaceOrderFragmentSpecialLazyFind2(private val ctx: Ref.ObjectRef<*>): () -> Any {
    override fun invoke(): Any {
        // The cast comes first, so a non-Context element fails before the version test.
        val context = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Build a detached instance via the first public constructor, passing the context where a parameter accepts it
        val ctor = TabBar::class.java.constructors.first()
        return ctor.newInstance(*TabBar::class.java.constructors.first().parameterTypes.map {
            // Each constructor parameter assignable from the context's class receives the context,
            // and every other parameter receives getDefaultValueByClass's result.
            when (it.isAssignableFrom(context.javaClass)) {
                true -> {context}
                false -> getDefaultValueByClass(it)
            }
        }.toTypedArray()) as TabBar
    }
}
