/*
 * Builds a new TextView reflectively from the Context held in an ObjectRef, and refuses with
 * IllegalStateException unless Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class QuickPlaceOrderFragmentLazyFind62(private val ctx: Ref.ObjectRef<Any?>) : Function0<TextView> {
    override fun invoke(): TextView {
        val clz = TextView::class
        // The shared ref is read on every call, so a non-Context element throws here, ahead of the
        // version check.
        val ctx1 = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiates the view through its first constructor, passing the context where it fits
        val con = clz.java.constructors.first()
        val types = clz.java.constructors.first().parameterTypes
        val paramsList = types.map {
            // For a (Context, AttributeSet) constructor, ctx1 fills the first slot and
            // getDefaultValueByClass supplies the AttributeSet.
            return@map if (it.isAssignableFrom(ctx1::class.java)) {
                ctx1
            } else {
                getDefaultValueByClass(it)
            }
        }.toTypedArray()
        return con.newInstance(*paramsList) as TextView
    }
}
