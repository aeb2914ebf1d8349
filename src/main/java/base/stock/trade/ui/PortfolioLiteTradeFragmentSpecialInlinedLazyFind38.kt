/*
 * Creates a new ImageView by reflection on each invoke, using whatever Context the shared
 * reference holds at that moment rather than at construction.
 */
package base.stock.trade.ui

import android.content.Context
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `PortfolioLiteTradeFragmentSpecialInlinedLazyFind38`(private val ctx: Ref.ObjectRef<Context>) :
    Lambda<android.widget.ImageView>(0),
    Function0<android.widget.ImageView> {
    // Instantiates the view through its first public constructor, passing the context where it fits
    override fun invoke(): android.widget.ImageView {
        // Throws IllegalStateException before any reflection unless isOnlineVersion() returns
        // true.
        return ctx.element.let { ctx ->
            if (!base.stock.tools.Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
            // A parameter whose type accepts the context's runtime class gets the context; every
            // other parameter gets getDefaultValueByClass for its type.
            android.widget.ImageView::class.java.constructors.first()
                .newInstance(*android.widget.ImageView::class.java.constructors.first().parameterTypes.map { class_ ->
                    if (class_.isAssignableFrom(ctx::class.java)) ctx else base.stock.tools.getDefaultValueByClass(
                        class_
                    )
                }.toTypedArray())
        } as android.widget.ImageView
    }
}
