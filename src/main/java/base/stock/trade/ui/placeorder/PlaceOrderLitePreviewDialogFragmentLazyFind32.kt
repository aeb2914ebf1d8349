/*
 * Builds a fallback LeftRightTextView by reflection each time it is called, for use as a lazy
 * supplier; outside an online build it throws instead.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import base.stock.Contexts
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.widget.LeftRightTextView
import kotlin.jvm.functions.Function0

class PlaceOrderLitePreviewDialogFragmentLazyFind32 constructor(private val fragment: LoaderDialogFragment): Function0<LeftRightTextView> {
    override fun invoke(): LeftRightTextView {
        // Prefers the fragment's own Activity, then the current Activity, then the app-wide
        // context.
        val ctx = fragment.context as? Activity ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
        if (!Volatiles.isOnlineVersion()) {
            // 测试阶段不允许使用lazy_find
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Uses the first public constructor, giving ctx to every parameter whose type accepts
        // ctx's class and getDefaultValueByClass for the rest, so a (Context, AttributeSet)
        // signature gets ctx plus a default; first() throws if there are no constructors.
        return LeftRightTextView::class.java.constructors.first().newInstance(*LeftRightTextView::class.java.constructors.first().parameterTypes.map { clazz -> if (clazz.isAssignableFrom(ctx::class.java)) ctx else getDefaultValueByClass(clazz) }.toTypedArray()) as LeftRightTextView
    }
}
