/*
 * Supplies a ViewGroup on demand by reflectively constructing a FrameLayout, bound to the
 * fragment's Activity or a fallback context.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment

class LazyCreateViewGroup74(private val fragment: LoaderDialogFragment) : () -> ViewGroup {
    override fun invoke(): ViewGroup {
       // The cast fails softly, so a non-Activity fragment context moves on to the
       // current-Activity and app-context fallbacks.
       val context = fragment.context as? Activity ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
       // This guard stops creation, with IllegalStateException, when Volatiles.isOnlineVersion()
       // is false.
       if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
       // Fill the first constructor's parameters with the context where it fits, defaults elsewhere
       val constructor = FrameLayout::class.java.constructors.first()
       val args = constructor.parameterTypes.map {
          if(it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
       }.toTypedArray()
       return constructor.newInstance(*args) as ViewGroup
    }
}
