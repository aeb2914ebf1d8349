/*
 * Builds a PinnedSectionRecyclerView reflectively from the Context in a shared Ref.ObjectRef, and
 * throws IllegalStateException whenever Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import kotlin.jvm.internal.Ref

class BaseVirtualTradeFragmentSpecialInlinedQuickLazy3(private val ctx: Ref.ObjectRef<*>) : Function0<PinnedSectionRecyclerView?> {

  /**
   * The return type is nullable, but a successful reflective newInstance never yields null; an
   * exception thrown by the constructor itself surfaces wrapped in InvocationTargetException.
   */
  override fun invoke(): PinnedSectionRecyclerView? {
    val ctx = ctx.element as Context
     
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }

     // Instantiate via the first public constructor, passing the context where it fits and defaults elsewhere
     return PinnedSectionRecyclerView::class.java.constructors.first().newInstance(
   *PinnedSectionRecyclerView::class.java.constructors.first().parameterTypes.map{
    if (it.isAssignableFrom(ctx.javaClass))
      ctx else getDefaultValueByClass(it)
    }.toTypedArray()) as PinnedSectionRecyclerView?
      
     }
}
