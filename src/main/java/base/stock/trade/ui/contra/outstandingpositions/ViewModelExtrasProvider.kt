/*
 * Supplies CreationExtras for building a view model: the producer's result if a producer was
 * given, otherwise the activity's defaults.
 */
package base.stock.trade.ui.contra.outstandingpositions

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The producer returns non-null extras, so the fallback applies only when extrasProducer
        // itself is null.
        return extrasProducer?.invoke() ?:
        activity.defaultViewModelCreationExtras
    }

}
