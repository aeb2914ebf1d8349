/*
 * Builds a new RecyclerView by reflection instead of reading one from the fragment's layout. It
 * first picks a context, and builds the widget only when Volatiles.isOnlineVersion() is true;
 * otherwise it throws.
 */
package base.stock.trade.ui.couponlist

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment
import kotlin.jvm.internal.Lambda

class AutoInvestCouponDialogFragmentSpecialInlinedLazyFind23(
    private val fragment: LoaderDialogFragment
) : Lambda<RecyclerView>(0), () -> RecyclerView {
    override fun invoke(): RecyclerView {
        val fragmentContext = this.fragment.context
        // Context order is the fragment's context if it is an Activity, else the current activity,
        // else Contexts.getContext(). A null fragment context goes straight to the second step.
        val context: Context = if (fragmentContext is Activity) fragmentContext else AndroidUtil.getCurrentActivity() as Context? ?: Contexts.getContext()
        // When this check is false, nothing is built and the call always ends in the exception
        // below.
        if (Volatiles.isOnlineVersion()) {
            // Build a detached instance through the first public constructor, feeding the context where it fits
            return RecyclerView::class.java.constructors.first().newInstance(*RecyclerView::class.java.constructors.first().parameterTypes.map { cls -> if (cls.isAssignableFrom(context.javaClass)) context as Any else getDefaultValueByClass(cls) }.toTypedArray()) as RecyclerView
        }
        // The exception message is left as written; callers should not rely on catching it.
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
