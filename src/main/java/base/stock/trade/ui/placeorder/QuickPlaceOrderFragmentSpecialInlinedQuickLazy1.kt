/*
 * Instantiates QuickPlaceOrderFragment.POHandler by reflection with the context from the Ref,
 * filling each constructor parameter either from that context or from a per-type default; it does
 * so only when Volatiles.isOnlineVersion() is true and throws otherwise.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class `QuickPlaceOrderFragment$special$$inlined$quickLazy$1`(private val ctx: Ref.ObjectRef<Context>) : () -> QuickPlaceOrderFragment.POHandler {
    override fun invoke(): QuickPlaceOrderFragment.POHandler {
        val activity = ctx.element
        return if (Volatiles.isOnlineVersion()) {
            val constructor = QuickPlaceOrderFragment.POHandler::class.java.constructors.first()
            val types = QuickPlaceOrderFragment.POHandler::class.java.constructors.first().parameterTypes
            // 构造参数：能接收上下文的传入上下文，其余取默认值
            val params = types.map {
                if (it.isAssignableFrom(activity.javaClass)) {
                    activity
                } else {
                    getDefaultValueByClass(it)
                }
            }
            // If the constructor itself throws, newInstance wraps that exception in
            // InvocationTargetException, which propagates out of invoke.
            constructor.newInstance(*params.toTypedArray()) as QuickPlaceOrderFragment.POHandler
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }


}
