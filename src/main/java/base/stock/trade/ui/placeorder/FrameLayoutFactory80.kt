/*
 * Constructs a FrameLayout reflectively, filling each constructor parameter from the Context in
 * the Ref or a per-type default; this is allowed only while Volatiles.isOnlineVersion() returns
 * true.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.FrameLayout
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class FrameLayoutFactory80(private val ctx: Ref.ObjectRef<*>) : Function0<FrameLayout> {
    override fun invoke(): FrameLayout {
        val element = ctx.element as Context?
        if (Volatiles.isOnlineVersion()) {
            val ctor = FrameLayout::class.java.constructors.first()
            val parameterTypes = FrameLayout::class.java.constructors.first().parameterTypes
            // Pass the context where the parameter accepts it, a default value otherwise
            val p = Array(parameterTypes.size) {
                val paramType = parameterTypes[it]
                // Any parameter whose type is a supertype of the element's class, including
                // Object, receives the element; element!! throws if the Ref is empty.
                if (paramType.isAssignableFrom(element!!.javaClass)) {
                    element
                } else {
                    getDefaultValueByClass(paramType)
                }
            }
            return ctor.newInstance(*p) as FrameLayout
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
