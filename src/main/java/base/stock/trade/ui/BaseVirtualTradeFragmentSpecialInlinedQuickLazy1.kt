/*
 * Produces a BaseCapitalView through reflection from a Context taken out of a shared
 * Ref.ObjectRef, throwing IllegalStateException unless Volatiles.isOnlineVersion() holds.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import base.stock.trade.ui.widget.BaseCapitalView
import kotlin.jvm.internal.Ref

class BaseVirtualTradeFragmentSpecialInlinedQuickLazy1(private val ctx: Ref.ObjectRef<*>) : Function0<BaseCapitalView> {

  override fun invoke(): BaseCapitalView {
    // Reading element at invoke time picks up whatever context was stored in the shared reference
    // by then; a null or non-Context value makes this cast throw.
    val ctx = ctx.element as Context
     
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }

     // Instantiate via the first public constructor, passing the context where it fits and defaults elsewhere
     return BaseCapitalView::class.java.constructors.first().newInstance(
   *BaseCapitalView::class.java.constructors.first().parameterTypes.map{
    if (it.isAssignableFrom(ctx.javaClass))
      ctx else getDefaultValueByClass(it)
    }.toTypedArray()) as BaseCapitalView
      
     }
}
