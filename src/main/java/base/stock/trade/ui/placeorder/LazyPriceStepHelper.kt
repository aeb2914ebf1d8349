/*
 * Creates a PriceStepHelper by reflection when invoked, filling constructor arguments from the
 * holder's current context or per-type defaults, and only when Volatiles reports the online
 * version.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.utils.PriceStepHelper
import kotlin.jvm.internal.Ref

internal class LazyPriceStepHelper(private val ctx: Ref.ObjectRef<out Context>) : () -> PriceStepHelper {
    // Instantiates through the first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke(): PriceStepHelper {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        val const = PriceStepHelper::class.java.constructors.first()
        val paramTypes = PriceStepHelper::class.java.constructors.first().parameterTypes
        val params = paramTypes.map {
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()

        // The spread array has one entry per parameter in declaration order; an exception thrown
        // by the constructor reaches the caller wrapped in InvocationTargetException.
        return const.newInstance(*params) as PriceStepHelper
    }
}
