package base.stock.trade.ui.order

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.kernel.data.trade.Order

import kotlin.jvm.internal.Ref

class OrderLazyFactory(private val ctx: Ref.ObjectRef<*>) : () -> Order {
    override fun invoke(): Order {
        // Read on each call and cast before the state check, so a null or non-Context element
        // fails here first.
        val arg = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the instance through its first public constructor: the context goes wherever
        // it fits, every other parameter gets a default value for its type.
        val fCtr = Order::class.java.constructors.first()
        val argTypes = Order::class.java.constructors.first().parameterTypes
        val initArgs = mutableListOf<Any?>().apply {
            argTypes.forEach {
                // Every matching parameter, including one typed Object, gets the same context.
                if (it.isAssignableFrom(arg.javaClass)) {
                    add(arg)
                } else {
                    add(it.getDefaultValueByClass())
                }
            }
        }
        return fCtr.newInstance(*initArgs.toTypedArray()) as Order
    }
}
