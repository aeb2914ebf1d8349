/*
 * Defers a lookup by id until invoked; requireView throws if the fragment has no view then.
 */
package base.stock.trade.ui.debitcard

import android.view.View
import androidx.annotation.IdRes
import base.stock.app.BaseFragment

fun BaseFragment.findView1(@IdRes id: Int): () -> View {
	return {
		requireView().findViewById(id)
	}
}
