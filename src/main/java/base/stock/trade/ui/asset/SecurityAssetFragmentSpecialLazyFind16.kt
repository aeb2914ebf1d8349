/*
 * Looks up the stored id under the fragment's root view, fetched anew on every call, returning
 * null when nothing matches.
 */
package base.stock.trade.ui.asset

import android.view.View
import base.stock.app.BaseFragment

/**
 * 从 Fragment 的根视图中查找指定 id 的控件。
 */
class SecurityAssetFragmentSpecialLazyFind16(private val thisLazyFind: BaseFragment, private val id: Int) : Function0<View?> {
    override fun invoke(): View? {
        return thisLazyFind.requireView().findViewById(id)
    }
}
