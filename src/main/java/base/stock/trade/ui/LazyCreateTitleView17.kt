/*
 * Creates a FundTradeTitleView by reflection as a lazy initializer: invoke reads the context from
 * a shared reference, then goes on only when Volatiles.isOnlineVersion() returns true.
 */
package base.stock.trade.ui

import android.content.Context

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import com.quaroza.stock.ui.widget.FundTradeTitleView

import kotlin.jvm.internal.Ref

private class LazyCreateTitleView17(private val ctx: Ref.ObjectRef<*>) : () -> FundTradeTitleView {
    override fun invoke(): FundTradeTitleView {
        // The context is read at call time, so whatever the reference holds then is used; the cast
        // comes before the version check.
        val c = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first constructor: the context where a parameter accepts it, defaults elsewhere
        return FundTradeTitleView::class.java.constructors.first().newInstance(*FundTradeTitleView::class.java.constructors.first().parameterTypes.map {
            // A parameter gets the context when its type is the context's runtime class or a
            // supertype of it, such as Context.
            if (it.isAssignableFrom(c::class.java)) {
                c
            } else {
                getDefaultValueByClass(it)
            }
        }.toTypedArray()) as FundTradeTitleView
    }

}
