/*
 * Returns a new POPriceShortcutPopupWindow on each invoke, built reflectively with the context
 * taken from the Ref.ObjectRef at call time.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

// Builds the instance through its first public constructor, passing the context where it fits
class QuickPlaceFutureOrderFragmentSpecialLazyCreator11(
  private val ctx: Ref.ObjectRef<Context>
) : Function0<POPriceShortcutPopupWindow> {
  override fun invoke(): POPriceShortcutPopupWindow {
    val context = ctx.element
    val constructor = if (Volatiles.isOnlineVersion()) {
      // first() throws NoSuchElementException if the class exposes no public constructor.
      POPriceShortcutPopupWindow::class.java.constructors.first()
    } else {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    val parameters = POPriceShortcutPopupWindow::class.java.constructors.first().parameterTypes.map {
      if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
    }
    // newInstance wraps any exception thrown by the constructor in InvocationTargetException,
    // which propagates out of invoke.
    return constructor.newInstance(*parameters.toTypedArray()) as POPriceShortcutPopupWindow
  }
}
