/*
 * Supplies a lazily built TextView from the Context held in the Ref.ObjectRef, creating it by
 * reflection only when Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui.order

import android.content.Context
import android.widget.TextView

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.internal.Ref

class OrderPreviewCreateView14(
    private val ctx: Ref.ObjectRef<*>
) : Function0<Any?> {

    override fun invoke(): Any? {
        // element must be a non-null Context, or this cast throws before the version check.
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Builds a stand-in view through its first constructor, passing the context where it fits
            val constructor = TextView::class.java.constructors.first()
            // Slots the context's class fits get the context, others getDefaultValueByClass; a
            // (Context, AttributeSet) signature gets context, then that default.
            val parameters = constructor.parameterTypes.map { paramClass ->
                if (paramClass.isAssignableFrom(context.javaClass))
                    context
                else getDefaultValueByClass(paramClass)
            }.toTypedArray()
            return constructor.newInstance(*parameters) as TextView
        }
        // Reached only when isOnlineVersion() is false.
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
