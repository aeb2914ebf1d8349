/*
 * Builds a new Button by reflection instead of reading one from the fragment's layout. It picks a
 * context first, and builds only when Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui.couponlist

import android.app.Activity
import android.content.Context
import android.widget.Button
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment
import kotlin.jvm.internal.Lambda

class AutoInvestCouponDialogFragmentSpecialInlinedLazyFind26(
    private val fragment: LoaderDialogFragment
) : Lambda<Button>(0), () -> Button {
    override fun invoke(): Button {
        val fragmentContext = this.fragment.context
        // Tries the fragment's context if it is an Activity, then the current activity, then
        // Contexts.getContext(). A null fragment context skips the first step.
        val context: Context = if (fragmentContext is Activity) fragmentContext else AndroidUtil.getCurrentActivity() as Context? ?: Contexts.getContext()
        // Each constructor parameter whose type accepts the chosen context's class gets the
        // context, and every other parameter gets getDefaultValueByClass.
        if (Volatiles.isOnlineVersion()) {
            // Build a detached instance through the first public constructor, feeding the context where it fits
            return Button::class.java.constructors.first().newInstance(*Button::class.java.constructors.first().parameterTypes.map { cls -> if (cls.isAssignableFrom(context.javaClass)) context as Any else getDefaultValueByClass(cls) }.toTypedArray()) as Button
        }
        // Reached whenever Volatiles.isOnlineVersion() is false.
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
