/*
 * Constructs a TradeHoldingAdapter by reflection from the Context in a shared Ref.ObjectRef,
 * throwing IllegalStateException if Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter
import kotlin.jvm.internal.Ref

class BaseVirtualTradeFragmentSpecialInlinedQuickLazy5(private val ctx: Ref.ObjectRef<*>) : Function0<TradeHoldingAdapter> {

  override fun invoke(): TradeHoldingAdapter {
    val ctx = ctx.element as Context
     
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }

     // Instantiate via the first public constructor, passing the context where it fits and defaults elsewhere
     return TradeHoldingAdapter::class.java.constructors.first().newInstance(
   *TradeHoldingAdapter::class.java.constructors.first().parameterTypes.map{
    // Matching uses the context's runtime class: a parameter whose type is that class or a
    // supertype, such as Context, receives ctx; others get getDefaultValueByClass's value.
    if (it.isAssignableFrom(ctx.javaClass))
      ctx else getDefaultValueByClass(it)
    }.toTypedArray()) as TradeHoldingAdapter
      
     }
}
