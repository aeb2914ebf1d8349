/*
 * Produces a new CommonEmptyView per invoke by reflection, built from the Context in the shared
 * Ref box as it stands when invoked.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.CommonEmptyView
import kotlin.jvm.internal.Ref

class BaseDigiccyTradeFragmentSpecialLazyFind5(private val ctx: Ref.ObjectRef<Context>) : kotlin.Function0<CommonEmptyView> {
    override fun invoke(): CommonEmptyView {
        val constructorCtx = ctx.element
        // Outside the online version this throws IllegalStateException, so callers must only
        // invoke it when that check holds.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first constructor: the context where it fits, defaults for the rest
        val c = CommonEmptyView::class.java.constructors.first()
        val ctxCtorParam = c.parameterTypes.map { param: Class<*> ->
            if (param.isAssignableFrom(constructorCtx.javaClass)) constructorCtx else getDefaultValueByClass(param)
        }.toTypedArray()
        // An exception thrown by the constructor itself reaches the caller wrapped in
        // InvocationTargetException.
        return c.newInstance(*ctxCtorParam) as CommonEmptyView
    }
}
