/*
 * Creates a new TextView by reflection from the Context held in a shared ObjectRef, and does so
 * only when Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class QuickPlaceOrderFragmentLazyFind56(private val ctx: Ref.ObjectRef<Any?>) : Function0<TextView> {
    override fun invoke(): TextView {
        val clz = TextView::class
        // The ref is read on each call, and an element that is not a Context throws here, before
        // the version check runs.
        val ctx1 = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiates the view through its first constructor, passing the context where it fits
        val con = clz.java.constructors.first()
        val types = clz.java.constructors.first().parameterTypes
        val paramsList = types.map {
            // For a (Context, AttributeSet) constructor, the Context slot gets ctx1 and the
            // AttributeSet slot gets whatever getDefaultValueByClass returns.
            return@map if (it.isAssignableFrom(ctx1::class.java)) {
                ctx1
            } else {
                getDefaultValueByClass(it)
            }
        }.toTypedArray()
        return con.newInstance(*paramsList) as TextView
    }
}
