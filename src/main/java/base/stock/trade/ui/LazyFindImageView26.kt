/*
 * Creates an ImageView by reflection when invoked, reading the Context from a shared mutable
 * holder at call time rather than at construction, and refusing to build anything unless
 * Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.ImageView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindImageView26(private val ctx: Ref.ObjectRef<*>) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val localContext = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // build the view through its first public constructor, passing the context where it fits
        val constructor = ImageView::class.java.constructors.first()
        val params = constructor.parameterTypes
        // Each parameter whose type accepts the context's runtime class gets the context; e.g. for
        // (Context, AttributeSet) the second argument comes from getDefaultValueByClass.
        val args = params.map {
            when {
                it.isAssignableFrom(localContext::class.java) -> {
                    localContext
                }
                else -> {
                    getDefaultValueByClass(it)
                }
            }
        }

        return constructor.newInstance(*args.toTypedArray()) as ImageView
    }
}
