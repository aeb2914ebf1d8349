/*
 * Builds a HomeTopBkg view on demand through the first public constructor that reflection reports,
 * passing the context from the shared Ref.ObjectRef.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.widget.HomeTopBkg
import kotlin.jvm.internal.Ref

class MainHomeFragmentLazyFindCreate4 (private val ctx: Ref.ObjectRef<*>) : Function0<HomeTopBkg> {

    override fun invoke(): HomeTopBkg {
        val context = ctx.element as Context
        // This check runs after the cast, so an invalid element fails with a cast error even when
        // this check would also fail.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Builds the view reflectively: the context fills matching parameters, defaults fill the rest
        val constructor = HomeTopBkg::class.java.constructors.first()
        return constructor.newInstance(*constructor.parameterTypes.map {
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()) as HomeTopBkg
    }
}
