/*
 * Supplies an ImageView on demand, created reflectively with the context held in ctx. It fails
 * with IllegalStateException whenever Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.ImageView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class LazyFindImageViewFactory33(private val ctx: Ref.ObjectRef<Context>) : Function0<android.widget.ImageView> {
    override fun invoke(): ImageView {
        // The context is taken from the mutable box at invoke time, not at construction.
        val element = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Builds the view through its first public constructor, passing the context wherever it fits
        return ImageView::class.java.constructors.first().run {
            val p = parameterTypes.map {
                // A slot receives the context when the context's runtime class fits it, for
                // example an Activity in a Context slot. Any other slot gets
                // getDefaultValueByClass for its type.
                if (it.isAssignableFrom(element.javaClass)) element else it.getDefaultValueByClass()
            }

            newInstance(*p.toTypedArray()) as ImageView
        }
    }
}
