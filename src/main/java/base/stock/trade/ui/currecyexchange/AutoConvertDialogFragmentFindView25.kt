/*
 * On each call, looks up the stored id under the fragment's current root view, returning null when
 * no descendant matches.
 */
package base.stock.trade.ui.currecyexchange

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment
import kotlin.jvm.functions.Function0

class AutoConvertDialogFragmentFindView25(private val fragment: LoaderDialogFragment, private val id: Int) : Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
