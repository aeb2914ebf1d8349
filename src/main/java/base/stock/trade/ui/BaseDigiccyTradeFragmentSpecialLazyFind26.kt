/*
 * Each invoke reflectively builds a new DigiccyTradeEntriesLayout from the Context boxed in the
 * shared Ref, read at call time.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.widget.DigiccyTradeEntriesLayout
import kotlin.jvm.internal.Ref

class BaseDigiccyTradeFragmentSpecialLazyFind26(private val ctx: Ref.ObjectRef<Context>) : kotlin.Function0<DigiccyTradeEntriesLayout> {
    override fun invoke(): DigiccyTradeEntriesLayout {
        val constructorCtx = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first constructor: the context where it fits, defaults for the rest
        val c = DigiccyTradeEntriesLayout::class.java.constructors.first()
        // Every parameter whose type the context fits gets it: for a (Context, AttributeSet)
        // constructor, slot one gets the context and slot two the getDefaultValueByClass result.
        val ctxCtorParam = c.parameterTypes.map { param: Class<*> ->
            if (param.isAssignableFrom(constructorCtx.javaClass)) constructorCtx else getDefaultValueByClass(param)
        }.toTypedArray()
        return c.newInstance(*ctxCtorParam) as DigiccyTradeEntriesLayout
    }
}
