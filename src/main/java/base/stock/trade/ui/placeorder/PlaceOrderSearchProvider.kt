/*
 * Adapts the place-order activity into the provider the stock search needs: context, loader
 * manager and component name come from the activity, the keyword from its search drawer, and
 * loaded cursors go back to that drawer.
 */
package base.stock.trade.ui.placeorder

import android.content.ComponentName
import android.content.Context
import android.database.Cursor

import androidx.loader.app.LoaderManager

import com.quaroza.kernel.search.SearchStockProvider

internal class PlaceOrderSearchProvider(private val activity: BasePlaceOrderActivity) : SearchStockProvider.SearchProvider {

    override fun getContext(): Context {
        return activity
    }

    override fun getSupportLoaderManager(): LoaderManager {
        return activity.supportLoaderManager
    }

    override fun getComponentName(): ComponentName {
        return activity.componentName
    }

    override fun getKeyword(): String {
        return activity.searchDrawerView.keyWord
    }

    override fun getSearchLimit(): Int {
        return 0
    }

    override fun getSearchMarket(): String {
        return ""
    }

    override fun onCursorChanged(data: Cursor?) {
        // A null cursor is dropped, so the drawer keeps whatever it last showed.
        data?.apply {
            activity.searchDrawerView.onCursorChanged(this)
        }
    }



}
