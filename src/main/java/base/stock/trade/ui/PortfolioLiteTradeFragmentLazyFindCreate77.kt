package base.stock.trade.ui

import android.content.Context

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import com.quaroza.stock.ui.widget.LeftRightTextView

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Creates a detached instance through its first public constructor, passing the context
 * where it fits and default values for the other parameters.
 */
class PortfolioLiteTradeFragmentLazyFindCreate77(val ctx: Ref.ObjectRef<Context>) : Lambda<LeftRightTextView>(0), Function0<LeftRightTextView> {

    override fun invoke(): LeftRightTextView {
        val context = ctx.element
        // Only the online version may build a detached fallback; in any other state this throws.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Throws if there is no public constructor, and getConstructors has no fixed order.
        val constructor = LeftRightTextView::class.java.constructors.first()
        val args = LeftRightTextView::class.java.constructors.first().parameterTypes.map {
            // A parameter that accepts the context's runtime class gets the context itself, not a
            // default.
            if (it.isAssignableFrom(context::class.java)) context
            else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as LeftRightTextView
    }
}
