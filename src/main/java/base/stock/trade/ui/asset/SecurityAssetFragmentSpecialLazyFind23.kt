/*
 * Builds a View through the first constructor reflection reports, filling each parameter with the
 * referenced context when its type accepts that context.
 */
package base.stock.trade.ui.asset

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

/**
 * 通过反射构造 [android.view.View] 实例，非线上版本直接抛异常。
 */
class SecurityAssetFragmentSpecialLazyFind23(private val ctx: Ref.ObjectRef<Any?>) : Function0<Any?> {
    override fun invoke(): Any? {
        // The element is cast before the version check, so a null or non-Context value fails here
        // first.
        val newInstance = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        val instance = View::class.java.constructors.first().newInstance(
            *(View::class.java.constructors.first().parameterTypes).map {
                // Parameters that the context's class fits, such as Context, take it; any other
                // type uses getDefaultValueByClass.
                if (it.isAssignableFrom(newInstance.javaClass)) {
                    newInstance
                } else {
                    getDefaultValueByClass(it)
                }
            }.toTypedArray()
        )
        return instance as View
    }
}
