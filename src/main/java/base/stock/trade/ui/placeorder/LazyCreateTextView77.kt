/*
 * Each invocation creates a new TextView by reflection, not by lookup, so two calls give two
 * separate instances.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.widget.TextView
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment

class LazyCreateTextView77(private val fragment: LoaderDialogFragment) : () -> TextView {
    override fun invoke(): TextView {
       // Context order: the fragment's Activity, then AndroidUtil.getCurrentActivity(), then
       // Contexts.getContext().
       val context = fragment.context as? Activity ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
       // This throws IllegalStateException whenever Volatiles.isOnlineVersion() returns false.
       if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
       // Fill the first constructor's parameters with the context where it fits, defaults elsewhere
       val constructor = TextView::class.java.constructors.first()
       val args = constructor.parameterTypes.map {
          // A parameter typed Context accepts any Activity, so it receives the context.
          if(it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
       }.toTypedArray()
       return constructor.newInstance(*args) as TextView
    }
}
