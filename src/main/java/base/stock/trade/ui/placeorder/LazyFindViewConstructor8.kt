/*
 * Creates a LinearLayout when a lazy lookup first needs it: invoke takes the Context from a
 * Ref.ObjectRef and reflectively calls the first public constructor, but only while
 * Volatiles.isOnlineVersion() returns true.
 */
package base.stock.trade.ui.placeorder

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindViewConstructor8(private val ctx: Ref.ObjectRef<*>) : Function0<android.widget.LinearLayout> {
    override fun invoke(): android.widget.LinearLayout {
        // A null element or one that is not a Context fails at this cast, before any version
        // check.
        val context = ctx.element as android.content.Context
        if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits
            val constructor = android.widget.LinearLayout::class.java.constructors.first()
            val arguments = android.widget.LinearLayout::class.java.constructors.first().parameterTypes.mapTo(ArrayList(android.widget.LinearLayout::class.java.constructors.first().parameterTypes.size)) {
                if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
            }
            // newInstance reports failures inside the LinearLayout constructor as
            // InvocationTargetException, and the result is cast to the declared return type.
            return (constructor.newInstance(*arguments.toTypedArray()) ?: throw NullPointerException("null cannot be cast to non-null type android.widget.LinearLayout")) as android.widget.LinearLayout
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
