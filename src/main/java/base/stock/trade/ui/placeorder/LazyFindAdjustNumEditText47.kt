/*
 * Builds an AdjustNumEditText by reflection as a lazy initializer, reading the Context from the
 * shared Ref holder only at call time. It builds the view only when Volatiles.isOnlineVersion() is
 * true and throws IllegalStateException otherwise.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.jvm.internal.Ref

class LazyFindAdjustNumEditText47(
    private val ctx: Ref.ObjectRef<Any?>
) : () -> Any? {
    override fun invoke(): Any? {
        return run {
            val clazz = AdjustNumEditText::class.java
            // The cast runs before the version check, so a null or non-Context element fails on
            // either branch.
            val context = ctx.element as Context
            if (Volatiles.isOnlineVersion()) {
                val constructors = clazz.constructors
                val firstConstructor = constructors.first()
                val parameterTypes = firstConstructor.parameterTypes
                val args = parameterTypes.map {
                    // A parameter that accepts the context's class gets the context; the rest get
                    // getDefaultValueByClass(). For example, (Context, AttributeSet) yields
                    // [context, default].
                    if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
                }
                firstConstructor.newInstance(*args.toTypedArray()) as AdjustNumEditText
            } else {
                throw IllegalStateException("当前状态不应该调用lazyFind")
            }
        }
    }
}
