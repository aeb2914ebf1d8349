/*
 * Supplies a TradeHoldingAdapter when invoked. It requires a Context in the Ref holder and a true
 * result from Volatiles.isOnlineVersion(). The adapter comes from its first public constructor.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter
import kotlin.jvm.internal.Ref

class BaseFutureTradeFragmentQuickLazy3(private val ctx: Ref.ObjectRef<*>) : Function0<TradeHoldingAdapter> {
    override operator fun invoke(): TradeHoldingAdapter {
        val context = ctx.element as Context
        if(!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        } else {
            // Build the instance through its first public constructor, passing the context where it fits
            return TradeHoldingAdapter::class.java.constructors.first().newInstance(* TradeHoldingAdapter::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(context.javaClass)) {
                    context
                } else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()) as TradeHoldingAdapter
        }
    } }
