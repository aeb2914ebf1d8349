/*
 * Creates a plain View on each call by passing the best available context into its first public
 * constructor.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.view.View
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment

class LazyCreateView71(private val fragment: LoaderDialogFragment) : () -> View {
    override fun invoke(): View {
       // An Activity is preferred. The application-level context from Contexts is used only when
       // neither Activity source gives one.
       val context = fragment.context as? Activity ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
       // The build only goes ahead when Volatiles.isOnlineVersion() holds. Otherwise the call
       // throws.
       if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
       // Fill the first constructor's parameters with the context where it fits, defaults elsewhere
       val constructor = View::class.java.constructors.first()
       val args = constructor.parameterTypes.map {
          // Parameters the context cannot fill get getDefaultValueByClass values for their type.
          if(it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
       }.toTypedArray()
       return constructor.newInstance(*args) as View
    }
}
