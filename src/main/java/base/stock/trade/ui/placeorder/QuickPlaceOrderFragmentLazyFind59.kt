/*
 * Builds a fresh TextView reflectively from the Context in a shared ObjectRef, and throws
 * IllegalStateException unless Volatiles.isOnlineVersion() returns true.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class QuickPlaceOrderFragmentLazyFind59(private val ctx: Ref.ObjectRef<Any?>) : Function0<TextView> {
    override fun invoke(): TextView {
        val clz = TextView::class
        // The element is taken at invoke time, and a value that is not a Context fails this cast
        // before the version check.
        val ctx1 = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiates the view through its first constructor, passing the context where it fits
        val con = clz.java.constructors.first()
        val types = clz.java.constructors.first().parameterTypes
        val paramsList = types.map {
            // A parameter accepts ctx1 when its type is a supertype of ctx1's runtime class, and
            // every other parameter is filled by getDefaultValueByClass.
            return@map if (it.isAssignableFrom(ctx1::class.java)) {
                ctx1
            } else {
                getDefaultValueByClass(it)
            }
        }.toTypedArray()
        return con.newInstance(*paramsList) as TextView
    }
}
