/*
 * Constructs a POPriceShortcutPopupWindow by reflection from its first public constructor, passing
 * the Ref's context wherever a parameter type accepts it; calls made while
 * Volatiles.isOnlineVersion() is false throw instead.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class `QuickPlaceOrderFragment$special$$inlined$quickLazy$11`(private val ctx: Ref.ObjectRef<Context>) : () -> POPriceShortcutPopupWindow {
    override fun invoke(): POPriceShortcutPopupWindow {
        // Because ctx.element is read here and not in the constructor, a context assigned to the
        // Ref after this object is created is still picked up.
        val activity = ctx.element
        return if (Volatiles.isOnlineVersion()) {
            val constructor = POPriceShortcutPopupWindow::class.java.constructors.first()
            val types = POPriceShortcutPopupWindow::class.java.constructors.first().parameterTypes
            // 构造参数：能接收上下文的传入上下文，其余取默认值
            val params = types.map {
                if (it.isAssignableFrom(activity.javaClass)) {
                    activity
                } else {
                    getDefaultValueByClass(it)
                }
            }
            constructor.newInstance(*params.toTypedArray()) as POPriceShortcutPopupWindow
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }


}
