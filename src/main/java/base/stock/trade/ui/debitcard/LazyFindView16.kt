/*
 * Defers a view lookup by id; requireView throws if it is invoked while no view exists.
 */
package base.stock.trade.ui.debitcard

import android.view.View
import androidx.annotation.IdRes
import base.stock.app.BaseFragment

fun BaseFragment.findView16(@IdRes id: Int): () -> View {
	return {
		requireView().findViewById(id)
	}
}
