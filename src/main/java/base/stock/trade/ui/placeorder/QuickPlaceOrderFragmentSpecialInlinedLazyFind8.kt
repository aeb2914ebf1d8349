/*
 * Creates an ImageView by reflection using the context stored in the Ref cell, guarded by
 * Volatiles.isOnlineVersion(); when that returns false, invoking throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

/**
 * 特殊的InlinedLazyFind处理类
 */
class `QuickPlaceOrderFragment$special$$inlined$lazyFind$8`(private val ctx: Ref.ObjectRef<Context>) : () -> android.widget.ImageView {
    override fun invoke(): android.widget.ImageView {
        val activity = ctx.element
        return if (Volatiles.isOnlineVersion()) {
            // Class.getConstructors lists public constructors in no fixed order, so first() may
            // pick a different signature than expected, and it throws NoSuchElementException if
            // there are none.
            val constructor = android.widget.ImageView::class.java.constructors.first()
            val types = android.widget.ImageView::class.java.constructors.first().parameterTypes
            // 构造参数：能接收上下文的传入上下文，其余取默认值
            val params = types.map {
                if (it.isAssignableFrom(activity.javaClass)) {
                    activity
                } else {
                    getDefaultValueByClass(it)
                }
            }
            constructor.newInstance(*params.toTypedArray()) as android.widget.ImageView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }


}
