/*
 * Produces a POHandler by reflection when invoked, reading the context from the shared
 * Ref.ObjectRef at call time rather than at construction.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

// Builds the instance through its first public constructor, passing the context where it fits
class QuickPlaceFutureOrderFragmentSpecialLazyCreator1(
  private val ctx: Ref.ObjectRef<Context>
) : Function0<QuickPlaceFutureOrderFragment.POHandler> {
  override fun invoke(): QuickPlaceFutureOrderFragment.POHandler {
    val context = ctx.element
    // With Volatiles.isOnlineVersion() false, invoke throws IllegalStateException before any
    // reflection is done.
    val constructor = if (Volatiles.isOnlineVersion()) {
      QuickPlaceFutureOrderFragment.POHandler::class.java.constructors.first()
    } else {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    val parameters = QuickPlaceFutureOrderFragment.POHandler::class.java.constructors.first().parameterTypes.map {
      // Parameter types that are supertypes of the context's runtime class receive the context;
      // all others get getDefaultValueByClass().
      if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
    }
    return constructor.newInstance(*parameters.toTypedArray()) as QuickPlaceFutureOrderFragment.POHandler
  }
}
