/*
 * Builds an AskBidPriceViewModel by reflection each time this zero-argument function is invoked.
 * It reads the Context from the shared Ref.ObjectRef only at call time, so the ref must be filled
 * before the first call.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `QuickPlaceOrderFragment$special$$inlined$quickLazy$5`(internal val ctx: Ref.ObjectRef<*>) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        val clazz = AskBidPriceViewModel::class.java
        val context = ctx.element as Context
        
        // Runs before any reflection, so when isOnlineVersion() is false nothing is constructed
        // and the caller gets an IllegalStateException.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate through the first public constructor: the context where it fits, defaults for the rest
        return clazz.constructors.first().newInstance(
                *clazz.constructors.first().parameterTypes.map {
                    if(it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
                }.toTypedArray()) as AskBidPriceViewModel
    }
}
