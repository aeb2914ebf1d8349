/*
 * Creates a POQuantityShortcutPopupWindow by reflection using the context held by the Ref, and
 * only while Volatiles.isOnlineVersion() is true; otherwise it throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class `QuickPlaceOrderFragment$special$$inlined$quickLazy$13`(private val ctx: Ref.ObjectRef<Context>) : () -> POQuantityShortcutPopupWindow {
    override fun invoke(): POQuantityShortcutPopupWindow {
        val activity = ctx.element
        return if (Volatiles.isOnlineVersion()) {
            val constructor = POQuantityShortcutPopupWindow::class.java.constructors.first()
            val types = POQuantityShortcutPopupWindow::class.java.constructors.first().parameterTypes
            // 构造参数：能接收上下文的传入上下文，其余取默认值
            val params = types.map {
                // The check uses the context's runtime class, so a parameter declared as Context
                // also accepts a subclass instance such as an Activity, while a parameter of an
                // unrelated type such as Int gets getDefaultValueByClass's value.
                if (it.isAssignableFrom(activity.javaClass)) {
                    activity
                } else {
                    getDefaultValueByClass(it)
                }
            }
            constructor.newInstance(*params.toTypedArray()) as POQuantityShortcutPopupWindow
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }


}
