/*
 * Returns the activity's ViewModelStore, looking it up on each invocation instead of holding it.
 */
package base.stock.trade.ui.contra.outstandingpositions

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
