/*
 * Builds an ImageButton by reflection from a Context held in a Ref.ObjectRef, rather than finding
 * one in a layout. It does this only while Volatiles.isOnlineVersion() is true and throws
 * IllegalStateException otherwise.
 */
package base.stock.trade.ui.order

import android.content.Context
import android.widget.ImageButton

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

private class OrderPreviewLiteLazyFind2(private val ctx: Ref.ObjectRef<*>) : (() -> ImageButton) {
    override fun invoke(): ImageButton {
        // The cast throws ClassCastException if the shared reference holds anything other than a
        // Context.
        val element = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            val constructor = ImageButton::class.java.constructors.first()
            val os = constructor.parameterTypes.map { c ->
                when {
                    // A parameter whose type accepts the Context's runtime class gets the Context.
                    // Every other parameter gets whatever getDefaultValueByClass returns for its
                    // type.
                    c.isAssignableFrom(element::class.java) -> element
                    else -> getDefaultValueByClass(c)
                }
            }
            constructor.newInstance(*os.toTypedArray()) as ImageButton
        } else {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
    }
}
