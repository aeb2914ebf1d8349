/*
 * Builds a LeftRightTextView from whichever constructor reflection lists first, passing the
 * context in the shared reference to every parameter that can take it.
 */
package base.stock.trade.ui.asset

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.LeftRightTextView
import kotlin.jvm.internal.Ref

/**
 * 通过反射构造 [com.quaroza.stock.ui.widget.LeftRightTextView] 实例，非线上版本直接抛异常。
 */
class SecurityAssetFragmentSpecialLazyFind14(private val ctx: Ref.ObjectRef<Any?>) : Function0<Any?> {
    override fun invoke(): Any? {
        // The element is read when invoked and cast before the version check, so a null or
        // non-Context value fails here first.
        val newInstance = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        val instance = LeftRightTextView::class.java.constructors.first().newInstance(
            *(LeftRightTextView::class.java.constructors.first().parameterTypes).map {
                // A Context parameter given an Activity matches; any other parameter type is
                // filled by getDefaultValueByClass.
                if (it.isAssignableFrom(newInstance.javaClass)) {
                    newInstance
                } else {
                    getDefaultValueByClass(it)
                }
            }.toTypedArray()
        )
        return instance as LeftRightTextView
    }
}
