/*
 * Builds an AdjustNumEditText by reflection from the Context held in ctx, but only while
 * Volatiles.isOnlineVersion() is true; otherwise invoke throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.jvm.internal.Ref

class LazyFindAdjustNumEditTextFactory38(
        private val ctx: Ref.ObjectRef<Any?>
) : () ->  Any? {
    override fun invoke(): Any? {
        // The element is read at each invoke, so the latest value stored in ctx is used, and a
        // null or non-Context value throws before the version check.
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Instantiate through the first public constructor, passing the context where it fits
            val ctor = AdjustNumEditText::class.java.constructors.first()
            val args = ctor.parameterTypes.map {
                // For a (Context, AttributeSet, int) constructor, the Context slot gets context
                // and the other two get getDefaultValueByClass results.
                if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
            }
            return ctor.newInstance(*args.toTypedArray()) as AdjustNumEditText
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
