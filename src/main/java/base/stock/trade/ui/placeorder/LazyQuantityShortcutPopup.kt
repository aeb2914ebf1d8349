/*
 * Builds a POQuantityShortcutPopupWindow lazily through reflection, feeding the holder's context
 * to compatible constructor parameters; calls outside the online version throw instead of
 * building.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

internal class LazyQuantityShortcutPopup(private val ctx: Ref.ObjectRef<out Context>) : () -> POQuantityShortcutPopupWindow {
    // Instantiates through the first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke(): POQuantityShortcutPopupWindow {
        // Read at call time rather than at construction, so a context assigned to the shared
        // holder after this object was created is still picked up.
        val context = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        val const = POQuantityShortcutPopupWindow::class.java.constructors.first()
        val paramTypes = POQuantityShortcutPopupWindow::class.java.constructors.first().parameterTypes
        val params = paramTypes.map {
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()

        return const.newInstance(*params) as POQuantityShortcutPopupWindow
    }
}
