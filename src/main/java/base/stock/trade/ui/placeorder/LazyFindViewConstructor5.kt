/*
 * Lazily creates an ImageView: invoke casts the Ref.ObjectRef element to Context, then, while
 * Volatiles.isOnlineVersion() holds, calls the first public constructor by reflection, and throws
 * IllegalStateException otherwise.
 */
package base.stock.trade.ui.placeorder

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindViewConstructor5(private val ctx: Ref.ObjectRef<*>) : Function0<android.widget.ImageView> {
    override fun invoke(): android.widget.ImageView {
        val context = ctx.element as android.content.Context
        if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits
            val constructor = android.widget.ImageView::class.java.constructors.first()
            // The list is sized to the parameter count, with one argument per parameter in
            // constructor order.
            val arguments = android.widget.ImageView::class.java.constructors.first().parameterTypes.mapTo(ArrayList(android.widget.ImageView::class.java.constructors.first().parameterTypes.size)) {
                if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
            }
            return (constructor.newInstance(*arguments.toTypedArray()) ?: throw NullPointerException("null cannot be cast to non-null type android.widget.ImageView")) as android.widget.ImageView
        } else {
            // When Volatiles.isOnlineVersion() is false, no view is built and the lookup fails
            // with IllegalStateException.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
