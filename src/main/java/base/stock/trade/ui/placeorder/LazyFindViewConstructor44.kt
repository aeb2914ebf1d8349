/*
 * Supplies a TextView for a lazy lookup: invoke reads a Context from the shared Ref.ObjectRef and,
 * only while Volatiles.isOnlineVersion() is true, builds the view reflectively; otherwise it
 * throws.
 */
package base.stock.trade.ui.placeorder

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindViewConstructor44(private val ctx: Ref.ObjectRef<*>) : Function0<android.widget.TextView> {
    override fun invoke(): android.widget.TextView {
        // The cast comes before the version check, so a null or non-Context element fails on
        // either path.
        val context = ctx.element as android.content.Context
        if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits
            val constructor = android.widget.TextView::class.java.constructors.first()
            // For a (Context, AttributeSet) constructor, for example, the context fills slot one
            // and getDefaultValueByClass fills slot two.
            val arguments = android.widget.TextView::class.java.constructors.first().parameterTypes.mapTo(ArrayList(android.widget.TextView::class.java.constructors.first().parameterTypes.size)) {
                if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
            }
            return (constructor.newInstance(*arguments.toTypedArray()) ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")) as android.widget.TextView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
