/*
 * Each invoke builds a fresh ImageView by reflection, using whatever Context the shared Ref box
 * holds at call time rather than when this object was created.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.ImageView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class BaseDigiccyTradeFragmentSpecialLazyFind23(private val ctx: Ref.ObjectRef<Context>) : kotlin.Function0<ImageView> {
    override fun invoke(): ImageView {
        val constructorCtx = ctx.element
        // Construction is refused with an exception unless the online-version check passes; the
        // context is read before this check.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first constructor: the context where it fits, defaults for the rest
        val c = ImageView::class.java.constructors.first()
        val ctxCtorParam = c.parameterTypes.map { param: Class<*> ->
            if (param.isAssignableFrom(constructorCtx.javaClass)) constructorCtx else getDefaultValueByClass(param)
        }.toTypedArray()
        return c.newInstance(*ctxCtorParam) as ImageView
    }
}
