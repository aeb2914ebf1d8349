/*
 * Creates a RecyclerView by reflection from the Context held in the Ref.ObjectRef at call time,
 * declared nullable though newInstance either returns an object or throws.
 */
package base.stock.trade.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class OmnibusTBSGFundTradeFragmentLazyFind31(private val ctx: Ref.ObjectRef<*>) : kotlin.Function0<RecyclerView?> {

    override fun invoke(): RecyclerView? {
        // Casting precedes the version check, so an element that is not a Context throws
        // ClassCastException first.
        val context = ctx.element as Context?
        if (!Volatiles.isOnlineVersion()) {
            // Refused unless Volatiles.isOnlineVersion() returns true.
            throw java.lang.IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate via the first public constructor, passing the context where it fits and defaults elsewhere
        val constructor = RecyclerView::class.java.constructors.first()
        // Parameters accepting the context's class receive the context, the rest
        // getDefaultValueByClass(type); a null context throws NullPointerException once any
        // parameter exists.
        return constructor.newInstance(*RecyclerView::class.java.constructors.first().getParameterTypes().map { type -> if (type.isAssignableFrom(context!!.javaClass)) context else getDefaultValueByClass(type) }.toTypedArray()) as RecyclerView?
    }
}
