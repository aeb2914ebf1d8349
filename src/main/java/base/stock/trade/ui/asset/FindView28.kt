/*
 * On each invocation, looks up the view with the stored id inside the fragment's current root
 * view.
 */
package base.stock.trade.ui.asset

import android.view.View

import base.stock.app.BaseFragment

class FindView28(private val fragment: BaseFragment, private val id: Int) : () -> View {
        override fun invoke(): View {
            return fragment.requireView().findViewById(id)
        }
    }
