/*
 * Supplies a POPriceShortcutPopupWindow on demand: each invoke reflects over its constructors and
 * builds a new instance, using the context stored in the shared holder at that moment.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

internal class LazyPriceShortcutPopup(private val ctx: Ref.ObjectRef<out Context>) : () -> POPriceShortcutPopupWindow {
    // Instantiates through the first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke(): POPriceShortcutPopupWindow {
        val context = ctx.element
        // Throws IllegalStateException unless Volatiles reports the online version; the context
        // has already been read, but nothing is built.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        val const = POPriceShortcutPopupWindow::class.java.constructors.first()
        val paramTypes = POPriceShortcutPopupWindow::class.java.constructors.first().parameterTypes
        val params = paramTypes.map {
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()

        return const.newInstance(*params) as POPriceShortcutPopupWindow
    }
}
