/*
 * Delays finding a view by id until the lambda runs, which requires the fragment's view then.
 */
package base.stock.trade.ui.debitcard

import android.view.View
import androidx.annotation.IdRes
import base.stock.app.BaseFragment

fun BaseFragment.findView13(@IdRes id: Int): () -> View {
	return {
		requireView().findViewById(id)
	}
}
