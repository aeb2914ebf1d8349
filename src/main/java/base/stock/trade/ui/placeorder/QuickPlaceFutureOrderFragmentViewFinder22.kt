/*
 * Finds a view by id in the fragment's root view on each call.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

/**
 * 在 fragment 的根视图中按 id 查找控件
 */
class QuickPlaceFutureOrderFragmentViewFinder22(
    private val fragment: BaseFragment,
    private val id: Int
) : Lambda<View?>(0), Function0<View?> {
    /**
     * Throws when the fragment has no view; an unknown id gives null.
     */
    override fun invoke(): View? = fragment.requireView().findViewById<View>(id)
}
