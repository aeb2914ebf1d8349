/*
 * Creates a new RelativeLayout by reflection from the Context held in a shared ObjectRef, and does
 * so only when Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.RelativeLayout
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class QuickPlaceOrderFragmentLazyFind68(private val ctx: Ref.ObjectRef<Any?>) : Function0<RelativeLayout> {
    override fun invoke(): RelativeLayout {
        val clz = RelativeLayout::class
        // The ref is read at call time, and an element that is not a Context fails this cast
        // before the version check.
        val ctx1 = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiates the view through its first constructor, passing the context where it fits
        val con = clz.java.constructors.first()
        val types = clz.java.constructors.first().parameterTypes
        val paramsList = types.map {
            // For a (Context, AttributeSet, int, int) constructor, ctx1 fills the Context slot and
            // getDefaultValueByClass fills the other three.
            return@map if (it.isAssignableFrom(ctx1::class.java)) {
                ctx1
            } else {
                getDefaultValueByClass(it)
            }
        }.toTypedArray()
        return con.newInstance(*paramsList) as RelativeLayout
    }
}
