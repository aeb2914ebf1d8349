/*
 * Produces a separate PriceStepHelper by reflection on each invoke, using the context current in
 * the shared holder and failing unless Volatiles reports the online version.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.utils.PriceStepHelper
import kotlin.jvm.internal.Ref

internal class LazyPriceStepHelperSecond(private val ctx: Ref.ObjectRef<out Context>) : () -> PriceStepHelper {
    // Instantiates through the first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke(): PriceStepHelper {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        val const = PriceStepHelper::class.java.constructors.first()
        val paramTypes = PriceStepHelper::class.java.constructors.first().parameterTypes
        val params = paramTypes.map {
            // If no parameter accepts the context, for example a constructor of primitives only,
            // every argument comes from getDefaultValueByClass and the context goes unused.
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()

        return const.newInstance(*params) as PriceStepHelper
    }
}
