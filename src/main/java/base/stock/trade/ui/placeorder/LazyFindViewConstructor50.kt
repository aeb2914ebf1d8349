/*
 * Produces a TextView for a lazy view lookup, using the Context stored in a Ref.ObjectRef and
 * reflection on the first public constructor, only while Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui.placeorder

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindViewConstructor50(private val ctx: Ref.ObjectRef<*>) : Function0<android.widget.TextView> {
    override fun invoke(): android.widget.TextView {
        val context = ctx.element as android.content.Context
        if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits
            val constructor = android.widget.TextView::class.java.constructors.first()
            // With a one-parameter (Context) constructor the array is just the context, and
            // parameters the context cannot fill get getDefaultValueByClass values.
            val arguments = android.widget.TextView::class.java.constructors.first().parameterTypes.mapTo(ArrayList(android.widget.TextView::class.java.constructors.first().parameterTypes.size)) {
                if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
            }
            return (constructor.newInstance(*arguments.toTypedArray()) ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")) as android.widget.TextView
        } else {
            // Outside the online-version state, the lookup is refused with IllegalStateException
            // instead of creating a TextView.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
