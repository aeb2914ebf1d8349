/*
 * Creates a boxed Double by reflection when invoked. It first casts the shared ref's element to
 * Context and requires isOnlineVersion() to be true, otherwise it throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `QuickPlaceOrderFragment$special$$inlined$quickLazy$17`(internal val ctx: Ref.ObjectRef<*>) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        // javaObjectType selects java.lang.Double, whose public constructors take a double or a
        // String; the primitive double class has no public constructors, so first() would throw on
        // it.
        val clazz = Double::class.javaObjectType
        val context = ctx.element as Context
        
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate through the first public constructor: the context where it fits, defaults for the rest
        return clazz.constructors.first().newInstance(
                *clazz.constructors.first().parameterTypes.map {
                    if(it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
                }.toTypedArray()) as Double
    }
}
