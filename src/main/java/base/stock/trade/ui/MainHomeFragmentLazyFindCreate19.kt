/*
 * Supplies an ImageView on demand by building it reflectively from the context stored in a shared
 * Ref.ObjectRef, rather than finding it in an inflated layout.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.ImageView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class MainHomeFragmentLazyFindCreate19 (private val ctx: Ref.ObjectRef<*>) : Function0<ImageView> {

    override fun invoke(): ImageView {
        // The element is read and cast first, so a null or non-Context element fails before the
        // version check runs.
        val context = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Builds the view reflectively: the context fills matching parameters, defaults fill the rest
        val constructor = ImageView::class.java.constructors.first()
        return constructor.newInstance(*constructor.parameterTypes.map {
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()) as ImageView
    }
}
