/*
 * Zero-argument function that builds a RecyclerView by reflection, using the Context held in a
 * shared object reference at the moment it is invoked.
 */
package base.stock.trade.ui.asset

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindRecyclerViewLambda2(private val ctx: Ref.ObjectRef<*>) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        val context: Context = ctx.element as Context
        // Throws unless Volatiles.isOnlineVersion() is true; the cast above runs first, so a
        // non-Context element fails earlier.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Build the view reflectively, passing the context where accepted and defaults elsewhere
        val constructor = RecyclerView::class.java.constructors.first()
        val parameterTypes = constructor.parameterTypes
        return constructor.newInstance(*parameterTypes.map {
            // Matches any parameter type the context's runtime class is assignable to, including
            // supertypes such as Object.
            if (it.isAssignableFrom(context::class.java)) {
                context
            } else {
                it.getDefaultValueByClass()
            }
        }.toTypedArray()) as RecyclerView
    }
}
