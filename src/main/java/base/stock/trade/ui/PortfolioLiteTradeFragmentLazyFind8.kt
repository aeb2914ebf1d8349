/*
 * Supplies a PagerSlidingTabStrip built by reflection from the Context held in the shared Ref, but
 * only when Volatiles reports the online version; otherwise the call throws IllegalStateException.
 */
package base.stock.trade.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.widget.PagerSlidingTabStrip

import kotlin.jvm.internal.Ref

internal class PortfolioLiteTradeFragmentLazyFind8(private val ctx: Ref.ObjectRef<*>): Function0<PagerSlidingTabStrip> {
    override fun invoke(): PagerSlidingTabStrip {
    // The Ref must already hold a Context here, or the cast fails.
    val context = ctx.element as Context
    if (Volatiles.isOnlineVersion()) {
        // Build the view through its first public constructor: the context where it fits, default values elsewhere
        val klass = PagerSlidingTabStrip::class.java.constructors.first()
        val params = ArrayList<Any?>(klass.parameterTypes.size)
        params.addAll(PagerSlidingTabStrip::class.java.constructors.first().parameterTypes.map {
            // A parameter gets the context when its type is the context's class or a supertype of
            // it, such as Context for an Activity.
            if (it.isAssignableFrom(context.javaClass)) {
                context
            } else {
                getDefaultValueByClass(it)
            }
        })
        return klass.newInstance(*params.toTypedArray()) as PagerSlidingTabStrip
    } else {
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
}
