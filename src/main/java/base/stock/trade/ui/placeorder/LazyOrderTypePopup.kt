/*
 * Builds an OrderTypePopupWindow on demand by reflection, taking the context from a shared mutable
 * holder and refusing to build one unless Volatiles reports the online version.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.dialogs.OrderTypePopupWindow
import kotlin.jvm.internal.Ref

internal class LazyOrderTypePopup(private val ctx: Ref.ObjectRef<out Context>) : () -> OrderTypePopupWindow {
    // Instantiates through the first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke(): OrderTypePopupWindow {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        val const = OrderTypePopupWindow::class.java.constructors.first()
        val paramTypes = OrderTypePopupWindow::class.java.constructors.first().parameterTypes
        val params = paramTypes.map {
            // Matching is by type: a Context parameter receiving an Activity qualifies, since
            // isAssignableFrom accepts any subclass; other parameters get getDefaultValueByClass's
            // value.
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()

        return const.newInstance(*params) as OrderTypePopupWindow
    }
}
