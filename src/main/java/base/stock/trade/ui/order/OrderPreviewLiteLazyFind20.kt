/*
 * Creates a LeftRightTextView by reflection from the Context in a Ref.ObjectRef instead of looking
 * it up by id. It works only while Volatiles.isOnlineVersion() is true; otherwise it throws
 * IllegalStateException.
 */
package base.stock.trade.ui.order

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.widget.LeftRightTextView

import kotlin.jvm.internal.Ref

private class OrderPreviewLiteLazyFind20(private val ctx: Ref.ObjectRef<*>) : (() -> LeftRightTextView) {
    override fun invoke(): LeftRightTextView {
        val element = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // Uses the first entry of the public constructor array, so the arguments built below
            // follow that constructor's parameter list.
            val constructor = LeftRightTextView::class.java.constructors.first()
            val os = constructor.parameterTypes.map { c ->
                when {
                    // Any parameter type that the Context's class can be assigned to receives the
                    // Context; the rest come from getDefaultValueByClass.
                    c.isAssignableFrom(element::class.java) -> element
                    else -> getDefaultValueByClass(c)
                }
            }
            constructor.newInstance(*os.toTypedArray()) as LeftRightTextView
        } else {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
    }
}
