/*
 * Creates a POQuantityShortcutPopupWindow reflectively each time invoke is called, but only when
 * Volatiles.isOnlineVersion() allows it.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

// Builds the instance through its first public constructor, passing the context where it fits
class QuickPlaceFutureOrderFragmentSpecialLazyCreator13(
  private val ctx: Ref.ObjectRef<Context>
) : Function0<POQuantityShortcutPopupWindow> {
  override fun invoke(): POQuantityShortcutPopupWindow {
    val context = ctx.element
    val constructor = if (Volatiles.isOnlineVersion()) {
      POQuantityShortcutPopupWindow::class.java.constructors.first()
    } else {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    // map yields one argument per parameter in declaration order, so the spread array matches the
    // constructor's arity; with no parameters the context's class is never checked.
    val parameters = POQuantityShortcutPopupWindow::class.java.constructors.first().parameterTypes.map {
      if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
    }
    return constructor.newInstance(*parameters.toTypedArray()) as POQuantityShortcutPopupWindow
  }
}
