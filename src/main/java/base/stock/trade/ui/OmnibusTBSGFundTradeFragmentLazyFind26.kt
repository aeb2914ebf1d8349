/*
 * Creates a plain View by reflection from the Context held in the Ref.ObjectRef, reading that
 * holder only when invoked.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class OmnibusTBSGFundTradeFragmentLazyFind26(private val ctx: Ref.ObjectRef<*>) : kotlin.Function0<View> {

    override fun invoke(): View {
        // The element is cast before the version check, so a non-Context value throws
        // ClassCastException even where the check would fail.
        val context = ctx.element as Context?
        if (!Volatiles.isOnlineVersion()) {
            // Only runs while Volatiles.isOnlineVersion() returns true.
            throw java.lang.IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate via the first public constructor, passing the context where it fits and defaults elsewhere
        val constructor = View::class.java.constructors.first()
        // For example, a Context parameter receives the context and an AttributeSet parameter gets
        // getDefaultValueByClass; a null context throws NullPointerException here.
        return constructor.newInstance(*View::class.java.constructors.first().getParameterTypes().map { type -> if (type.isAssignableFrom(context!!.javaClass)) context else getDefaultValueByClass(type) }.toTypedArray()) as View
    }
}
