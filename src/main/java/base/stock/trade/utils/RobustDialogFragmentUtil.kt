/*
 * Gives a dialog fragment an unsynchronised lazy view lookup; first access must follow view
 * creation, since requireView runs then.
 */
package base.stock.trade.utils

import android.view.View

import androidx.annotation.IdRes
import androidx.fragment.app.RobustDialogFragment

import kotlin.LazyThreadSafetyMode

fun <T : View> RobustDialogFragment.quickLazyFind(
        @IdRes id: Int
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { requireView().findViewById<T>(id) }
