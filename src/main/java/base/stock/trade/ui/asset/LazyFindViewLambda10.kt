/*
 * Zero-argument function returning the view with the stored id, looked up again in the fragment's
 * root view on every call rather than cached.
 */
package base.stock.trade.ui.asset

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class LazyFindViewLambda10(private val fragment: BaseFragment, private val id: Int) : Lambda<View>(0),
    Function0<View> {

    override fun invoke(): View {
        return fragment.requireView()
            .findViewById(id)
    }
}
