/*
 * Produces a Long by reflection through java.lang.Long's public constructors. It first reads a
 * Context from a shared cell and passes the Volatiles state check.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LongLazyInitializer(private val ctx: Ref.ObjectRef<*>) : Lambda<Long>(0), Function0<Long> {

    override fun invoke(): Long {
        val context = ctx.element as Context
        check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
        // Instantiate through the first public constructor: the context where its type fits, defaults elsewhere.
        val creatorClass= java.lang.Long::class.java
        val constructor = creatorClass.constructors.first()
        val paramTypes = constructor.parameterTypes
        val args = paramTypes.map {
            // Long's public constructors take a long or a String, and neither is assignable from a
            // Context class. So every argument comes from getDefaultValueByClass.
            if (it.isAssignableFrom(context.javaClass)) {
                context
            } else {
                 getDefaultValueByClass(it)
            }
        }.toTypedArray()
        return constructor.newInstance(*args) as Long
    }

}
