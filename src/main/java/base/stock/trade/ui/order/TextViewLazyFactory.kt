/*
 * Zero-argument lambda that builds a TextView by reflection from the referenced Context, after a
 * version check.
 */
package base.stock.trade.ui.order

import android.content.Context
import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 通过反射调用TextView的第一个构造函数创建实例：与Context兼容的参数传入ctx，其余参数取默认值
 */
class TextViewLazyFactory(private val ctx: Ref.ObjectRef<Context>) : Lambda<TextView>(0), () -> TextView {

    override fun invoke(): TextView {
        val context = ctx.element
        // Creation continues only when isOnlineVersion() returns true; otherwise invoke throws
        // IllegalStateException.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
        val constructor = TextView::class.java.constructors.first()
        val args = TextView::class.java.constructors.first().parameterTypes.map {
            // Each parameter type the context's runtime class can be assigned to receives the
            // context, for example a Context parameter; any other type gets
            // getDefaultValueByClass's value.
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as TextView
    }
}
