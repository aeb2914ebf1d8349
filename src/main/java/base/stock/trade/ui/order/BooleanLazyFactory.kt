package base.stock.trade.ui.order

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class BooleanLazyFactory(private val ctx: Ref.ObjectRef<*>) : () -> Boolean {
    override fun invoke(): Boolean {
        // Cast before the state check, so a null or non-Context element fails here first.
        val arg = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the instance through the first public constructor of java.lang.Boolean: the context
        // goes wherever it fits, every other parameter gets a default value for its type.
        val fCtr = Boolean::class.javaObjectType.constructors.first()
        val argTypes = Boolean::class.javaObjectType.constructors.first().parameterTypes
        val initArgs = mutableListOf<Any?>().apply {
            argTypes.forEach {
                if (it.isAssignableFrom(arg.javaClass)) {
                    add(arg)
                } else {
                    add(it.getDefaultValueByClass())
                }
            }
        }
        // Constructor failures surface wrapped in InvocationTargetException; the cast unboxes the
        // result.
        return fCtr.newInstance(*initArgs.toTypedArray()) as Boolean
    }
}
