/*
 * Creates a CustomSwitch through its first reported public constructor when
 * Volatiles.isOnlineVersion() holds, and throws IllegalStateException otherwise, reading the
 * Context from a Ref at call time.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.widget.CustomSwitch
import kotlin.jvm.internal.Ref

class CustomSwitchFactory86(private val ctx: Ref.ObjectRef<*>) :
    Function0<CustomSwitch> {
    override fun invoke(): CustomSwitch {
        // The cast fails with ClassCastException if the Ref holds something other than a Context;
        // null passes through.
        val element = ctx.element as Context?
        if (Volatiles.isOnlineVersion()) {
            val ctor = CustomSwitch::class.java.constructors.first()
            val parameterTypes =
                CustomSwitch::class.java.constructors.first().parameterTypes
            // Pass the context where the parameter accepts it, a default value otherwise
            val p = Array(parameterTypes.size) {
                val paramType = parameterTypes[it]
                // For example, with parameters (Context, AttributeSet), slot 0 gets element and
                // slot 1 gets whatever getDefaultValueByClass returns.
                if (paramType.isAssignableFrom(element!!.javaClass)) {
                    element
                } else {
                    getDefaultValueByClass(paramType)
                }
            }
            return ctor.newInstance(*p) as CustomSwitch
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
