package base.stock.trade.ui.order

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.kernel.data.trade.Order

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 通过反射调用Order的第一个构造函数创建实例：与Context兼容的参数传入ctx，其余参数取默认值
 */
class OrderLazyFactory(private val ctx: Ref.ObjectRef<Context>) : Lambda<Order>(0), () -> Order {

    override fun invoke(): Order {
        // The context is read on each call, so the value currently in the shared ref is used.
        val context = ctx.element
        // This throws unless isOnlineVersion() returns true.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
        val constructor = Order::class.java.constructors.first()
        val args = Order::class.java.constructors.first().parameterTypes.map {
            // Parameters that accept the context's class get the context; all others get class
            // defaults.
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as Order
    }
}
