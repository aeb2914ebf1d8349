/*
 * Lookup by id runs only when invoked, and requireView fails if the fragment's view is absent.
 */
package base.stock.trade.ui.debitcard

import android.view.View
import androidx.annotation.IdRes
import base.stock.app.BaseFragment

fun BaseFragment.findView19(@IdRes id: Int): () -> View {
	return {
		requireView().findViewById(id)
	}
}
