/*
 * Creates a new BaseCapitalView on each invoke by reflection, using the Context the shared Ref box
 * holds at call time.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.widget.BaseCapitalView
import kotlin.jvm.internal.Ref

class BaseDigiccyTradeFragmentSpecialQuickLazy1(private val ctx: Ref.ObjectRef<Context>) : kotlin.Function0<BaseCapitalView> {
    override fun invoke(): BaseCapitalView {
        val constructorCtx = ctx.element
        // The check runs before any reflection, so outside the online version no view is built and
        // IllegalStateException is thrown.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first constructor: the context where it fits, defaults for the rest
        val c = BaseCapitalView::class.java.constructors.first()
        val ctxCtorParam = c.parameterTypes.map { param: Class<*> ->
            if (param.isAssignableFrom(constructorCtx.javaClass)) constructorCtx else getDefaultValueByClass(param)
        }.toTypedArray()
        return c.newInstance(*ctxCtorParam) as BaseCapitalView
    }
}
