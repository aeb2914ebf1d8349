/*
 * Builds a new TextView by reflection instead of reading one from the fragment's layout. It
 * chooses a context first, and builds only while Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui.couponlist

import android.app.Activity
import android.content.Context
import android.widget.TextView
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment
import kotlin.jvm.internal.Lambda

class AutoInvestCouponDialogFragmentSpecialInlinedLazyFind5(
    private val fragment: LoaderDialogFragment
) : Lambda<TextView>(0), () -> TextView {
    override fun invoke(): TextView {
        val fragmentContext = this.fragment.context
        // Uses the fragment's context only if it is an Activity, else the current activity, else
        // Contexts.getContext(). A detached fragment's null context falls through.
        val context: Context = if (fragmentContext is Activity) fragmentContext else AndroidUtil.getCurrentActivity() as Context? ?: Contexts.getContext()
        // A constructor taking a Context and an AttributeSet, for example, would get the context
        // and the class default for the AttributeSet.
        if (Volatiles.isOnlineVersion()) {
            // Build a detached instance through the first public constructor, feeding the context where it fits
            return TextView::class.java.constructors.first().newInstance(*TextView::class.java.constructors.first().parameterTypes.map { cls -> if (cls.isAssignableFrom(context.javaClass)) context as Any else getDefaultValueByClass(cls) }.toTypedArray()) as TextView
        }
        // Reached whenever Volatiles.isOnlineVersion() is false.
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
