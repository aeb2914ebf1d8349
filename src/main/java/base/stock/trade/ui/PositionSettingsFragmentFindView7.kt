/*
 * Each call searches fragment.requireView() for the given id and returns null when no view
 * matches.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

class PositionSettingsFragmentFindView7(private val fragment: BaseFragment, private val id: Int) : () -> View? {
    override fun invoke(): View? = fragment.requireView().findViewById(id)
}
