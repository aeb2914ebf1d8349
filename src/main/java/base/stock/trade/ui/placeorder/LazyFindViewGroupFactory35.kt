/*
 * Creates a FrameLayout by reflection from the Context in ctx and returns it typed as ViewGroup,
 * but only while Volatiles.isOnlineVersion() is true; otherwise invoke throws
 * IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindViewGroupFactory35(
        private val ctx: Ref.ObjectRef<Any?>
) : () ->  Any? {
    override fun invoke(): Any? {
        // The cast runs before the version check, so a null or non-Context element throws in
        // either branch.
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Instantiate through the first public constructor, passing the context where it fits
            val ctor = FrameLayout::class.java.constructors.first()
            val args = ctor.parameterTypes.map {
                // A parameter typed Context receives context; every other parameter gets the
                // getDefaultValueByClass result for its type.
                if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
            }
            return ctor.newInstance(*args.toTypedArray()) as ViewGroup
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
