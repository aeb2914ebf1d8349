/*
 * Constructs a new PortfolioLiteAssetChart by reflection on every invoke instead of looking one up
 * by id, using the Context the shared reference holds at that call.
 */
package base.stock.trade.ui

import android.content.Context
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `PortfolioLiteTradeFragmentSpecialInlinedLazyFind47`(private val ctx: Ref.ObjectRef<Context>) :
    Lambda<base.stock.trade.ui.widget.PortfolioLiteAssetChart>(0),
    Function0<base.stock.trade.ui.widget.PortfolioLiteAssetChart> {
    // Instantiates the view through its first public constructor, passing the context where it fits
    override fun invoke(): base.stock.trade.ui.widget.PortfolioLiteAssetChart {
        // IllegalStateException is thrown before any construction unless isOnlineVersion() returns
        // true.
        return ctx.element.let { ctx ->
            if (!base.stock.tools.Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
            // first() throws NoSuchElementException if the chart class has no public constructor.
            // Parameters that accept the context's runtime class get ctx; the rest get
            // getDefaultValueByClass, and the result of newInstance is cast back to the chart
            // type.
            base.stock.trade.ui.widget.PortfolioLiteAssetChart::class.java.constructors.first()
                .newInstance(*base.stock.trade.ui.widget.PortfolioLiteAssetChart::class.java.constructors.first().parameterTypes.map { class_ ->
                    if (class_.isAssignableFrom(ctx::class.java)) ctx else base.stock.tools.getDefaultValueByClass(
                        class_
                    )
                }.toTypedArray())
        } as base.stock.trade.ui.widget.PortfolioLiteAssetChart
    }
}
