/*
 * Lazily supplies an ImageView that it builds by reflection from the boxed context. It throws
 * instead when Volatiles.isOnlineVersion() returns false.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.ImageView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class LazyFindImageViewFactory30(private val ctx: Ref.ObjectRef<Context>) : Function0<android.widget.ImageView> {
    override fun invoke(): ImageView {
        // The box is read on each call, so the context stored in it most recently is the one used.
        val element = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Builds the view through its first public constructor, passing the context wherever it fits
        return ImageView::class.java.constructors.first().run {
            val p = parameterTypes.map {
                // For example, with (Context, AttributeSet) the Context slot gets the context, and
                // the AttributeSet slot gets its class default.
                if (it.isAssignableFrom(element.javaClass)) element else it.getDefaultValueByClass()
            }

            newInstance(*p.toTypedArray()) as ImageView
        }
    }
}
