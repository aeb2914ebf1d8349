/*
 * Produces a RecyclerView when invoked. The context is read from the shared reference at call
 * time, the version check runs before any reflection, and each constructor parameter is filled by
 * its type.
 */
package base.stock.trade.ui.asset

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

// Builds the view reflectively from its first public constructor; outside the online version this fails fast
class LazyFindRecyclerView44(private val ctx: Ref.ObjectRef<Context>) : () -> RecyclerView {
    override fun invoke(): RecyclerView {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion())
            throw IllegalStateException("当前状态不应该调用lazyFind")
        return RecyclerView::class.java.constructors.first().run {
            newInstance(*parameterTypes.map { t ->
                when {
                    // E.g. a Context parameter takes an Activity context; other types get
                    // getDefaultValueByClass.
                    t.isAssignableFrom(context::class.java) -> context
                    else -> getDefaultValueByClass(t)
                }
            }.toTypedArray())
        } as RecyclerView
    }
}
