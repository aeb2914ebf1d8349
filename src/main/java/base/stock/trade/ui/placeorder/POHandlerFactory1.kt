/*
 * Instantiates QuickModifyOrderFragment.POHandler by reflection each time it is invoked, so every
 * call yields a new instance; the Context is read from the shared Ref at invocation, not at
 * construction.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class POHandlerFactory1(private val ctx: Ref.ObjectRef<*>) : Function0<QuickModifyOrderFragment.POHandler> {
    override fun invoke(): QuickModifyOrderFragment.POHandler {
        val element = ctx.element as Context?
        if (Volatiles.isOnlineVersion()) {
            val ctor = QuickModifyOrderFragment.POHandler::class.java.constructors.first()
            val parameterTypes = QuickModifyOrderFragment.POHandler::class.java.constructors.first().parameterTypes
            // Pass the context where the parameter accepts it, a default value otherwise
            val p = Array(parameterTypes.size) {
                val paramType = parameterTypes[it]
                if (paramType.isAssignableFrom(element!!.javaClass)) {
                    element
                } else {
                    getDefaultValueByClass(paramType)
                }
            }
            // newInstance wraps any exception thrown by the constructor in
            // InvocationTargetException, and wrong argument types raise IllegalArgumentException.
            return ctor.newInstance(*p) as QuickModifyOrderFragment.POHandler
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
