/*
 * Produces a new TextView by reflection on each invoke, reading the Context out of the shared
 * reference only at that point.
 */
package base.stock.trade.ui

import android.content.Context
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `PortfolioLiteTradeFragmentSpecialInlinedLazyFind44`(private val ctx: Ref.ObjectRef<Context>) :
    Lambda<android.widget.TextView>(0),
    Function0<android.widget.TextView> {
    // Instantiates the view through its first public constructor, passing the context where it fits
    override fun invoke(): android.widget.TextView {
        // The online-version check runs first and throws IllegalStateException when it fails, so
        // reflection is reached only when isOnlineVersion() is true.
        return ctx.element.let { ctx ->
            if (!base.stock.tools.Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
            // The argument array matches the first constructor's parameter list one to one: ctx
            // wherever its runtime class fits the parameter type, getDefaultValueByClass
            // elsewhere.
            android.widget.TextView::class.java.constructors.first()
                .newInstance(*android.widget.TextView::class.java.constructors.first().parameterTypes.map { class_ ->
                    if (class_.isAssignableFrom(ctx::class.java)) ctx else base.stock.tools.getDefaultValueByClass(
                        class_
                    )
                }.toTypedArray())
        } as android.widget.TextView
    }
}
