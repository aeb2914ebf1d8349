/*
 * Supplies a detached AdjustNumEditText built by reflection from a captured context, but only when
 * Volatiles.isOnlineVersion() holds; otherwise invoke throws.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.jvm.internal.Ref

internal class QuickPlaceOrderFragmentSpecialLazyFind17(private val ctx: Ref.ObjectRef<*>): () -> Any {
    override fun invoke(): Any {
        // ctx.element must be a Context, because the cast fails before the version check runs.
        val context = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Build a detached instance via the first public constructor, passing the context where a parameter accepts it
        val ctor = AdjustNumEditText::class.java.constructors.first()
        return ctor.newInstance(*AdjustNumEditText::class.java.constructors.first().parameterTypes.map {
            // A parameter whose type the context's class satisfies, such as Context, gets the
            // context; an AttributeSet parameter gets getDefaultValueByClass's value instead.
            when (it.isAssignableFrom(context.javaClass)) {
                true -> {context}
                false -> getDefaultValueByClass(it)
            }
        }.toTypedArray()) as AdjustNumEditText
    }
}
