/*
 * Returns a deferred lookup by id; the fragment's view must exist when it is invoked.
 */
package base.stock.trade.ui.debitcard

import android.view.View
import androidx.annotation.IdRes
import base.stock.app.BaseFragment

fun BaseFragment.findView10(@IdRes id: Int): () -> View {
	return {
		requireView().findViewById(id)
	}
}
