/*
 * Creates a FrameLayout from the context held in an object reference, which is read only on each
 * call. It works only when Volatiles reports the online version and otherwise throws
 * IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.FrameLayout
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class ContextFrameLayoutFactory(private val ctx: Ref.ObjectRef<*>) : () -> FrameLayout {
    override fun invoke(): FrameLayout {
        // The cast fails if the reference is empty or holds something other than a Context.
        val c = ctx.element as Context
        return if (Volatiles.isOnlineVersion())
            // Builds the view through its first constructor, passing the context where it fits
            // and default values for all other parameters.
            FrameLayout::class.java.constructors.first()
                .run {
                    newInstance(
                        *parameterTypes.map {
                            // A parameter typed Context or a supertype of it receives c; other
                            // slots, such as an AttributeSet, get defaults.
                            if (it.isAssignableFrom(c.javaClass))
                                c
                            else
                                getDefaultValueByClass(it)
                        }.toTypedArray()
                    ) as FrameLayout
                }
        else
            throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
