/*
 * Supplies an ImageView built by reflection from a context kept in a shared reference. It works
 * only on the online build, and any other build throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.ImageView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class QuickPlaceOrderLazyImageView(private val ctx: Ref.ObjectRef<*>) : () -> ImageView {
    // Creates the view through its first constructor, passing the context where it fits and defaults elsewhere
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ImageView {
        // The reference is read on every call, and the cast throws if it does not hold a Context.
        val c = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // getConstructors returns constructors in no particular order, so which ImageView
            // constructor is chosen is not fixed.
            val type = ImageView::class.java.constructors.first()
            val paramTypes = type.parameterTypes
            val paramValues = paramTypes.map {
                // For example, a Context parameter receives c, while AttributeSet or int
                // parameters receive getDefaultValueByClass values.
                if (it.isAssignableFrom(c::class.java))
                    c
                else getDefaultValueByClass(it)
            }
            type.newInstance(*paramValues.toTypedArray()) as ImageView
        } else {
            throw java.lang.IllegalStateException("当前状态不应该调用lazyFind")
        }
    }

}
