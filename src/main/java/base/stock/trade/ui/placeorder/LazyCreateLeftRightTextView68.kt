/*
 * Each call builds a new LeftRightTextView through reflection, using a context taken from the
 * fragment's Activity, else the current Activity, else the app-wide context.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.widget.LeftRightTextView

class LazyCreateLeftRightTextView68(private val fragment: LoaderDialogFragment) : () -> LeftRightTextView {
    override fun invoke(): LeftRightTextView {
       // If the fragment's context is null or is not an Activity, the code falls through to the
       // next source.
       val context = fragment.context as? Activity ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
       // The context is resolved before this guard, which throws unless
       // Volatiles.isOnlineVersion() is true.
       if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
       // Fill the first constructor's parameters with the context where it fits, defaults elsewhere
       val constructor = LeftRightTextView::class.java.constructors.first()
       val args = constructor.parameterTypes.map {
          // For example, a first constructor of (Context, AttributeSet) gets [context, default for
          // AttributeSet].
          if(it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
       }.toTypedArray()
       return constructor.newInstance(*args) as LeftRightTextView
    }
}
