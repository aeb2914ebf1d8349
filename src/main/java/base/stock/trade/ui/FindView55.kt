/*
 * Each invocation searches fragment.requireView() for id, returning null when no descendant
 * matches.
 */
package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

class FindView55(val fragment:BaseFragment, val id:Int ): Function0<View?>
{
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id);
    }

}
