/*
 * Creates an ImageView by reflection as a lazy initializer: invoke reads the context from a shared
 * reference, then goes on only when Volatiles.isOnlineVersion() returns true.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.ImageView

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.internal.Ref

private class LazyCreateImageView11(private val ctx: Ref.ObjectRef<*>) : () -> ImageView {
    override fun invoke(): ImageView {
        // The context is read at call time, so whatever the reference holds then is used; a
        // non-Context element throws ClassCastException.
        val c = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first constructor: the context where a parameter accepts it, defaults elsewhere
        return ImageView::class.java.constructors.first().newInstance(*ImageView::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(c::class.java)) {
                c
            } else {
                getDefaultValueByClass(it)
            }
        }.toTypedArray()) as ImageView
    }

}
