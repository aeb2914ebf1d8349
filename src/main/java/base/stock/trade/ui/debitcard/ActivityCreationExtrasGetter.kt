/*
 * Supplies view-model creation extras lazily, using the producer's result or, when the producer or
 * its result is null, the host activity's defaults.
 */
package base.stock.trade.ui.debitcard

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

fun Fragment.activityViewModelFactoriesCE(extrasProducer: (() -> CreationExtras?)?): () -> CreationExtras =
	{
		extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
	}
