/*
 * Constructs a StockKeyboard reflectively whenever this function is invoked. It passes the Context
 * from the shared Ref.ObjectRef to any constructor parameter whose type accepts it.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.keyboard.StockKeyboard
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `QuickPlaceOrderFragment$special$$inlined$quickLazy$3`(internal val ctx: Ref.ObjectRef<*>) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        val clazz = StockKeyboard::class.java
        val context = ctx.element as Context
        
        // Blocks construction unless isOnlineVersion() returns true; otherwise whoever reads the
        // lazy value receives an IllegalStateException instead of a keyboard.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate through the first public constructor: the context where it fits, defaults for the rest
        return clazz.constructors.first().newInstance(
                *clazz.constructors.first().parameterTypes.map {
                    if(it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
                }.toTypedArray()) as StockKeyboard?
    }
}
