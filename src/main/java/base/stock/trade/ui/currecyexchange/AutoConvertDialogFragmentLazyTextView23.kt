/*
 * Builds a new TextView by reflection on every call rather than locating an existing one. It first
 * resolves a context, then throws IllegalStateException unless Volatiles.isOnlineVersion() is
 * true.
 */
package base.stock.trade.ui.currecyexchange

import android.app.Activity
import android.content.Context
import android.widget.TextView
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment
import kotlin.jvm.functions.Function0

class AutoConvertDialogFragmentLazyTextView23(private val fragment: LoaderDialogFragment) : Function0<TextView> {
    override fun invoke(): TextView {
        // Prefers the fragment's context if it is an Activity, then the current activity, then
        // Contexts.getContext().
        val ctx: Context = fragment.context as? Activity ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
        // Instantiate through the first public constructor, passing the context where it fits and defaults elsewhere
        val constructor = TextView::class.java.constructors.first()
        // getConstructors returns constructors in no guaranteed order, so "first" may differ
        // between runtimes.
        val args = TextView::class.java.constructors.first().parameterTypes.map {
            // With an Activity ctx and the (Context, AttributeSet) constructor, the arguments
            // become ctx plus the AttributeSet default.
            if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as TextView
    }
}
