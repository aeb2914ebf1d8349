package base.stock.trade.ui

import android.content.Context
import android.widget.LinearLayout

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Creates a detached instance through its first public constructor, passing the context
 * where it fits and default values for the other parameters.
 */
class PortfolioLiteTradeFragmentLazyFindCreate74(val ctx: Ref.ObjectRef<Context>) : Lambda<LinearLayout>(0), Function0<LinearLayout> {

    override fun invoke(): LinearLayout {
        val context = ctx.element
        // Only the online version may build a detached fallback; in any other state this throws.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Throws if there is no public constructor, and getConstructors has no fixed order.
        val constructor = LinearLayout::class.java.constructors.first()
        val args = LinearLayout::class.java.constructors.first().parameterTypes.map {
            // A parameter that accepts the context's runtime class gets the context itself.
            if (it.isAssignableFrom(context::class.java)) context
            else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as LinearLayout
    }
}
