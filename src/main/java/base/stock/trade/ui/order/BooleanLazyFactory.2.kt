package base.stock.trade.ui.order

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 通过反射调用java.lang.Boolean的第一个构造函数创建实例：与Context兼容的参数传入ctx，其余参数取默认值
 */
class BooleanLazyFactory(private val ctx: Ref.ObjectRef<Context>) : Lambda<Boolean>(0), () -> Boolean {

    override fun invoke(): Boolean {
        val context = ctx.element
        // This throws unless isOnlineVersion() returns true.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
        // Uses java.lang.Boolean because the primitive boolean class has no constructors.
        val constructor = Boolean::class.javaObjectType.constructors.first()
        val args = Boolean::class.javaObjectType.constructors.first().parameterTypes.map {
            // Parameters that accept the context get it; the rest get class defaults.
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as Boolean
    }
}
