/*
 * Returns the activity's default ViewModelProvider.Factory, reading it on each call rather than
 * once at construction.
 */
package base.stock.trade.ui.contra.outstandingpositions

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
