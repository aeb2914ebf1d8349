/*
 * Supplies a TextView created by reflection, with a context picked at call time, instead of one
 * looked up in a layout.
 */
package base.stock.trade.ui.currecyexchange

import android.app.Activity
import android.widget.TextView

import base.stock.Contexts
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil

import com.quaroza.stock.ui.LoaderDialogFragment

import kotlin.jvm.internal.Lambda

class `AutoConvertDialogFragment$special$$inlined$lazyFind$32`(private val fragment: LoaderDialogFragment) : Lambda<TextView>(0), Function0<TextView> {
	// Builds a TextView through its first public constructor: the context where it fits, default values elsewhere.
	override fun invoke() = (fragment.context as? Activity ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()).let {
		// Construction is refused with an exception unless the online-version flag is set.
		if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
		val constructor = TextView::class.java.constructors.first()
		// The context chosen above is the fragment's own only if it is an Activity, then the
		// current activity, then the global one.
		val args = constructor.parameterTypes.map { c -> if (c.isAssignableFrom(it::class.java)) it else c.getDefaultValueByClass() }
		constructor.newInstance(*args.toTypedArray()) as TextView
	}
}
