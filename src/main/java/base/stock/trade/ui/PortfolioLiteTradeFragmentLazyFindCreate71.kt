package base.stock.trade.ui

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Creates a detached instance through its first public constructor, passing the context
 * where it fits and default values for the other parameters.
 */
class PortfolioLiteTradeFragmentLazyFindCreate71(val ctx: Ref.ObjectRef<Context>) : Lambda<RecyclerView>(0), Function0<RecyclerView> {

    override fun invoke(): RecyclerView {
        val context = ctx.element
        // Only the online version may build a detached fallback; in any other state this throws.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Throws if there is no public constructor, and getConstructors has no fixed order.
        val constructor = RecyclerView::class.java.constructors.first()
        val args = RecyclerView::class.java.constructors.first().parameterTypes.map {
            // A parameter that accepts the context's runtime class gets the context itself.
            if (it.isAssignableFrom(context::class.java)) context
            else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as RecyclerView
    }
}
