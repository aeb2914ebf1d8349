package base.stock.trade.ui

import android.content.Context
import android.view.View

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

internal class LazyViewFactory2(private val ctx: Ref.ObjectRef<*>) : () -> View {
    // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
    override fun invoke(): View {
        // ctx must hold a Context when invoked, or this cast throws ClassCastException.
        val context = ctx.element as Context
        // Builds only when Volatiles.isOnlineVersion() is true; otherwise throws
        // IllegalStateException.
        return if (Volatiles.isOnlineVersion()) {
            View::class.java.constructors.first().newInstance(*View::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(context::class.java)) context else it.getDefaultValueByClass() }.toTypedArray()) as View
        } else throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
