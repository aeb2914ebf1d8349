/*
 * Builds an ImageView reflectively from a Context held in a Ref.ObjectRef, throwing via error()
 * when Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.ImageView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

internal class LazyFindCtor20(
    val ctx: Ref.ObjectRef<*>
) : Function0<ImageView> {
    override fun invoke(): ImageView {
        val ref = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            error("当前状态不应该调用lazyFind")
        }
        val constructor = ImageView::class.java.constructors.first()
        return constructor.newInstance(
            *constructor.parameterTypes.map { pt ->
                if (pt.isAssignableFrom(ref.javaClass)) {
                    // For example, with (Context, AttributeSet, Int) the Context slot gets ref and
                    // the other two get getDefaultValueByClass results.
                    ref
                } else {
                    getDefaultValueByClass(pt)
                }
            }.toTypedArray()
        ) as ImageView
    }
}
