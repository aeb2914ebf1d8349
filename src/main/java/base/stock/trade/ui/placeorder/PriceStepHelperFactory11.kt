/*
 * Produces a PriceStepHelper from the first public constructor that reflection reports, passing
 * the Ref's Context to parameters that accept it and defaults to the rest; it throws
 * IllegalStateException unless Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.utils.PriceStepHelper
import kotlin.jvm.internal.Ref

class PriceStepHelperFactory11(private val ctx: Ref.ObjectRef<*>) : Function0<PriceStepHelper> {
    override fun invoke(): PriceStepHelper {
        val element = ctx.element as Context?
        if (Volatiles.isOnlineVersion()) {
            val ctor = PriceStepHelper::class.java.constructors.first()
            val parameterTypes =
                PriceStepHelper::class.java.constructors.first().parameterTypes
            // Pass the context where the parameter accepts it, a default value otherwise
            val p = Array(parameterTypes.size) {
                val paramType = parameterTypes[it]
                // A parameter typed as a Context subclass that the element's class doesn't extend
                // gets a default value, not the element.
                if (paramType.isAssignableFrom(element!!.javaClass)) {
                    element
                } else {
                    getDefaultValueByClass(paramType)
                }
            }
            // A new PriceStepHelper is returned on every call, because nothing here caches the
            // result.
            return ctor.newInstance(*p) as PriceStepHelper
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
