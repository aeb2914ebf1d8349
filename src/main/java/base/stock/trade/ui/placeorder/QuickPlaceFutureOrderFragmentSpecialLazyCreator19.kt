/*
 * Returns a java.lang.Double built reflectively on each invoke, guarded by
 * Volatiles.isOnlineVersion().
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

// Builds the boxed Double through its first public constructor, passing the context where it fits
class QuickPlaceFutureOrderFragmentSpecialLazyCreator19(
  private val ctx: Ref.ObjectRef<Context>
) : Function0<Double> {
  override fun invoke(): Double {
    val context = ctx.element
    val constructor = if (Volatiles.isOnlineVersion()) {
      // javaObjectType selects the boxed class; the primitive double class has no constructors.
      Double::class.javaObjectType.constructors.first()
    } else {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    // Double's public constructors take a double or a String, neither assignable from a Context,
    // so every argument comes from getDefaultValueByClass().
    val parameters = Double::class.javaObjectType.constructors.first().parameterTypes.map {
      if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
    }
    return constructor.newInstance(*parameters.toTypedArray()) as Double
  }
}
