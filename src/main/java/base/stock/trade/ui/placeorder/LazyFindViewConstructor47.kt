/*
 * Builds a RelativeLayout on demand from the Context held in a Ref.ObjectRef; creation is
 * reflective and allowed only while Volatiles.isOnlineVersion() returns true.
 */
package base.stock.trade.ui.placeorder

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindViewConstructor47(private val ctx: Ref.ObjectRef<*>) : Function0<android.widget.RelativeLayout> {
    override fun invoke(): android.widget.RelativeLayout {
        // The element is read when invoke runs, not at construction, so it reflects whatever the
        // Ref holds then.
        val context = ctx.element as android.content.Context
        if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits
            val constructor = android.widget.RelativeLayout::class.java.constructors.first()
            // Each parameter type gets the context when the context's class is assignable to it,
            // else a per-type value from getDefaultValueByClass.
            val arguments = android.widget.RelativeLayout::class.java.constructors.first().parameterTypes.mapTo(ArrayList(android.widget.RelativeLayout::class.java.constructors.first().parameterTypes.size)) {
                if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
            }
            // Any exception thrown inside the RelativeLayout constructor arrives wrapped in
            // InvocationTargetException.
            return (constructor.newInstance(*arguments.toTypedArray()) ?: throw NullPointerException("null cannot be cast to non-null type android.widget.RelativeLayout")) as android.widget.RelativeLayout
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
