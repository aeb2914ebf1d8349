/*
 * Creates a plain View by reflection on each invoke, with the Context read from the shared
 * reference at that moment.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `PortfolioLiteTradeFragmentSpecialInlinedLazyFind5`(private val ctx: Ref.ObjectRef<Context>) :
    Lambda<View>(0),
    Function0<View> {
    // Instantiates the view through its first public constructor, passing the context where it fits
    override fun invoke(): View {
        // Fails with IllegalStateException, before any constructor is touched, whenever
        // isOnlineVersion() returns false.
        return ctx.element.let { ctx ->
            if (!base.stock.tools.Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
            // For a (Context, AttributeSet) constructor, the arguments would be ctx, then
            // getDefaultValueByClass(AttributeSet), because only the first parameter accepts the
            // context's class.
            View::class.java.constructors.first()
                .newInstance(*View::class.java.constructors.first().parameterTypes.map { class_ ->
                    if (class_.isAssignableFrom(ctx::class.java)) ctx else base.stock.tools.getDefaultValueByClass(
                        class_
                    )
                }.toTypedArray())
        } as View
    }
}
