/*
 * Supplies a NetworkErrorView built by reflection from the Context in a shared Ref.ObjectRef, and
 * builds it only while Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.stock.ui.widget.NetworkErrorView
import kotlin.jvm.internal.Ref

class BaseVirtualTradeFragmentSpecialInlinedLazyFind8(private val ctx: Ref.ObjectRef<*>) : Function0<NetworkErrorView> {

  override fun invoke(): NetworkErrorView {
    val ctx = ctx.element as Context
     
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }

     // Instantiate via the first public constructor, passing the context where it fits and defaults elsewhere
     return NetworkErrorView::class.java.constructors.first().newInstance(
   *NetworkErrorView::class.java.constructors.first().parameterTypes.map{
    if (it.isAssignableFrom(ctx.javaClass))
      ctx else getDefaultValueByClass(it)
    }.toTypedArray()) as NetworkErrorView
      
     }
}
