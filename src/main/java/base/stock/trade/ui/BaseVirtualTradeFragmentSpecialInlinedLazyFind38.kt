/*
 * Builds an ImageView reflectively from a context held in a shared Ref.ObjectRef, but only while
 * Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.ImageView
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.internal.Ref

class BaseVirtualTradeFragmentSpecialInlinedLazyFind38(private val ctx: Ref.ObjectRef<*>) : Function0<ImageView> {

  override fun invoke(): ImageView {
    val ctx = ctx.element as Context
     
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }

     // Instantiate via the first public constructor, passing the context where it fits and defaults elsewhere
     return ImageView::class.java.constructors.first().newInstance(
   *ImageView::class.java.constructors.first().parameterTypes.map{
    // A parameter type that accepts the context's runtime class receives ctx itself; any other
    // gets getDefaultValueByClass's value for that type.
    if (it.isAssignableFrom(ctx.javaClass))
      ctx else getDefaultValueByClass(it)
    }.toTypedArray()) as ImageView
      
     }
}
