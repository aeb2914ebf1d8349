package base.stock.trade.ui.placeorder

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

/**
 * Builds an [AppCompatTextView] through its first public constructor, passing the context where it fits
 * and default values for the other parameters.
 */
class QuickPlaceOrderFragmentLazyFind47(private val ctx: Ref.ObjectRef<*>) : Function0<AppCompatTextView> {
    override fun invoke(): AppCompatTextView {
        val context = ctx.element as Context
        // Outside the online version this builder must not run, so it throws instead.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        return AppCompatTextView::class.java.constructors.first().run {
            // A parameter gets the context if its type accepts it, such as Context; others get
            // their type's default.
            val args = parameterTypes.map { if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it) }
            newInstance(*args.toTypedArray()) as AppCompatTextView
        }
    }
}
