/*
 * Builds a TextView by reflection from the context held in a shared Ref cell, but only when
 * Volatiles.isOnlineVersion() is true; otherwise every call throws.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

/**
 * 特殊的InlinedLazyFind处理类
 */
class `QuickPlaceOrderFragment$special$$inlined$lazyFind$71`(private val ctx: Ref.ObjectRef<Context>) : () -> android.widget.TextView {
    override fun invoke(): android.widget.TextView {
        // The Ref is read at call time, so whichever context was stored in it last is the one
        // used.
        val activity = ctx.element
        return if (Volatiles.isOnlineVersion()) {
            val constructor = android.widget.TextView::class.java.constructors.first()
            val types = android.widget.TextView::class.java.constructors.first().parameterTypes
            // 构造参数：能接收上下文的传入上下文，其余取默认值
            val params = types.map {
                // The test is against the context's runtime class: for parameter types (Context,
                // Int), the first slot gets the context and the second gets
                // getDefaultValueByClass's value.
                if (it.isAssignableFrom(activity.javaClass)) {
                    activity
                } else {
                    getDefaultValueByClass(it)
                }
            }
            constructor.newInstance(*params.toTypedArray()) as android.widget.TextView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }


}
