/*
 * Finds the view with the given id inside the fragment's view, or null if none has it; calling
 * before the view exists throws.
 */
package base.stock.trade.ui.currecyexchange

import android.view.View

import com.quaroza.stock.ui.LoaderDialogFragment

import kotlin.jvm.internal.Lambda

class `AutoConvertDialogFragment$special$$inlined$lazyFind$4`(private val fragment: LoaderDialogFragment, private val id: Int) : Lambda<View?>(0), Function0<View?> {
	override fun invoke(): View? = fragment.requireView().findViewById(id)
}
