/*
 * Supplies a TradeOrderAdapter when invoked. It casts the Ref's element to Context and throws
 * IllegalStateException when Volatiles.isOnlineVersion() returns false. Otherwise it creates the
 * adapter reflectively.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

/**
 * TradeOrderAdapter has no import, so it resolves from this same package.
 */
class BaseFutureTradeFragmentQuickLazy5(private val ctx: Ref.ObjectRef<*>) : Function0<TradeOrderAdapter> {
    override operator fun invoke(): TradeOrderAdapter {
        val context = ctx.element as Context
        if(!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        } else {
            // Build the instance through its first public constructor, passing the context where it fits
            return TradeOrderAdapter::class.java.constructors.first().newInstance(* TradeOrderAdapter::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(context.javaClass)) {
                    context
                } else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()) as TradeOrderAdapter
        }
    } }
