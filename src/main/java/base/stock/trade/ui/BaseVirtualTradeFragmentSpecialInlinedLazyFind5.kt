/*
 * Creates a plain View reflectively, taking the Context from a shared Ref.ObjectRef and throwing
 * IllegalStateException whenever Volatiles.isOnlineVersion() returns false.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.internal.Ref

class BaseVirtualTradeFragmentSpecialInlinedLazyFind5(private val ctx: Ref.ObjectRef<*>) : Function0<View> {

  override fun invoke(): View {
    val ctx = ctx.element as Context
     
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }

     // Instantiate via the first public constructor, passing the context where it fits and defaults elsewhere
     return View::class.java.constructors.first().newInstance(
   *View::class.java.constructors.first().parameterTypes.map{
    // For example, if the first constructor were (Context, AttributeSet), the arguments would be
    // ctx and getDefaultValueByClass's value for AttributeSet.
    if (it.isAssignableFrom(ctx.javaClass))
      ctx else getDefaultValueByClass(it)
    }.toTypedArray()) as View
      
     }
}
