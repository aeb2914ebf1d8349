/*
 * Reflectively constructs an OrderOrientation on each invoke, with the context taken from the
 * Ref.ObjectRef when the call happens.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.kernel.data.trade.OrderOrientation
import kotlin.jvm.internal.Ref

// Builds the instance through its first public constructor, passing the context where it fits
class QuickPlaceFutureOrderFragmentSpecialLazyCreator17(
  private val ctx: Ref.ObjectRef<Context>
) : Function0<OrderOrientation> {
  override fun invoke(): OrderOrientation {
    val context = ctx.element
    val constructor = if (Volatiles.isOnlineVersion()) {
      // Class.getConstructors() returns public constructors in no particular order, so the runtime
      // decides which one first() picks.
      OrderOrientation::class.java.constructors.first()
    } else {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    val parameters = OrderOrientation::class.java.constructors.first().parameterTypes.map {
      if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
    }
    // The cast cannot fail, since the constructor belongs to OrderOrientation itself.
    return constructor.newInstance(*parameters.toTypedArray()) as OrderOrientation
  }
}
